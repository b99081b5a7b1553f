package de.bravovia.android.ui.widgets;

import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Class that is easily used to enable/disable a group of Views.
 * Just add the views to the VisiblityGroup and then call setVisibility
 */
@SuppressWarnings("UnusedDeclaration")
public class ViewVisibilityGroup {

    public ViewVisibilityGroup(View... views){
        this();
        this.views.addAll(Arrays.asList(views));
    }

    /**
     * A HashSet, so adding a view twice keeps one entry and iteration order is unspecified.
     */
    private Set<View> views;

    public ViewVisibilityGroup(){
        views = new HashSet<>();
    }

    /**
     * Applies the value to every view; an empty group does nothing.
     */
    public void setVisibility(int grvity){
        for(View v : views) v.setVisibility(grvity);
    }


}
