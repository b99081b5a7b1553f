/*
 * TextView that passes its attributes to FontHelper, routes drawing through FontHelper.draw with a
 * callback outside the layout editor, and turns on subpixel text. It can also shrink its text size
 * while measuring so the text fits the width it is given.
 */
package de.bravovia.android.styling;

import de.bravovia.android.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import de.bravovia.android.AppInfo;

public class FontTextView extends TextView {

    public FontTextView(Context context) {
        this(context, null);

        // The chained constructor has already set this flag, so OR-ing it in again leaves the
        // flags unchanged.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(!isInEditMode())
        	FontHelper.applyAttributes(this, attrs, defStyle);

        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

	private final FontHelper.DrawCallback fontDrawer = new FontHelper.DrawCallback() {
		@SuppressLint("WrongCall")
		@Override
		public void drawDefault(Canvas canvas) {
			// Calls TextView's onDraw directly so the helper's default drawing does not recurse
			// into this override.
			FontTextView.super.onDraw(canvas);
		}
	};

    /**
     * Off by default; only setAutoScaleTextSize turns it on.
     */
    private boolean autoScaleText;

    @Override
    protected void onDraw(Canvas canvas) {
    	if(!isInEditMode())
    		FontHelper.draw(canvas, this, fontDrawer);
    	super.onDraw(canvas);
    }

    public void setAutoScaleTextSize(boolean b) {
        autoScaleText = b;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // An UNSPECIFIED width sets no limit to fit, so scaling is skipped.
        if(autoScaleText && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED){
	        float measuredTextSpace = getMeasuredWidth();
	        float sizeRatio = measuredTextSpace / AppInfo.measureTextSize(this)[0];
	        if(sizeRatio < 1.0f) { // only shrink text, no growing
	        	// Example: a 200 px measured width against a text measure of 250 gives a ratio of
	        	// 0.8, so a 20 px size becomes 20 × 0.8 × 0.99 = 15.84 px. A ratio of 1 or more
	        	// leaves the size alone.
	        	float newTextSize = this.getTextSize() * sizeRatio * 0.99f; // slightly smaller to stay within the measured width
	        	this.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
	
	        	// Measures again so the stored size matches the smaller text.
	        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        }
        }
    }


}
