/*
 * ScrollView that reports a simple touch state to one listener and can have its scrolling turned
 * off. onTouchEvent sets the touching flag and notifies the listener before it checks whether
 * scrolling is on, so state reports arrive even while locked. When locked, touches are neither
 * handled nor intercepted.
 */
package de.bravovia.android.styling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {
 
	private boolean scrollingEnabled = true;
    private boolean touching;
 
    /**
     * Holds one listener at a time; setting another replaces it, and null stops the reports.
     */
    private OnTouchStateListener scrollListener;
    
    public interface OnTouchStateListener {
    	public void onTouchStateChanged(LockableScrollView scrollView, int state);
    }
    
    public void setOnScrollListener(OnTouchStateListener listener) {
    	this.scrollListener = listener;
    }
    
    public boolean isTouching() {
    	return touching;
    }
    
    public LockableScrollView(Context context) {
        super(context);
    }
 
    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    @Override public boolean onTouchEvent(MotionEvent ev) {
    	
    	// reported states: 0 = released, 1 = touched down, 2 = moving
    	switch (ev.getAction()) {
    	// Actions not listed here leave the flag and the listener untouched.
    	case MotionEvent.ACTION_DOWN:
    		touching = true;
    		if(scrollListener != null)
    			scrollListener.onTouchStateChanged(this, 1);
    		break;
    	case MotionEvent.ACTION_MOVE:
    	case MotionEvent.ACTION_SCROLL:
    		touching = true;
    		if(scrollListener != null)
    			scrollListener.onTouchStateChanged(this, 2);
    		break;
    	case MotionEvent.ACTION_UP:
    	case MotionEvent.ACTION_CANCEL:
    		touching = false;
    		if(scrollListener != null)
    			scrollListener.onTouchStateChanged(this, 0);
    		break;
    	}
    	
        // only handle the touch event if scrolling is enabled
        return scrollingEnabled && super.onTouchEvent(ev);
    }
 
    // Call this method to enable scrolling
    public void setScrollingEnabled(boolean enabled) {
        // With false, onTouchEvent and onInterceptTouchEvent both return false, so the view
        // neither scrolls nor takes touches from its children, while the touch state is still
        // reported.
        scrollingEnabled = enabled;
    }
 
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if
        // we are not scrollable
        return scrollingEnabled? super.onInterceptTouchEvent(ev): false;
    }
}
