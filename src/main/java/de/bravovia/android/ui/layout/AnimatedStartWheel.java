/*
 * Draws a circular workout wheel as one ViewGroup that stacks a logo, a segmented repetition ring,
 * a pair of range bars, a five-tick speed gauge, a rest-time progress circle, a text switcher and
 * a swipe hint, and picks which are visible from a WheelState. Callers change state through
 * setState, which posts the change to the UI thread; setState_internal then sets child visibility,
 * resets counters where needed, tells listeners and rebuilds the ring segments. The inner views
 * read shared fields of the outer wheel, such as repCount, errorFlags, outerBounds, innerBounds
 * and wheelSize, whenever they rebuild their paths. Rest states run a per-frame TimeAnimator, and
 * in REST_TIME_CONTINUOUS_FLOW a horizontal drag rotates the wheel about its Y axis and, once past
 * 90 degrees, flips it into REST_TIME_COUNT_UP. Every drawing size is derived from 0.7 of the
 * smaller view dimension.
 */
package de.bravovia.android.ui.layout;

import android.animation.ObjectAnimator;
import android.animation.TimeAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.sync.ServerConfig;
import app.sync.common.color.ColorInterpolator;
import app.text.common.StyledText;
import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * Children are added once in initViews and are measured and laid out by hand in onMeasure and
 * onLayout; all of them except logoView, textSwitcher and hintView fill the whole view and centre
 * their own drawing.
 */
public class AnimatedStartWheel extends ViewGroup {

    /**
     * Called by notifyStateChanged after each state change with the previous and the new state;
     * animateText carries the one-shot notifyOnChange flag.
     */
    public interface WheelStateChangedListener {
        void onStateChanged(WheelState oldState, WheelState newState, boolean animateText);
    }

    /**
     * Holds what survives recreation: the state, the hint text and the two rest timers; feedback
     * text, rep counts and range values are not kept.
     */
    static class SavedState extends BaseSavedState {
        WheelState state;
        CharSequence hintText;
        long restEndTime;
        long restDuration;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * The write order here is the exact read order of the Parcel constructor below, so both
         * must change together; state must be non-null because its name is written.
         */
        @Override public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(state.name());
            TextUtils.writeToParcel(hintText, out, flags);
            out.writeLong(restEndTime);
            out.writeLong(restDuration);
        }

        /**
         * Android looks up this static field by name when it rebuilds a SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        SavedState(Parcel in) {
            super(in);
            // WheelState.valueOf throws IllegalArgumentException if the stored name is not a
            // current enum constant, for example after a constant was renamed.
            state = WheelState.valueOf(in.readString());
            hintText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            restEndTime = in.readLong();
            restDuration = in.readLong();
        }
    }

    /**
     * Groups of states share one layout: OFF, IDLE and the three TL_ states show only the logo and
     * ring, the set states show text over the ring, the two rest states swap the ring for the
     * pause circle, and HINT shows large text; onLayout also uses the first group to raise the
     * logo.
     */
    public enum WheelState {
        OFF,
        IDLE,
        TL_RED,
        TL_YELLOW,
        TL_GREEN,
        STRENGTH_SET_IN_PROGRESS,
        CADENCE_CARDIO_SET_IN_PROGRESS,
        STEPS_CARDIO_SET_IN_PROGRESS,
        SET_IN_PROGRESS_FEEDBACK,
        SET_IN_PROGRESS_NO_SENSOR,
        REST_TIME_CONTINUOUS_FLOW,
        REST_TIME_COUNT_UP,
        HINT
    }

    /* Parameter */
    private final double innerRatio = 0.5;
    /**
     * Sets the text area: textSwitcher is a square with side wheelSize * 2 * labelRatio, e.g. 490
     * * 2 * 0.4333 = 424 px.
     */
    private final double labelRatio = 0.43333333333333335; // Zahlen Ring
    /**
     * Tick band width ratio for the range bars: tickWidth = diameter * tickRatio / 1.2.
     */
    private final double tickRatio = 0.06666666666666665;
    private final double edgeRatio = 0.05; // Padding
    /**
     * Degrees trimmed from each end of every 30 degree ring segment, so with 0.6 each segment
     * sweeps 28.8 degrees and neighbours are 1.2 degrees apart.
     */
    private float gapAngle = 0.6f; // Abstand zweier Arcs

    /**
     * Colour of unlit inner-ring segments and of the background circle of the pause progress.
     */
    private int idleColor = 0xff313436; // Farbe Ring, standard
    /**
     * Both colours are overwritten in initViews before any drawing: okColor lights counted reps,
     * errorColor marks reps flagged in errorFlags.
     */
    private int okColor = 0x000;
    private int errorColor = 0x000;

    /**
     * Gates most log output in this class; a few calls log regardless of it.
     */
    boolean debug = false;

    /* Views and Animations */
    private ImageView logoView;
    /**
     * Only created outside the layout editor, so code that touches ringView is guarded by
     * isInEditMode where it can run in the editor.
     */
    AnimatedRing ringView;
    private TextSwitcher textSwitcher;
    private RangeOfMotionBars romBars;
    /**
     * Package-visible so that reset code and setters can write speedValue, highlightValue and
     * targetSpeed directly.
     */
    SpeedOMeter speedOMeter;
    // Timebased animations
    private TimeAnimator wheelAnimator = new TimeAnimator();
    /**
     * Re-attached to wheelAnimator every time startAnimations runs.
     */
    private TimeAnimator.TimeListener frameListener = new WheelSpinListener(this);
    /* Optional time based animator for the rest time modes */
    private TimeAnimator frameAnimator;

    // Used for rotation
    ObjectAnimator rotateAnimator;
    // Used for alpha transition of the hint text
    ObjectAnimator alphaAnimator;

    private TextView hintView;
    private PauseProgress pauseProgress;
    private ProgressBar progressBar;

    /**
     * Last text handed to the switcher; showTextSized compares against it to decide whether an
     * animated switch is worth doing.
     */
    private CharSequence lastText;

    /**
     * Last rest time in ms that was rendered; updateRestTime compares whole seconds against it so
     * the text changes once per second.
     */
    private long lastRestShown;

    /**
     * One flag per repetition, true for a rep with an error; the ring code indexes it by rep
     * number, and it is cleared on entering OFF, IDLE, the TL_ states and both rest states.
     */
    LinkedList<Boolean> errorFlags;

    /**
     * The rep number shown when returning from feedback is repCount - repOffset.
     */
    volatile int repOffset;
    volatile int repCount;
    /**
     * Set by updateProgress from elapsed time; wheelAngle is pulled to within 30 degrees behind
     * it.
     */
    volatile float progressAngle;
    volatile float wheelAngle;
    /**
     * Zeroed on every reset together with the counters.
     */
    volatile float sweepOffset;

    /**
     * Assigned only at the end of setState_internal, after listeners have been told the old value.
     */
    volatile WheelState currentState;

    /**
     * Written by AnimatedRing.onSizeChanged and read by InnerRing.updatePaths, so the inner ring
     * paths are only right after the ring has been sized.
     */
    RectF outerBounds, innerBounds; // Bounds around color own of all sections

    /**
     * Diameter used for the touch circle and text sizes; onMeasure sets a provisional value and
     * onSizeChanged replaces it with 0.7 of the smaller real dimension.
     */
    private int wheelSize;
    /**
     * Real view size from onSizeChanged; onLayout positions the logo, the overlay children and the
     * hint from these.
     */
    private int viewWidth;
    private int viewHeight;

    // Dragging
    private boolean pressed;
    /**
     * Raw screen x of the previous drag sample; 0 means there is none, so the first move of a drag
     * yields a zero delta.
     */
    private float lastRawX;
    // Used when wheel is in state Rest/Pause
    private long restDuration;
    /**
     * Wall-clock time in ms when the rest ends; together with restDuration it also gives the rest
     * start, restEndTime - restDuration.
     */
    private long restEndTime;

    // For displaying feedback
    private CharSequence feedbackText;
    // For displaying Hint text
    private CharSequence hintText;

    /**
     * Kept without duplicates by addStateListener and emptied by destroy.
     */
    private List<WheelStateChangedListener> stateListeners;

    /**
     * Animates the optional progress bar; cancelled before each new animation in
     * animateProgressBar.
     */
    ObjectAnimator progressAnimator;

    // Relative size of the time in the rest time text
    final float restTimeTextScale = 1.9f;

    /**
     * Pattern "0" prints no fraction digits, rounding the value, e.g. 12.6 becomes "13".
     */
    DecimalFormat valueFormat = new DecimalFormat("0");

