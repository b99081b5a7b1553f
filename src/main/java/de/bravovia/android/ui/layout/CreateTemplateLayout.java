/*
 * Builds the list item for creating a workout template. The constructor inflates a fixed layout
 * into this view and binds the inherited views and two edit buttons. Clicks on those buttons go
 * through small listener classes to the registered OnEditTemplateLayoutClickListener.
 */
package de.bravovia.android.ui.layout;

import android.content.Context;

import de.bravovia.android.R;

public class CreateTemplateLayout extends WorkoutListItemLayout{

    public interface OnEditTemplateLayoutClickListener {

        void onEditNameClick();

        void onEditPictureClick();
    }

    /**
     * Package-visible so the button click listeners can read it; while it is null, clicks on those
     * buttons do nothing.
     */
    OnEditTemplateLayoutClickListener listener;

    public CreateTemplateLayout(final Context context) {
        super(context);
        inflateLayout(context);
    }

    public void setEditTemplateLayoutListener(final OnEditTemplateLayoutClickListener editTemplateLayoutClickListener) {
        listener = editTemplateLayoutClickListener;
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.workout_listitem_create_template, this);
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        findViewById(R.id.workout_name_edit_button).setOnClickListener(new WorkoutNameEditClickListener(this));
        findViewById(R.id.workout_pic_edit_button).setOnClickListener(new WorkoutPicEditClickListener(this));
    }
}
