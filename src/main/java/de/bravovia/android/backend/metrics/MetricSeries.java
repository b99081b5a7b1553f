package de.bravovia.android.backend.metrics;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import de.bravovia.android.R;
import de.bravovia.android.ui.screens.history.FragmentHistoryGraph;
import de.bravovia.android.ui.widgets.chart.MonthAxisRenderer;
import de.bravovia.android.ui.widgets.chart.formatter.DayOfMonthFormatter;
import de.bravovia.android.ui.widgets.chart.formatter.ListValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the samples of one MetricType for a given timestamp and offers average, minimum and
 * maximum over them. It can also carry prepared BarData plus x-axis label values, which render
 * applies to a BarChart. Each add or addFirst clears the prepared chart data but keeps the labels,
 * so setChartData must be called again after samples change.
 */
public class MetricSeries {
    private BarData chartData;
    private List<Long> xLabels;
    private List<MetricSample> samples;
    private long timestamp;
    private MetricType type;

    /**
     * An empty list yields 0.0 / 0.0, which is NaN. For the values 2, 4 and 9 the result is 5.0.
     */
    public double getAverage() {
        double avg = 0.0d;
        for (MetricSample current : this.samples) {
            avg += current.getValue();
        }
        return avg / ((double) this.samples.size());
    }

    /**
     * This returns the live list. Changes made through it do not clear the chart data.
     */
    public List<MetricSample> getSamples() {
        return this.samples;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Any finite value replaces the negative-infinity start. An empty list falls through to 0.0.
     */
    public double getMax() {
        double max = Double.NEGATIVE_INFINITY;
        for (MetricSample current : this.samples) {
            if (current.getValue() > max) {
                max = current.getValue();
            }
        }
        if (max == Double.NEGATIVE_INFINITY) {
            return 0.0d;
        }
        return max;
    }

    /**
     * An empty list keeps the MAX_VALUE start and reports 0.0. A list whose smallest value is
     * exactly MAX_VALUE also reports 0.0.
     */
    public double getMin() {
        double min = Double.MAX_VALUE;
        for (MetricSample current : this.samples) {
            if (current.getValue() < min) {
                min = current.getValue();
            }
        }
        if (min == Double.MAX_VALUE) {
            return 0.0d;
        }
        return min;
    }

    public MetricType getType() {
        return this.type;
    }

    public boolean hasChartData() {
        return this.chartData != null;
    }

    public MetricSeries(MetricType metricType, long timestampSec) {
        this.type = metricType;
        this.samples = new ArrayList<>();
        this.timestamp = timestampSec;
    }

    /**
     * This prepends the sample. Repeated calls therefore leave the samples in reverse call order,
     * and each insertion shifts the existing elements.
     */
    public void addFirst(double value, long timestampSec, Boolean flag) {
        this.samples.add(0, new MetricSample(value, timestampSec, flag));
        this.chartData = null;
    }

    public void setChartData(BarData chartData, List<Long> xLabels) {
        this.chartData = chartData;
        this.xLabels = xLabels;
    }

    public void addFirst(double value, long timestampSec) {
        addFirst(value, timestampSec, null);
    }

    /**
     * When no labels were set, the chart's existing x-axis formatter is left in place. Date axes
     * also get a month renderer tied to the left y-axis transformer.
     */
    public void render(BarChart chart, FragmentHistoryGraph.XAxisType axisType) {
        chart.setData(this.chartData);
        if (this.xLabels != null) {
            IAxisValueFormatter formatter;
            if (axisType == FragmentHistoryGraph.XAxisType.DATE) {
                formatter = new DayOfMonthFormatter(this.xLabels);
                chart.setXAxisRenderer(new MonthAxisRenderer(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT), this.xLabels));
            } else {
                formatter = new ListValueFormatter(this.xLabels);
            }
            chart.getXAxis().setValueFormatter(formatter);
        }
    }

    public void add(double value, long timestampSec, Boolean flag) {
        this.samples.add(new MetricSample(value, timestampSec, flag));
        this.chartData = null;
    }

    public void add(double value, long timestampSec) {
        add(value, timestampSec, null);
    }

    /**
     * Only the three speed metrics have a hint. Callers must handle null for every other type.
     */
    public CharSequence getHint(Context context) {
        switch (getType()) {
            case WORKOUT_SPEED:
            case EXERCISE_SPEED:
            case EXERCISE_TREND_SPEED:
                return context.getString(R.string.speed_metric_hint);
            default:
                return null;
        }
    }
}