    /**
     * Only the XML-inflation constructor exists, so the wheel is created from layouts.
     */
    public AnimatedStartWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    // Initialize Views
    @SuppressWarnings("deprecation") private void initViews(Context context) {

        // Screen density, e.g. 3.0 on a 480 dpi screen, used to scale the camera distance.
        float mult = context.getResources().getDisplayMetrics().density;

        // Camera distance sets the perspective of the rotationY used by the swipe gesture; it is
        // ServerConfig.sessionCount times density times 1.5.
        setCameraDistance((ServerConfig.sessionCount) * mult * 1.5f);

        if (debug)
            AppLog.debug("AnimatedStartWheel", "Constructor()");
        errorFlags = new LinkedList<>();
        stateListeners = new LinkedList<>();
        errorColor = context.getResources().getColor(R.color.bravovia_id_1);
        // Keeps the RGB of the colour but forces alpha to 0x7f, e.g. 0xff123456 becomes
        // 0x7f123456, so error segments draw half transparent.
        errorColor = (errorColor & 0x00ffffff) | 0x7f000000;

        okColor = context.getResources().getColor(R.color.bravovia_id_1);
        // Set before the first setState_internal below so the initial notification reports OFF to
        // OFF rather than a null old state.
        currentState = WheelState.OFF;
        repCount = 0;
        outerBounds = new RectF();
        innerBounds = new RectF();

        logoView = new ImageView(context);
        logoView.setImageResource(R.drawable.bravovia_logo_white);
        logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logoView.setVisibility(VISIBLE);

        if (!isInEditMode())
            ringView = new AnimatedRing(context);

        addOnAttachStateChangeListener(new WheelAttachListener(this));

        textSwitcher = new TextSwitcher(context);
        LayoutParams textSwitcherParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textSwitcher.setLayoutParams(textSwitcherParams);
        // TextSwitcher accepts only TextView children; applyTextSize relies on that when it casts
        // the current and next views.
        textSwitcher.setInAnimation(AnimationHelper.getInstance().createWheelTextSwitchInAnimation());
        textSwitcher.setOutAnimation(AnimationHelper.getInstance().createWheelTextSwitchOutAnimation());
        textSwitcher.setFactory(new WheelTextViewFactory(this, context));

        romBars = new RangeOfMotionBars(context);
        romBars.setVisibility(INVISIBLE);

        speedOMeter = new SpeedOMeter(context);
        speedOMeter.setVisibility(INVISIBLE);

        pauseProgress = new PauseProgress(context);
        pauseProgress.setVisibility(INVISIBLE);

        hintView = new TextView(context);
        hintView.setText(getResources().getString(R.string.swipe_right_continuous_flow_cancel_hint));
        hintView.setVisibility(GONE);
        hintView.setGravity(Gravity.CENTER);

        // Children draw in the order they are added, so the logo lies at the bottom and the text
        // switcher and hint on top of the ring, bars, gauge and pause circle.
        addView(logoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (!isInEditMode()) {
            addView(ringView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(romBars, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(speedOMeter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(pauseProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addView(textSwitcher);
        addView(hintView);

        // Called directly rather than through setState because construction already runs on the UI
        // thread and the children need a defined state before the first layout.
        setState_internal(WheelState.OFF);
        // Invoked by hand with the current visibility so animations start or stop to match it
        // before any real visibility change arrives.
        onVisibilityChanged(AnimatedStartWheel.this, getVisibility());
        // Now that currentState is set, start animations if needed
        startAnimations();

    }

    /**
     * A size of 0 tells applyTextSize to keep the current text size.
     */
    @SuppressWarnings("deprecation") void showText(CharSequence text, boolean animate) {
        showTextSized(text, animate, 0f);
    }

    /**
     * Sets both the showing view and the next view so an animated switch does not jump in size
     * mid-transition; 0 is treated as keep, which also covers wheelSize still being 0 before the
     * first measure.
     */
    private void applyTextSize(int unit, float size) {
        if (size != 0f) {
            ((TextView) textSwitcher.getCurrentView()).setTextSize(unit, size);
            ((TextView) textSwitcher.getNextView()).setTextSize(unit, size);
        }
    }

    /**
     * Uses an animated setText only when animate is set, some text was shown before and the new
     * text differs; otherwise setCurrentText replaces the text at once, so the very first call
     * after construction is never animated.
     */
    private void showTextSized(CharSequence text, boolean animate, float size) {
        applyTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (animate && lastText != null && !lastText.equals(text)) {
            textSwitcher.setText(text);
        } else {
            textSwitcher.setCurrentText(text);
        }
        lastText = text;
    }

    /**
     * contains uses equals, so adding the same listener twice keeps one entry.
     */
    public void addStateListener(WheelStateChangedListener listener) {
        if (!stateListeners.contains(listener))
            stateListeners.add(listener);
    }

    /**
     * Shows a number without decimals
     */
    public void showValue(double val) {
        showText(valueFormat.format(val), false);
    }


    /**
     * The whole loop is in one try block, so an exception from one listener is printed and the
     * listeners after it are not called for that change.
     */
    private void notifyStateChanged(WheelState oldState, WheelState newState, boolean animateText) {
        try {
            for (WheelStateChangedListener l : stateListeners) {
                l.onStateChanged(oldState, newState, animateText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed as animateText to listeners and set back to true after every transition, so setting
     * it to false affects only the next state change.
     */
    boolean notifyOnChange = true;

    /**
     * Touches child views, so it has to run on the UI thread; setState arranges this. Steps run in
     * a fixed order: stop the rest animator, configure children for the new state, reset counters
     * if needed, notify listeners with the old state, store the new state, then rebuild ring
     * segments, which read currentState.
     */
    final void setState_internal(final WheelState state) {
        boolean reset = false;

        if (debug)
            AppLog.debug("AnimatedStartWheel", "Setting Wheelstate: " + state);

        // Every transition stops the rest-time animator, so only the rest branch below, which
        // creates a fresh one, keeps per-frame rest updates running.
        if (frameAnimator != null) {
            frameAnimator.cancel();
            frameAnimator = null;
        }

        switch (state) {
            case HINT:
                ringView.setVisibility(VISIBLE);
                logoView.setVisibility(INVISIBLE);

                int textSwitcherVisibleState = textSwitcher.getVisibility();

                textSwitcher.setVisibility(VISIBLE);

                // Animates the hint text only when the switcher was already visible before this
                // state; coming from a state with hidden text, the hint appears without a switch
                // animation.
                boolean animateText = textSwitcherVisibleState == View.VISIBLE;
                // The hint is drawn at 30 dp converted to pixels, larger than the switcher
                // default.
                showTextSized(hintText, animateText, CommonUtils.dpToPx(getContext(), 30f));

                romBars.setVisibility(INVISIBLE);
                speedOMeter.setVisibility(INVISIBLE);
                pauseProgress.setVisibility(INVISIBLE);
                hintView.setVisibility(GONE);
                break;
            // IDLE, OFF and the TL_ states share one layout and differ only in logo image and
            // alpha; each clears error flags and resets counters.
            case IDLE:
                ringView.setVisibility(VISIBLE);
                logoView.setImageResource(R.drawable.wheel_logo_white);
                logoView.setVisibility(VISIBLE);
                logoView.setAlpha(1f);
                textSwitcher.setVisibility(GONE);
                romBars.setVisibility(INVISIBLE);
                speedOMeter.setVisibility(INVISIBLE);
                pauseProgress.setVisibility(INVISIBLE);
                hintView.setVisibility(GONE);
                errorFlags.clear();
                reset = true;
                break;

            case OFF:
                ringView.setVisibility(VISIBLE);
                logoView.setImageResource(R.drawable.wheel_logo_white);
                logoView.setVisibility(VISIBLE);
                // OFF is the same as IDLE but with the logo dimmed to 30 percent opacity.
                logoView.setAlpha(0.3f);
                textSwitcher.setVisibility(GONE);
                romBars.setVisibility(INVISIBLE);
                speedOMeter.setVisibility(INVISIBLE);
                pauseProgress.setVisibility(INVISIBLE);
                hintView.setVisibility(GONE);
                errorFlags.clear();
                reset = true;
                break;

            case TL_RED:
                ringView.setVisibility(VISIBLE);
                logoView.setImageResource(R.drawable.wheel_logo_red);
                logoView.setVisibility(VISIBLE);
                logoView.setAlpha(1f);
                textSwitcher.setVisibility(GONE);
                romBars.setVisibility(INVISIBLE);
                speedOMeter.setVisibility(INVISIBLE);
                pauseProgress.setVisibility(INVISIBLE);
                hintView.setVisibility(GONE);
                errorFlags.clear();
                reset = true;
                break;

            case TL_YELLOW:
                ringView.setVisibility(VISIBLE);
                logoView.setImageResource(R.drawable.wheel_logo_orange);
                logoView.setVisibility(VISIBLE);
                logoView.setAlpha(1f);
                textSwitcher.setVisibility(GONE);
                romBars.setVisibility(INVISIBLE);
                speedOMeter.setVisibility(INVISIBLE);
                pauseProgress.setVisibility(INVISIBLE);
                hintView.setVisibility(GONE);
                errorFlags.clear();
                reset = true;
                break;

            case TL_GREEN:
                ringView.setVisibility(VISIBLE);
                logoView.setImageResource(R.drawable.wheel_logo_green);
                logoView.setVisibility(VISIBLE);
                logoView.setAlpha(1f);
                textSwitcher.setVisibility(GONE);
                romBars.setVisibility(INVISIBLE);
                speedOMeter.setVisibility(INVISIBLE);
                pauseProgress.setVisibility(INVISIBLE);
                hintView.setVisibility(GONE);
                errorFlags.clear();
                reset = true;
                break;

            case STRENGTH_SET_IN_PROGRESS:
                ringView.setVisibility(VISIBLE);
                logoView.setVisibility(INVISIBLE);
                logoView.setAlpha(1f);

                // Rep numbers are drawn at half the wheel diameter in pixels, e.g. wheelSize 490
                // gives 245 px.
                applyTextSize(TypedValue.COMPLEX_UNIT_PX, wheelSize / 2f);

                textSwitcher.setVisibility(VISIBLE);
                romBars.setVisibility(VISIBLE);
                speedOMeter.setVisibility(VISIBLE);
                pauseProgress.setVisibility(INVISIBLE);
                hintView.setVisibility(GONE);

                // Coming back from feedback shows the rep number again and keeps all counts;
                // entering from any other state resets them.
                if (currentState == WheelState.SET_IN_PROGRESS_FEEDBACK) {
                    showText(Integer.toString(repCount - repOffset), false);
                } else {
                    // In this branch currentState is never SET_IN_PROGRESS_FEEDBACK, so reset
                    // always becomes true here.
                    reset = currentState != WheelState.SET_IN_PROGRESS_FEEDBACK;
                }
                break;

            case SET_IN_PROGRESS_FEEDBACK:
                ringView.setVisibility(VISIBLE);
                logoView.setVisibility(INVISIBLE);
                logoView.setAlpha(1f);

                // Shows the text set earlier by setFeedbackText, so that call must come before
                // this state change; counters are kept.
                showTextSized(feedbackText, false, wheelSize / 2f);

                textSwitcher.setVisibility(VISIBLE);
                romBars.setVisibility(VISIBLE);
                speedOMeter.setVisibility(VISIBLE);
                pauseProgress.setVisibility(INVISIBLE);
                hintView.setVisibility(GONE);
                break;

            case SET_IN_PROGRESS_NO_SENSOR:
                ringView.setVisibility(VISIBLE);
                logoView.setVisibility(INVISIBLE);
                logoView.setAlpha(1f);
                textSwitcher.setVisibility(VISIBLE);
                // Starts a timer display at wheelSize / 3.5 pixels, e.g. 140 px for a 490 px
                // wheel; updateProgress replaces it as time passes.
                showTextSized("00:00", true, wheelSize / 3.5f);
                romBars.setVisibility(INVISIBLE);
                speedOMeter.setVisibility(INVISIBLE);
                pauseProgress.setVisibility(INVISIBLE);
                hintView.setVisibility(GONE);
                reset = true;
                break;

            // This state changes only the ring, logo, text and bars; speedOMeter, pauseProgress
            // and hintView keep whatever the previous state left, and counters are not reset.
            case CADENCE_CARDIO_SET_IN_PROGRESS:
                ringView.setVisibility(VISIBLE);
                logoView.setVisibility(INVISIBLE);
                logoView.setAlpha(1f);

                applyTextSize(TypedValue.COMPLEX_UNIT_PX, wheelSize / 2f);

                textSwitcher.setVisibility(VISIBLE);
                romBars.setVisibility(VISIBLE);
                break;

            case STEPS_CARDIO_SET_IN_PROGRESS:
                ringView.setVisibility(VISIBLE);
                logoView.setVisibility(INVISIBLE);
                logoView.setAlpha(1f);

                applyTextSize(TypedValue.COMPLEX_UNIT_PX, wheelSize / 2f);

                textSwitcher.setVisibility(VISIBLE);
                // GONE here rather than INVISIBLE; showRomIfActive does not bring the bars back in
                // this state.
                romBars.setVisibility(GONE);
                break;

            // Both rest states hide the ring and show the pause circle; reverse is set only for
            // the countdown, so the arc shrinks there and grows in the count-up.
            case REST_TIME_CONTINUOUS_FLOW:
            case REST_TIME_COUNT_UP:
                ringView.setVisibility(INVISIBLE);

                logoView.setVisibility(INVISIBLE);
                logoView.setAlpha(1f);
                textSwitcher.setVisibility(VISIBLE);

                romBars.setVisibility(INVISIBLE);
                speedOMeter.setVisibility(INVISIBLE);
                pauseProgress.setVisibility(VISIBLE);
                // Must be assigned before updateRestTime, which redraws the arc from totalTime
                // right away.
                pauseProgress.totalTime = restDuration;
                pauseProgress.reverse = state == WheelState.REST_TIME_CONTINUOUS_FLOW;

                // changedState true forces the text to render now at rest-text size instead of
                // waiting for the next second.
                updateRestTime(state, true);

                // The swipe hint is only shown during the countdown, the only state in which
                // onTouchEvent acts on drags.
                hintView.setVisibility(state == WheelState.REST_TIME_CONTINUOUS_FLOW ? VISIBLE : GONE);

                errorFlags.clear();

                // A new animator for each rest entry, attached to a WheelStateListener; it lives
                // until the next transition or stopAnimations.
                frameAnimator = new TimeAnimator();
                frameAnimator.setTimeListener(new WheelStateListener(AnimatedStartWheel.this));
                frameAnimator.start();

                reset = true;
                break;
        }

        // A reset clears counts, progress, gauge and bar values and rebuilds empty bars.
        if (reset) {
            repCount = 0;
            progressAngle = 0f;
            if (currentState != state) {
                // Folds the angle onto a single 30 degree segment using Java's sign-keeping
                // remainder: 50 becomes 20 and then -10, 100 becomes 10, and -50 becomes -20.
                // Skipped when re-entering the same state.
                wheelAngle %= 30;
                if (wheelAngle > 15) {
                    wheelAngle -= 30;
                }
            }
            sweepOffset = 0f;
            speedOMeter.highlightValue = 0;
            speedOMeter.speedValue = 0;
            romBars.rightValue = 0;
            romBars.leftValue = 0;
            romBars.buildArcs();
        }

        // currentState still holds the previous state here, so listeners receive the real old
        // state.
        notifyStateChanged(currentState, state, notifyOnChange);

        notifyOnChange = true;

        currentState = state;

        // Skipped in the editor where ringView does not exist; any exception while rebuilding
        // segments is swallowed so a state change always completes.
        if (!isInEditMode())
            try {
                ringView.resetSegments();
            } catch (Exception e) {
            }

    }

    /**
     * Transition to another state on UI thread.
     */
    public void setState(final WheelState state) {
        // runOnUiThread runs at once when called on the UI thread and queues otherwise, while post
        // always queues, so the state may still be the old one when this method returns.
        WheelStateRunnable runnable = new WheelStateRunnable(AnimatedStartWheel.this, state);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(runnable);
        } else {
            post(runnable);
        }
    }

    public WheelState getState() {
        return currentState;
    }

    double speedLimit = 60.0;

    /**
     * Change the target speed to reach in current set. Valid values are from 0 to 4 (incl.), other values default to 2.
     */
    public void setTargetSpeed(int target) {

        // The five accepted values match the five ticks of the speed gauge, whose onDraw
        // highlights the tick at this index.
        if (target >= 0 && target <= 4) {
            speedOMeter.targetSpeed = target;
        } else {
            speedOMeter.targetSpeed = 2;
            if (debug)
                AppLog.warning("AnimatedStartWheel", "Defaulted TargetSpeed to 2 due to invalid Speed: " + target);
        }
    }

    /**
     * Used for setting the rest time / pause
     */
    public void setRestTime(long timeMs) {
        // Logs whole seconds by integer division, e.g. 90500 ms is logged as 90 s.
        AppLog.debug("AnimatedStartWheel", "Set next RestTime to: " + timeMs / 1000 + " s");
        this.restDuration = timeMs;
        // The end time is fixed now, so a rest state entered later shows less: setRestTime(60000)
        // followed by REST_TIME_CONTINUOUS_FLOW ten seconds later starts the countdown at 50 s.
        this.restEndTime = System.currentTimeMillis() + timeMs;
    }

    /**
     * Threshold in range 0..1 (0 = 0°, 1 = 180°)
     */
    public void setThreshold(float threshold) {
        // Values are clamped to 0..1 and tick paths are only rebuilt when either side actually
        // changes.
        if (threshold < 0)
            threshold = 0;
        if (threshold > 1)
            threshold = 1;
        // Rebuilds when either side differs, since both sides are then set to the same value.
        if (threshold != romBars.leftThreshold || threshold != romBars.rightThreshold) {
            romBars.leftThreshold = threshold;
            romBars.rightThreshold = threshold;
            romBars.buildThresholdPaths();
        }
    }

    /**
     * Threshold in range 0..1 (0 = 0°, 1 = 180°)
     */
    public void setLeftThreshold(float threshold) {
        if (threshold < 0)
            threshold = 0;
        if (threshold > 1)
            threshold = 1;
        if (threshold != romBars.leftThreshold) {
            romBars.leftThreshold = threshold;
            romBars.buildThresholdPaths();
        }
    }

    /**
     * Threshold in range 0..1 (0 = 0°, 1 = 180°)
     */
    public void setRightThreshold(float threshold) {
        if (threshold < 0)
            threshold = 0;
        if (threshold > 1)
            threshold = 1;
        if (threshold != romBars.rightThreshold) {
            romBars.rightThreshold = threshold;
            romBars.buildThresholdPaths();
        }
    }

    @Keep public void setRom(float rightROM) {
        if (rightROM < -1)
            rightROM = -1;
        if (rightROM > 1)
            rightROM = 1;
        if (rightROM != romBars.rightValue || rightROM != romBars.leftValue) {
            romBars.rightValue = rightROM;
            romBars.leftValue = rightROM;
            romBars.buildArcs();
        }

        // May make the bars visible in states where they are meant to show, but never hides them.
        showRomIfActive();
    }

    /**
     * Returns the left value; after setRom both sides are equal, but after setRightROM the two can
     * differ.
     */
    @Keep public float getRom() {
        return romBars.leftValue;
    }

    @Keep public void setRightROM(float rightROM) {
        if (rightROM < -1)
            rightROM = -1;
        if (rightROM > 1)
            rightROM = 1;
        if (rightROM != romBars.rightValue) {
            romBars.rightValue = rightROM;
            romBars.buildArcs();
        }

        showRomIfActive();
    }

    @Keep public float getRightROM() {
        return romBars.rightValue;
    }

    @Keep public void setLeftROM(float leftROM) {
        if (leftROM < -1)
            leftROM = -1;
        if (leftROM > 1)
            leftROM = 1;
        if (leftROM != romBars.leftValue) {
            romBars.leftValue = leftROM;
            romBars.buildArcs();
        }

        showRomIfActive();
    }

    @Keep public float getLeftROM() {
        return romBars.leftValue;
    }

    // ===========================================================
    // Touch handling
    // ===========================================================

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes wheelSize from the real size, e.g. 700 by 1000 gives min 700 and wheelSize
        // 490, replacing the estimate made in onMeasure.
        super.onSizeChanged(w, h, oldw, oldh);

        int mindim = Math.min(w, h);
        wheelSize = (int) (mindim * 0.7);
        viewWidth = w;
        viewHeight = h;
        if (debug)
            AppLog.debug("AnimatedStartWheel", "onSizeChanged (" + w + "," + h + "," + oldw + "," + oldh + ")");
    }

    /**
     * Handles presses inside the wheel circle and, in the countdown state, turns horizontal drags
     * into a Y rotation; it returns true for every event, so the whole gesture stays with this
     * view.
     */
    @SuppressLint("ClickableViewAccessibility") @Override public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        // The hit circle has radius wheelSize / 2 around the view centre, matching the drawn ring,
        // not the full view rectangle.
        boolean touchInside = isTouchInside(event, wheelSize / 2f, getWidth() / 2f, getHeight() / 2f);

        WheelState state = getState();

        if (touchInside) {
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                setPressed(true);
                pressed = true;

                // Stops any snap-back in progress so the drag continues from the current rotation.
                if (rotateAnimator != null)
                    rotateAnimator.cancel();

                if (alphaAnimator != null)
                    alphaAnimator.cancel();

                // Hint opacity follows rotation: 0 degrees is fully opaque, 22.5 degrees
                // invisible, e.g. 11.25 degrees gives 0.5.
                hintView.setAlpha(1f - (getRotationY() / 22.5f));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                if (isPressed()) {
                    // A release with the wheel turned 20 degrees or more counts as a swipe, not a
                    // click.
                    if (getRotationY() < 20) {
                        performClick();
                    }
                    setPressed(false);
                    pressed = false;
                    lastRawX = 0;
                }

                // Runs on every release inside the circle, pressed or not, so the wheel always
                // returns to 0 degrees.
                animateBack();

            } else if (action == MotionEvent.ACTION_MOVE) {
                if (pressed) {
                    setPressed(true);
                }

            }
        } else {
            // Leaving the circle removes the pressed look but keeps the pressed flag, so moving
            // back inside shows it again.
            if (action == MotionEvent.ACTION_MOVE) {
                setPressed(false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_OUTSIDE) {
                pressed = false;
                lastRawX = 0;
                animateBack();
            }

        }

        if (action == MotionEvent.ACTION_MOVE && state == WheelState.REST_TIME_CONTINUOUS_FLOW) {

            float delta = 0;

            if (lastRawX != 0)
                delta = event.getRawX() - lastRawX;
            lastRawX = event.getRawX();

            // Degrees of rotation per pixel dragged: with wheelSize 500 this is 90 / 500 * 1.2 =
            // 0.216, so about 417 px of drag reach 90 degrees.
            float deg = (90 / (float) wheelSize) * 1.2f;

            float val = getRotationY() + delta * deg;

            float alpha = 1f - (val / 22.5f);
            // Rotation can exceed 22.5 degrees or go negative, so the derived opacity is clamped
            // into 0..1.
            if (alpha < 0)
                alpha = 0;
            else if (alpha > 1)
                alpha = 1;

            hintView.setAlpha(alpha);

            // Past 90 degrees the wheel is animated from -90 back to 0, so it appears to finish
            // turning and arrive from the other side, while the state switches to counting up over
            // the same rest.
            if (val > 90) {

                if (rotateAnimator != null)
                    rotateAnimator.cancel();

                if (alphaAnimator != null)
                    alphaAnimator.cancel();

                rotateAnimator = ObjectAnimator.ofFloat(this, "rotationY", new float[]{-90f, 0f});
                rotateAnimator.setDuration(500);
                rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                rotateAnimator.start();

                // Called directly since touch events already arrive on the UI thread.
                setState_internal(WheelState.REST_TIME_COUNT_UP);

            } else if (val > 0) {
                setRotationY(val);
            }
        }

        return true;
    }

    /**
     * Both animators start from the current rotation and run 500 ms, keeping hint opacity in step
     * with the returning wheel.
     */
    private void animateBack() {
        if (rotateAnimator != null)
            rotateAnimator.cancel();
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotationY", new float[]{getRotationY(), 0f});
        rotateAnimator.setDuration(500);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        if (alphaAnimator != null)
            alphaAnimator.cancel();

        alphaAnimator = ObjectAnimator.ofFloat(hintView, "alpha", new float[]{1f - (getRotationY() / 22.5f), 1f});
        alphaAnimator.setDuration(500);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        alphaAnimator.start();

        rotateAnimator.start();

    }

    /**
     * Uses view-local coordinates and a strict comparison, so a touch exactly on the radius counts
     * as outside.
     */
    public boolean isTouchInside(MotionEvent event, float radius, float cx, float cy) {
        float diffX = (event.getX() - cx);
        float diffY = (event.getY() - cy);

        return Math.sqrt(diffX * diffX + diffY * diffY) < radius;

    }

    /**
     * Also called when an ancestor's visibility changes, so hiding a parent stops the animators as
     * well.
     */
    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            startAnimations();
        } else {
            stopAnimations();
        }
    }

    /*
     * Update speed in SpeedOMeter, speed is capped at 5
     */
    public void setCurrentSpeed(double speed) {
        if (debug)
            AppLog.debug("AnimatedStartWheel", "Setting Speed for SpeedOMeter: " + speed);
        // Only the upper bound is clamped; the gauge highlights the tick whose index is the
        // truncated highlightValue.
        if (speed > 5.0) {
            speed = 5;
        }
        speedOMeter.speedValue = (float) speed;

    }

    /**
     * Updates the repetition count on the UI thread
     */
    public void setRepetitions(int repCount) {
        // The context is cast to Activity, so this needs the wheel to live directly in an Activity
        // context; the update runs as a WheelRepResetTask on the UI thread.
        Activity activity = (Activity) getContext();
        // Always run on UI thread
        activity.runOnUiThread(new WheelRepResetTask(this, repCount));
    }

    /**
     * Only stored; it is shown when SET_IN_PROGRESS_FEEDBACK is entered, so set it before that
     * transition.
     */
    public void setFeedbackText(CharSequence text) {
        feedbackText = text;
    }

    /**
     * Only stored; HINT reads it on entry, and it is saved with the instance state.
     */
    public void setHintText(CharSequence text) {
        hintText = text;
    }

    /**
     * Posts a repetition update to the UI thread
     */
    public void postUpdate(final int reps, final int repErrorValue, final boolean success, final boolean isResting) {
        // Like setRepetitions, needs an Activity context and defers the work to a
        // RepetitionUpdater on the UI thread.
        Activity activity = (Activity) getContext();
        // Always run on UI thread
        activity.runOnUiThread(new RepetitionUpdater(this, reps, success, repErrorValue, isResting));
    }

    // ===========================================================
    // Animation Setup and Start / Stop
    // ===========================================================

    // To be called whenever animations should be stopped
    protected void stopAnimations() {
        // frameAnimator is cancelled but kept, so startAnimations can restart it when the view
        // becomes visible again during a rest.
        wheelAnimator.cancel();
        if (frameAnimator != null)
            frameAnimator.cancel();
    }

    /**
     * Destructor. Call this as the UI is teared down
     */
    public void destroy() {
        // Listeners still registered at this point are logged as an error and then dropped.
        stopAnimations();
        if (stateListeners.size() > 0)
            AppLog.error("AnimatedStartWheel", "WheelStateChangedListeners have not been unregistered: " + stateListeners);
        stateListeners.clear();
    }

    // To be called whenever animations might start
    private void startAnimations() {
        // The listener is set again on every start before starting the animator, and the rest
        // animator resumes only if one exists.
        wheelAnimator.setTimeListener(frameListener);
        wheelAnimator.start();
        if (frameAnimator != null)
            frameAnimator.start();
    }

    // ===========================================================
    // Animated Ring
    // ===========================================================

    class AnimatedRing extends ViewGroup {

        private final String logTag = "AnimatedStartWheelSegments";
        /**
         * The 12 inner segments that count the current dozen of reps; completed dozens go into
         * segments as extra outer rings.
         */
        InnerRing innerRing;

        /**
         * Room for 48 slots, 12 per ring, but buildSegments builds at most three rings, so slots
         * 36 to 47 stay null; onDraw stops at the first null slot.
         */
        private volatile ShapeDrawable[] segments;
        /**
         * Number of outer rings built so far; buildSegments only rebuilds when the completed count
         * rises above it.
         */
        private volatile int filledRings;

        /**
         * Drives the opacity of the outer rings in onDraw; values are clamped there, so any float
         * is accepted.
         */
        volatile float pulse = 1f;

        int centerX, centerY, ringSize, ringWidth, ringHeight;

        public AnimatedRing(Context context) {
            super(context);
            initRing(context);
        }

        @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // Same 0.7 rule as the wheel, e.g. ringSize 490 gives an outer radius of 245 and an
            // inner radius of about 212.3, a band about 32.7 px wide.
            ringSize = (int) (Math.min(getWidth(), getHeight()) * 0.7);
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            ringWidth = getWidth();
            ringHeight = getHeight();

            float outerRadius = (float) (ringSize * 0.5);
            float innerRadius = (float) (ringSize * 0.43333333333333335);

            // Writes the shared outer-class bounds that InnerRing.updatePaths builds its segments
            // from.
            outerBounds = new RectF(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
            innerBounds = new RectF(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);

            buildSegments();
        }

        @Override public void onLayout(boolean changed, int l, int t, int r, int b) {
            // The inner ring only needs a new layout when this view's bounds changed.
            if (changed && !isInEditMode()) {
                innerRing.layout(0, 0, ringWidth, ringHeight);
            }
        }

        // Separate view for the main ring segments
        class InnerRing extends View {

            /**
             * Parallel arrays of 12: shapes[k] draws paths[k], and updatePaths refills the paths
             * in place.
             */
            private volatile ShapeDrawable[] shapes;
            private volatile Path[] paths;

            public InnerRing(Context context) {
                super(context);
                setWillNotDraw(false);
                shapes = new ShapeDrawable[12];
                paths = new Path[shapes.length];
                for (int i = 0; i < shapes.length; i++) {
                    paths[i] = new Path();
                    shapes[i] = new ShapeDrawable();
                    // ringWidth and ringHeight are still 0 at construction; onSizeChanged replaces
                    // these shapes with ones sized to ringSize.
                    shapes[i].setShape(new PathShape(paths[i], ringWidth, ringHeight));
                }
            }

            @Override protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                if (getVisibility() == View.VISIBLE) {

                    if (debug)
                        AppLog.debug("MainRing", "onDraw");

                    for (int i = 0; i < shapes.length; i++) {
                        shapes[i].draw(canvas);
                    }

                }
            }

            @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                for (int i = 0; i < shapes.length; i++) {
                    // The standard size equals the bounds, so the paths are drawn at 1:1 scale in
                    // ring coordinates.
                    shapes[i].setShape(new PathShape(paths[i], ringSize, ringSize));
                    shapes[i].setBounds(0, 0, ringSize, ringSize);
                }
                updatePaths();
            }

            /**
             * Segment k covers 30 degrees starting at -90 (12 o'clock) plus 30·k clockwise; each
             * band runs along the outer arc and back along the inner arc so the two arcs form a
             * closed shape.
             */
            final void updatePaths() {

                for (int i = 0; i < shapes.length; i++) {
                    Path p = paths[i];
                    p.rewind();

                    float cAngle = -90;
                    float startAngle =  i * 30 + cAngle;
                    p.arcTo(outerBounds, startAngle + gapAngle, 30.0f - gapAngle * 2);
                    p.arcTo(innerBounds, startAngle + 30.0f - gapAngle, -(30.0f - gapAngle * 2));

                    // Segments of counted reps use okColor, or errorColor if the rep had an error
                    if(repCount > 0 && ((i < repCount % 12) || repCount%12 == 0)) {
                        shapes[11 - i].getPaint().setColor(okColor);
                        if(i < errorFlags.size()) {
                            // Maps segment i to its rep in the current dozen: repCount 14 gives
                            // ((14 - 1) / 12) * 12 + i = 12 + i.
                            int errorIndex = (((repCount - 1)/12)*12) + i;
                            if(errorFlags.get(errorIndex)) {
                                shapes[11 - i].getPaint().setColor(errorColor);
                            }
                        }

                    } else {
                        shapes[11 - i].getPaint().setColor(idleColor);
                    }
                }
                // Called outside onDraw after colours change, so the new colours appear on the
                // next frame.
                invalidate();
            }
        }

        private void initRing(Context context) {
            segments = new ShapeDrawable[48];
            filledRings = 0;

            innerRing = new InnerRing(context);
            addView(innerRing);
        }

        @Override protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (debug)
                AppLog.debug("OuterRings", "onDraw");

            // Slots fill from 0 upward, so the first null marks the end of the built rings.
            for (int i = 0; i < segments.length && segments[i] != null; i++) {
                // Up to 47 reps only the first outer ring pulses, with opacity equal to the
                // clamped pulse; other rings stay opaque.
                if (repCount / 12 <= 3) {
                    if (i < 12) {
                        float p = pulse;
                        if (p > 1)
                            p = 1;
                        if (p < 0)
                            p = 0;
                        segments[i].setAlpha((int) (255 * (p)));
                    } else {
                        segments[i].setAlpha(255);
                    }
                } else {

                    if (i < 12) {
                        // From 48 reps the three rings pulse out of phase: each uses p = (pulse +
                        // offset) * 1.5 clamped to 0..1 and alpha 255·(1 - sin(pπ)); at pulse 0
                        // the first ring has p ≈ 0.5 and is nearly invisible while the other two
                        // are fully opaque.
                        float p = (pulse + 0.333f) * 3 / 2;
                        if (p > 1)
                            p = 1;
                        if (p < 0)
                            p = 0;
                        segments[i].setAlpha((int) (255 * (1 - (Math.sin(p * Math.PI)))));
                    } else if (i < 24) {
                        float p = (pulse - 0) * 3 / 2;
                        if (p > 1)
                            p = 1;
                        if (p < 0)
                            p = 0;
                        segments[i].setAlpha((int) (255 * (1 - (Math.sin(p * Math.PI)))));
                    } else if (i < 36) {
                        float p = (pulse - 0.333f) * 3 / 2;
                        if (p > 1)
                            p = 1;
                        if (p < 0)
                            p = 0;
                        segments[i].setAlpha((int) (255 * (1 - (Math.sin(p * Math.PI)))));
                    }
                }

                segments[i].draw(canvas);
            }
        }

        final void buildSegments() {
            // Completed dozens before the current one, using Java integer division: repCount 25
            // gives 2, and 0 to 12 give 0.
            int ring = (repCount - 1) / 12;
            if (ring > filledRings) {
                // All rings up to the new count are rebuilt, not just the newest, so every ring's
                // colours follow the current errorFlags.
                for (int j = 0; j < Math.min(3, ring); j++) {
                    ShapeDrawable[] tmpSegments = new ShapeDrawable[12];
                    for (int i = 0; i < tmpSegments.length; i++) {

                        tmpSegments[i] = new ShapeDrawable();
                        Path p = new Path();
                        float startAngle = (-90 + i * 30);
                        float radius = (float) ((ringSize) * 0.5);

                        RectF bounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                        // Ring j sits outside the main band by ringSize·0.05·(0.5 + j); with
                        // ringSize 490, ring 0 spans radius 257.25 to 269.5 and ring 1 spans
                        // 281.75 to 294, giving 12.25 px rings with 12.25 px gaps.
                        bounds.inset(-(float) (ringSize * 0.05 / 2 + ringSize * 0.05 * j), -(float) (ringSize * 0.05 / 2 + ringSize * 0.05 * j));

                        RectF bounds2 = new RectF(bounds);
                        bounds2.inset((-ringSize * 0.05f) / 2, (-ringSize * 0.05f) / 2);

                        p.arcTo(bounds, startAngle + gapAngle, 30.0f - gapAngle * 2);
                        p.arcTo(bounds2, startAngle + 30.0f - gapAngle, -(30.0f - gapAngle * 2));

                        tmpSegments[i].setShape(new PathShape(p, ringSize, ringSize));

                        // Newest completed dozen goes innermost: with 26 flags and repCount 26,
                        // ring 0 reads flags 23 down to 12 and ring 1 reads 11 down to 0, segment
                        // order reversed as in the inner ring.
                        int errorIndex = ((errorFlags.size() - (repCount % 12)) - ((j + 1) * 12)) + (11 - i);
                        if (debug)
                            AppLog.debug(logTag, "2nd Ring Nr: " + j + "segment: " + i + " ErrorIndex: " + errorIndex + " hasError: " + errorFlags.get(errorIndex));
                        if (errorFlags.get(errorIndex))
                            tmpSegments[i].getPaint().setColor(errorColor);
                        else
                            tmpSegments[i].getPaint().setColor(okColor);

                        tmpSegments[i].getPaint().setAntiAlias(true);
                        // Outer rings get fainter: j = 0 gives 127 / 0.85 = 149, j = 1 gives 94, j
                        // = 2 gives 44.
                        int alpha = (int) (127 / (((j * j) / (2f) + 0.85f)));
                        tmpSegments[i].getPaint().setAlpha(alpha);
                        tmpSegments[i].setBounds(0, 0, ringSize, ringSize);
                        segments[j * 12 + i] = tmpSegments[i];
                    }
                    filledRings = ring;
                }
            }
            invalidate();
        }

        /**
         * Strength and feedback states keep already built rings so rings accumulate across reps;
         * every other state empties them. Called after currentState is stored and after each
         * changed layout.
         */
        protected void resetSegments() {
            switch (currentState) {
                // Dont clear if we are adding single rings
                case STRENGTH_SET_IN_PROGRESS:
                case SET_IN_PROGRESS_FEEDBACK:
                    break;
                default:
                    segments = new ShapeDrawable[48];
                    // 0 = first ring, 1=2nd ring etc.
                    filledRings = 0;
                    break;
            }
            buildSegments();
            // Also update the inner ring
            innerRing.updatePaths();
        }

    }

    // ===========================================================
    // Range-Of-Motion Bars
    // ===========================================================

    private class RangeOfMotionBars extends View {

        private int centerX, centerY, diameter;

        // Inner and outer rectangle for the Unit circle
        RectF outerRect = new RectF();
        RectF innerRect = new RectF();

        // Area and path for Range of motion arcs
        private Paint idlePaint = new Paint();
        /**
         * warnPaint draws a bar whose value lies in 0..1 exclusive of 1; idlePaint draws full (1)
         * or negative values.
         */
        private Paint warnPaint;
        private Paint strokePaint;

        private PathShape leftArcShape, rightArcShape;
        private Path leftArcPath, rightArcPath;

        private PathShape leftTickShape, rightTickShape;
        private Path leftTickPath, rightTickPath;

        /**
         * Set in onSizeChanged from the diameter; arcAmplitude scales the wave that bends the
         * inner edge of each bar.
         */
        private float tickWidth, tickSpacing, arcAmplitude, sineDamping;
        private float tickScale = 0.025f;

        // 0 is invisible 1 completely visible
        float leftValue, rightValue;

        /**
         * Default 0.5 places each threshold tick at 90 degrees from the bottom.
         */
        private float leftThreshold = 0.5f;
        private float rightThreshold = 0.5f;

        private Shader leftGradient;
        private Shader rightGradient;

        public RangeOfMotionBars(Context context) {
            super(context);
            idlePaint.setAntiAlias(true);
            idlePaint.setStyle(Paint.Style.FILL);
            // These solid colours are replaced by gradient shaders in onSizeChanged.
            idlePaint.setColor(0xffff0000);
            idlePaint.setStrokeWidth(5);

            warnPaint = new Paint();
            warnPaint.setAntiAlias(true);
            warnPaint.setStyle(Paint.Style.FILL);
            warnPaint.setColor(0xffff0000);
            warnPaint.setStrokeWidth(5);

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(0xffffffff);
            strokePaint.setAlpha(200);
            strokePaint.setStrokeWidth(5);
        }

        /**
         * Ticks are drawn first so the bars cover them; each shape is rescaled to the current
         * diameter before drawing.
         */
        @Override protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (getVisibility() == View.VISIBLE) {
                if (leftTickShape != null) {
                    leftTickShape.resize(diameter, diameter);
                    leftTickShape.draw(canvas, strokePaint);
                }
                if (rightTickShape != null) {
                    rightTickShape.resize(diameter, diameter);
                    rightTickShape.draw(canvas, strokePaint);
                }

                if (leftArcShape != null) {
                    leftArcShape.resize(diameter, diameter);
                    if (leftValue == 1 || leftValue < 0) {
                        leftArcShape.draw(canvas, idlePaint);
                    } else {
                        leftArcShape.draw(canvas, warnPaint);
                    }

                }
                if (rightArcShape != null) {
                    rightArcShape.resize(diameter, diameter);
                    if (rightValue == 1 || rightValue < 0) {
                        rightArcShape.draw(canvas, idlePaint);
                    } else {
                        rightArcShape.draw(canvas, warnPaint);
                    }
                }
            }
        }

        @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (debug)
                AppLog.debug("RangeOfMotionBars", "onSizeChanged: " + w + ", " + h);
            int mindim = Math.min(w, h);
            // With a 700 px short side, diameter is 490 and the bar radius below is 196.
            diameter = (int) (mindim * 0.7);

            centerX = w / 2;
            centerY = h / 2;

            float radius = (float) (diameter * 0.4);

            // A vertical gradient from white, anchored below the view at 1.5 times its height, to
            // a theme colour at the top of the bars.
            leftGradient = new LinearGradient(0, h * 1.5f, 0, centerY - radius, Color.argb(255, 255, 255, 255), getResources().getColor(R.color.bravovia_id_13),
                    Shader.TileMode.CLAMP);
            idlePaint.setShader(leftGradient);

            int[] colors = new int[]{Color.argb(255, 255, 255, 255), Color.argb(255, 255, 255, 255), getResources().getColor(R.color.bravovia_id_9)};
            float[] positions = new float[]{0f, 0.7f, 0.9f};

            // Stays white for the lower 70 percent of its span and reaches the theme colour by 90
            // percent.
            rightGradient = new LinearGradient(0, h, 0, centerY - radius, colors, positions, Shader.TileMode.CLAMP);
            warnPaint.setShader(rightGradient);

            // Cleared so the next buildArcs and buildThresholdPaths create shapes with the new
            // diameter.
            leftArcShape = null;
            rightArcShape = null;
            leftTickShape = null;
            rightTickShape = null;

            // With diameter 490: tickWidth = 32.67 / 1.2 ≈ 27.2, tickSpacing 12.25 and
            // arcAmplitude ≈ 4.04.
            tickWidth = (float) (diameter * tickRatio) / 1.2f;

            tickSpacing = diameter * 0.025f;
            arcAmplitude = tickSpacing * 0.33f;
            sineDamping = -5;

            outerRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            // The inner rectangle is shrunk by tickWidth and moved down by tickSpacing, so the
            // band is about 39.5 px thick at the top and 15 px at the bottom for diameter 490.
            innerRect = new RectF(centerX - radius + tickWidth, centerY - radius + tickWidth + tickSpacing, centerX + radius - tickWidth, centerY + radius + tickSpacing - tickWidth);

            AppLog.debug("RangeOfMotionBars",
                    "MinDim: " + diameter + " Dim1: " + outerRect + " w:" + outerRect.width() + " h:" + outerRect.height() + " | Dim2: " + innerRect + " w:" + innerRect.width() + " h:"
                            + innerRect.height());

            // Tick stroke scales with size, e.g. 490 / 80 ≈ 6.1 px.
            strokePaint.setStrokeWidth(diameter / 80f);

            buildArcs();
            buildThresholdPaths();

        }

        /**
         * Zero at 0 and 1 and largest near the middle: at 0.5 it is 1 · arcAmplitude because
         * sin(π) is 0; sineDamping -5 tilts the bump toward the top.
         */
        private float waveValue(float val) {
            return (float) (Math.sin(val * Math.PI) + Math.sin(val * 2 * Math.PI) / sineDamping) * arcAmplitude;
        }

        /**
         * Small angle added to the bar tip, e.g. 0.025 · sin(1) ≈ 0.021 at full value.
         */
        private float tipOffset(float val) {
            return (float) (tickScale * Math.sin(Math.abs(val)));
        }

        /**
         * Each bar starts at 90 degrees (the bottom), runs along the outer oval, jumps to a tip
         * between the two ovals and returns along the inner oval; the left bar sweeps clockwise up
         * the left side, the right bar counter-clockwise up the right.
         */
        protected void buildArcs() {

            if (leftArcPath == null) {
                leftArcPath = new Path();
            } else {
                leftArcPath.rewind();
            }

            // A value of 0.5 sweeps 90.09 degrees, reaching 9 o'clock; the factor 1.001 pushes a
            // full bar just past 180 degrees.
            float angle = leftValue * 180f * 1.001f;
            float amplitude = -waveValue(leftValue);

            leftArcPath.arcTo(outerRect, 90, angle);

            float centerX = (outerRect.centerX());
            float centerY = (outerRect.centerY() + innerRect.centerY()) / 2;
            float w = (outerRect.width() + innerRect.width()) / 2;
            float h = (outerRect.height() + innerRect.height()) / 2;

            // Angles here are measured from the bottom: x = cx - sin·w/2 and y = cy + cos·h/2 move
            // to the left side; the right bar uses +sin to mirror it.
            leftArcPath.lineTo((float) (centerX - Math.sin((float) (Math.PI * (leftValue + tipOffset(leftValue) + 0.02f))) * w / 2), (float) (centerY + Math.cos((float) (Math.PI * (leftValue + tipOffset(leftValue) + 0.02f))) * h / 2));
            // The inner edge starts amplitude degrees short and ends at the bottom, so the wave
            // bends only the far end of the inner edge.
            leftArcPath.arcTo(innerRect, 90 + angle - amplitude, -(angle) + amplitude);

            // The shape is created once; later calls rewind and refill the same Path object it was
            // built from.
            if (leftArcShape == null) {
                leftArcShape = new PathShape(leftArcPath, diameter, diameter);
            }

            if (rightArcPath == null) {
                rightArcPath = new Path();
            } else {
                rightArcPath.rewind();
            }

            // Negative sweep mirrors the left bar onto the right side.
            angle = rightValue * -180f * 1.001f;
            float lamplitude = waveValue(rightValue);

            rightArcPath.arcTo(outerRect, 90, angle);

            rightArcPath.lineTo((float) (centerX + Math.sin((float) (Math.PI * (rightValue + tipOffset(rightValue) + 0.02f))) * w / 2), (float) (centerY + Math.cos((float) (Math.PI * (rightValue + tipOffset(rightValue) + 0.02f))) * h / 2));
            rightArcPath.arcTo(innerRect, 90 + angle - lamplitude, -(angle) + lamplitude);
            if (rightArcShape == null) {
                rightArcShape = new PathShape(rightArcPath, diameter, diameter);
            }

            invalidate();

        }

        /**
         * Each tick runs from the inner oval to the outer oval at π·threshold radians from the
         * bottom, e.g. 0.5 gives horizontal ticks at 9 and 3 o'clock; the inner end is shifted by
         * the wave, converted from degrees to radians, to meet the bent inner edge.
         */
        void buildThresholdPaths() {
            if (leftTickPath == null) {
                leftTickPath = new Path();
            } else {
                leftTickPath.rewind();
            }

            float angle = (float) (Math.PI * leftThreshold);
            // Wave value converted from degrees to radians
            float amplitude = -(float) (waveValue(leftThreshold) / 180f * Math.PI);

            leftTickPath.moveTo((float) (innerRect.centerX() - Math.sin(angle - amplitude) * innerRect.width() / 2), (float) (innerRect.centerY() + Math.cos(angle - amplitude) * innerRect.height() / 2));
            leftTickPath.lineTo((float) (outerRect.centerX() - Math.sin(angle) * outerRect.width() / 2), (float) (outerRect.centerY() + Math.cos(angle) * outerRect.height() / 2));

            if (leftTickShape == null) {
                leftTickShape = new PathShape(leftTickPath, diameter, diameter);
            }

            if (rightTickPath == null) {
                rightTickPath = new Path();
            } else {
                rightTickPath.rewind();
            }

            angle = (float) (Math.PI * rightThreshold);
            amplitude = -(float) (waveValue(rightThreshold) / 180f * Math.PI);

            rightTickPath.moveTo((float) (innerRect.centerX() + Math.sin(angle - amplitude) * innerRect.width() / 2), (float) (innerRect.centerY() + Math.cos(angle - amplitude) * innerRect.height() / 2));
            rightTickPath.lineTo((float) (outerRect.centerX() + Math.sin(angle) * outerRect.width() / 2), (float) (outerRect.centerY() + Math.cos(angle) * outerRect.height() / 2));

            if (rightTickShape == null) {
                rightTickShape = new PathShape(rightTickPath, diameter, diameter);
            }

            invalidate();
        }
    }

