/*
 * Stand-in for FabSpeedDial of FAB speed dial (io.github.yavski.fabspeeddial), which no registry
 * serves: a plain LinearLayout that shows the views put into it and keeps the menu listener it is
 * given. It opens no menu of its own, so the listener is never called.
 */
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

public class FabSpeedDial extends LinearLayout {

    public interface MenuListener {
        boolean onMenuItemSelected(MenuItem menuItem);
    }

    private MenuListener menuListener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }
}
