/*
 * Shows one chart card per finished single-sensor set of an exercise in a RecyclerView, plotting
 * range of motion, speed or duration per repetition according to the graph type. newInstance
 * writes the graph type, exercise id and set id into the arguments; onCreate reads them back, and
 * onCreateView loads the exercise and set and builds a GraphAdapter. The adapter filters the sets
 * once in its constructor, can put an explanatory header row at position 0, and scrolls to the
 * opening set when attached. Each chart bind builds fresh data, target limit lines and axis
 * ranges, then posts a HighlightSyncRunnable; the chart listeners get the adapter and holder.
 */
package de.bravovia.android.ui.screens.analysis;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;

import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.widgets.chart.CombinedChartRenderer;
import de.bravovia.android.ui.widgets.chart.SetGraphMarkerView;
import de.bravovia.android.ui.widgets.chart.formatter.SpeedAxisFormatter;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.Repetition;
import de.bravovia.database.Set;
import de.bravovia.database.dao.ExerciseDao;
import de.bravovia.database.dao.SetDao;
import de.bravovia.database.exercise.SetHelper;
import de.bravovia.database.enums.DataType;
import de.bravovia.database.enums.UserSpeed;
import de.bravovia.database.metrics.Statistics;

import java.util.ArrayList;
import java.util.List;

public class SetGraphFragment extends Fragment {

    private final ExerciseDao exerciseRepository;
    private final SetDao setRepository;
    /**
     * Used as a set id: onCreateView loads the set by it, and bind highlights the card whose set
     * id equals it.
     */
    private long setIndex;
    private long exerciseId;
    private SetGraphType graphType;
    private GraphAdapter adapter;

    RecyclerView recyclerView;