    // ===========================================================
    // Pause Progress / Bar
    // ===========================================================

    private class PauseProgress extends View {

        private int centerX, centerY, size;

        private PathShape circleShape;
        private Path circlePath;
        private PathShape arcShape;
        private Path arcPath;
        private Paint circlePaint;

        private Paint arcPaint;

        /**
         * Three colours that the countdown arc blends through as the fraction of rest passes.
         */
        public PauseProgress(Context context) {
            super(context);
            colorStart = context.getResources().getColor(R.color.bravovia_id_9);
            colorMid = context.getResources().getColor(R.color.bravovia_id_11);
            colorEnd = context.getResources().getColor(R.color.bravovia_id_13);

            arcPaint = new Paint();
            arcPaint.setAntiAlias(true);
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setColor(0xffff0000);
            arcPaint.setStrokeWidth(20);
            arcPaint.setStrokeCap(Paint.Cap.BUTT);

            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(idleColor);
            circlePaint.setStrokeWidth(20);
            circlePaint.setStrokeCap(Paint.Cap.BUTT);

        }

        /**
         * Milliseconds as floats; in the countdown state updateRestTime writes the remaining time
         * into elapsedTime.
         */
        float totalTime, elapsedTime;

        // Used for continuous or count up pause
        boolean reverse;

