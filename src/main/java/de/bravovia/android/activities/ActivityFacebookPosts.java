/*
 * Offers six buttons, each of which shares a fixed Open Graph story through the Facebook SDK share
 * dialog. Every handler follows the same steps. It decodes the fb_post_join drawable into a
 * bitmap, wraps it as a SharePhoto, and builds an Open Graph object with a type, image, title and
 * url. It attaches that object to an action under a property key, then shows a
 * ShareOpenGraphContent whose preview property names that same key. The handlers differ only in
 * object type, action type, property key and title. Each tap decodes the bitmap again, and nothing
 * is kept between taps.
 */
package de.bravovia.android.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;

import de.bravovia.android.R;

public class ActivityFacebookPosts extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_test);
		Button btnAddFriend = (Button) findViewById(R.id.fb_test_add);
		btnAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// All six stories use this same drawable as their image.
				Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.fb_post_join);

				SharePhoto photo = new SharePhoto.Builder()
						.setBitmap(image)
						.build();

				// Each og:type carries the same namespace prefix as its action type. This is the
				// only story that also sets og:locale.
				ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
						.putString("og:type", "facebook_de_liftmeter:friend")
						.putPhoto("og:image", photo)
						.putString("og:title", "Testor Accountor added a friend")
						.putString("og:url", "https://www.liftmeter.example")
						.putString("og:locale", "de_DE")
						.build();


				// The friend object is stored on the action under the key friend.
				ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
						.setActionType("facebook_de_liftmeter:add")
						.putObject("friend", object)
						.build();

				// The preview property name must equal the key passed to putObject, so that the
				// dialog previews the object attached above.
				ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
						.setPreviewPropertyName("friend")
						.setAction(action)
						.build();
				// The static show builds a share dialog for this activity and displays it at once.
				ShareDialog.show(ActivityFacebookPosts.this, content);
			}
		});
		Button btnAddExercise = (Button) findViewById(R.id.fb_test_create);
		btnAddExercise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.fb_post_join);

				SharePhoto photo = new SharePhoto.Builder()
						.setBitmap(image)
						.build();

				// The create, start and finish stories all use the workout object type and differ
				// only in their titles and action types.
				ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
						.putString("og:type", "facebook_de_liftmeter:workout")
						.putPhoto("og:image", photo)
						.putString("og:title", "Testor Accountor created a workout")
						.putString("og:url", "https://www.liftmeter.example")
						.build();


				// The create action carries the object under workout, which matches the preview
				// property name below.
				ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
						.setActionType("facebook_de_liftmeter:create")
						.putObject("workout", object)
						.build();

				ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
						.setPreviewPropertyName("workout")
						.setAction(action)
						.build();
				ShareDialog.show(ActivityFacebookPosts.this, content);
			}
		});
		Button btnReachLongTerm = (Button) findViewById(R.id.fb_test_start);
		btnReachLongTerm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.fb_post_join);

				SharePhoto photo = new SharePhoto.Builder()
						.setBitmap(image)
						.build();

				ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
						.putString("og:type", "facebook_de_liftmeter:workout")
						.putPhoto("og:image", photo)
						.putString("og:title", "Testor Accountor started a workout")
						.putString("og:url", "https://www.liftmeter.example")
						.build();


				// This handler uses the start action type, with the same workout key as create.
				ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
						.setActionType("facebook_de_liftmeter:start")
						.putObject("workout", object)
						.build();

				ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
						.setPreviewPropertyName("workout")
						.setAction(action)
						.build();
				ShareDialog.show(ActivityFacebookPosts.this, content);
			}
		});
		Button btnJoinFamily = (Button) findViewById(R.id.fb_test_join);
		btnJoinFamily.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.fb_post_join);

				SharePhoto photo = new SharePhoto.Builder()
						.setBitmap(image)
						.build();

				// The join story uses team both as its object type suffix and as its property key.
				ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
						.putString("og:type", "facebook_de_liftmeter:team")
						.putPhoto("og:image", photo)
						.putString("og:title", "Testor Accountor joined the global movement")
						.putString("og:url", "https://www.liftmeter.example")
						.build();


				// The object goes under team, and the content below previews that same key.
				ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
						.setActionType("facebook_de_liftmeter:join")
						.putObject("team", object)
						.build();
				ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
						.setPreviewPropertyName("team")
						.setAction(action)
						.build();
				ShareDialog.show(ActivityFacebookPosts.this, content);
			}
		});
		Button btnRunningall = (Button) findViewById(R.id.fb_test_run);
		btnRunningall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.fb_post_join);

				SharePhoto photo = new SharePhoto.Builder()
						.setBitmap(image)
						.build();

				// The run story uses the course object type.
				ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
						.putString("og:type", "facebook_de_liftmeter:course")
						.putPhoto("og:image", photo)
						.putString("og:title", "Testor Accountor is running around")
						.putString("og:url", "https://www.liftmeter.example")
						.build();


				// The object goes under course, matching the preview property name set next.
				ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
						.setActionType("facebook_de_liftmeter:run")
						.putObject("course", object)
						.build();

				ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
						.setPreviewPropertyName("course")
						.setAction(action)
						.build();
				ShareDialog.show(ActivityFacebookPosts.this, content);
			}
		});
		Button btnFinishWorkout = (Button) findViewById(R.id.fb_test_finish);
		btnFinishWorkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.fb_post_join);

				SharePhoto photo = new SharePhoto.Builder()
						.setBitmap(image)
						.build();

				ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
						.putString("og:type", "facebook_de_liftmeter:workout")
						.putPhoto("og:image", photo)
						.putString("og:title", "Testor Accountor finished a workout")
						.putString("og:url", "https://www.liftmeter.example")
						.build();


				// The finish action type pairs with the workout object, like create and start.
				ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
						.setActionType("facebook_de_liftmeter:finish")
						.putObject("workout", object)
						.build();

				ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
						.setPreviewPropertyName("workout")
						.setAction(action)
						.build();
				// This shows the last story the same way as the other five.
				ShareDialog.show(ActivityFacebookPosts.this, content);
			}
		});
	}
}