    /**
     * Fragments are re-created through a public no-argument constructor, so all inputs travel in
     * the arguments bundle; only the DAOs come from the DatabaseHelper singleton here.
     */
    public SetGraphFragment() {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        exerciseRepository = helper.getExerciseDao();
        setRepository = helper.getSetDao();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must have been set by newInstance with the same keys; without them
        // getArguments() returns null and this line throws.
        graphType = (SetGraphType) getArguments().getSerializable("graph_type");
        exerciseId = getArguments().getLong("exercise_id");
        setIndex = getArguments().getLong("set_index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activity_analyze_sets, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.graph_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        Exercise exercise = exerciseRepository.findById(exerciseId);
        Set set = (Set) setRepository.findById(setIndex);
        // A new adapter per view creation, so the set filtering and the initial scroll are redone
        // each time the view is rebuilt.
        adapter = new GraphAdapter(exercise, set, graphType);
        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the old list and adapter are dropped here;
        // onCreateView creates new ones.
        recyclerView = null;
        adapter = null;
    }

    /**
     * The keys written here must match the ones onCreate reads; the exercise index is stored under
     * the exercise id key.
     */
    public static SetGraphFragment newInstance(SetGraphType graphType, long exerciseIndex, long setIndex) {
        SetGraphFragment frag = new SetGraphFragment();
        Bundle args = new Bundle();
        args.putSerializable("graph_type", graphType);
        args.putLong("exercise_id", exerciseIndex);
        args.putLong("set_index", setIndex);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Picks which chart builder, limit lines, axis setup, legend and marker suffix the adapter
     * uses.
     */
    public enum SetGraphType {
        ROM, SPEED, DURATION
    }

    /**
     * View type 0 is the header and 1 a chart card; while showHeader is true every set sits one
     * adapter position after its index in sets.
     */
    class GraphAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The fragment holding this adapter, for the sync listeners that reach its list.
         */
        final SetGraphFragment fragment = SetGraphFragment.this;
        Highlight valueFormatter;
        Matrix matrix;
        /**
         * Only set here in this file, so position 0 is always the header.
         */
        private boolean showHeader = true;
        private List<Set> sets;
        /**
         * Largest repetition count over the kept sets; it sets the shared x-axis maximum so every
         * card uses the same horizontal scale, and the minimum zoom in styleChart.
         */
        private int maxRepetitionCount;
        /**
         * Adapter position to scroll to on attach, or -1 when none is queued.
         */
        private int pendingScrollPosition;
        private final SetGraphType graphType;
        /**
         * Flipped by HeaderClickListener and read when the header is bound.
         */
        boolean hintVisible=false;

        @Override
        public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            if (pendingScrollPosition != -1) {
                recyclerView.scrollToPosition(pendingScrollPosition);
                pendingScrollPosition = -1;
            }
        }

        GraphAdapter(Exercise exercise, de.bravovia.database.Set initialSet, SetGraphType graphType) {
            this.graphType = graphType;
            sets = new ArrayList<>();
            // Example: sets A (finished, 8 reps), B (unfinished) and C (finished, 12 reps) leave
            // sets = [A, C] and maxRepetitionCount = 12, assuming both finished ones are
            // single-sensor.
            for (Set set : exercise.getSets()) {
                if (SetHelper.isFinished(set) && set.getDataType() == DataType.SINGLE_SENSOR) {
                    sets.add(set);
                    maxRepetitionCount = Math.max(maxRepetitionCount, set.getRepetitionCount());
                }
            }
            // Scroll target in the adapter, counting the header row while it is shown. indexOf
            // yields -1 when the initial set is not a finished single-sensor set, and -1 means no
            // scroll is queued.
            int initialIndex = sets.indexOf(initialSet);
            // Example: with the header shown, C at index 1 queues position 2.
            pendingScrollPosition = initialIndex == -1 ? -1 : initialIndex + (showHeader ? 1 : 0);
        }

        @Override
        public int getItemCount() {
            // Example: two kept sets give three rows, header plus two charts.
            return sets.size() + (showHeader ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // These values must match the ones onCreateViewHolder tests.
            if (showHeader && position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.shortDescription.setText(getShortDescriptionRes(graphType));
                headerViewHolder.longDescription.setText(getLongDescriptionRes(graphType));
                // Set on every header bind so the row follows hintVisible after notifyItemChanged.
                headerViewHolder.longDescription.setVisibility(hintVisible? View.VISIBLE : View.GONE);


            } else if (holder instanceof GraphViewHolder) {
                // Turns the adapter position into an index into sets by skipping the header row.
                if (showHeader) {
                    --position;
                }
                GraphViewHolder graphHolder = (GraphViewHolder) holder;
                Set set = sets.get(position);
                List<Repetition> repetitions = set.getRepetitions();

                // Expects the chart item layout to have a CardView as its first child.
                CardView cardView = (CardView) ((ViewGroup) graphHolder.itemView).getChildAt(0);
                // Both branches set a color because holders are recycled; without the else a card
                // would keep the highlight of the set it showed before.
                if (set.getId() == setIndex) {
                    cardView.setCardBackgroundColor(getResources().getColor(R.color.dark_card_background));
                } else {
                    cardView.setCardBackgroundColor(-13487563);
                }

                // Numbers are 1-based positions among the kept sets, so sets that were filtered
                // out are not counted.
                graphHolder.titleView.setText(getString(R.string.setgraph_title_set_number, position + 1));

                CombinedChart chart = graphHolder.chart;
                // Fresh data per bind, so nothing from a recycled holder's previous set carries
                // over.
                CombinedData data = new CombinedData();

                // min and max stay null for DURATION and for ROM without a specification; then no
                // limit lines are drawn.
                Float max = null;
                Float min = null;
                String hint = null;

                switch (graphType) {
                    case ROM:
                        Exercise exercise = set.getExercise();
                        if (exercise.getExerciseSpecification() != null) {
                            // The target band runs from the specified ROM down to half of it, for
                            // example 90 to 45.
                            max = exercise.getExerciseSpecification().getRom().floatValue();
                            min = (float) (max * 0.5);
                        }
                        hint = addRomChart(repetitions, data, min, max);
                        break;
                    case SPEED:
                        // The band starts at the user speed's offset from MODERATE (0 for NONE)
                        // plus the plan speed ordinal. Example: offset 0 and plan ordinal 3 give a
                        // band from 3 to 4.
                        UserSpeed userSpeed = UserManager.getInstance().getSpeed();
                        int index = 0;
                        if (!userSpeed.equals(UserSpeed.NONE)) {
                            index = userSpeed.ordinal() - UserSpeed.MODERATE.ordinal();
                        }

                        int ordinal = set.getPlanSpeed().ordinal();
                        // Plan speed ordinals above 4 fall back to 2.
                        if (ordinal < 0 || ordinal > 4) {
                            ordinal = 2; // middle
                        }
                        index += ordinal;

                        max = (float) index + 1;
                        min = (float) index;
                        hint = addSpeedChart(repetitions, data, min, max);
                        break;
                    case DURATION:
                        hint = addDurationChart(repetitions, data);
                        break;
                }

                // Only addSpeedChart can return a warning; the other builders return null, so
                // their hint view is hidden.
                if (hint != null) {
                    graphHolder.hintView.setText(hint);
                    graphHolder.hintView.setVisibility(View.VISIBLE);
                } else {
                    graphHolder.hintView.setVisibility(View.GONE);
                }

                AxisBase xAxis = chart.getXAxis();
                AxisBase axisLeft = chart.getAxis(YAxis.AxisDependency.LEFT);
                YAxis axisRight = chart.getAxis(YAxis.AxisDependency.RIGHT);

                xAxis.setGranularity(1f);

                // Limit lines stay on the axis across binds, so they are cleared first; otherwise
                // lines from earlier sets would pile up on a recycled chart.
                axisLeft.removeAllLimitLines();
                if (max != null) {
                    LimitLine upperLimitLine = new LimitLine(max);
                    LimitLine lowerLimitLine = new LimitLine(min);
                    upperLimitLine.setLineWidth(3f);
                    lowerLimitLine.setLineWidth(3f);
                    axisLeft.addLimitLine(upperLimitLine);
                    axisLeft.addLimitLine(lowerLimitLine);
                }

                switch (graphType) {
                    case DURATION:
                    case ROM:
                        axisLeft.setAxisMinimum(0f);
                        axisRight.setAxisMinimum(0f);
                        // Bars sit at x = 1..n; the half-unit margins keep the outer bars whole.
                        // Example: maxRepetitionCount 12 and a set starting at x = 1 give an x
                        // range from 0.5 to 12.5, so a shorter set leaves space on the right.
                        xAxis.setAxisMinimum(data.getXMin() - 0.5f);
                        xAxis.setAxisMaximum(maxRepetitionCount + 0.5f);
                        break;
                    case SPEED:
                        // min and max are always set in the SPEED case, so unboxing them below
                        // does not fail.
                        axisRight.setEnabled(false);
                        float dataMin = data.getYMin();
                        float dataMax = data.getYMax();

                        // The y range covers both the band widened by half a unit and the data.
                        // Example: band 2 to 3 and data 1.8 to 2.6 give an axis from 1.5 to 3.5.
                        axisLeft.setAxisMinimum(Math.min(min - 0.5f, dataMin));
                        axisLeft.setAxisMaximum(Math.max(max + 0.5f, dataMax));
                        axisRight.setAxisMinimum(Math.min(min - 0.5f, dataMin));
                        axisRight.setAxisMaximum(Math.max(max + 0.5f, dataMax));

                        axisLeft.setValueFormatter(new SpeedAxisFormatter(getActivity()));
                        axisLeft.setGranularity(0.5f);
                        xAxis.setAxisMaximum(maxRepetitionCount + 0.5f);
                        break;
                }

                // The refresh is posted so it runs after the chart has taken the new data.
                chart.setData(data);
                refreshChartLater(graphHolder);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_set_graph_header, parent, false);
                return new HeaderViewHolder(headerView);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_set_graph_chart, parent, false);
                GraphViewHolder holder = new GraphViewHolder(view);
                // Styling happens once per holder rather than per bind; it depends only on
                // graphType, which is fixed for the adapter, and on maxRepetitionCount, which the
                // constructor has already computed.
                styleChart(holder.chart);
                // Both listeners get this adapter and the holder they belong to.
                holder.chart.setOnChartGestureListener(new ChartSyncGestureListener(this, holder));
                holder.chart.setOnChartValueSelectedListener(new ChartValueSyncListener(this, holder));
                return holder;
            }
            return null;
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof GraphViewHolder) {
                // Charts coming back on screen get another posted refresh.
                refreshChartLater((GraphViewHolder) holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof GraphViewHolder) {
                // Stops any fling still running on the chart when it leaves the window, so the
                // motion does not go on off-screen.
                resetChartTouch((GraphViewHolder) holder);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof GraphViewHolder) {
                // Recycled holders get the same stop before they are bound to another set.
                resetChartTouch((GraphViewHolder) holder);
            }
        }

