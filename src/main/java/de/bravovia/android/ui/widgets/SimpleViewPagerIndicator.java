/*
 * Shows one image per ViewPager page, lit for the current page and unlit for the rest.
 * setViewPager registers this view as the pager's page-change listener, and rebuildIndicators then
 * creates the images from the adapter's count, tagging each with its index for
 * IndicatorClickListener. Page selection relights the images, and each pager callback is forwarded
 * to the listener set through setOnPageChangeListener.
 */
package de.bravovia.android.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.bravovia.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for a simple ViewPager Indicator (Dots/Lights that show the current viewpager page)
 * Its using bulb_lit/unlit drawable by default
 */
public class SimpleViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private int unlitResId = R.drawable.bulb_unlit;
    private int litResId = R.drawable.bulb_lit;
    private LinearLayout indicatorContainer;
    private List<ImageView> indicators;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Package-private so IndicatorClickListener can move the pager on click.
     */
    ViewPager viewPager;
    private Context context;
    /**
     * One shared listener for all indicator images; the page comes from each image's tag.
     */
    private View.OnClickListener clickListener = new IndicatorClickListener(this);

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(inflater != null) {
            // Inflating with this as root attaches the layout and returns this view, so the
            // container is found among its children.
            View view = inflater.inflate(R.layout.view_pager_indicator, this);
            indicatorContainer = (LinearLayout)view.findViewById(R.id.pager_indicator_container);
            indicators = new ArrayList<>();
        }

    }

    private void setCurrentItem(int position){
        if(viewPager == null || viewPager.getAdapter() == null){
            return;
        }
        // Reads indices 0 to count-1 of indicators, so the list must have been rebuilt since the
        // adapter's count last changed.
        int nItems = viewPager.getAdapter().getCount();

        for(int i = 0; i < nItems; i++){
            ImageView indicator = indicators.get(i);
            if(indicator!=null) {
                if (i == position) {
                    indicator.setImageResource(litResId);
                } else {
                    indicator.setImageResource(unlitResId);
                }
            }
        }
    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setViewPager(ViewPager viewPager){
        this.viewPager  = viewPager;
        // ViewPager.setOnPageChangeListener holds one listener, so this replaces any set that way
        // before; callers register theirs with setOnPageChangeListener here to keep receiving
        // callbacks.
        this.viewPager.setOnPageChangeListener(this);
    }

    public void rebuildIndicators(){
        if(viewPager == null || viewPager.getAdapter() == null) return;
        indicatorContainer.removeAllViews();
        // Empties the list before refilling it from the current adapter count.
        indicators.removeAll(indicators);

        for(int i = 0; i < viewPager.getAdapter().getCount(); i++){
            ImageView image = new ImageView(context);
            // The current page starts lit, so the indicators are right before any page change.
            if(i == viewPager.getCurrentItem()){
                image.setImageResource(litResId);
            } else{
                image.setImageResource(unlitResId);
            }
            image.setTag(i);

            image.setOnClickListener(clickListener);
            indicators.add(image);
            indicatorContainer.addView(image);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if(pageChangeListener != null){
            pageChangeListener.onPageSelected(position);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(pageChangeListener != null){
            pageChangeListener.onPageScrollStateChanged(state);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(pageChangeListener != null){
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    /**
     * Images already shown keep their drawables until the next page change or rebuildIndicators.
     */
    public void setIndicatorResources(int litResId, int unlitResId) {
        this.litResId = litResId;
        this.unlitResId = unlitResId;
    }
}
