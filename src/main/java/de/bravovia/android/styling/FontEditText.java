/*
 * EditText that passes its attributes to FontHelper outside the layout editor and sends each draw
 * through FontHelper.draw with a callback before its own default drawing. The shorter constructors
 * chain to the full one with the platform text view style.
 */
package de.bravovia.android.styling;

import de.bravovia.android.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

public class FontEditText extends EditText {

    public FontEditText(Context context) {
        this(context, null);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(!isInEditMode())
        	FontHelper.applyAttributes(this, attrs, defStyle);
    }

	private final FontHelper.DrawCallback fontDrawer = new FontHelper.DrawCallback() {
		@SuppressLint("WrongCall")
		@Override
		public void drawDefault(Canvas canvas) {
			// Goes straight to EditText's onDraw, so drawing the default look from the helper does
			// not call this override again.
			FontEditText.super.onDraw(canvas);
		}
	};
	
	
    @Override
    protected void onDraw(Canvas canvas) {
    	FontHelper.draw(canvas, this, fontDrawer);
    	super.onDraw(canvas);
    }

}
