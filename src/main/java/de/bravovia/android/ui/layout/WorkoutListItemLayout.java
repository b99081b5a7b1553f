/*
 * Base view for workout list items that holds a workout and shows its picture, name and a synced
 * marker. A subclass inflates its layout and calls bindViews to cache the child views. setWorkout
 * or setOverridePicture then calls refresh, which needs those views and a non-null workout. The
 * picture comes from an override bitmap if one is set, else the stored picture file, else the
 * temporary picture, else a default drawable.
 */
package de.bravovia.android.ui.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sync.ServerConfig;
import e.a.a.image.ImageLoader;
import e.a.a.image.ImageRequest;
import de.bravovia.android.R;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.StandardWorkoutType;
import de.bravovia.database.exercise.WorkoutHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class WorkoutListItemLayout extends LinearLayout {

    private int itemPosition;
    private ImageView syncedImage;
    private Workout workout;
    private ImageView pictureView;
    private TextView nameText;
    private ViewGroup infoContainer;

    private Bitmap overridePicture;

    public WorkoutListItemLayout(final Context context) {
        super(context);
    }

    /**
     * A path that is null, empty or the text "null" in any letter case counts as no stored
     * picture.
     */
    private void loadPicture() {
        String filename = WorkoutHelper.getPicturePath(workout);
        if (filename != null && !filename.equals("") && !filename.equalsIgnoreCase("null")) {
            // Stored pictures are resolved against the shared workout image directory. The request
            // uses the measured view size, which is 0 before the first layout pass.
            ImageLoader.load(new ImageRequest(getContext(), new File(ServerConfig.workoutImageDir.getAbsolutePath(), filename), pictureView.getMeasuredWidth(), pictureView.getMeasuredHeight()), pictureView);
        } else {
            if (workout.getTempPicture() != null) {
                ImageLoader.load(new ImageRequest(getContext(), WorkoutHelper.getTempPictureFile(workout), pictureView.getMeasuredWidth(), pictureView.getMeasuredHeight()), pictureView);
            } else {
                pictureView.setImageDrawable(getResources().getDrawable(R.drawable.template_default));
            }
        }
    }

    /**
     * Get references to our views.
     */
    protected void bindViews() {
        infoContainer = (ViewGroup) findViewById(R.id.workout_listitem_info);
        nameText = (TextView) findViewById(R.id.workout_listitem_name_text);
        pictureView = (ImageView) findViewById(R.id.workout_listitem_image);
        syncedImage = (ImageView) findViewById(R.id.workout_listitem_synced_image);
    }

    public void refresh() {

        if (overridePicture == null) {
            loadPicture();
        } else {
            pictureView.setImageBitmap(overridePicture);
        }
        String name = workout.getName();

        nameText.setText(name);

        if (syncedImage != null) {
            // The marker shows only for a workout with a nonzero platform id whose standard type
            // is not STANDARD; layouts without the synced image view skip this step.
            if (workout.getPlatformID() != 0 && workout.getStandardType() != StandardWorkoutType.STANDARD) {
                syncedImage.setVisibility(VISIBLE);
            } else {
                syncedImage.setVisibility(GONE);
            }
        }
    }


    public int getItemPosition() {
        return itemPosition;
    }

    /**
     * Returns an array of the pairs built by getSharedElementsList; subclasses add their own
     * shared views by overriding that method.
     */
    public final Pair<View, String>[] getSharedElements() {
        return getSharedElementsList().toArray(new Pair[0]);
    }

    protected List<Pair<View, String>> getSharedElementsList() {
        final List<Pair<View, String>> list = new ArrayList<>();
        // Add the static views
        Resources res = getResources();
        // Each view is paired with a transition name taken from string resources, for
        // shared-element screen transitions.
        list.add(new Pair<View, String>(pictureView, res.getString(R.string.transition_workout_image)));
        list.add(new Pair<View, String>(infoContainer, res.getString(R.string.transition_workout_infos_container)));
        return list;
    }

    public Workout getWorkout() {
        return workout;
    }

    public void setItemPosition(final int itemPosition) {
        this.itemPosition = itemPosition;
    }

    @Override
    public void setLayoutParams(final android.view.ViewGroup.LayoutParams params) {
        // Every layout params object passed in is modified to MATCH_PARENT width, so the item
        // always spans its parent whoever sets the params.
        params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        super.setLayoutParams(params);
    }

    /**
     * Passing null returns to the normal picture lookup on the refresh below.
     */
    public void setOverridePicture(final Bitmap overridePicture) {
        this.overridePicture = overridePicture;
        refresh();
    }

    public void setWorkout(final Workout input) {
        workout = input;
        refresh();

    }

    public WorkoutListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
