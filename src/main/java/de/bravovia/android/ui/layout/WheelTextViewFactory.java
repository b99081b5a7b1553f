/*
 * Builds each text view that the ViewSwitcher inside AnimatedStartWheel swaps between. Each is a
 * centred, empty, white, auto-scaling FontTextView that fills the switcher.
 */
package de.bravovia.android.ui.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ViewSwitcher;

import de.bravovia.android.R;
import de.bravovia.android.ui.widgets.FontTextView;

/**
 * Factory to generate the views used as Switcher inside of {@link AnimatedStartWheel}
 * 
 */
class WheelTextViewFactory implements ViewSwitcher.ViewFactory {
	
	final AnimatedStartWheel wheel;
	final Context context;

	WheelTextViewFactory(AnimatedStartWheel wheel, Context context) {
		this.wheel = wheel;
		this.context = context;
	}

	@Override
	public View makeView() {

		FontTextView t = new FontTextView(context);
		t.setGravity(Gravity.CENTER);
		// Dropping font padding keeps the glyphs tightly centred in the switcher.
		t.setIncludeFontPadding(false);
		t.setText("");
		t.setAutoScaleTextSize(true);
		t.setAutoScaleTextMode(1);
		t.setLayoutParams(new ViewSwitcher.LayoutParams(ViewSwitcher.LayoutParams.MATCH_PARENT,
				ViewSwitcher.LayoutParams.MATCH_PARENT));
		t.setTextColor(wheel.getResources().getColor(R.color.white));
		
		// In the layout editor preview, isInEditMode is true, so font loading is skipped and the
		// default typeface stays.
		if (!wheel.isInEditMode()) {
			t.setTypeface(android.support.v4.content.res.ResourcesCompat.getFont(context, R.font.roboto_thin));
		}

		return t;
	}
}
