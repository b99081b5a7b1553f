/*
 * Process-wide singleton that shows one of five tutorial panels inside a view's tutorial_overlay
 * container and slides it away again. show returns early if the same panel is already on screen.
 * Otherwise it replaces the content, parks it far below by translation, wires close, video and
 * click handlers, and posts a runnable that animates it in. slideOut animates the container down
 * by its child's height, and the animation-end callback then clears the container. The animator
 * and overlay fields are shared between these paths.
 */
package de.bravovia.android.tutorial;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;

public class TutorialOverlay implements Animator.AnimatorListener {

	public static enum Tutorials {
		ROUTINEMODE, PROMODE, WORKOUT_SELECTION, PLANNED, HISTORY
	}

	private static TutorialOverlay instance;
	ObjectAnimator animator;
	/**
	 * Read in onAnimationEnd, where false means the container's content is removed when the slide
	 * ends; slideOut sets it to false.
	 */
	boolean removeOnEnd;
	/**
	 * Container from the latest show; onAnimationEnd clears this one.
	 */
	ViewGroup overlay;

	private TutorialOverlay() {
		initGlobalState();
	}

	GlobalState globalState;

	private void initGlobalState() {
		if (globalState == null)
			globalState = GlobalState.getInstance();
	}

	private Runnable createRemover(ViewGroup overlay) {
		return new SlideInAnimationRunnable(this,overlay);
	}

	public static TutorialOverlay getInstance() {
		if (instance == null)
			instance = new TutorialOverlay();
		return instance;
	}

	/**
	 * @param onCancel
	 *            this action is executed when the user closes the Tutorial
	 */
	public void show(LayoutInflater li, View v, Tutorials title, Runnable onCancel) {

		overlay = (ViewGroup) v.findViewById(R.id.tutorial_overlay);
		View child = overlay.getChildAt(0);
		// The same panel (tag equals title) with translation below its height is still partly
		// visible, so nothing is rebuilt. Example: height 400 and translationY 0 return early;
		// after slideOut, translationY is 400 and the panel is rebuilt.
		if (child != null && child.getTag().equals(title) && overlay.getTranslationY() < child.getHeight())
			return;

		overlay.removeAllViews();
		// Moves the new content fully out of view until the posted runnable animates it into
		// place.
		overlay.setTranslationY((float) Integer.MAX_VALUE);
		// TRANSLATION Y- Integer.MAX_VALUE
		View overlayContent = null;

		switch (title) {
			case HISTORY:
				overlayContent = li.inflate(R.layout.tutorial_workout_history, overlay, false);
				break;
			case ROUTINEMODE:
				overlayContent = li.inflate(R.layout.tutorial_workoutmode_routine, overlay, false);
				break;
			case PROMODE:
				overlayContent = li.inflate(R.layout.tutorial_workoutmode_pro, overlay, false);
				break;
			case PLANNED:
				overlayContent = li.inflate(R.layout.tutorial_workoutmode_planned, overlay, false);
				break;
			case WORKOUT_SELECTION:
				overlayContent = li.inflate(R.layout.tutorial_workoutmode_selection, overlay, false);
				break;
		}

		CheckBox checkbox = (CheckBox) overlayContent.findViewById(R.id.tutorial_confirm_checkbox);

		View.OnClickListener closeOverlay = new TutorialDismissClickListener(this,onCancel,checkbox);

		overlayContent.findViewById(R.id.tutorial_close).setOnClickListener(closeOverlay);
		View video = overlayContent.findViewById(R.id.tutorial_video_button);
		if (video != null)
			bindVideoButton(overlay, video,title);
		// A clickable content view consumes touches, so taps on the panel do not reach the views
		// beneath it.
		overlayContent.setOnClickListener(new NoOpClickListener(this));
		// This tag is read back by the duplicate check at the start of show.
		overlayContent.setTag(title);

		overlay.addView(overlayContent);
		overlay.post(createRemover(overlay));
	}

	private void bindVideoButton(ViewGroup overlay2, View video,Tutorials title) {
		video.setOnClickListener(new TutorialVideoClickListener(this,overlay2,title));
	}

	public void slideOutFrom(View v) {
		slideOut((ViewGroup) v.findViewById(R.id.tutorial_overlay));
	}
	void slideOut(final ViewGroup overlay2) {
		// The end position is the panel's own height below its resting place, so it leaves its
		// footprint completely; this needs the container to have a child.
		int endY = overlay2.getChildAt(0).getHeight();

		if (animator != null){
			// end() jumps a running animation to its final value and fires onAnimationEnd before
			// the field is replaced.
			animator.end();
		}
		animator = ObjectAnimator.ofFloat(overlay2, "translationY", endY);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(500);
		animator.addListener(this);
		removeOnEnd = false;
		animator.start();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// Only the reference is dropped here; Android follows a cancel with onAnimationEnd, which
		// removes the content.
		animator = null;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		animator = null;
		if (!removeOnEnd)
			overlay.removeAllViews();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
