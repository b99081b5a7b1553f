/*
 * Stacks a header image, a ListView and a header text in one FrameLayout, and gives the list an
 * inflated header row holding two placeholders that reserve the height of the image and the text.
 * onMeasure copies the image and text sizes into those placeholders so list items start below the
 * header, and ParalaxScrollListener moves the real image and text as that row scrolls. setAdapter
 * also keeps the adapter for refreshAdapter.
 */
package de.bravovia.android.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.bravovia.android.R;

/**
 * Class for an paralax listview with a header image and a sticky header text
 */
public class ParalaxListView extends FrameLayout {
	ListView listView;
	TextView headerText;
	ImageView headerImage;
	ViewGroup headerContainer;
	private View imagePlaceholder;
	private BaseAdapter adapter;
	/**
	 * Reused for every measure pass; their sizes are rewritten in onMeasure.
	 */
	LinearLayout.LayoutParams imagePlaceholderParams = new LinearLayout.LayoutParams(0, 0);
	LinearLayout.LayoutParams stickyPlaceholderParams = new LinearLayout.LayoutParams(0, 0);
	LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

	View stickyPlaceholder;

	public ParalaxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);

	}

	public ImageView getHeaderImageView() {
		return headerImage;
	}

	public TextView getHeaderTextView() {
		return headerText;
	}

	public int getListChildCount() {
		if (listView != null) {
			return listView.getChildCount();

		} else return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//noinspection SuspiciousNameCombination
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getWidth and getHeight report the last layout, so the placeholders take the header sizes
		// from the previous pass.
		imagePlaceholderParams.width = headerImage.getWidth();
		imagePlaceholderParams.height = headerImage.getHeight();
		containerParams.height = headerImage.getHeight();

		stickyPlaceholderParams.width = headerText.getWidth();
		stickyPlaceholderParams.height = headerText.getHeight();
		imagePlaceholder.setLayoutParams(imagePlaceholderParams);
		stickyPlaceholder.setLayoutParams(stickyPlaceholderParams);
		// The list is measured again because its header row's placeholder sizes just changed.
		listView.measure(widthMeasureSpec, heightMeasureSpec);

	}

	public void setAdapter(BaseAdapter adapter){
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public void setHeaderText(CharSequence text){
		headerText.setText(text);

	}

	public void setImage(int resId){
		headerImage.setImageResource(resId);
	}

	private void initViews(Context context) {
		float d = getResources().getDisplayMetrics().density;
		listView = new ListView(context);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(null);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(params);

		headerImage = new ScalingImageView(context);
		headerImage.setAdjustViewBounds(true);
		headerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerImage.setLayoutParams(imageParams);

		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER_VERTICAL);
		headerText.setBackgroundColor(Color.BLACK);
		// 15 dp in pixels, e.g. 30 px at density 2.
		int padding = (int)(15 * d);

		headerText.setPadding(padding, padding, padding, padding);

		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerText.setLayoutParams(params);

		headerContainer = new FrameLayout(context);
		// the container shares the layout params of the header image
		headerContainer.setLayoutParams(imageParams);
		headerContainer.setClipChildren(true);
		headerContainer.addView(headerImage);
		// Order sets drawing order: the image container is at the bottom, the list draws over it
		// and the header text stays on top of both.
		addView(headerContainer);

		addView(listView);
		addView(headerText);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with listView as parent for its layout params but not attached; addHeaderView
		// makes it list position 0, which ParalaxScrollListener relies on.
		View view = inflater.inflate(R.layout.paralax_listview_header, listView, false);
		stickyPlaceholder= view.findViewById(R.id.stickyViewPlaceholder);

		imagePlaceholder = view.findViewById(R.id.image_placeholder);

		listView.addHeaderView(view);

		listView.setOnScrollListener(new ParalaxScrollListener(this));

	}

	public void refreshAdapter(){
		if(listView != null && adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	public View getListChild(int i) {
		if(listView != null) {
			// Index i maps to attached child i - 2, so i = 2 returns the first attached child.
			return listView.getChildAt(i - 2);
		} else return null;
	}
}
