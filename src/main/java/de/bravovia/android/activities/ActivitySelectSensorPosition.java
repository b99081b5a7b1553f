/*
 * Lets the user pick where a sensor sits on the body from a two-page swipeable pager, and hands
 * the chosen position id back to the calling activity. onCreate builds a SensorPositionView, which
 * inflates the pager and both page layouts and wraps them in a two-page SensorPagerAdapter. The
 * activity then looks up text views and images on both pages. The text views go, paired by index,
 * into a SegmentViewStyler page transformer. Each image gets a SensorPositionClickListener with a
 * fixed id, and a tap ends the activity through returnSensorPosition. An info overlay is opened by
 * a button and closed by back, with infoOverlayShown recording which of the two states is current.
 */
package de.bravovia.android.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.common.log.AppLog;
import de.bravovia.android.layout.GeneralViewPager;
import de.bravovia.android.ui.layout.AnimationHelper;
import de.bravovia.android.ui.widgets.SimpleViewPagerIndicator;
import de.bravovia.android.styling.SegmentViewStyler;
import de.bravovia.android.styling.SelfResizingImageView;

import java.util.Vector;

public class ActivitySelectSensorPosition extends AbstractBravoviaActivity {

    /**
     * Tappable segment images on the first page, looked up in onCreate; each one ends the activity
     * with its segment's id.
     */
    private SelfResizingImageView noneImage;
    private SelfResizingImageView upperArmImage;
    private SelfResizingImageView forearmImage;
    private SelfResizingImageView thighImage;
    private SelfResizingImageView calfImage;
    private SelfResizingImageView handImage;
    private SelfResizingImageView footImage;

    /**
     * Label images on the second page; each carries the same id as the matching segment image on
     * the first page.
     */
    private SelfResizingImageView noneLabelImage;
    private SelfResizingImageView upperArmLabelImage;
    private SelfResizingImageView forearmLabelImage;
    private SelfResizingImageView handLabelImage;
    private SelfResizingImageView thighLabelImage;
    private SelfResizingImageView calfLabelImage;
    private SelfResizingImageView footLabelImage;

    /**
     * True from the moment the info button opens the overlay until back closes it; onBackPressed
     * reads it to choose between closing the overlay and leaving the activity.
     */
    boolean infoOverlayShown;
    private View infoOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inflate layout
        setContentView(R.layout.activity_select_sensor);

        // The pager view is added as a child of this container; the container is also passed to
        // the constructor, where it serves only as the parent for inflating layouts without
        // attaching them.
        LinearLayout mainContentContainer = (LinearLayout) findViewById(R.id.sensor_position_viewpager);

        SensorPositionView sensorPositionView = new SensorPositionView(getBaseContext(),mainContentContainer);

        mainContentContainer.addView(sensorPositionView);

        // pageA is the layout select_sensor_pos_1 (segment views) and pageB is select_sensor_pos_2
        // (label views); each id below is looked up on the page that holds it, and a miss gives
        // null, which fails at the first use.
        View pageA = (View) sensorPositionView.getFirstPage();
        View pageB = (View)sensorPositionView.getSecondPage();
        Vector<TextView> segmentTextViews = new Vector<>();
        Vector<TextView> labelTextViews = new Vector<>();

        TextView noneTextView = (TextView)pageA.findViewById(R.id.sensor_select_segment_none_txt);
        TextView noneLabelTextView = (TextView)pageB.findViewById(R.id.sensor_select_segment_none_label_txt);
        TextView upperArmTextView = (TextView) pageA.findViewById(R.id.sensor_select_segment_upperarm_txt);
        TextView upperArmLabelTextView = (TextView) pageB.findViewById(R.id.sensor_select_segment_upperarm_label_txt);
        TextView forearmTextView = (TextView)pageA.findViewById(R.id.sensor_select_segment_forearm_txt);
        TextView forearmLabelTextView = (TextView)pageB.findViewById(R.id.sensor_select_segment_forearm_label_txt);
        TextView handTextView = (TextView)pageA.findViewById(R.id.sensor_select_segment_hand_txt);
        TextView handLabelTextView = (TextView)pageB.findViewById(R.id.sensor_select_segment_hand_label_txt);
        TextView thighTextView = (TextView)pageA.findViewById(R.id.sensor_select_segment_thigh_txt);
        TextView thighLabelTextView = (TextView)pageB.findViewById(R.id.sensor_select_segment_thigh_label_txt);
        TextView calfTextView = (TextView)pageA.findViewById(R.id.sensor_select_segment_calf_txt);
        TextView calfLabelTextView = (TextView)pageB.findViewById(R.id.sensor_select_segment_calf_label_txt);
        TextView footTextView = (TextView)pageA.findViewById(R.id.sensor_select_segment_foot_txt);
        TextView footLabelTextView = (TextView)pageB.findViewById(R.id.sensor_select_segment_foot_label_txt);

