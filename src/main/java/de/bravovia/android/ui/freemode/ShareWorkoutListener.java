/*
 * Click handler that shares the finished workout as an Open Graph story through the Facebook SDK
 * share dialog and then hides the share button. The story image is the workout's picture path
 * appended to a fixed image base URL. A fixed default picture is used when the workout has no
 * usable path or there is no current workout. The story title joins the user's first name with a
 * localized text and points to the homepage string resource.
 */
package de.bravovia.android.ui.freemode;

import android.net.Uri;
import android.view.View;

import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;

import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.ui.layout.AnimationHelper;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.User;
import de.bravovia.database.exercise.WorkoutHelper;

class ShareWorkoutListener implements View.OnClickListener {
    final AbstractWorkoutFragment fragment;

    ShareWorkoutListener(AbstractWorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {

        SharePhoto photo = null;
        try {
            String picPath = WorkoutHelper.getPicturePath(fragment.workoutManager.getCurrentWorkout());
            // The literal text "null", in any case, is rejected along with a null reference and an
            // empty string.
            if (picPath != null && !picPath.equalsIgnoreCase("null") && !picPath.isEmpty()) {
                picPath = "https://images.example/workout/" + picPath;
                photo = new SharePhoto.Builder().setImageUrl(Uri.parse(picPath)).build();
            }
        } catch (WorkoutManager2.NoCurrentWorkoutException e) {

        }

        // Reached both when no path was usable and when there was no current workout, because the
        // catch above leaves photo null.
        if (photo == null) {
            AppLog.warning(AbstractWorkoutFragment.LOG_TAG, "Could not get Pic from workout, using default");
            photo = new SharePhoto.Builder().setImageUrl(Uri.parse("https://images.example/fbposts/FB-Post-has-joined.png")).build();
        }

        // The user record is loaded only for the first name in the story title.
        User user = UserManager.getInstance().loadUser();

        ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                .putString("og:type", "APP_NAMESPACE:workout")
                .putPhoto("og:image", photo)
                .putString("og:title", user.getFirstName() + " " + fragment.getResources().getString(R.string.facebook_post_training_finished))
                .putString("og:url", fragment.getString(R.string.link_bravovia_homepage))
                .build();

        // The object is attached to the action under the key "workout".
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType("APP_NAMESPACE:finish")
                .putObject("workout", object)
                .build();


        // The preview property must match the key used in the action, or the dialog has no object
        // to preview.
        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName("workout")
                .setAction(action)
                .build();

        ShareDialog.show(fragment.getActivity(), content);

        // After the dialog is opened, the share button plays a grow-out animation and is then
        // hidden.
        fragment.shareButton.startAnimation(AnimationHelper.getInstance().createGrowOutAnimation());
        fragment.shareButton.setVisibility(View.GONE);

    }
}
