/*
 * A feed card that shows an HTML headline, an HTML description and a picture, and starts a stored
 * intent when tapped. The constructor inflates the layout and binds the views; the setters fill
 * them. ActivityClickListener reads action, backupAction and headlineView directly when the card
 * is clicked. onMeasure forces the card's height to three quarters of its width.
 */
package de.bravovia.android.ui.layout;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.sync.ServerConfig;
import e.a.a.image.ImageLoader;
import e.a.a.image.ImageRequest;
import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.ui.widgets.FontTextView;

import java.io.File;

/**
 * Browsable news shown on the main screen
 */
public class ActivityCardView extends FeedCardView {

	/**
	 * Intent that ActivityClickListener starts on click.
	 */
	private Intent action;

	/**
	 * Package-private so ActivityClickListener can test it for null before starting it as a
	 * fallback.
	 */
	Intent backupAction;

	/**
	 * pictureId and pictureFile are exclusive: each picture setter clears the other, to 0 or null.
	 */
	private int pictureId;

	private ImageView pictureView;

	FontTextView headlineView;

	/**
	 * Raw headline string as passed in; headlineView shows the version rendered from HTML.
	 */
	private String headline;

	private FontTextView descriptionView;

	public ActivityCardView(Context context) {
		super(context);
		inflateCard();
	}

	/**
	 * @return intent to be started when clicked
	 */
	public Intent getAction() {
		return action;
	}

	/**
	 * 
	 * @return intent to be started when first intent failed
	 */
	public Intent getBackupAction() {
		return backupAction;
	}

	/**
	 * The given backup action is currently ignored.
	 */
	public void setBackupAction(Intent backupAction) {
	}

	public String getHeadline() {
		return this.headline;
	}

	private String pictureFile;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// At first, let android determine the width
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The size is taken from the incoming spec, not from the first pass's measured width. With
		// AT_MOST or EXACTLY it is the parent's limit.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		
		// Set the height to 3/4 of width
		int height = 3*width/4;
		// Integer math multiplies first. Width 400 gives 3*400/4 = 300, and width 401 gives 1203/4
		// = 300.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		
		// The second pass measures the children again against the exact height. Without it, they
		// would keep the sizes from the first pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * @param a the intent to set
	 */
	public void setAction(Intent a) {
		this.action = a;
	}

	/**
	 * @param description
	 */
	public void setDescription(String description) {
		// The description is parsed as HTML, so its tags render as styling rather than showing as
		// text.
		descriptionView.setText(Html.fromHtml(description));
	}

	public void setHeadline(String headline) {
		this.headline = headline;
		Spanned spanned = Html.fromHtml(headline);
		headlineView.setText(spanned);
	}

	public void setPicture(String pictureFile) {
		this.pictureFile = pictureFile;
		this.pictureId = 0;
		// The file is resolved under ServerConfig.newsImageDir and requested at pictureView's
		// current measured size, which is 0 by 0 before the first layout pass.
		ImageLoader.load(new ImageRequest(getContext(), new File(ServerConfig.newsImageDir.getAbsolutePath(), pictureFile), pictureView.getMeasuredWidth(), pictureView.getMeasuredHeight()), pictureView);
	}

	public void setPictureId(int pictureId) {
		this.pictureId = pictureId;
		this.pictureFile = null;
		ImageLoader.load(new ImageRequest(getContext(), this.pictureId, pictureView.getMeasuredWidth(), pictureView.getMeasuredHeight()), pictureView);
	}

	protected void inflateCard() {

		// padding is a field inherited from FeedCardView.
		padding = CommonUtils.dpToPx(getContext(), 6);

		LinearLayout.inflate(getContext(), R.layout.static_activity_view_new, getRootView());
		descriptionView = (FontTextView) findViewById(R.id.static_activity_desc);
		headlineView = (FontTextView) findViewById(R.id.static_activity_headline);

		// The text size from the layout becomes the upper bound for auto-scaling.
		headlineView.setMaxTextSize(headlineView.getTextSize());
		headlineView.setAutoScaleTextSize(true);

		pictureView = (ImageView) findViewById(R.id.static_activity_pic);

		// The listener keeps a reference to this card and reads its fields at click time.
		setOnClickListener(new ActivityClickListener(this));

	}

}
