package de.bravovia.android.ui.screens.launcher.dialog;

import android.content.DialogInterface;
import android.net.Uri;

import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;

import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.screens.launcher.BaseLoginActivity;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.User;

/**
 * This class implements the callback method onClick for the dialog ok action and shares the creation of the new account
 * with Facebook
 * 
 * 
 */
class ShareConfirmListener implements DialogInterface.OnClickListener {

	final ShareAccountCreatedDialog dialog;

	ShareConfirmListener(ShareAccountCreatedDialog paramDialog) {
		dialog = paramDialog;
	}

	/**
	 * The user wants to share the creation of the new account with Facebook --> open the Facebook share dialog; the
	 * init activity is opened once sharing is done or not possible.
	 */
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

		if (dialog.getActivity() != null && dialog.getActivity() instanceof BaseLoginActivity) {

			final BaseLoginActivity activity = (BaseLoginActivity) dialog.getActivity();
			// The user's first name starts the post title, so a user has to be loadable at this
			// point.
			final User user = UserManager.getInstance().loadUser();

			// Set additional Open Graph Properties
			SharePhoto photoBravoViaPost = new SharePhoto.Builder()
					.setImageUrl(
							Uri.parse("https://cdn.example/images/fbposts/FB-Post-has-joined.png"))
					.build();
			// Create Open Graph Object of the Share
			ShareOpenGraphObject actionObject = new ShareOpenGraphObject.Builder().putString("og:type",
					"example_app:team").putPhoto("og:image", photoBravoViaPost).putString("og:title",
							user.getFirstName() + " " + dialog.getResources().getString(R.string.facebook_post_team_join))
					.putString("og:url", dialog.getString(R.string.link_bravovia_homepage)).build();
			// Create Share Content
			ShareOpenGraphAction action = new ShareOpenGraphAction.Builder().setActionType("example_app:join")
					.putObject("team", actionObject).build();
			// The preview property must match the "team" key the object was put under in the
			// action.
			ShareOpenGraphContent content = new ShareOpenGraphContent.Builder().setPreviewPropertyName("team")
					.setAction(action).build();

			ShareDialog shareDialog;

			shareDialog = new ShareDialog(dialog.getActivity());
			// When the share dialog cannot be shown, the flow still goes on to the init activity
			// below.
			if (shareDialog.canShow(content)) {
				// The result comes back through the activity's CallbackManager, so the activity
				// has to pass its activity results to it for this callback to fire.
				shareDialog.registerCallback(activity.getCallbackManager(), new ShareResultCallback(this, activity));
				shareDialog.show(content);
				// Return, so the init activity is opened only by the callback once sharing ends.
				return;
			}

			AppLog.error(ShareAccountCreatedDialog.TAG, "Share create account: Could not show");
			activity.openInitActivity();

		}
	}

}
