/*
 * Button whose constructors pass its attributes to FontHelper and whose drawing goes through
 * FontHelper.draw with a callback first; both steps are skipped in the layout editor. The shorter
 * constructors chain to the full one with the platform button style.
 */
package de.bravovia.android.styling;

import de.bravovia.android.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class FontButton extends Button {

    public FontButton(Context context) {
        this(context, null);
    }

    public FontButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(!isInEditMode())
        	FontHelper.applyAttributes(this, attrs, defStyle);
    }

	private final FontHelper.DrawCallback fontDrawer = new FontHelper.DrawCallback() {
		@SuppressLint("WrongCall")
		@Override
		public void drawDefault(Canvas canvas) {
			// Calls Button's onDraw directly, so the helper can draw the default look without
			// re-entering this class's override.
			FontButton.super.onDraw(canvas);
		}
	};

    @Override
    protected void onDraw(Canvas canvas) {
    	if(!isInEditMode())
    		FontHelper.draw(canvas, this, fontDrawer);
    	super.onDraw(canvas);
    }

}