        // Both vectors are filled in the same segment order (none, upper arm, forearm, hand,
        // thigh, calf, foot), so index i names the same segment in each; a new segment must be
        // added to both at the same position.
        segmentTextViews.add(noneTextView);
        labelTextViews.add(noneLabelTextView);
        segmentTextViews.add(upperArmTextView);
        labelTextViews.add(upperArmLabelTextView);
        segmentTextViews.add(forearmTextView);
        labelTextViews.add(forearmLabelTextView);
        segmentTextViews.add(handTextView);
        labelTextViews.add(handLabelTextView);
        segmentTextViews.add(thighTextView);
        labelTextViews.add(thighLabelTextView);
        segmentTextViews.add(calfTextView);
        labelTextViews.add(calfLabelTextView);
        segmentTextViews.add(footTextView);
        labelTextViews.add(footLabelTextView);

        // The transformer gets both vectors and both page roots, so it can style the matching text
        // views on the two pages as the pager scrolls.
        sensorPositionView.getPager().setPageTransformer(true, new SegmentViewStyler(segmentTextViews,labelTextViews,pageA,pageB));

        noneImage = (SelfResizingImageView)pageA.findViewById(R.id.sensor_select_segment_none_img);
        upperArmImage = (SelfResizingImageView)pageA.findViewById(R.id.sensor_select_segment_upperarm_img);
        forearmImage = (SelfResizingImageView)pageA.findViewById(R.id.sensor_select_segment_forearm_img);
        handImage = (SelfResizingImageView)pageA.findViewById(R.id.sensor_select_segment_hand_img);
        thighImage = (SelfResizingImageView)pageA.findViewById(R.id.sensor_select_segment_thigh_img);
        calfImage = (SelfResizingImageView)pageA.findViewById(R.id.sensor_select_segment_calf_img);
        footImage = (SelfResizingImageView)pageA.findViewById(R.id.sensor_select_segment_foot_img);

        noneLabelImage = (SelfResizingImageView)pageB.findViewById(R.id.sensor_select_segment_none_label);
        upperArmLabelImage = (SelfResizingImageView)pageB.findViewById(R.id.sensor_select_segment_upperarm_label);
        forearmLabelImage = (SelfResizingImageView)pageB.findViewById(R.id.sensor_select_segment_forearm_label);
        handLabelImage = ((SelfResizingImageView)pageB.findViewById(R.id.sensor_select_segment_hand_label));
        thighLabelImage = (SelfResizingImageView)pageB.findViewById(R.id.sensor_select_segment_thigh_label);
        calfLabelImage = (SelfResizingImageView)pageB.findViewById(R.id.sensor_select_segment_calf_label);
        footLabelImage = (SelfResizingImageView)pageB.findViewById(R.id.sensor_select_segment_foot_label);

        // sensor position ids that are returned to the caller
        SensorPositionClickListener noneClickListener = new SensorPositionClickListener(0);
        // The ids do not follow page order: hand returns 8 and foot 7, while thigh and calf return
        // 3 and 4. Each label listener repeats its image's id, so tapping either the image or the
        // label of a segment gives the same result; the none label reuses noneClickListener.
        SensorPositionClickListener upperArmClickListener = new SensorPositionClickListener(1);
        SensorPositionClickListener forearmClickListener = new SensorPositionClickListener(2);
        SensorPositionClickListener handClickListener = new SensorPositionClickListener(8);
        SensorPositionClickListener thighClickListener = new SensorPositionClickListener(3);
        SensorPositionClickListener calfClickListener = new SensorPositionClickListener(4);
        SensorPositionClickListener footClickListener = new SensorPositionClickListener(7);
        SensorPositionClickListener upperArmLabelClickListener = new SensorPositionClickListener(1);
        SensorPositionClickListener forearmLabelClickListener = new SensorPositionClickListener(2);
        SensorPositionClickListener handLabelClickListener = new SensorPositionClickListener(8);
        SensorPositionClickListener thighLabelClickListener = new SensorPositionClickListener(3);
        SensorPositionClickListener calfLabelClickListener = new SensorPositionClickListener(4);
        SensorPositionClickListener footLabelClickListener = new SensorPositionClickListener(7);

        // Any of these taps finishes the activity at once, so only the first tap takes effect.
        noneImage.setOnClickListener(noneClickListener);
        upperArmImage.setOnClickListener(upperArmClickListener);
        forearmImage.setOnClickListener(forearmClickListener);
        handImage.setOnClickListener(handClickListener);
        thighImage.setOnClickListener(thighClickListener);
        calfImage.setOnClickListener(calfClickListener);
        footImage.setOnClickListener(footClickListener);

        noneLabelImage.setOnClickListener(noneClickListener);
        upperArmLabelImage.setOnClickListener(upperArmLabelClickListener);
        forearmLabelImage.setOnClickListener(forearmLabelClickListener);
        handLabelImage.setOnClickListener(handLabelClickListener);
        thighLabelImage.setOnClickListener(thighLabelClickListener);
        calfLabelImage.setOnClickListener(calfLabelClickListener);
        footLabelImage.setOnClickListener(footLabelClickListener);

