/*
 * Holds display options attached to a chart entry as its data object. The setters return this so
 * calls can be chained, and a null field means no override: RoundedBarRenderer applies color and
 * alpha only when they are non-null.
 */
package de.bravovia.android.ui.widgets.chart;

/**
 * Options attached to a chart entry as its data object.
 */
public class ChartEntryOptions {

    /**
     * HiddenEntryFormatter gives an empty value label when this is false.
     */
    public boolean visible;
    public Integer index;
    public Integer count;
    public Float offset;
    /**
     * RoundedBarRenderer reads this as a fraction and multiplies it by 255 to get a paint alpha.
     */
    public Float alpha;
    public Integer color;

    public ChartEntryOptions(boolean visible) {
        this.visible = visible;
    }

    public ChartEntryOptions() {
        this.visible = true;
        this.index = null;
    }

    public ChartEntryOptions setIndex(Integer index) {
        this.index = index;
        return this;
    }

    public ChartEntryOptions setOffset(Float offset) {
        this.offset = offset;
        return this;
    }

    public ChartEntryOptions setAlpha(Float alpha) {
        this.alpha = alpha;
        return this;
    }

    public ChartEntryOptions setColor(Integer color) {
        this.color = color;
        return this;
    }
}
