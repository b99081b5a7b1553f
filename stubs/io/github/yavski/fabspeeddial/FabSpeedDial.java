/*
 * Stand-in for FabSpeedDial of FAB speed dial (io.github.yavski.fabspeeddial), which no registry
 * serves: a vertical layout with a "+" button; a tap on it shows or hides one button per item of
 * the menu that the layout names (fabMenu), and a tap on an item's button hands the item to the
 * menu listener and hides the buttons again.
 */
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.SupportMenuInflater;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class FabSpeedDial extends LinearLayout {

    public interface MenuListener {
        boolean onMenuItemSelected(MenuItem menuItem);
    }

    private MenuListener menuListener;
    private final LinearLayout items;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setVisibility(GONE);
        addView(items);
        int menuRes = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("fabMenu")) {
                menuRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (menuRes != 0) {
            MenuBuilder menu = new MenuBuilder(context);
            new SupportMenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                final MenuItem item = menu.getItem(i);
                Button button = new Button(context);
                button.setText(item.getTitle());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        items.setVisibility(GONE);
                        if (menuListener != null) {
                            menuListener.onMenuItemSelected(item);
                        }
                    }
                });
                items.addView(button);
            }
        }
        Button open = new Button(context);
        open.setText("+");
        open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                items.setVisibility(items.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        addView(open);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }
}