        /**
         * Two modes: while time is left the arc grows or shrinks from 12 o'clock with a blended
         * solid colour; once elapsedTime reaches totalTime, including any totalTime of 0, a
         * spinning gradient arc is drawn instead.
         */
        protected void updateArc() {

            int color0, color1, color2;

            float startAngle, sweep;

            if (elapsedTime >= totalTime) {
                // Overtime start angle turns 18 degrees per second and the sweep swings between
                // -360 and 360 over 20 s, e.g. at 5000 ms start is 90 and sweep is -180.
                startAngle = ((elapsedTime / 1000f) * 360 / 20) % 360;
                sweep = (((elapsedTime / 1000f) * 360 / 10) % 720) - 360;

                // A rest with no planned length uses a different end colour than an overrun rest.
                if (totalTime == 0) {
                    color0 = color2 = getResources().getColor(R.color.bravovia_id_20);
                } else {
                    color0 = color2 = getResources().getColor(R.color.bravovia_id_13);
                }
                color1 = 0xffffffff;

                sweepGradient = new SweepGradient(centerX, centerY, new int[]{color0, color1, color2}, new float[]{0f, 0.5f, 1f});

                Matrix m = new Matrix();
                // Rotates the gradient with the arc start so the white middle travels with the
                // arc.
                m.setRotate(-Math.abs(startAngle), centerX, centerY);
                sweepGradient.setLocalMatrix(m);
                arcPaint.setShader(sweepGradient);

            } else {
                arcPaint.setShader(null);
                startAngle = -89.99f;
                // Sweep is the elapsed fraction of the circle, e.g. 15000 of 60000 ms gives 90
                // degrees; it is negated unless reverse, so the count-up grows counter-clockwise.
                sweep = 360 * (elapsedTime / totalTime);
                if (!reverse)
                    sweep = -sweep;
                // In reverse elapsedTime holds remaining time, so 1 - fraction gives the same
                // colour progress as the count-up: 45000 remaining of 60000 blends at 0.25.
                int color = ColorInterpolator.interpolate(new int[]{colorStart, colorMid, colorEnd}, reverse ? 1 - (elapsedTime / totalTime) : elapsedTime / totalTime);
                arcPaint.setColor(color);
            }

            // The arc sits just inside the ring area, e.g. size 490 gives radius about 228.7.
            float radius = (float) (size * 0.9333333333333333 / 2);

            arcPath = new Path();
            RectF bounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            arcPath.arcTo(bounds, startAngle, sweep);

            arcShape = new PathShape(arcPath, size, size);

            invalidate();

        }