        /**
         * Converts each repetition speed with Statistics.speedToMet, draws it as a line at x = i +
         * 1 and adds the trend line. The warning comes from the trend's end points against the
         * band: both below min means constant low, only the end below min means slowed down, and
         * both above max means constant high. Example: band 2 to 3 and a trend from 2.4 to 1.7
         * give slowed down.
         */
        private String addSpeedChart(List<Repetition> repetitions, CombinedData data, Float min, Float max) {
            int count = repetitions.size();


            List<Entry> values = new ArrayList<>(count);
            List<Float> speedEntries = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                float metFromSpeed = (float) Statistics.speedToMet(repetitions.get(i).getSpeed());
                speedEntries.add(metFromSpeed);
                values.add(new Entry(i + 1, metFromSpeed));
            }
            LineDataSet set = new LineDataSet(values, "");
            set.setDrawValues(false);
            set.setColor(getResources().getColor(R.color.bravovia_id_27));
            set.setLineWidth(3f);
            set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set.setCircleRadius(5f);
            set.setDrawCircleHole(false);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);

            Statistics.LinearRegressionResult linearRegressionResult = Statistics.linearRegression(speedEntries);
            LineDataSet lrSet = createTrendLine(linearRegressionResult, count);
            data.setData(new LineData(set, lrSet));

            // createTrendLine always makes exactly two entries, so indexes 0 and 1 exist.
            float start = lrSet.getEntryForIndex(0).getY();
            float end = lrSet.getEntryForIndex(1).getY();
            // The both-below test must come before the end-below test, since a trend that is low
            // throughout would also match it.
            if (start < min && end < min) {
                return getString(R.string.analyze_set_speed_warning_constant_low);
            } else if (end < min) {
                return getString(R.string.analyze_set_speed_warning_slowed_down);
            } else if (start > max && end > max) {
                return getString(R.string.analyze_set_speed_warning_constant_high);
            }
            return null;
        }

        private int getShortDescriptionRes(SetGraphType graphType) {
            switch (graphType) {
                case ROM:
                    return R.string.set_graph_short_description_rom;
                case SPEED:
                    return R.string.set_graph_short_description_speed;
                case DURATION:
                    return R.string.set_graph_short_description_duration;
            }
            return 0;
        }

        private int getLongDescriptionRes(SetGraphType graphType) {
            switch (graphType) {
                case ROM:
                    return R.string.set_graph_long_description_rom;
                case SPEED:
                    return R.string.set_graph_long_description_speed;
                case DURATION:
                    return R.string.set_graph_long_description_duration;
            }
            return 0;
        }

        /**
         * Evaluates slope * x + intercept at x = 1 and at x = count, the first and last repetition
         * positions, giving a two-point dashed line. Example: slope -0.1, intercept 2.5 and count
         * 8 give (1, 2.4) and (8, 1.7). Highlighting is off so taps pick only data points.
         */
        private LineDataSet createTrendLine(Statistics.LinearRegressionResult linearRegressionResult, int count) {
            List<Entry> values;
            values = new ArrayList<>(2);
            values.add(0, new Entry(1, (float) (linearRegressionResult.slope + linearRegressionResult.intercept)));
            values.add(1, new Entry(count, (float) (count * linearRegressionResult.slope + linearRegressionResult.intercept)));
            LineDataSet lrSet;
            lrSet = new LineDataSet(values, "");
            lrSet.setDrawValues(false);
            lrSet.setLineWidth(3f);
            lrSet.enableDashedLine(10f, 10f, 0f);

            lrSet.setDrawCircles(false);
            lrSet.setHighlightEnabled(false);
            lrSet.setDrawCircleHole(false);
            lrSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            return lrSet;
        }

        private void resetChartTouch(GraphViewHolder holder) {
            // The cast relies on the chart still using its built-in touch listener.
            BarLineChartTouchListener onTouchListener = (BarLineChartTouchListener) holder.chart.getOnTouchListener();
            onTouchListener.stopDeceleration();
        }

        /**
         * Draws each ROM as a bar in degrees, with null counted as 0, for example 1.5708 rad
         * becoming about 90. The trend line is fitted to the degree values. CombinedData keeps bar
         * data and line data apart, so the second setData adds the line without replacing the
         * bars.
         */
        private String addRomChart(List<Repetition> repetitions, CombinedData data, Float min, Float max) {
            int count = repetitions.size();
            List<BarEntry> values = new ArrayList<>(count);
            List<Float> romEntries = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                Repetition repetition = repetitions.get(i);
                Double rom = repetition.getRom();
                if (rom == null) rom = 0D;
                float converted = (float) (180 * rom / Math.PI);
                romEntries.add(converted);
                values.add(new BarEntry(i + 1, converted));
            }
            BarDataSet barDataSet = new BarDataSet(values, "");
            barDataSet.setDrawValues(false);
            barDataSet.setColor(getResources().getColor(R.color.bravovia_id_27));
            barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            data.setData(new BarData(barDataSet));

            Statistics.LinearRegressionResult linearRegressionResult = Statistics.linearRegression(romEntries);
            LineDataSet lrSet = createTrendLine(linearRegressionResult, count);
            data.setData(new LineData(lrSet));

            return null;
        }

        /**
         * post runs the runnable on the chart's thread after the current pass, once the chart has
         * been laid out.
         */
        private void refreshChartLater(GraphViewHolder holder) {
            holder.chart.post(new HighlightSyncRunnable(this, holder));
        }

        /**
         * Each repetition becomes a stacked bar. The lower part is the time under tension, from
         * the duration in ms divided by 1000 after integer truncation. The upper part is the
         * measurement time, taken as the angle sample count divided by 100, minus that tension
         * time. Example: 2500 ms and 320 angles stack 2.5 s and 0.7 s.
         */
        private String addDurationChart(List<Repetition> repetitions, CombinedData data) {
            int count = repetitions.size();
            List<BarEntry> values = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                Repetition repetition = repetitions.get(i);
                float tut = repetition.getDuration().intValue() / 1000f;
                float[] angles = repetition.getAngles();
                float measurementTime = 0;
                if (angles != null) {
                    measurementTime = angles.length / 100f;
                }
                AppLog.debug("RepDuration", "Duration: " + measurementTime + " Tut: " + tut);
                // Adding at index i is the same as appending, since i equals the list size.
                values.add(i, new BarEntry(i + 1, new float[]{tut, measurementTime - tut}));
            }
            BarDataSet set = new BarDataSet(values, "");
            set.setStackLabels(new String[]{
                    getString(R.string.metric_name_time_under_tension),
                    getString(R.string.metric_name_static_time)
            });
            set.setDrawValues(false);
            set.setColors(new int[]{getResources().getColor(R.color.bravovia_id_27), getResources().getColor(R.color.grey)});
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            data.setData(new BarData(set));

            return null;
        }

        /**
         * Per-chart style that does not change between binds: custom renderer, white axis text, no
         * grid lines, no empty description, no double-tap or vertical zoom.
         */
        private void styleChart(CombinedChart chart) {
            chart.setRenderer(new CombinedChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));

            XAxis xAxis = chart.getXAxis();
            YAxis axisLeft = chart.getAxisLeft();
            YAxis axisRight = chart.getAxisRight();

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);

            xAxis.setTextColor(getResources().getColor(R.color.white));
            axisLeft.setTextColor(getResources().getColor(R.color.white));
            axisRight.setTextColor(getResources().getColor(R.color.white));

            axisLeft.setDrawLimitLinesBehindData(true);
            axisLeft.setDrawGridLines(false);
            axisRight.setDrawGridLines(false);

            Description emptyDescription = new Description();
            emptyDescription.setText("");

            chart.setDescription(emptyDescription);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setScaleYEnabled(false);


            // Example: 20 repetitions give a minimum x scale of 4, so about five repetitions fill
            // the width.
            float viewportSize = maxRepetitionCount / 5f;
            chart.getViewPortHandler().setMinimumScaleX(viewportSize);


            // The legend is only shown for DURATION, the one chart whose stack labels name two
            // parts.
            boolean showAll = graphType == SetGraphType.DURATION;
            chart.getLegend().setEnabled(showAll);
            chart.getLegend().setDrawInside(true);
            chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            chart.getLegend().setTextColor(Color.WHITE);
            // Bars are drawn before lines, so the trend line stays on top of the ROM bars.
            chart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE});


            SetGraphMarkerView marker = null;

            // The marker suffix is the unit of the plotted value: degrees for ROM, seconds for
            // duration and none for speed.
            switch (graphType) {
                case ROM:
                    marker = new SetGraphMarkerView(chart.getContext(), "\u00b0");
                    break;
                case SPEED:
                    marker = new SetGraphMarkerView(chart.getContext(), "");
                    break;
                case DURATION:
                    marker = new SetGraphMarkerView(chart.getContext(), " s");
                    break;
            }
            chart.setMarker(marker);

        }

        /**
         * Both description views share one listener, so tapping either one toggles the long text.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            final GraphAdapter adapter = GraphAdapter.this;
            private ViewGroup container;
            private TextView shortDescription;
            private TextView longDescription;
            private View.OnClickListener clickListener;

            HeaderViewHolder(View itemView) {
                super(itemView);
                container = (ViewGroup) itemView;
                shortDescription = itemView.findViewById(R.id.graph_type_short_description);
                longDescription = itemView.findViewById(R.id.graph_type_long_description);
                clickListener=new HeaderClickListener(this);

                shortDescription.setOnClickListener(clickListener);
                longDescription.setOnClickListener(clickListener);
            }
        }
        
        
        

        class GraphViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView hintView;
            /**
             * Left package-visible so the chart listeners and adapter callbacks can reach the
             * chart.
             */
            CombinedChart chart;

            GraphViewHolder(View itemView) {
                super(itemView);
                chart = itemView.findViewById(R.id.graph);
                titleView = itemView.findViewById(R.id.graph_title);
                hintView = itemView.findViewById(R.id.graph_hint);
            }
        }
    }
}