        ImageView infoBtn = (ImageView) findViewById(R.id.sensor_select_info_button);
        infoOverlay = findViewById(R.id.sensor_select_info_overlay);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is made visible before its grow-in animation starts, so the
                // animation has something to show.
                infoOverlay.setVisibility(View.VISIBLE);
                infoOverlay.startAnimation(AnimationHelper.getInstance().createGrowInAnimation());
                infoOverlayShown=true;
            }
        });

        // Setting a listener makes the overlay clickable, so it catches taps that would otherwise
        // reach the images beneath it; the handler does nothing, so the overlay stays open until
        // back is pressed.
        infoOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Returns the id under the long extra "sensor_position" with result code 99, not RESULT_OK, so
     * the caller must test for 99. For example, tapping the hand image or its label delivers 8.
     */
    private void returnSensorPosition(long id)
    {
        Intent i = new Intent();
        i.putExtra("sensor_position", id);
        setResult(99, i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the overlay is open, back only closes it and resets the flag; a second back press
        // then reaches the default handling and leaves the activity.
        if(infoOverlayShown)
        {
            infoOverlay.setVisibility(View.GONE);
            infoOverlay.startAnimation(AnimationHelper.getInstance().createGrowOutAnimation());
            infoOverlayShown=false;
        }
        else super.onBackPressed();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Inner (non-static) class, so onClick can call the enclosing activity's returnSensorPosition;
     * it holds a single id fixed at construction.
     */
    private class SensorPositionClickListener implements View.OnClickListener
    {
        private final long posID;
        public SensorPositionClickListener(long id)
        {
            posID = id;
        }
        @Override
        public void onClick(View view) {
            returnSensorPosition(posID);
        }
    }

    /**
     * Pager adapter that instantiates one view for the first page and one for the second page.
     * Both page views get added to the container view in their raw state.
     */
    private class SensorPagerAdapter extends PagerAdapter
    {
        /**
         * Page views created once by SensorPositionView; they stay referenced here, so the pager
         * can re-add the same instances and the activity can read them through the getters.
         */
        public View firstPage;
        public View secondPage;
        public SensorPagerAdapter(View firstPage, View secondPage) {
            this.firstPage=firstPage;
            this.secondPage=secondPage;
        }

        /**
         * The pager asks only for positions 0 and 1 because getCount is 2; the default branch maps
         * any other position to the first page. The layout params of -1 are MATCH_PARENT in both
         * directions, and the returned view itself is the key object that isViewFromObject later
         * compares.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {

            View v=null;
            switch(position)
            {
                case 0: v = firstPage; break;
                case 1: v = secondPage;break;
                default: v = firstPage; break;
            }
            container.addView(v, new ViewGroup.LayoutParams(-1, -1));
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj)
        {
            AppLog.debug("SensorSelection", "destroyItem()");
            // Only detaches the view; the adapter keeps its reference, so a later instantiateItem
            // re-adds the same view instead of inflating a new one.
            container.removeView((View) obj);
        }

        @Override
        public int getCount()
        {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return arg0 == arg1;
        }

    }

    /**
     * Self inflating ViewGroup that holds the pager and an instance of the pager adapter.
     * Inflates the pager container and both pages and sets up the adapter in its constructor.
     */
    private class SensorPositionView extends LinearLayout
    {
        SensorPagerAdapter pagerAdapter;
        GeneralViewPager pager;

        @SuppressLint("InflateParams")
        public SensorPositionView(Context context, ViewGroup groupContainer) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);
            setLayoutParams(new LayoutParams(-1,-1));

            View vg = getLayoutInflater().inflate(R.layout.pagercontainer, groupContainer, false);
            pager = (GeneralViewPager)vg.findViewById(R.id.sensor_pager);
            // This limit of 3 is replaced below by the adapter's page count (2), once the adapter
            // is set.
            pager.setOffscreenPageLimit(3);

            LayoutInflater inflater= getLayoutInflater();

            View pageB = inflater.inflate(R.layout.select_sensor_pos_2, groupContainer, false);
            pageB.setLayoutParams(new LayoutParams(-1,-1));
            View pageA = inflater.inflate(R.layout.select_sensor_pos_1, groupContainer, false);
            pageA.setLayoutParams(new LayoutParams(-1, -1));

            pagerAdapter = new SensorPagerAdapter(pageA,pageB);
            pager.setAdapter(pagerAdapter);
            pager.setOffscreenPageLimit(pagerAdapter.getCount());
            pager.setClipChildren(true);
            addView(vg,new LayoutParams(-1,-1));
            // The indicator is bound to the pager only after the adapter is set, and
            // rebuildIndicators runs after that binding.
            SimpleViewPagerIndicator pagerIndicator = (SimpleViewPagerIndicator) vg.findViewById(R.id.page_indicator);
            pagerIndicator.setViewPager(pager);
            pagerIndicator.rebuildIndicators();
        }
        /**
         * These getters let onCreate find child views on each page and attach the page transformer
         * to the pager.
         */
        public View getFirstPage()
        {
            return pagerAdapter.firstPage;
        }
        public View getSecondPage() { return pagerAdapter.secondPage; }
        public GeneralViewPager getPager(){return pager;}
    }

}