        private SweepGradient sweepGradient;

        @Override protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (getVisibility() == View.VISIBLE) {
                if (circleShape != null) {
                    circleShape.resize(size, size);
                    circleShape.draw(canvas, circlePaint);
                }
                if (arcShape != null) {
                    arcShape.resize(size, size);
                    arcShape.draw(canvas, arcPaint);
                }
            }
        }

        @Override protected void onSizeChanged(int w, int h, int ow, int oh) {
            super.onSizeChanged(w, h, ow, oh);

            int mindim = Math.min(w, h);
            size = (int) (mindim * 0.7);
            // Stroke width scales with size, e.g. 490 · 0.0378 ≈ 18.5 px for both the arc and the
            // background circle.
            arcPaint.setStrokeWidth(size * 0.0378f);
            circlePaint.setStrokeWidth(size * 0.0378f);

            centerX = w / 2;
            centerY = h / 2;

            if (debug) {
                AppLog.debug("PauseProgress", "onSizeChanged: " + w + ", " + h);
                AppLog.debug("PauseProgress", "Mindim: " + size + " new stroke width: " + size * 0.0378f);
            }

            double radius = (size * 0.9333333333333333 / 2);

            circlePath = new Path();
            circlePath.addCircle(centerX, centerY, (float) radius, Path.Direction.CW);

            circleShape = new PathShape(circlePath, size, size);
            // Rebuilds the arc so it matches the new centre and size right away.
            updateArc();

        }

