package de.bravovia.android.ui.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.bravovia.android.R;
import de.bravovia.android.ui.animation.ViewSizeEvaluator;

/**
 * Base class for expandable views for containing options (e.g. action buttons)
 * 
 */
public abstract class ExpandableOptionsView extends LinearLayout {

	/**
	 * Container for hiding options
	 */
	ViewGroup optionsContainer;

	private GestureDetector gestureDetector;

	/**
	 * While true, touches are intercepted and those reaching children are cancelled, until
	 * ACTION_UP or ACTION_CANCEL.
	 */
	boolean intercepting = false;

	ValueAnimator animator;

	/**
	 * Optionally define a listener to get notified when the options are opened/closed
	 */
	private OptionsVisibilityChangedListener optionsListener;

	/**
	 * False by default, so swipes are ignored until setAllowOptions(true) is called.
	 */
	boolean allowOptions = false;

	/**
	 * @param allow Set whether options can be expanded/collapsed/swiped
	 */
	public void setAllowOptions(boolean allow) {
		this.allowOptions = allow;
	}

	private boolean deleteEnabled = false;

	private boolean analyzeEnabled = false;
	
	/**
	 * A running animator is ended, not cancelled, so its final size is applied before it is
	 * replaced.
	 */
	public void setAnimator(ValueAnimator animator) {
		if (this.animator != null && this.animator.isRunning()) {
			this.animator.end();
		}
		this.animator = animator;
	}
	

	/**
	 * @param deleteEnabled whether deletion should be enabled by swiping
	 */
	public void setDeleteEnabled(boolean deleteEnabled) {
		this.deleteEnabled = deleteEnabled;
	}

	/**
	 * @param analyzeEnabled whether analyzation should be enabled by swiping
	 */
	public void setAnalyzeEnabled(boolean analyzeEnabled) {
		this.analyzeEnabled = analyzeEnabled;
	}
	/**
	 * Provide an interface to notify when options visibility has changed.
	 *
	 */
	public interface OptionsVisibilityChangedListener {

		/**
		 * Will be called when a {@link ExpandableOptionsView} has been collapsed or expanded.
		 * 
		 * @param view
		 * @param expanded Whether now expanded
		 */
		public void onOptionsVisibilityChanged(ExpandableOptionsView view, boolean expanded);
	}

	/**
	 * @param optionsVisibilityChangedListener the listener to set. Remove listeners with <i>null</i>
	 */
	public void setOptionsVisibilityChangedListener(OptionsVisibilityChangedListener optionsVisibilityChangedListener) {
		this.optionsListener = optionsVisibilityChangedListener;
	}

	/**
	 * @return whether deletion should be enabled by swiping
	 */
	public boolean isDeleteEnabled() {
		return deleteEnabled;
	}

	/**
	 * @return whether analyzation should be enabled by swiping
	 */	
	public boolean isAnalyzeEnabled() {
		return analyzeEnabled;
	}

	/**
	 * Collapse layout now
	 */
	public abstract void collapse();

	public ExpandableOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs from onFinishInflate; until then optionsContainer and gestureDetector are null, so
	 * touches must not arrive earlier.
	 */
	private void onConnected() {

		optionsContainer = (ViewGroup) findViewById(R.id.options_container);

		gestureDetector = new GestureDetector(getContext(), new WorkoutGestureListener(this));

		setOnClickListener(new ToggleClickListener(this));

	}

	/**
	 * Optionally add specific behavior on clicks.
	 */
	void onContentClick() {
	}

	/**
	 * Optionally add specific behavior on long-clicks.
	 */
	void onContentLongPress() {
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The gesture detector gets an event here only if super.dispatchTouchEvent reported it
		// handled.
		if (!intercepting) {
			boolean result = super.dispatchTouchEvent(ev);

			if (result) {
				gestureDetector.onTouchEvent(ev);
			}

			return result;
		} else {
			int action = android.support.v4.view.MotionEventCompat.getActionMasked(ev);
			// Cancel all touch events
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);

			// Interception ends with the gesture's last event, so the next touch reaches the
			// children again.
			if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
				intercepting = false;
			}

		}

		return false;
	}

	/**
	 * @return the data object of this view.
	 */
	public abstract Object getDataObject();

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		onConnected();
	}

	/**
	 * While intercepting, events go to this view's onTouchEvent instead of to the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return intercepting;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);

		// Always consuming keeps the gesture's following events coming to this view.
		return true;
	}


	/**
	 * Animate the options view to the specified state.
	 * 
	 * @param visible
	 * @param animate
	 */
	public void animateOptions(boolean visible, boolean animate) {
		
		// The subclass collapse runs first, even when the options are being shown.
		this.collapse();
		
		boolean hasVisibleItems = false;

		// Enable container, if any child is visible
		for (int c = 0; c < optionsContainer.getChildCount(); c++) {
			// The container is hidden when every child is GONE.
			if (optionsContainer.getChildAt(c).getVisibility() != View.GONE) {
				hasVisibleItems = true;
				break;
			}
		}

		if (hasVisibleItems) {
			optionsContainer.setVisibility(View.VISIBLE);
		} else {
			optionsContainer.setVisibility(View.GONE);
		}

		// Both dimensions are capped at this view's measured width, e.g. 360 px for a 360 px row,
		// so this view must already be measured.
		optionsContainer.measure(MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.AT_MOST));

		int w = optionsContainer.getMeasuredWidth();

		if (animate) {
			if (visible) {
				// Showing always animates from width 0, whatever the current width is.
				setAnimator(ValueAnimator.ofObject(new ViewSizeEvaluator(optionsContainer,
						1), 0, w));
				animator.start();
			} else {
				setAnimator(ValueAnimator.ofObject(new ViewSizeEvaluator(optionsContainer,
						1), w, 0));
				animator.start();
			}
		} else {
			ViewGroup.LayoutParams params = optionsContainer.getLayoutParams();

			if (visible) {
				params.width = w;
			} else {
				params.width = 0;
			}
			optionsContainer.setLayoutParams(params);
		}

		// Listeners are notified immediately, before any animation has finished.
		if (optionsListener != null) {
			optionsListener.onOptionsVisibilityChanged(this, visible);
		}

	}


}
