/*
 * Shows a parallax list with a header image and title, whose rows are summary rows taken from a
 * header Bundle followed by one bar chart per MetricSeries. newInstanceWithHeader packs tag, image
 * path, title, axis type and header data into arguments, and onCreate reads them back. The host
 * activity must implement HistoryGraphDataProvider: it supplies the series once in onCreateView
 * and the header Bundle again on every adapter notifyDataSetChanged. bindGraph builds chart data
 * for a series once, stores it on the series, and later binds only render it. setLoading switches
 * the chart rows between a progress bar and the min/max/average figures and refreshes the list.
 */
package de.bravovia.android.ui.screens.history;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.backend.metrics.MetricSample;
import de.bravovia.android.backend.metrics.MetricSeries;
import de.bravovia.android.ui.widgets.ParalaxListView;
import de.bravovia.android.ui.widgets.chart.ChartEntryOptions;
import de.bravovia.android.ui.widgets.chart.RoundedBarRenderer;
import de.bravovia.android.ui.widgets.chart.formatter.HiddenEntryFormatter;
import de.bravovia.android.ui.freemode.AbstractFragment;
import e.a.a.image.ImageLoader;
import e.a.a.image.ImageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentHistoryGraph extends AbstractFragment {
    static final String TAG = "FragmentHistoryGraph";
    /**
     * One static options object is shared by every padding bar that bindGraph adds, across all
     * charts.
     */
    private static final ChartEntryOptions valueFormatter = new ChartEntryOptions(false);
    private DisplayMetrics displayMetrics;
    private ParalaxListView listView;
    private LayoutInflater inflater;
    private CharSequence title;
    private String picturePath;
    private Bundle headerData;


    /**
     * Ratio of the user's font size setting to the base text size, used to scale bar value text in
     * bindGraph.
     */
    private float fontScale;
    private String tag;
    private XAxisType axisType;
    private int accentColor;
    private HistoryGraphDataProvider dataProvider;
    private IValueFormatter barValueFormatter = new HiddenEntryFormatter();
    /**
     * Read by getView: while true, chart rows show a progress bar instead of the min/max/average
     * figures.
     */
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are present when the fragment was built through newInstanceWithHeader, and the
        // keys read here must match the ones written there.
        if (getArguments() != null) {
            tag = getArguments().getString("tag");
            picturePath = getArguments().getString("picture_path");
            title = getArguments().getCharSequence("title");
            // valueOf throws if axis_type is missing or is not the name of an XAxisType constant.
            axisType = XAxisType.valueOf(getArguments().getString("axis_type"));
            headerData = getArguments().getBundle("header_data");

        }

        displayMetrics = getResources().getDisplayMetrics();
        // For example, a scaledDensity of 3.3 and a density of 3.0 give 1.1, so the 9-unit value
        // text in bindGraph becomes 9.9.
        fontScale = displayMetrics.scaledDensity / displayMetrics.density;
        accentColor = getResources().getColor(R.color.bravovia_id_20);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View root = inflater.inflate(R.layout.paralax_list_view_test, container, false);
        listView = (ParalaxListView) root.findViewById(R.id.paralax);
        // With a picture path, the header image is loaded from that file; otherwise the default
        // template drawable is shown.
        if (picturePath != null) {
            ImageLoader.load(new ImageRequest(getActivity(), new File(picturePath)), listView.getHeaderImageView());
        } else {
            listView.setImage(R.drawable.template_default);
        }
        listView.setHeaderText(title);
        TextView t = listView.getHeaderTextView();
        Typeface castelBlack = ResourcesCompat.getFont(t.getContext(), R.font.roboto_black);
        t.setTypeface(castelBlack);
        t.setTextSize(18);
        // The series are pulled from the host once, here. A host that does not implement the
        // provider makes view creation fail with a RuntimeException.
        if (getActivity() instanceof HistoryGraphDataProvider) {
            dataProvider = (HistoryGraphDataProvider) getActivity();
            List<MetricSeries> mss = dataProvider.getGraphData(FragmentHistoryGraph.this);
            listView.setAdapter(new HistoryGraphAdapter(mss));
        } else {
            throw new RuntimeException("Parent Activity needs to implement HistoryGraphDataProvider");
        }
        return root;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public String getGraphId() {
        return tag;
    }

    /**
     * Asks the list to refresh its adapter, then re-reads the data and redraws every current list
     * child that is itself a BarChart.
     */
    public void refreshCharts() {


        // Before onCreateView has run the list is still null, so calling this early does nothing.
        if (listView != null) {

            listView.refreshAdapter();

            for (int i = 0; i < listView.getListChildCount(); i++) {
                View c = listView.getListChild(i);
                if (c != null && c instanceof BarChart) {
                    BarChart bar = (BarChart) c;
                    bar.notifyDataSetChanged();
                    bar.invalidate();

                }
            }
        }


    }

    public static FragmentHistoryGraph newInstance(String tag, String imagePath, CharSequence title) {

        return newInstanceWithHeader(tag, imagePath, title, XAxisType.DATE, null);

    }

    /**
     * axisType must be non-null because its name() is stored. A null headerInfo means there are no
     * summary rows.
     */
    public static FragmentHistoryGraph newInstanceWithHeader(String tag, String imagePath, CharSequence title, XAxisType axisType, Bundle headerInfo) {
        FragmentHistoryGraph f = new FragmentHistoryGraph();

        Bundle b = new Bundle();
        b.putString("tag", tag);
        b.putString("picture_path", imagePath);
        b.putCharSequence("title", title);
        b.putString("axis_type", axisType.name());
        b.putBundle("header_data", headerInfo);
        f.setArguments(b);

        return f;
    }

    /**
     * The adapter looks summaries up under the keys "0" to size-1, so positions should run
     * contiguously from zero. Putting the same position twice replaces the earlier summary.
     */
    public static void putSummary(Bundle bundle, int position, CharSequence desc, CharSequence value) {
        if (position < 0)
            throw new IllegalArgumentException("Position (" + position + ") must be greater or equal zero");
        Bundle summaryContainer = new Bundle();
        summaryContainer.putCharSequence("desc", desc);
        summaryContainer.putCharSequence("val", value);
        bundle.putBundle(String.valueOf(position), summaryContainer);
    }

    /**
     * DATE turns on vertical grid lines and lets bindGraph accent the bar whose time equals the
     * series timestamp; INDEX does neither.
     */
    public enum XAxisType {
        INDEX, DATE;
    }

    /**
     * Holds the views of one chart row, stored as that row's tag so a recycled row skips the
     * lookups and the chart setup.
     */
    private class GraphViewHolder {
        BarChart chart;
        TextView title;
        TextView minValue;
        TextView maxValue;
        TextView avgValue;
        TextView hint;
        View minMaxContainer;
        ProgressBar progress;
    }

    private class SummaryViewHolder {
        TextView value;
        TextView description;
    }

    /**
     * Lists the summary rows first, in header-key order, then one chart row per series.
     */
    private class HistoryGraphAdapter extends BaseAdapter {

        private List<MetricSeries> graphs;


        public HistoryGraphAdapter(List<MetricSeries> graphs) {
            this.graphs = graphs;

        }

        @Override
        public int getCount() {
            // For example, 2 summaries and 3 series give 5 rows.
            int summaryCount = (headerData != null) ? headerData.size() : 0;

            return graphs.size() + summaryCount;
        }

        @Override
        public Object getItem(int position) {

            // With 2 summaries, position 1 returns the Bundle under key "1", and position 3
            // returns graphs.get(1).
            if (headerData != null && headerData.size() > 0) {
                int summaryCount = headerData.size();

                if (position < summaryCount) {
                    String s = String.valueOf(position);
                    return headerData.getBundle(s);
                } else {
                    return graphs.get(position - summaryCount);
                }
            } else {
                return graphs.get(position);
            }

        }

        @Override
        public long getItemId(int position) {

            // Ids are row positions, which hasStableIds reports as stable.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks a summary row and type 0 a chart row. Positions past the summaries,
            // including one past the last row, count as chart rows.
            if (headerData != null) {
                return (position < headerData.size()) ? 1 : 0;
            }
            return 0;
        }

        @Override
        public void notifyDataSetChanged() {
            // Re-fetches the header Bundle from the provider before notifying, so the number of
            // summary rows can change; the series list itself is not fetched again.
            headerData = dataProvider.getHeaderData(FragmentHistoryGraph.this);
            super.notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            // With two view types the list recycles a convertView only into a row of the same
            // type, which the tag casts below rely on.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Object obj = getItem(position);

            if (getItemViewType(position) != 1) {

                MetricSeries ms = (MetricSeries) obj;
                GraphViewHolder holder = null;
                View root = convertView;
                // A chart is configured only when its row is first inflated; a recycled row keeps
                // the configuration it already has.
                if (root == null) {
                    root = inflater.inflate(R.layout.history_bar_chart, parent, false);

                    holder = new GraphViewHolder();
                    holder.chart = (BarChart) root.findViewById(R.id.graph);

                    holder.title = (TextView) root.findViewById(R.id.graph_title);

                    holder.minValue = (TextView) root.findViewById(R.id.header_min_val);
                    holder.maxValue = (TextView) root.findViewById(R.id.header_max_val);
                    holder.avgValue = (TextView) root.findViewById(R.id.header_avg_val);

                    holder.minMaxContainer = root.findViewById(R.id.min_max_container);
                    holder.progress = (ProgressBar) root.findViewById(R.id.load_graph_progress);

                    holder.hint = (TextView) root.findViewById(R.id.graph_hint);

                    root.setTag(holder);
                    configureChart(holder.chart, axisType);
                } else {
                    holder = (GraphViewHolder) root.getTag();

                }
                holder.title.setText(ms.getType().getLabel(holder.title.getContext()));
                bindGraph(holder.chart, ms);

                CharSequence hintString = ms.getHint(parent.getContext());
                if (hintString != null) {
                    holder.hint.setVisibility(View.VISIBLE);
                    holder.hint.setText(hintString);
                } else {
                    holder.hint.setVisibility(View.GONE);
                }

                // While loading, the progress bar takes the place of the min/max/average
                // container; otherwise the series statistics are formatted as floats.
                if (loading) {
                    holder.minMaxContainer.setVisibility(View.GONE);
                    holder.progress.setVisibility(View.VISIBLE);
                } else {
                    holder.minMaxContainer.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.GONE);

                    holder.minValue.setText(CommonUtils.formatNumber((float) ms.getMin()));
                    holder.maxValue.setText(CommonUtils.formatNumber((float) ms.getMax()));
                    holder.avgValue.setText(CommonUtils.formatNumber((float) ms.getAverage()));
                }

                return root;
            } else {
                // Summary row: its description and value come from the Bundle stored by
                // putSummary.
                Bundle summaryInfo = (Bundle) obj;

                SummaryViewHolder holder;
                View root = convertView;
                if (root == null) {
                    root = inflater.inflate(R.layout.exercise_metrics_summary, parent, false);

                    holder = new SummaryViewHolder();
                    holder.description = (TextView) root.findViewById(R.id.summary_value_desc);
                    holder.value = (TextView) root.findViewById(R.id.summary_value);

                    root.setTag(holder);

                } else {
                    holder = (SummaryViewHolder) root.getTag();
                }

                holder.description.setText(summaryInfo.getCharSequence("desc"));
                holder.value.setText(summaryInfo.getCharSequence("val"));

                // The first summary row gets double top padding, and the last one before the
                // charts gets double bottom padding. With 3 summaries and padding p, the rows get
                // top/bottom paddings of 2p/p, p/p and p/2p. A single summary gets 2p/2p.
                Resources res = getActivity().getResources();
                int padding = res.getDimensionPixelSize(R.dimen.exercise_metric_summary_vertical_padding);


                // First and last summary rows get doubled outer padding
                if (position == 0) {
                    root.setPadding(root.getPaddingLeft(),
                            2 * padding,
                            root.getPaddingRight(),
                            (getItemViewType(position + 1) != 1) ? 2 * padding : padding);
                } else {
                    if (getItemViewType(position + 1) != 1) {
                        root.setPadding(root.getPaddingLeft(),
                                padding,
                                root.getPaddingRight(),
                                2 * padding);
                    } else {
                        root.setPadding(root.getPaddingLeft(),
                                padding,
                                root.getPaddingRight(),
                                padding);
                    }


                }

                return root;
            }
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

    /**
     * Styles a chart once per inflated row. The X-axis grid appears only for DATE, the right axis
     * is disabled, labels are white, zoom and scaling are off, tap highlighting is on, and bars
     * are drawn by a rounded renderer.
     */
    private void configureChart(BarChart chart, XAxisType axisType) {
        ViewConfiguration configuration;
        configuration = ViewConfiguration.get(chart.getContext());
        int mTouchSlop = configuration.getScaledTouchSlop();
        int mPagingTouchSlop = configuration.getScaledPagingTouchSlop();


        if (axisType.equals(XAxisType.DATE)) {
            chart.getXAxis().setDrawGridLines(true);
        } else {
            chart.getXAxis().setDrawGridLines(false);
        }

        chart.setDrawGridBackground(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        chart.getAxisLeft().setDrawGridLines(true);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawLabels(true);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setDrawLimitLinesBehindData(false);
        chart.getAxisRight().setDrawLimitLinesBehindData(false);
        chart.getAxisLeft().setDrawZeroLine(false);
        chart.getAxisRight().setDrawZeroLine(false);


        chart.getAxisLeft().setTextColor(Color.WHITE);

        chart.getXAxis().setDrawLabels(true);

        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setTextColor(Color.WHITE);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawLimitLinesBehindData(false);
        chart.getXAxis().setAvoidFirstLastClipping(false);

        // Asks for about ten X labels without forcing exactly ten.
        chart.getXAxis().setLabelCount(10, false);

        chart.getLegend().setEnabled(false);


        float radius = 3f;
        // The 3 dp corner radius is converted to pixels; at density 2.0 it becomes 6 px.
        float roundedRadius = radius * displayMetrics.density;
        chart.setRenderer(new RoundedBarRenderer(chart, chart.getAnimator(), chart.getViewPortHandler(), roundedRadius));

        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);


        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(true);
        // Leaves room above the tallest bar for the values drawn above the bars.
        chart.setExtraTopOffset(30f);

        chart.setOnChartValueSelectedListener(new ChartValueListener(this));
    }

    /**
     * If the series already holds chart data, it is only animated and rendered. Otherwise BarData
     * is built from the samples, cached on the series together with the timestamps, and then
     * rendered.
     */
    public void bindGraph(BarChart chart, final MetricSeries ms) {

        if (ms.hasChartData()) {
            chart.animateY(500);
            ms.render(chart, axisType);
        } else {
            List<MetricSample> samples = ms.getSamples();

            // Pads up to ten bars. With 4 samples, six empty bars take x = 0 to 5 with null
            // timestamps and the samples take x = 6 to 9. With 15 samples there is no padding and
            // x runs from 0 to 14.
            int showEntries = 10;
            int entryCount = samples.size();


            List<BarEntry> entries = new ArrayList<BarEntry>(Math.max(showEntries, entryCount));
            int missingEntryCount = showEntries - entryCount;

            int i = 0;
            List<Long> timestamps = new ArrayList<Long>(Math.max(showEntries, entryCount));
            // Pad with empty bars so that at least showEntries bars are shown
            if (missingEntryCount > 0) {
                for (int average = 0; average < missingEntryCount; average++) {
                    timestamps.add(null);
                    BarEntry emptyEntry = new BarEntry(average, 0);
                    emptyEntry.setData(valueFormatter);
                    entries.add(average, emptyEntry);
                    i++;
                }
            }


            for (MetricSample ms2 : samples) {
                ChartEntryOptions co = null;
                // A flagged sample gets its own options object with alpha 0.35.
                if (ms2.isFlag()) {
                    co = new ChartEntryOptions(true);
                    co.setAlpha(0.35f);
                }

                float val = (float) ms2.getValue();
                timestamps.add(ms2.getTime());
                BarEntry entry = new BarEntry(i++, val);
                // For DATE, every sample carries an options object, and the sample whose time
                // equals the series timestamp is drawn in the accent color. For INDEX, an
                // unflagged sample's entry data stays null.
                if (axisType == XAxisType.DATE) {
                    if (co == null) {
                        co = new ChartEntryOptions(true);
                    }
                    if (ms2.getTime() == ms.getTimestamp()) {
                        co.setColor(accentColor);
                    }
                }
                entry.setData(co);
                entries.add(entry);

            }

            BarDataSet ds = new BarDataSet(entries, "DataSet");


            ds.setColor(Color.WHITE);
            ds.setValueTextColor(Color.LTGRAY);


            ds.setValueTextSize(9 * fontScale);
            ds.setValueFormatter(barValueFormatter);
            BarData bd = new BarData(ds);

            bd.setBarWidth(0.3f);
            bd.setHighlightEnabled(false);
            // The timestamps line up index for index with the entries, with null for padding bars.
            // Storing the data on the series lets later binds skip this rebuild.
            ms.setChartData(bd, timestamps);

            ms.render(chart, axisType);
            chart.moveViewToX(chart.getHighestVisibleX());
            chart.invalidate();
        }

        // The visible range is fixed to exactly ten X units, matching the ten-bar padding, so with
        // more bars only ten fit on screen at once.
        chart.setVisibleXRange(10, 10);

    }

    /**
     * Contract the host activity must fulfil; onCreateView throws if it does not.
     */
    public interface HistoryGraphDataProvider {
        /**
         * @return summary entries shown above the graphs, keyed by their position
         */
        Bundle getHeaderData(FragmentHistoryGraph historyGraphFragment);

        /**
         * @return the series to be shown as graphs, in list order
         */
        List<MetricSeries> getGraphData(FragmentHistoryGraph historyGraphFragment);
    }

    /**
     * Stores the flag, then calls refreshCharts so the list and the visible charts are refreshed
     * with the new state.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        refreshCharts();
    }
}