        int colorStart, colorMid, colorEnd;
    }

    // ===========================================================
    // SpeedOMeter
    // ===========================================================

    class SpeedOMeter extends ViewGroup {

        private int size;
        protected float speedValue;
        protected float highlightValue;
        /**
         * Index of the tick drawn in full highlight colour; setTargetSpeed keeps it in 0..4.
         */
        protected int targetSpeed = 2;

        private Paint tickPaint;
        private PathShape[] tickShapes;
        private Path[] tickPaths;

        Arrow arrow;

        public SpeedOMeter(Context context) {
            super(context);
            tickPaint = new Paint();
            tickPaint.setAntiAlias(true);
            tickPaint.setStyle(Paint.Style.STROKE);
            tickPaint.setStrokeCap(Paint.Cap.BUTT);
            tickPaint.setColor(getResources().getColor(R.color.bravovia_id_4));
            tickPaint.setStrokeWidth(15);
            // Five ticks, indexed 0 to 4 like targetSpeed and the truncated highlightValue.
            tickShapes = new PathShape[5];
            tickPaths = new Path[5];

            arrow = new Arrow(context);
            addView(arrow);
            setWillNotDraw(false);
        }

        @Override protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (getVisibility() == View.VISIBLE) {
                for (int i = 0; i < tickShapes.length; i++) {
                    // Same size as the standard size of each shape, so ticks draw at 1:1 scale.
                    tickShapes[i].resize(this.size * 0.4f, this.size * 0.4f);
                    // The target tick wins over the highlight; the highlighted tick gets the same
                    // colour at alpha 127, and setColor on the next tick resets alpha from the
                    // colour.
                    if (i == targetSpeed) {
                        tickPaint.setColor(getResources().getColor(R.color.bravovia_id_1));
                    } else if ((int) highlightValue == i) {
                        tickPaint.setColor(getResources().getColor(R.color.bravovia_id_1));
                        tickPaint.setAlpha(127);
                    } else {
                        tickPaint.setColor(getResources().getColor(R.color.bravovia_id_4));
                    }
                    tickShapes[i].draw(canvas, tickPaint);
                }
            }
        }

        @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
            arrow.layout(l, t, r, b);
        }

        @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (debug)
                AppLog.debug("AnimatedStartWheel", "onSizeChanged: " + w + ", " + h);
            size = Math.min(w, h);
            float radius = size * 0.4f;
            for (int i = 0; i < tickPaths.length; i++) {
                tickPaths[i] = new Path();

                // Arcs are centred 20 px in from the bottom-right corner with radius size·0.2,
                // each sweeping 16.5 degrees at 18.3 degree steps from 180, covering roughly 180
                // to 270 degrees, the upper-left quarter around that centre.
                tickPaths[i].arcTo(new RectF(w - radius / 2f - 20, h - radius / 2.0f - 20, w + radius / 2f - 20, h + radius / 2.0f - 20), 180 + i * 18.3f, 16.5f);
                tickShapes[i] = new PathShape(tickPaths[i], radius, radius);
            }
        }

        class Arrow extends View {

            private PathShape arrowShape;
            private Path arrowPath;
            private Paint arrowPaint;

            public Arrow(Context context) {
                super(context);
                arrowPaint = new Paint();
                arrowPaint.setAntiAlias(true);
                arrowPaint.setStyle(Paint.Style.FILL);
                arrowPaint.setColor(0xffffffff);
            }

            /**
             * A small filled triangle whose point sits at the left end of the gauge arc, 20 px
             * above the bottom; the fill closes the open path.
             */
            private void buildArrow() {
                int w = getWidth();
                int h = getHeight();

                float radius = size * 0.4f;
                arrowPath = new Path();
                arrowPath.moveTo(w - radius * 0.9f / 2.0f - 20, h - 20);
                arrowPath.rLineTo(20, -10);
                arrowPath.rLineTo(0, 20);

                arrowShape = new PathShape(arrowPath, radius * 0.9f / 2.0f, radius * 0.9f / 2.0f);
                invalidate();
            }

            @Override protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // Resized to the same value as its standard size, so the arrow draws at 1:1 scale.
                arrowShape.resize(size * 0.4f * 0.9f / 2.0f, size * 0.4f * 0.9f / 2.0f);
                arrowShape.draw(canvas, arrowPaint);
            }

            @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                buildArrow();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // Restores the fields before setState, which runs later on the UI thread, so the restored
        // state finds the hint text and rest timers in place; restEndTime is wall-clock, so a
        // countdown continues across recreation.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        hintText = ss.hintText;
        restEndTime = ss.restEndTime;
        restDuration = ss.restDuration;
        setState(ss.state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only state, hint text and rest timers are saved, matching SavedState.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.state = getState();
        ss.hintText = hintText;
        ss.restEndTime = restEndTime;
        ss.restDuration = restDuration;
        return ss;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Estimates size from the width, or from the height when the width spec is 0: a 1000 px
        // width gives desiredDimension 700 and wheelSize 490; onSizeChanged later replaces
        // wheelSize.
        int desiredDimension = (int) ((specSize == 0 ? heightSpecSize : specSize) * 0.7);

        wheelSize = (int) (desiredDimension * 0.7);

        int width;
        int height;

        // Standard handling of each spec: EXACTLY takes the given size, AT_MOST is capped by the
        // estimate, and UNSPECIFIED uses the estimate.
        if (specMode == MeasureSpec.EXACTLY) {
            width = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredDimension, specSize);
        } else {
            width = desiredDimension;
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredDimension, heightSpecSize);
        } else {
            height = desiredDimension;
        }

        // The logo gets 35 percent of each dimension and the text switcher a square sized from
        // labelRatio; the other overlays fill the whole view.
        logoView.measure(MeasureSpec.makeMeasureSpec((int) (width * 0.35), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (height * 0.35), MeasureSpec.EXACTLY));
        if (!isInEditMode())
            ringView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        textSwitcher.measure(MeasureSpec.makeMeasureSpec((int) (wheelSize * 2 * labelRatio), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (wheelSize * 2 * labelRatio), MeasureSpec.EXACTLY));
        romBars.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        speedOMeter.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        pauseProgress.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        hintView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        if (progressBar != null)
            progressBar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;

        // The text square is centred with half-side wheelSize·labelRatio, e.g. 212 px for
        // wheelSize 490.
        int size = (int) (wheelSize * labelRatio);
        textSwitcher.layout(centerX - size, centerY - size, centerX + size, centerY + size);

        int lw = logoView.getMeasuredWidth();
        int lh = logoView.getMeasuredHeight();

        // Free space around the logo, split evenly to centre it.
        int roomX = viewWidth - lw;
        int roomY = viewHeight - lh;
        switch (getState()) {

            case OFF:
            case IDLE:
            case TL_RED:
            case TL_YELLOW:
            case TL_GREEN:
                // In the logo states the logo is raised by roomY / 30, e.g. viewHeight 700 and
                // logo height 245 give roomY 455 and a top of 227 - 15 = 212.
                logoView.layout(roomX / 2, roomY / 2 - roomY / 30, viewWidth - roomX / 2, viewHeight - roomY / 2 - roomY / 30);
                break;

            default:
                logoView.layout(roomX / 2, roomY / 2, viewWidth - roomX / 2, viewHeight - roomY / 2);
                break;
        }

        // The text and logo are placed on every pass because their position depends on the state;
        // full-size children and the hint are only placed when the bounds change.
        if (changed) {

            if (!isInEditMode()) {
                ringView.layout(0, 0, viewWidth, viewHeight);
                // Rebuilds ring segments after the ring has its new bounds.
                ringView.resetSegments();
                romBars.layout(0, 0, viewWidth, viewHeight);
                speedOMeter.layout(0, 0, viewWidth, viewHeight);
                pauseProgress.layout(0, 0, viewWidth, viewHeight);
            }

            int hintHeight = hintView.getMeasuredHeight();
            int hintWidth = hintView.getMeasuredWidth();

            // The hint is centred horizontally along the bottom edge.
            hintView.layout((viewWidth - hintWidth) / 2, viewHeight - hintHeight, (viewWidth + hintWidth) / 2, viewHeight);

            if (progressBar != null) {
                int pbHeight = progressBar.getMeasuredHeight();
                int pbWidth = progressBar.getMeasuredWidth();

                progressBar.layout((viewWidth - pbWidth) / 2, viewHeight - pbHeight, (viewWidth + pbWidth) / 2, viewHeight);
            }

        }
    }

    /**
     * Only shows the bars, and only in TL_GREEN, STRENGTH_SET_IN_PROGRESS and
     * CADENCE_CARDIO_SET_IN_PROGRESS; it never hides them.
     */
    private void showRomIfActive() {
        if (romBars.getVisibility() != VISIBLE) {
            WheelState state = getState();
            if (state == WheelState.TL_GREEN || state == WheelState.STRENGTH_SET_IN_PROGRESS || state == WheelState.CADENCE_CARDIO_SET_IN_PROGRESS)
                romBars.setVisibility(VISIBLE);

        }
    }

    // Shared code for updating the time remaining or continuous count up
    void updateRestTime(WheelState state, boolean changedState) {

        long timeToShow;
        if (state == WheelState.REST_TIME_CONTINUOUS_FLOW) {
            // Countdown shows remaining time, clamped to 0 once the end has passed.
            timeToShow = (restEndTime - System.currentTimeMillis());
            if (timeToShow < 0) {
                timeToShow = 0;
            }
        } else {
            // Count-up shows time since the rest started, restEndTime - restDuration: with a 60000
            // ms rest entered at once, 75 s later it shows 75 s, "over" the 60 s rest.
            timeToShow = (System.currentTimeMillis() - (restEndTime - restDuration));
        }

        // Only refresh the text when the shown second changes
        if (changedState || timeToShow == 0 || timeToShow / 1000 != lastRestShown / 1000) {
            StyledText text = new StyledText("Rest Time\n");
            text.append(CommonUtils.formatTimestamp(timeToShow), new RelativeSizeSpan(restTimeTextScale));

            if (state == WheelState.REST_TIME_CONTINUOUS_FLOW) {
                text.append("\nremaining");
            } else if (state == WheelState.REST_TIME_COUNT_UP && restDuration != 0) {
                if (timeToShow > restDuration) {
                    text.append("\nover ");
                } else {
                    text.append("\nof ");
                }
                text.append(CommonUtils.formatTimestamp(restDuration));
            }

            if (changedState) {
                // The first render after a state change sets the rest text size to wheelSize / 7,
                // e.g. 70 px for 490; later renders keep that size.
                showTextSized(text, false, (wheelSize) / 7f);
            } else {
                showText(text, false);
            }

            lastRestShown = timeToShow;
        }

        // The arc is updated on every call, not just when the second changes, so it moves
        // smoothly.
        pauseProgress.elapsedTime = timeToShow;
        pauseProgress.updateArc();
    }

    public void updateProgress(long elapsedTime, Long maxTimeOrNull) {

        WheelState state = getState();

        // Only the three timed set states show progress; in all others the call is ignored.
        if (state != WheelState.SET_IN_PROGRESS_NO_SENSOR && state != WheelState.CADENCE_CARDIO_SET_IN_PROGRESS && state != WheelState.STEPS_CARDIO_SET_IN_PROGRESS)
            return;

        StyledText text = new StyledText(CommonUtils.formatTimestamp(elapsedTime));
        float p;
        int progressRep = 12;
        // With no maximum the ring advances 15 degrees per whole second and one segment every 2 s,
        // e.g. 7000 ms gives 105 degrees and 3 segments; progressRep is not capped, so 26 s gives
        // 13, which lights one segment.
        if (maxTimeOrNull == null || maxTimeOrNull == 0) {
            progressAngle = (elapsedTime / 1000) * 15;
            progressRep = (int) (elapsedTime / 2000);
        } else {
            String suffix = "of " + CommonUtils.formatTimestamp(maxTimeOrNull);
            String prefix = "\n";
            // The suffix is scaled by the ratio of the time text length to the suffix length, so
            // the second line is no wider than the first.
            text.append(prefix + suffix, new RelativeSizeSpan(text.length() / (float) suffix.length()));
            // Progress is the elapsed fraction, e.g. 30000 of 120000 ms gives 0.25, 90 degrees and
            // 3 segments; segments are capped at 12 when time runs over.
            p = elapsedTime / (float) maxTimeOrNull;
            progressAngle = p * 360;
            progressRep = (int) (p * 12);
            if (progressRep > 12)
                progressRep = 12;
        }
        // The time text is only shown in the no-sensor state; the cardio states only move the
        // ring.
        if (state == WheelState.SET_IN_PROGRESS_NO_SENSOR) {
            showText(text, false);
        }
        // Keeps the wheel angle at most 30 degrees behind the progress angle.
        if (wheelAngle < progressAngle - 30)
            wheelAngle = progressAngle - 30;

        // Rebuilds inner paths only when the lit segment count changes.
        if (progressRep != repCount) {
            repCount = progressRep;
            ringView.innerRing.updatePaths();
        }
    }

    public void animateProgressBar(int progress, int maxProgress) {
        // The bar is hidden when there is none or when maxProgress is 0.
        int visibility = progressBar != null ? View.VISIBLE : View.INVISIBLE;
        if (maxProgress == 0) {
            visibility = INVISIBLE;
        }
        if (progressBar != null) {
            if (visibility != progressBar.getVisibility()) {
                progressBar.setVisibility(visibility);
            }
            if (visibility == VISIBLE) {
                progressBar.setMax(maxProgress);
                if(progressAnimator != null) {
                    progressAnimator.cancel();
                }
                // Animates from the bar's current progress to the new value over 200 ms, linear,
                // after cancelling any earlier run.
                progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress);
                progressAnimator.setDuration(200);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.start();
            }
        }
    }

}
