/*
 * Draws an animated repetition wheel as a custom ViewGroup: a ring of twelve segments that turns
 * one segment per repetition, up to three faded older rings behind it, range-of-motion arcs, a
 * small speedometer, a rest-time countdown arc and a centre text. Callers report progress through
 * updateRepetition, setRepetitions or setSetTime, which append to repErrors and move targetAngle.
 * A java.util.Timer task then eases wheelAngle toward targetAngle with a damped spring and posts
 * the rotation to the UI thread. setState switches child visibility, resets counters, notifies
 * WheelStateListeners and rebuilds the rings; during REST_TIME a rightward swipe turns the wheel
 * about its Y axis and ends the rest. The host context must be an Activity, because every UI post
 * casts getContext() to one.
 */
package de.bravovia.android.layout;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import de.bravovia.android.AppConfig;
import de.bravovia.android.AppInfo;
import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields such as state, repetitions, wheelAngle and targetAngle are read by the timer thread and
 * written from the UI thread or from callers, hence the volatile modifiers. Children are stacked
 * in the order they are added, so the logo sits beneath the ring views and the centre and hint
 * texts are drawn on top.
 */
@SuppressWarnings("SameParameterValue")
public class AnimatedStartWheel extends ViewGroup {

    /**
     * Each repetition fills one segment, so one repetition is worth 360 / 12 = 30 degrees of
     * rotation. Every angle built from this constant uses integer division of 360.
     */
    private static final int RING_SEGMENTS = 12;
    /**
     * Sizes the older-ring drawable array to 12 * 4 = 48 slots; drawSegments fills at most the
     * first three rings, which is 36 slots.
     */
    private static final int RINGS = 4;
    //GUI
    private ImageView logoView;
    private TextView centerText;
    private OuterRings segmentView;
    private RangeOfMotionView rangeView;
    private SpeedOMeter speedView;
    private PauseProgressView pauseView;
    private TextView swipeHintView;
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator alphaAnimator;

    /**
     * True from a press inside the wheel until the matching release; a move only re-presses the
     * view while this is set.
     */
    private boolean touchDown;
    /**
     * Zero means no earlier move sample exists, so the next REST_TIME move only records its
     * position and rotates by nothing.
     */
    private float lastRawX;
    /**
     * One flag per reported repetition, stored at index repetition - 1, where true marks a bad
     * rep; both ring views read it to pick errorColor or segmentColor.
     */
    private LinkedList<Boolean> repErrors;
    /**
     * Paint colour of segments of the current ring that have not been filled yet, and of the full
     * background circle behind the rest-time arc.
     */
    private int baseRingColor = 0xFF313436;
    private int segmentColor = 0;
    private int errorColor = 0;
    private boolean debugEnabled = false;
    //State/Logic Params

    /**
     * State of the GUI.
     * OFF == Wheel is shown dimmed.
     * IDLE == Animation plays idle.
     * TL_RED, TL_YELLOW, TL_GREEN == logo shown in the traffic light color.
     * SET_IN_PROGRESS == normal set, repetitions counting up.
     * SET_IN_PROGRESS_FEEDBACK = reps still counting but feedback on error is given
     * SET_IN_PROGRESS_NO_SENSOR = no feedback is given, counts up time, instead of reps
     * REST_TIME == rest time countdown running
     * PAUSED == waiting for the next set to be started
     * HINT == a hint text is shown
     */
    public static enum WheelState {
        OFF, IDLE, TL_RED, TL_YELLOW, TL_GREEN, SET_IN_PROGRESS,
        SET_IN_PROGRESS_FEEDBACK, SET_IN_PROGRESS_NO_SENSOR,
        REST_TIME, PAUSED, HINT
    }

    /**
     * Multiplied by the wheel diameter in OuterRings.onSizeChanged to give the outer and inner
     * radii of the main ring; a 700 px diameter gives 350 px and about 303 px.
     */
    private final double outerRatio = 0.50;
    private final double innerRatio = 0.43333333333333335;
    /**
     * Used by RangeOfMotionView to set the gap between its outer and inner boxes, divided by 1.2
     * there.
     */
    private final double strokePadding = 0.06666666666666665;
    /**
     * Each older ring grows outward by this fraction of the diameter; half of it is the gap before
     * the first older ring.
     */
    private final double gapPadding = 0.05;
    /**
     * Read by the timer task on every tick to choose between idle spinning and spring motion.
     */
    private volatile WheelState state;
    private volatile int repetitions;
    private volatile int repOffset;
    /**
     * Current rotation in degrees; it may exceed 360, because only the value handed to setRotation
     * is reduced modulo 360.
     */
    private volatile float wheelAngle;
    /**
     * Rotation the spring pulls toward, normally repetitions * 30 degrees, or elapsed whole
     * seconds * 15 in the no-sensor mode.
     */
    private volatile float targetAngle;
    private volatile float angularVelocity;
    /**
     * Degrees trimmed from each end of every segment, so neighbours are 1.2 degrees apart and each
     * arc spans 30 - 1.2 = 28.8 degrees.
     */
    private float segmentInset = 0.6f;
    private long restTimeMillis;
    private int viewWidth;
    private int viewHeight;
    private int wheelDiameter;
    private int centerX;
    private int centerY;
    /**
     * Ticks per second; it sets both the timer period and the per-tick step sizes, so the physics
     * keep the same real-time speed if it changes.
     */
    private double frameRate = 25;
    private Timer animTimer;
    private TimerTask animTask;
    private CountDownTimer restTimer;
    private List<WheelStateListener> stateListeners;
    //runtime stated calculated based on Radius
    RectF outerRect;
    RectF innerRect;
    private CharSequence hintText;
    private CharSequence feedbackText;
    /**
     * Passed to listeners as the animated flag and reset to true after every notification.
     * setState clears it just before its transition, so public state changes report false while
     * internal ones, such as the swipe into PAUSED, report true.
     */
    boolean transitionAnimated = true;


    /**
     * Each constructor hands all setup to initViews, so the children, timer and initial OFF state
     * exist whichever way the view is inflated.
     */
    public AnimatedStartWheel(Context context) {
        super(context);
        initViews(context);
    }

    public AnimatedStartWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AnimatedStartWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Runs for changes to this view's own visibility and to an ancestor's, so the animation timer
     * runs only while the wheel is visible. initViews also calls it directly once.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == View.VISIBLE)
            startTimer();
        else
            stopTimer();
    }

    /**
     * Stopping first keeps at most one timer and task alive per wheel. With frameRate 25 the
     * period is (1 / 25) * 1000 = 40 ms, truncated to a long, and the first tick runs without
     * delay.
     */
    private void startTimer() {
        stopTimer();

        animTimer = new Timer("AnimateWheelTimer " + this.toString());
        animTask = new WheelAnimationTask();
        animTimer.schedule(animTask, 0, (long) ((1 / this.frameRate) * 1000));
        if (debugEnabled)
            AppLog.debug("AnimatedStartWheel", "Started AnimatedStartWheel timer");
    }

    /**
     * Cancels the Timer, which ends its thread once the current tick finishes, then drops both
     * references so startTimer can build fresh ones; the task is only cancelled when a timer
     * existed.
     */
    protected void stopTimer() {
        if (animTimer != null) {
            animTimer.cancel();
            animTimer.purge();
            animTimer = null;

            if (animTask != null) {
                animTask.cancel();
                animTask = null;
            }
            if (debugEnabled)
                AppLog.debug("AnimatedStartWheel", "Stopped AnimatedStartWheel timer");
        }
    }

    /**
     * Advances the wheel animation on every timer tick.
     */
    private class WheelAnimationTask extends TimerTask {

        /**
         * Runs on the timer's own thread, not the UI thread, so any view change is posted through
         * runOnUiThread or postInvalidate; plain fields are updated directly.
         */
        public void run() {

            // The Wheel physics


            switch (state) {
                // Idle spin is frame-rate independent: 5 / 25 = 0.2 degrees per tick, 25 ticks a
                // second, gives 5 degrees per second.
                case IDLE:
                    wheelAngle += 5.0 / frameRate;
                    break;
                default:
                    // Spring force: the angle gap divided by frameRate is added to the velocity.
                    // With target 30 and wheel 0 the velocity grows by 30 / 25 = 1.2 on the first
                    // tick.
                    float angleError = targetAngle - wheelAngle;

                    // Spring proportional constant k
                    angularVelocity += angleError / frameRate; // k == 1, mass is ignored

                    // Damping of the angular velocity
                    double dampingDecay = 0.030543;
                    // With 25 ticks per second the factor is 1 - exp(-0.030543 * 25), about 1 -
                    // 0.466 = 0.534, so roughly 53 percent of the velocity survives each tick; 1.2
                    // becomes about 0.64.
                    angularVelocity *= 1 - (Math.exp(-dampingDecay * frameRate));

                    // In the absence of forces update by calculated velocity of last iteration
                    float stepToDegreeFactor = 0.05f * 1000.0f;
                    // The factor 50 divided by frameRate 25 turns velocity into degrees, so a
                    // velocity of 0.64 moves the wheel about 1.28 degrees in that tick.
                    wheelAngle += stepToDegreeFactor * angularVelocity / frameRate;

                    // On each tick advance the speedOmeter needle by x*10%, converge to vel, lin. interpolation
                    float speedError = speedView.currentSpeed - speedView.displayedSpeed;
                    // The needle closes 10 percent of the remaining gap each tick; going from 0
                    // toward 5 it shows 0.5, then 0.95, then about 1.36.
                    speedView.displayedSpeed += 0.1f * speedError;

                    // The rotation is only posted while the needle still has more than 0.01 to
                    // travel, so a settled needle adds no UI work.
                    if (Math.abs(speedError) > 0.01) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The pivot is 20 px in from the bottom-right corner, the same
                                // point SpeedOMeter uses as the centre of its arcs, so the arrow
                                // swings along them.
                                speedView.arrowView.setPivotX(speedView.getWidth() - 20);
                                speedView.arrowView.setPivotY(speedView.getHeight() - 20);
                                // Speed 0 leaves the arrow at 0 degrees and speed 5 turns it a
                                // quarter turn; a displayed speed of 2.5 gives 45 degrees.
                                speedView.arrowView.setRotation(90 * (speedView.displayedSpeed / 5.0f));
                                speedView.invalidate();
                            }
                        });
                    }
                    // let the newest outer ring fade in over ringDuration
                    if (repetitions > 11) {
                        if (segmentView.fillFraction >= 1.f) {
                            segmentView.fillFraction = 1.f;
                        } else {
                            double ringDuration = 0.4; //seconds
                            // From rep 12 on, each tick adds 1 / (0.4 * 25) = 0.1, so a ring reset
                            // to 0 reaches full opacity after 10 ticks, 0.4 seconds.
                            // postInvalidate is used because this runs off the UI thread.
                            segmentView.fillFraction += 1 / (ringDuration * frameRate);
                            if (segmentView.fillFraction > 1) segmentView.fillFraction = 1.0f;
                            segmentView.postInvalidate();
                            if (debugEnabled)
                                AppLog.info("AnimatedStartWheel", "Invalidating outer Wheel Segments");
                        }
                    }
                    break;
            }

            // Only rotate if moved or idling
            if (Math.abs(angularVelocity) > 0.01 || state == WheelState.IDLE) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // wheelAngle is read when the posted runnable runs on the UI thread, so it
                        // may already hold a later tick's value; only the main ring turns, not the
                        // older rings.
                        segmentView.mainRing.setRotation(wheelAngle % 360);
                    }
                });

            }

        }
    }

    /**
     * Order matters here: the repErrors and listener lists, the colours and the OFF state must
     * exist before setStateInternal and the first timer tick read them. OuterRings is only created
     * outside the layout editor, and several later steps are skipped there for the same reason.
     */
    private void initViews(Context context) {
        // Camera distance grows with screen density so the Y-axis swipe rotation has a similar
        // perspective on different screens.
        float DpCm = context.getResources().getDisplayMetrics().density * AppConfig.cameraDistanceScale;
        setCameraDistance(DpCm * 1.5f);
        if (debugEnabled)
            AppLog.debug("AnimatedStartWheel", "Constructor()");
        repErrors = new LinkedList<>();
        stateListeners = new LinkedList<>();

        int errorColor = context.getResources().getColor(R.color.bravovia_id_1);
        // Keeps the red, green and blue bits of the colour and replaces its alpha with 0x7F (127
        // of 255), so bad-rep segments draw half transparent. The local variable shadows the field
        // of the same name.
        this.errorColor = (errorColor & 0x00ffffff) | (0x7F << 24); //half transparent

        this.segmentColor = context.getResources().getColor(R.color.bravovia_id_1);
        state = WheelState.OFF;
        repetitions = 0;
        outerRect = new RectF();
        innerRect = new RectF();

        //Logo
        logoView = new ImageView(context);
        logoView.setImageResource(R.drawable.bravovia_logo_white);
        logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logoView.setVisibility(VISIBLE);

        // Outer Rings
        if (!isInEditMode())
            segmentView = new OuterRings(context);

        // stop timer and animations when detached from window
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

            // Leaving the window stops the timer and drops both animators; attaching does nothing,
            // so the timer restarts only through onVisibilityChanged.
            @Override
            public void onViewDetachedFromWindow(View v) {
                stopTimer();
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                    rotateAnimator = null;
                }
                if (alphaAnimator != null) {
                    alphaAnimator.cancel();
                    alphaAnimator = null;
                }
            }

            @Override
            public void onViewAttachedToWindow(View v) {
            }
        });
        // Center Text ( non-animated )
        centerText = new TextView(context);
        centerText.setVisibility(View.GONE);
        centerText.setText("--");
        centerText.setGravity(Gravity.CENTER);
        centerText.setIncludeFontPadding(false);
        centerText.setTextColor(getResources().getColor(R.color.white));
        centerText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (!isInEditMode()) {
            // The typeface is read from the app's assets, which the layout editor cannot do, hence
            // the edit-mode check.
            Typeface robotoThin = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
            centerText.setTypeface(robotoThin);
        }

        // ROM Progress Bars
        rangeView = new RangeOfMotionView(context);
        rangeView.setVisibility(INVISIBLE);

        // SpeedOMETER
        speedView = new SpeedOMeter(context);
        speedView.setVisibility(INVISIBLE);

        // Rest Time Pause progress
        pauseView = new PauseProgressView(context);
        pauseView.setVisibility(INVISIBLE);

        //Swipe Hint
        swipeHintView = new TextView(context);
        swipeHintView.setText(getResources().getString(R.string.swipe_right_hint));
        swipeHintView.setVisibility(GONE);

        // The logo is added first, so it sits below the ring views added next and below the centre
        // and hint texts added last.
        addView(logoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (!isInEditMode()) {
            addView(segmentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(rangeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(speedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(pauseView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        addView(centerText);
        addView(swipeHintView);
        // The OFF transition sets up the child visibilities before the timer starts, so the first
        // tick and the first draw see a consistent layout.
        setStateInternal(WheelState.OFF);
        // Starts or stops the timer according to the current visibility, even though no visibility
        // change has happened yet.
        onVisibilityChanged(this, getVisibility());
        // Started unconditionally so animTask exists for the single manual run below, even if the
        // view is not yet visible.
        startTimer();

        // Render one frame manually so the initial state is drawn
        // even when the timer is not running
        animTask.run();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 70 percent of the shorter side; a 1000 by 800 view gives a 560 px wheel. This replaces
        // the value onMeasure computed from the measure specs.
        this.wheelDiameter = (int) (Math.min(w, h) * 0.70);
        centerX = w / 2;
        centerY = h / 2;
        viewWidth = w;
        viewHeight = h;

        if (debugEnabled)
            AppLog.debug("AnimatedStartWheel", "onSizeChanged (" + w + "," + h + "," + oldw + "," + oldh + ")");
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Center Text
        int centerTextWidth = centerText.getMeasuredWidth();
        int centerTextHeight = centerText.getMeasuredHeight();
        // Centring by splitting the spare space: a 500 px view with 200 px of text leaves 300 px,
        // so the text spans 150 to 350.
        int textGapX = viewWidth - centerTextWidth;
        int textGapY = viewHeight - centerTextHeight;

        centerText.layout(textGapX / 2, textGapY / 2, viewWidth - textGapX / 2, viewHeight - textGapY / 2);

        // Logo
        int logoWidth = logoView.getMeasuredWidth();
        int logoHeight = logoView.getMeasuredHeight();
        int logoGapX = viewWidth - logoWidth;
        int logoGapY = viewHeight - logoHeight;
        // Offset the logo upwards in the logo states
        switch (getState()) {
            case IDLE:
            case TL_GREEN:
            case TL_RED:
            case TL_YELLOW:
            case OFF:
                // In the logo-only states the logo moves up by one thirtieth of the vertical gap;
                // a 500 px view with a 175 px logo leaves 325 px, so the top moves from 162 to
                // 152.
                logoView.layout(logoGapX / 2, logoGapY / 2 - logoGapY / 30, viewWidth - logoGapX / 2, viewHeight - logoGapY / 2 - logoGapY / 30);
                break;
            default:
                logoView.layout(logoGapX / 2, logoGapY / 2, viewWidth - logoGapX / 2, viewHeight - logoGapY / 2);

        }

        // The full-size children are only laid out again when this view's bounds change; their
        // geometry depends on size alone.
        if (changed) {
            if (!isInEditMode()) {
                segmentView.layout(0, 0, viewWidth, viewHeight);
                // Rebuilds the older-ring drawables and the main-ring paths for the new size;
                // during a running set the older rings are kept as they are.
                segmentView.resetRings();
                rangeView.layout(0, 0, viewWidth, viewHeight);
                speedView.layout(0, 0, viewWidth, viewHeight);
                pauseView.layout(0, 0, viewWidth, viewHeight);
            }

            int hintHeight = swipeHintView.getMeasuredHeight();
            int hintWidth = swipeHintView.getMeasuredWidth();
            // Centres the swipe hint horizontally and places it against the bottom edge.
            swipeHintView.layout((viewWidth - hintWidth) / 2, viewHeight - hintHeight, (viewWidth + hintWidth) / 2, viewHeight);
        }

    }

    /**
     * Two mirrored bands start at the bottom of a square box and grow up the left and right sides
     * in proportion to leftFraction and rightFraction, and one marker line per side shows the
     * threshold angle. All paths are built in updatePaths and updateLines, so onDraw only resizes
     * and paints.
     */
    private class RangeOfMotionView extends View {
        // The precomputed Paths of our Wheel-Segment Visualisation (all path computation outside onDraw())
        private PathShape leftArcShape;
        private PathShape rightArcShape;
        private Path leftArcPath;
        private Path rightArcPath;
        private PathShape leftLineShape;
        private PathShape rightLineShape;
        private Path leftLinePath;
        private Path rightLinePath;
        /**
         * Clamped to -1..1 by the public setters; 1 sweeps 180 degrees from the bottom to the top,
         * and negative values sweep the other way.
         */
        float leftFraction; //between -1 and +1
        float rightFraction; //between -1 and +1

        /**
         * Gap between the outer and inner boxes, set in onSizeChanged; with minDim 700 it is about
         * 0.0667 * 700 / 1.2 = 38.9 px.
         */
        private float distance;
        private float thickness;
        private float sineAmplitude;
        private float sineCount;
        private float wobbleFactor;
        private float leftAngleFraction;
        private float rightAngleFraction;

        private Shader linGrad;
        private Shader linGrad2;
        private int centerX;

        private int centerY;
        private int minDim;
        // Size of square (before sine modulation)
        RectF outerBox;
        RectF innerBox;
        private Paint arcPaint;
        private Paint redPaint;

        private Paint strokePaint;

        public RangeOfMotionView(Context context) {
            super(context);

            wobbleFactor = 0.025f;
            leftAngleFraction = 0.4f;
            rightAngleFraction = 0.4f;
            outerBox = new RectF();
            innerBox = new RectF();
            arcPaint = new Paint();
            arcPaint.setAntiAlias(true);
            arcPaint.setStyle(Paint.Style.FILL);
            arcPaint.setColor(Color.RED);
            arcPaint.setStrokeWidth(5);

            redPaint = new Paint();
            redPaint.setAntiAlias(true);
            redPaint.setStyle(Paint.Style.FILL);
            redPaint.setColor(Color.RED);
            redPaint.setStrokeWidth(5);

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.WHITE);
            strokePaint.setAlpha(200);
            strokePaint.setStrokeWidth(5);
        }

        /**
         * Rebuilds gradients, box sizes and paths for the new size, so both arcs and the threshold
         * lines follow the view.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (debugEnabled)
                AppLog.debug("RangeOfMotionBars", "onSizeChanged: " + w + ", " + h);
            // center the square

            minDim = (int) (Math.min(w, h) * 0.7);

            // With a 1000 by 1000 view, minDim is 700, half the box side is 0.4 * 700 = 280 and
            // the outer box is 560 px wide around (500, 500).
            centerX = w / 2;
            centerY = h / 2;

            float dimension = (float) (minDim * 0.4);

            // Vertical gradients run from below the view's bottom edge up to the top of the box;
            // arcPaint paints a full or negative arc and redPaint a partly filled one.
            linGrad = new LinearGradient(0, h * 1.5f, 0, centerY - dimension, Color.argb(255, 255, 255, 255), getResources().getColor(R.color.bravovia_id_13), Shader.TileMode.CLAMP);
            arcPaint.setShader(linGrad);
            int[] colors = new int[]{Color.argb(255, 255, 255, 255), Color.argb(255, 255, 255, 255), getResources().getColor(R.color.bravovia_id_9)};
            float[] positions = new float[]{0.0f, 0.7f, 0.9f};


            linGrad2 = new LinearGradient(0, h, 0, centerY - dimension, colors, positions, Shader.TileMode.CLAMP);
            redPaint.setShader(linGrad2);

            // Clearing the shapes makes updatePaths and updateLines create new PathShapes sized
            // for the new minDim.
            leftArcShape = null;
            rightArcShape = null;
            leftLineShape = null;
            rightLineShape = null;

            // With minDim 700: thickness 17.5 px, sineAmplitude 17.5 * 0.33 = 5.775 px, and a
            // negative sineCount makes the second harmonic subtract in sineOffset.
            distance = (float) (strokePadding * minDim) / 1.2f;
            thickness = minDim * 0.025f;
            float edgesScale = 0.33f;
            sineAmplitude = thickness * edgesScale;
            sineCount = -5.0f;

            outerBox = new RectF(centerX - dimension, centerY - dimension,
                    centerX + dimension, centerY + dimension);
            // The inner box is inset by distance on every side and then shifted down by thickness,
            // so the band is thicker at the top of the box than at the bottom.
            innerBox = new RectF(centerX - dimension + distance,
                    centerY - dimension + distance + thickness,
                    centerX + dimension - distance,
                    centerY + dimension + thickness - distance);
            AppLog.debug("RangeOfMotionBars", "MinDim: " + minDim + " Dim1: " + outerBox +
                    " w:" + outerBox.width() + " h:" + outerBox.height() + " | Dim2: " + innerBox
                    + " w:" + innerBox.width() + " h:" + innerBox.height());
            strokePaint.setStrokeWidth(minDim / 80.f);
            updatePaths();
            updateLines();


        }

        /**
         * updatePaths passes the range fraction here, so at a fraction of 0.5 this adds 0.025 *
         * sin(0.5), about 0.012, to the angle used for the connecting point. abs() makes a
         * negative fraction add the same amount as a positive one.
         */
        private float wobble(float rads) {
            // Sine Factor so left and right are the same
            return((float) (wobbleFactor * Math.sin(Math.abs(rads))));
        }

        /**
         * Zero at fraction 0 and at fraction 1, since sin(pi) and sin(2 pi) vanish. At 0.5 it
         * equals sineAmplitude; at 0.25 it is (0.707 + 1 / -5) * amplitude, about 0.507 of it.
         */
        private float sineOffset(float fraction) {
            // This way we start it at 0 and end it at 0
            return (float) (Math.sin(Math.PI * fraction) + Math.sin(2 * Math.PI * fraction) / sineCount) * sineAmplitude;
        }

        /**
         * Existing Path objects are rewound rather than replaced, and a PathShape is only created
         * while its field is null, so the shapes made after a size change keep drawing these
         * paths.
         */
        protected void updatePaths() {
            // left

            if (leftArcPath == null)
                leftArcPath = new Path();
            else
                leftArcPath.rewind();
            // starting with the outer arc
            float angleDegrees = 180 * leftFraction * 1.001f; //.001 fixes floating rounding error
            // The left side subtracts the sine offset while the right side adds it, keeping the
            // two inner ends mirror images.
            float sinePhase = -sineOffset(leftFraction);
            // In Android angles 90 degrees points straight down and positive sweeps run clockwise,
            // so the left band grows from the bottom up the left side; a fraction of 0.5 sweeps
            // about 90 degrees and ends at the left midpoint.
            leftArcPath.arcTo(outerBox, 90, angleDegrees);
            float outerCenterY = outerBox.centerY();
            float outerCenterX = outerBox.centerX();
            float outerWidth = outerBox.width();
            float outerHeight = outerBox.height();
            float innerY = innerBox.centerY();
            float innerWidth = innerBox.width();
            float innerHeight = innerBox.height();

            // Averaging the two boxes places the connecting point halfway across the band, so the
            // straight edge joins the end of the outer arc to the start of the inner one.
            float averageRY = (outerCenterY + innerY)/2;
            float averageRX = (outerWidth + innerWidth)/2;
            float averageRYY = (outerHeight + innerHeight)/2;
            // The angle is measured from straight down: the fraction, plus the wobble, plus 0.02,
            // all times pi.
            float theta1 = (float) (Math.PI * (leftFraction+wobble(leftFraction)+0.02f));
            // Subtracting the sine puts the point left of centre, matching the clockwise outer
            // sweep; the right side adds it.
            float arcPointX = (float) (outerCenterX - Math.sin(theta1) * averageRX / 2);
            float arcPointY = (float) (averageRY + Math.cos(theta1) * averageRYY / 2);
            leftArcPath.lineTo(arcPointX, arcPointY);
            // Runs the inner arc back from the band's far end to the bottom, closing the band when
            // it is filled.
            leftArcPath.arcTo(innerBox, 90 + angleDegrees - sinePhase, -angleDegrees + sinePhase);

            if (leftArcShape == null)
                leftArcShape = new PathShape(leftArcPath, minDim, minDim);

            // right
            if (rightArcPath == null)
                rightArcPath = new Path();
            else
                rightArcPath.rewind();
            // A negative sweep runs counterclockwise from the bottom, so the right band grows up
            // the right side as a mirror of the left one.
            angleDegrees = -180 * rightFraction  * 1.001f;
            sinePhase = sineOffset(rightFraction);
            rightArcPath.arcTo(outerBox, 90, angleDegrees);
            // now from the end of the outer arc to the first anchor point in the inner arc.
            // value has 0.02 to make up for not taking into account the closure of the line
            theta1 = (float) (Math.PI * (rightFraction+wobble(rightFraction)+0.02f));
            // The same connecting point as on the left, mirrored across the vertical centre line
            // by adding the sine term.
            arcPointX = (float) (outerCenterX + Math.sin(theta1) * averageRX / 2);
            arcPointY = (float) (averageRYY*Math.cos(theta1) / 2 + averageRY);
            rightArcPath.lineTo(arcPointX, arcPointY);
            // The inner arc returns to the bottom, again shifted by sinePhase, this time with the
            // opposite sign.
            rightArcPath.arcTo(innerBox,90+angleDegrees-sinePhase,-angleDegrees+sinePhase);

            if (rightArcShape == null)
                rightArcShape = new PathShape(rightArcPath, minDim, minDim);

            invalidate();
        }

        /**
         * Each marker is a short line from the inner box out to the outer box at pi * fraction
         * from straight down; a fraction of 0.4 puts it 72 degrees up from the bottom on each
         * side.
         */
        void updateLines() {
            if (leftLinePath == null)
                leftLinePath = new Path();
            else
                leftLinePath.rewind();
            float angle = (float) (Math.PI * leftAngleFraction);
            // The sine offset is turned from degrees into radians here, and the inner end of the
            // line is shifted by it so the marker meets the shaped inner edge of the band.
            float offset = -(float) (sineOffset(leftAngleFraction) / 180.0f * Math.PI);
            // Start from inner
            float lineX1 = (float) (innerBox.centerX() - Math.sin(angle - offset) * innerBox.width() / 2);
            float lineY1 = (float) (innerBox.centerY() + Math.cos(angle - offset) * innerBox.height() / 2);
            // The line starts on the inner box and ends on the outer box; only strokePaint draws
            // it, so it is never filled.
            leftLinePath.moveTo(lineX1, lineY1);

            lineX1 = (float) (outerBox.centerX() - Math.sin(angle) * outerBox.width() / 2);
            lineY1 = (float) (outerBox.centerY() + Math.cos(angle) * outerBox.height() / 2);
            leftLinePath.lineTo(lineX1, lineY1);
            if (leftLineShape == null)
                leftLineShape = new PathShape(leftLinePath, minDim, minDim);

            if (rightLinePath == null)
                rightLinePath = new Path();
            else
                rightLinePath.rewind();

            // The right marker repeats the left calculation with the sine added, mirroring it
            // across the centre line.
            angle = (float) (Math.PI * rightAngleFraction);
            offset = -(float) (sineOffset(rightAngleFraction) / 180.0f * Math.PI);
            // Start from inner
            lineX1 = (float) (innerBox.centerX() + Math.sin(angle - offset) * innerBox.width() / 2);
            lineY1 = (float) (innerBox.centerY() + Math.cos(angle - offset) * innerBox.height() / 2);

            rightLinePath.moveTo(lineX1, lineY1);
            lineX1 = (float) (outerBox.centerX() + Math.sin(angle) * outerBox.width() / 2);
            lineY1 = (float) (outerBox.centerY() + Math.cos(angle) * outerBox.height() / 2);
            rightLinePath.lineTo(lineX1, lineY1);
            if (rightLineShape == null)
                rightLineShape = new PathShape(rightLinePath, minDim, minDim);
            invalidate();
        }

        /**
         * Both markers are drawn first and the bands over them, so a band that passes a threshold
         * covers its line.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (this.getVisibility() == View.VISIBLE) {

                if (leftLineShape != null) {
                    leftLineShape.resize(minDim, minDim);
                    leftLineShape.draw(canvas, strokePaint);
                }
                if (rightLineShape != null) {
                    rightLineShape.resize(minDim, minDim);
                    rightLineShape.draw(canvas, strokePaint);
                }
                if (leftArcShape != null) {
                    leftArcShape.resize(minDim, minDim);
                    // A band at exactly full range or below zero uses arcPaint; zero and any
                    // partial value use redPaint.
                    if(leftFraction == 1 || leftFraction < 0)
                        leftArcShape.draw(canvas, arcPaint);
                    else
                        leftArcShape.draw(canvas, redPaint);
                }
                if (rightArcShape != null) {
                    rightArcShape.resize(minDim, minDim);
                    if(rightFraction == 1 || rightFraction < 0)
                        rightArcShape.draw(canvas, arcPaint);
                    else
                        rightArcShape.draw(canvas, redPaint);
                }
            }
        }
    }

    /**
     * Five arc sections cover a quarter circle around a point 20 px in from the bottom-right
     * corner, from pointing left to pointing up. The timer task rotates arrowView along them as
     * displayedSpeed changes, and onDraw highlights the target and current sections.
     */
    private class SpeedOMeter extends ViewGroup {
        private PathShape[] arcShapes;
        private Path[] arcPaths;
        private Paint paint = new Paint();
        /**
         * Index of the section drawn in full colour, 0 to 4; setTargetSpeed replaces values
         * outside that range with 2.
         */
        protected int targetSpeed = 2;
        /**
         * Speed last set by setCurrentSpeed, capped at 5 there; the timer task eases
         * displayedSpeed toward it.
         */
        protected float currentSpeed;
        protected float displayedSpeed;
        private int minDim;
        SpeedArrow arrowView;

        public SpeedOMeter(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setColor(getResources().getColor(R.color.bravovia_id_4));
            paint.setStrokeWidth(15);
            // Create a bunch of Sections
            arcShapes = new PathShape[5];
            arcPaths = new Path[5];
            arrowView = new SpeedArrow(context);
            this.addView(arrowView);
            // A ViewGroup skips its own onDraw unless told otherwise, and the arc sections are
            // painted there.
            setWillNotDraw(false);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The arrow gets the group's own bounds, which match local coordinates only because
            // AnimatedStartWheel lays this group out at 0, 0.
            arrowView.layout(l, t, r, b);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (debugEnabled)
                AppLog.debug("AnimatedStartWheel", "onSizeChanged: " + w + ", " + h);
            // With minDim 500 the arc diameter is 200 and its radius 100, centred at (w - 20, h -
            // 20).
            minDim = Math.min(w, h);
            float diamter = minDim * 0.4f;
            float gapDegree = 1.5f;
            float collapseGap = gapDegree/5;
            float angleDelta = 18f; // 5*18
            for (int i = 0; i < arcPaths.length; i++) {
                arcPaths[i] = new Path();
                // Section i starts at 180 + i * 18.3 degrees and sweeps 16.5, so the five start at
                // 180, 198.3, 216.6, 234.9 and 253.2 and the last ends at 269.7.
                arcPaths[i].arcTo(new RectF(w - diamter / 2 - 20, h - diamter / 2 - 20, w + diamter / 2 - 20, h + diamter / 2 - 20), 180f + i * (angleDelta + collapseGap), angleDelta - gapDegree);
                arcShapes[i] = new PathShape(arcPaths[i], diamter, diamter);
            }
        }

        /**
         * The needle is a small filled triangle whose tip lies on the arc baseline left of the
         * pivot; the timer task turns it up to 90 degrees clockwise around the arc centre.
         */
        private class SpeedArrow extends View {
            private PathShape arrowShape;
            private Path arrowPath;
            private Paint arrowPaint = new Paint();

            public SpeedArrow(Context context) {
                super(context);
                arrowPaint.setAntiAlias(true);
                arrowPaint.setStyle(Paint.Style.FILL);
                arrowPaint.setColor(Color.WHITE);
            }

            /**
             * Rebuilt whenever the view is resized, because the tip position depends on the width
             * and on minDim from the enclosing group.
             */
            private void updateArrow() {
                int w = getWidth();
                int h = getHeight();
                float diamter = minDim * 0.4f;

                arrowPath = new Path();

                // The tip starts 0.9 of the arc radius left of the centre on the pivot's baseline,
                // so with radius 100 it sits 90 px to the left.
                arrowPath.moveTo(w - diamter*0.9f / 2 - 20, h - 20);
                // Two relative lines form a triangle with a 20 px tall base 20 px right of the
                // tip; fill style closes the third side.
                arrowPath.rLineTo(20, -10);
                arrowPath.rLineTo(0, 20);
                arrowShape = new PathShape(arrowPath, diamter*0.9f / 2, diamter*0.9f / 2);
                invalidate();
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                updateArrow();
            }

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // Resized on every draw to the same value used when the shape was built.
                arrowShape.resize(minDim * 0.4f*0.9f / 2, minDim * 0.4f*0.9f / 2);
                arrowShape.draw(canvas, arrowPaint);
            }
        }

        /**
         * The colour is set again for every section, which also resets any alpha left by the
         * previous section.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (this.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < arcShapes.length; i++) {
                    arcShapes[i].resize(minDim * 0.4f, minDim * 0.4f);

                    // The target check comes first, so a needle inside the target section still
                    // shows it at full strength. A displayed speed of 2.7 marks section 2, and a
                    // speed of 5 marks none, since there is no index 5.
                    if (i == targetSpeed)
                        paint.setColor(getResources().getColor(R.color.bravovia_id_1));
                    else if ((int)displayedSpeed == i) {
                        // Half alpha sets the needle's current section apart from the target
                        // section.
                        paint.setColor(getResources().getColor(R.color.bravovia_id_1));
                        paint.setAlpha(127);
                    }

                    else
                        paint.setColor(getResources().getColor(R.color.bravovia_id_4));
                    arcShapes[i].draw(canvas, paint);
                }
            }
        }
    }

    /**
     * A full background circle with an arc over it whose sweep shows the rest time still left,
     * recoloured from three colours as time runs down. setStateInternal sets total and elapsed and
     * the rest countdown updates elapsed on every tick.
     */
    private class PauseProgressView extends View {
        int colorStart;
        int colorMid;
        int colorEnd;
        /**
         * Full rest time in milliseconds; the arc sweep is elapsed divided by this.
         */
        float total;
        float elapsed;
        private PathShape arcShape;
        private Path arcPath;
        private Paint arcPaint;
        private PathShape circleShape;
        private Path circlePath;
        private Paint circlePaint;
        private int centerX;
        private int centerY;


        public PauseProgressView(Context context) {
            super(context);
            colorStart = context.getResources().getColor(R.color.bravovia_id_9);
            colorMid = context.getResources().getColor(R.color.bravovia_id_11);
            colorEnd = context.getResources().getColor(R.color.bravovia_id_13);
            arcPaint = new Paint();
            arcPaint.setAntiAlias(true);
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setColor(Color.RED);
            arcPaint.setStrokeWidth(20);
            arcPaint.setStrokeCap(Paint.Cap.BUTT);

            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(baseRingColor);
            circlePaint.setStrokeWidth(20);
            circlePaint.setStrokeCap(Paint.Cap.BUTT);

        }

        private int diameter;
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (debugEnabled) {
                AppLog.debug("PauseProgress", "onSizeChanged: " + w + ", " + h);
                AppLog.debug("PauseProgress", "Mindim: " + diameter + " new stroke width: " + diameter*0.0378f);
            }
            // With a 1000 px square view the diameter is 700, the stroke 700 * 0.0378 = 26.5 px
            // and the circle radius 0.4667 * 700 = 326.7 px.
            diameter = (int) (Math.min(w, h) * 0.7);
            arcPaint.setStrokeWidth( diameter*0.0378f);
            circlePaint.setStrokeWidth (diameter*0.0378f);

            centerX = w / 2;
            centerY = h / 2;

            float rad = (float)(diameter*0.9333333333333333/2.0);
            circlePath = new Path();
            circlePath.addCircle(centerX, centerY, rad, Path.Direction.CW);
            circleShape = new PathShape(circlePath, diameter, diameter);
            updateArc();
        }

        protected void updateArc() {
            // The fraction starts at 1, a full circle, and falls to 0; total 60000 with 15000 left
            // gives 0.25 and a 90 degree arc.
            float fraction = elapsed / total;
            // The colour position is 1 - fraction, so it rises from 0 to 1 as the rest time runs
            // out.
            int color = AppInfo.interpolateColors(new int[]{colorStart, colorMid, colorEnd}, 1.0f - (fraction));
            arcPaint.setColor(color);

            float rad = (float)(diameter*0.9333333333333333/2.0);
            arcPath = new Path();
            // Starting at -89.99 degrees puts the start at the top, and the sweep runs clockwise;
            // a full 360 degree sweep ends where it began.
            arcPath.arcTo(new RectF(centerX - rad, centerY - rad, centerX+rad, centerY+rad), -89.99f, 360*fraction);
            arcShape = new PathShape(arcPath, diameter, diameter);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (this.getVisibility() == View.VISIBLE) {

                if (circleShape != null) {
                    circleShape.resize(diameter, diameter);
                    circleShape.draw(canvas, circlePaint);
                }
                if (arcShape != null) {
                    arcShape.resize(diameter, diameter);
                    arcShape.draw(canvas, arcPaint);
                }
            }
        }
    }

    /**
     * Draws up to three completed rings behind the current one and owns the MainRing that shows
     * the current twelve segments. fillFraction, advanced by the timer task, fades a newly
     * completed ring in.
     */
    private class OuterRings extends View {
        private volatile ShapeDrawable[] segmentDrawables;
        private volatile int drawnCount;
        private final String logTag = "AnimatedStartWheelSegments";
        /**
         * Fade progress from 0 to 1; updateRepetition sets it to 0 when a new ring starts and the
         * timer task raises it again.
         */
        volatile float fillFraction = 1.0f;
        private MainRing mainRing;

        /**
         * The main ring is added to the enclosing wheel rather than to this view, so visibility
         * must be passed on by hand; the null check covers calls before initRings has run.
         */
        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            if (mainRing != null) {
                mainRing.setVisibility(visibility);
            }
        }

        public OuterRings(Context context) {
            super(context);
            initRings(context);
        }

        int centerY;
        int centerX;
        int viewWidth;
        int viewHeight;
        int diameter;

        /**
         * Builds drawables only when the count of completed rings, (repetitions - 1) / 12, exceeds
         * the count already built: 12 reps give 0, 13 give 1 and 25 give 2. Ring j = 0 is the
         * newest and nearest, and at most three rings are built.
         */
        private void drawSegments() {
            // only completed rings are drawn
            int requestedFilled = (repetitions - 1) / RING_SEGMENTS;
            if (requestedFilled > drawnCount) {
                for (int j = 0; j < Math.min(3, requestedFilled); j++) {
                    ShapeDrawable[] segQue = new ShapeDrawable[RING_SEGMENTS];
                    for (int i = 0; i < RING_SEGMENTS; i++) {
                        segQue[i] = new ShapeDrawable();
                        Path arc = new Path();
                        // Segment i starts at i * 30 - 90 degrees, so segment 0 begins at the top
                        // and the rest follow clockwise.
                        float startAngle = (float) i * (360 / RING_SEGMENTS) - 90f;
                        RectF pathLimitsOuter = new RectF(centerX - 0.5f * diameter, centerY - 0.5f * diameter,
                                centerX + 0.5f * diameter, centerY + 0.5f * diameter);
                        // rings get bigger the older they are
                        pathLimitsOuter.inset( (float)-(gapPadding * diameter / 2.0 + (gapPadding*diameter*j)),
                                (float)-(gapPadding * diameter / 2.0 + (gapPadding*diameter*j)));
                        RectF pathLimitsInner = new RectF(pathLimitsOuter);
                        // The second rectangle grows by a further 0.025 of the diameter, 17.5 px
                        // for 700, so the band lies just outside pathLimitsOuter.
                        pathLimitsInner.inset(-0.05f * diameter / 2.0f, -0.05f * diameter / 2.0f);
                        // Outer edge runs clockwise, the second edge back counterclockwise, making
                        // one closed 28.8 degree band per segment.
                        arc.arcTo(pathLimitsOuter, startAngle + segmentInset, 360 / RING_SEGMENTS - 2 * segmentInset);
                        arc.arcTo(pathLimitsInner, startAngle + 360 / RING_SEGMENTS - segmentInset, -(360 / RING_SEGMENTS - 2 * segmentInset));
                        segQue[i].setShape(new PathShape(arc, diameter, diameter));
                        // Maps segment i of ring j to a repErrors index. With 13 reps reported the
                        // terms give 13 - 1 - 12 + 11 - i, so segment 0 shows rep 12 and segment
                        // 11 shows rep 1, matching the mirrored order of the main ring.
                        int firstIdx = ( repErrors.size() - (repetitions % RING_SEGMENTS)) - (j+1) * RING_SEGMENTS + (RING_SEGMENTS - 1 - i);
                        if(debugEnabled)
                            AppLog.debug(logTag, "2nd Ring Nr: " + j + "segment: "+i+" ErrorIndex: "+firstIdx+" hasError: "+repErrors.get(firstIdx));
                        if (repErrors.get(firstIdx))
                            segQue[i].getPaint().setColor(errorColor);
                        else
                            segQue[i].getPaint().setColor(segmentColor);
                        segQue[i].getPaint().setAntiAlias(true);
                        // Paint alpha shrinks with age: 127 / 0.85 is about 149 for j = 0, 127 /
                        // 1.35 about 94 for j = 1 and 127 / 2.85 about 44 for j = 2.
                        segQue[i].getPaint().setAlpha( (int)(127/(0.85f+j*j/2.0f)) );
                        segQue[i].setBounds(0, 0, diameter, diameter);
                        segmentDrawables[(j * RING_SEGMENTS) + i] = segQue[i];
                    }
                    drawnCount = requestedFilled;
                }
            }
            invalidate(); //redraw
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (changed && !isInEditMode()) {
                mainRing.layout(0, 0, viewWidth, viewHeight);
            }
        }

        /**
         * Draws slots in order and stops at the first empty one, so only the filled part of the
         * array is painted.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (debugEnabled)
                AppLog.debug("OuterRings", "onDraw");
            //first ring in the back, older = more translucent
            for (int i = 0; i < segmentDrawables.length && segmentDrawables[i] != null; i++) {
                // With up to three full rings only the newest ring fades in with fillFraction and
                // the rest are drawn opaque.
                if (repetitions / RING_SEGMENTS <= 3) {
                    if (i < RING_SEGMENTS) {
                        float alphaFraction = fillFraction;
                        if (alphaFraction > 1.0f) alphaFraction = 1.0f;
                        if (alphaFraction < 0.0f) alphaFraction = 0.0f;
                        segmentDrawables[i].setAlpha((int) (alphaFraction * 255.0f));
                    } else
                        segmentDrawables[i].setAlpha(255);
                } else { // fade the kept rings one after another

                    // Past three rings each ring gets its own window of fillFraction; 1 - sin(pi *
                    // a) is 255 at both ends of a window and near 0 in its middle.
                    if (i < RING_SEGMENTS) {
                        // At fillFraction 0 this ring's value is about 0.5 and nearly invisible,
                        // while the next two windows start at or below 0 and draw fully opaque.
                        float alphaFraction = (fillFraction + 0.333f) * 3.0f / 2.0f;
                        if (alphaFraction > 1.0f) alphaFraction = 1.0f;
                        if (alphaFraction < 0.0f) alphaFraction = 0.0f;
                        segmentDrawables[i].setAlpha((int) ((1 - (Math.sin(Math.PI * alphaFraction))) * 255));
                    } else if (i < RING_SEGMENTS * 2) {
                        float alphaFraction = fillFraction * 3.0f / 2.0f;
                        if (alphaFraction > 1.0f) alphaFraction = 1.0f;
                        if (alphaFraction < 0.0f) alphaFraction = 0.0f;
                        segmentDrawables[i].setAlpha((int) ((1 - (Math.sin(Math.PI * alphaFraction))) * 255));
                    } else if (i < RING_SEGMENTS * 3) {
                        float alphaFraction = (fillFraction - 0.333f) * 3.0f / 2.0f;
                        if (alphaFraction > 1.0f) alphaFraction = 1.0f;
                        if (alphaFraction < 0.0f) alphaFraction = 0.0f;
                        segmentDrawables[i].setAlpha((int) ((1 - (Math.sin(Math.PI * alphaFraction))) * 255));
                    }
                }
                segmentDrawables[i].draw(canvas);
            }
        }

        /**
         * Sets the main-ring rectangles on the enclosing wheel, so MainRing must build its paths
         * after this runs; with a 700 px diameter the radii are 350 and about 303 px.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            diameter = (int) (Math.min(this.getWidth(), this.getHeight()) * 0.7);
            centerX = this.getWidth() / 2;
            centerY = this.getHeight() / 2;
            viewWidth = getWidth();
            viewHeight = getHeight();
            float r1 = (float) (outerRatio * diameter);
            float r2 = (float) (innerRatio * diameter);
            outerRect = new RectF(centerX - r1, centerY - r1, centerX + r1, centerY + r1);
            innerRect = new RectF(centerX - r2, centerY - r2, centerX + r2, centerY + r2);
            // Only adds rings when more are due; rings already built keep their old geometry until
            // resetRings clears them.
            drawSegments();

        }

        private void initRings(Context context) {
            // Four rings of slots; drawSegments writes ring j into slots j * 12 to j * 12 + 11.
            segmentDrawables = new ShapeDrawable[RING_SEGMENTS * RINGS];
            drawnCount = 0;
            mainRing = new MainRing(context);
            // OuterRings is a plain View, so this addView resolves to the enclosing
            // AnimatedStartWheel. The main ring becomes a direct child of the wheel, added before
            // the logo, and is laid out from onLayout here.
            addView(mainRing);
        }

        /**
         * Called from the wheel's onLayout and after every state change; during a running set the
         * older rings stay, and any other state empties the array so the next drawSegments starts
         * over.
         */
        protected void resetRings() {
            // keep old rings
            switch (state) {
                case SET_IN_PROGRESS:
                case SET_IN_PROGRESS_FEEDBACK:
                    break;
                default:
                    // completely start over
                    segmentDrawables = new ShapeDrawable[RING_SEGMENTS * RINGS];
                    // With the count at zero, drawSegments rebuilds every ring that the current
                    // repetitions call for.
                    drawnCount = 0;
                    break;
            }
            drawSegments();
            mainRing.updateSegmentPaths();
        }

        /**
         * Holds the twelve segments of the current ring and recolours them from repetitions and
         * repErrors; its rotation is set from wheelAngle.
         */
        private class MainRing extends View {
            private volatile ShapeDrawable[] segmentShapes;
            private volatile Path[] segmentPaths;

            public MainRing(Context context) {
                super(context);
                segmentShapes = new ShapeDrawable[RING_SEGMENTS];
                segmentPaths = new Path[RING_SEGMENTS];
                for (int i = 0; i < segmentShapes.length; i++) {
                    segmentPaths[i] = new Path();
                    segmentShapes[i] = new ShapeDrawable();
                    // The standard size comes from OuterRings' viewWidth and viewHeight, still
                    // zero during construction; onSizeChanged replaces these shapes with ones
                    // sized to the ring diameter.
                    segmentShapes[i].setShape(new PathShape(segmentPaths[i], viewWidth, viewHeight));
                }
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                for (int i = 0; i < segmentShapes.length; i++) {
                    // Standard size and bounds are both the ring diameter, so the path is drawn at
                    // its own coordinates without scaling.
                    segmentShapes[i].setShape(new PathShape(segmentPaths[i], diameter, diameter));
                    segmentShapes[i].setBounds(0, 0, diameter, diameter);
                }
                updateSegmentPaths();
            }

            private void updateSegmentPaths() {
                for (int i = 0; i < segmentShapes.length; i++) {
                    Path arc = segmentPaths[i];
                    arc.rewind();
                    // Same geometry as the older rings: segment i starts at i * 30 - 90 degrees on
                    // outerRect and runs back on innerRect.
                    float startAngle = (float) i * (360 / RING_SEGMENTS) - 90f;
                    arc.arcTo(outerRect, startAngle + segmentInset, 360 / RING_SEGMENTS - segmentInset * 2);
                    arc.arcTo(innerRect, startAngle + 360 / RING_SEGMENTS - segmentInset, -(360 / RING_SEGMENTS - segmentInset * 2));
                    // Filled segments are those below repetitions % 12, or all twelve when the
                    // count is a whole number of rings above zero: 5 reps fill 5, 12 fill 12 and 0
                    // fill none.
                    if (repetitions > 0 && (i < repetitions % RING_SEGMENTS || repetitions % RING_SEGMENTS == 0)) {
                        // Colour goes to segment 11 - i, so the ring fills counterclockwise
                        // starting just left of the top.
                        segmentShapes[(RING_SEGMENTS - 1) - i].getPaint().setColor(segmentColor);
                        if (i < repErrors.size()) {
                            // Index of the i-th rep of the current ring; with 14 reps it is 12 +
                            // i, covering reps 13 and 14.
                            int firstIdx = ((repetitions - 1) / RING_SEGMENTS) * (RING_SEGMENTS) + i;
                            if (repErrors.get(firstIdx))
                                segmentShapes[(RING_SEGMENTS - 1) - i].getPaint().setColor(errorColor);
                        }
                    } else {
                        segmentShapes[(RING_SEGMENTS - 1) - i].getPaint().setColor(baseRingColor);
                    }
                }
                invalidate();
            }

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                if (this.getVisibility() == View.VISIBLE) {
                    if (debugEnabled)
                        AppLog.debug("MainRing", "onDraw");
                    for (int i = 0; i < segmentShapes.length; i++) {
                        segmentShapes[i].draw(canvas);
                    }
                }
            }
        }
    }

    public WheelState getState() {
        return state;
    }

    /**
     * The switch happens on the UI thread, so callers on any thread can use this; the getState()
     * value changes only once the runnable runs.
     */
    public void setState(final WheelState newState) {
        if (debugEnabled)
            AppLog.debug("AnimatedStartWheel", "Setting Wheelstate: " + newState);

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag first makes listeners report this change as not animated;
                // setStateInternal sets it back afterwards.
                transitionAnimated = false;
                setStateInternal(newState);
            }
        });
    }

    /**
     * Clamps to 0..1 and redraws only when the value really changes.
     */
    public void setLeftThreshold(float fraction) {
        fraction = fraction < 0 ? 0 : fraction;
        fraction = fraction > 1 ? 1 : fraction;
        if (fraction != rangeView.leftAngleFraction) {
            rangeView.leftAngleFraction = fraction;
            rangeView.updateLines();
        }
    }

    public void setRightThreshold(float fraction) {
        fraction = fraction < 0 ? 0 : fraction;
        fraction = fraction > 1 ? 1 : fraction;
        if (fraction != rangeView.rightAngleFraction) {
            rangeView.rightAngleFraction = fraction;
            rangeView.updateLines();
        }
    }

    public void setThreshold(float angularFraction) {
        angularFraction = angularFraction < 0 ? 0 : angularFraction;
        angularFraction = angularFraction > 1 ? 1 : angularFraction;

        // Sets both sides at once and rebuilds the lines if either one differs.
        if (angularFraction != rangeView.leftAngleFraction || angularFraction != rangeView.rightAngleFraction) {
            rangeView.leftAngleFraction = angularFraction;
            rangeView.rightAngleFraction = angularFraction;
            rangeView.updateLines();
        }
    }

    /**
     * Clamps to -1..1; negative values sweep the band the other way and switch onDraw to arcPaint.
     */
    public void setLeftROM(float romFraction) {
        romFraction = romFraction < -1 ? -1 : romFraction;
        romFraction = romFraction > 1 ? 1 : romFraction;
        if (romFraction != rangeView.leftFraction) {
            rangeView.leftFraction = romFraction;
            rangeView.updatePaths();
        }
    }

    public void setRightROM(float romFraction) {
        romFraction = romFraction < -1 ? -1 : romFraction;
        romFraction = romFraction > 1 ? 1 : romFraction;
        if (romFraction != rangeView.rightFraction) {
            rangeView.rightFraction = romFraction;
            rangeView.updatePaths();
        }
    }

    public float getLeftROM() {
        return rangeView.leftFraction;
    }

    public float getRightROM() {
        return rangeView.rightFraction;
    }

    /**
     * Sets both bands to the same fraction; getRom reads back the left side only.
     */
    public void setRom(float romFraction) {
        romFraction = romFraction < -1 ? -1 : romFraction;
        romFraction = romFraction > 1 ? 1 : romFraction;
        if (romFraction != rangeView.rightFraction || romFraction != rangeView.leftFraction) {
            rangeView.rightFraction = romFraction;
            rangeView.leftFraction = romFraction;
            rangeView.updatePaths();
        }
    }

    public float getRom() {
        return rangeView.leftFraction;
    }

    /**
     * Only acts in the no-sensor state. It touches centerText and the main ring directly, so it
     * must be called on the UI thread.
     */
    public void setSetTime(long millis) {
        if (getState() == WheelState.SET_IN_PROGRESS_NO_SENSOR) {
            centerText.setText(DateFormat.format("mm:ss", millis));
            // millis / 1000 is whole seconds, 15 degrees each, so 7500 ms gives 7 * 15 = 105
            // degrees and two seconds equal one 30 degree segment.
            float angle = (millis / 1000) * 15;
            targetAngle = angle;
            // make up angle
            if (wheelAngle < targetAngle - 30) {
                // A wheel more than one segment behind jumps to 30 degrees short of the target, so
                // the spring never has to cover a long distance.
                wheelAngle = targetAngle - 30;
            }
            // 7500 ms gives 3 reps; the main ring is only recoloured when this count changes.
            int reps = (int) (millis / 2000); // count a rep every two seconds.
            if (reps != repetitions) {
                repetitions = reps;
                segmentView.mainRing.updateSegmentPaths();
            }
        }
    }

    /**
     * Only stored; it is shown the next time the wheel enters HINT.
     */
    public void setHintText(CharSequence hint) {
        hintText = hint;
    }

    /**
     * Only stored; entering SET_IN_PROGRESS_FEEDBACK puts it into the centre text.
     */
    public void setFeedbackText(CharSequence feedback) {
        feedbackText = feedback;
    }

    public void setErrorMode(boolean errorMode) {
    }

    public void setRestTime(int seconds) {
        AppLog.debug("AnimatedStartWheel", "Set next RestTime to: " + seconds + " s");
        // Used by the next REST_TIME transition for both the countdown and the arc; 90 seconds
        // become 90000 ms.
        restTimeMillis = (seconds * 1000);
    }

    /**
     * Values outside 0..4 fall back to section 2.
     */
    public void setTargetSpeed(int target) {
        if (target < 0 || target > 4) {
            speedView.targetSpeed = 2;
            if (debugEnabled)
                AppLog.warning("AnimatedStartWheel", "Defaulted TargetSpeed to 2 due to invalid Speed: " + target);
        } else
            speedView.targetSpeed = target;
    }

    /**
     * Will be animated slowly.
     *
     * @param speed from 0 to 5, higher values are capped at 5
     */

    public void setCurrentSpeed(double speed) {
        if (debugEnabled)
            AppLog.debug("AnimatedStartWheel", "Setting Speed for SpeedOMeter: " + speed);
        // Only the upper bound is clamped; the timer task eases the needle toward this value.
        if (speed > 5) {
            speed = 5;
        }
        speedView.currentSpeed = (float) speed;
    }


    /**
     * Touches views, so it must run on the UI thread. Listeners are notified while state still
     * holds the old value, then state is assigned, and resetRings runs last so it sees the new
     * state.
     */
    private void setStateInternal(final WheelState newState) {
        // A running countdown from an earlier REST_TIME is cancelled on every transition, so it
        // cannot write into the centre text of a later state.
        if (restTimer != null) {
            restTimer.cancel();
        }

        boolean resetVars = false;

        // no layer in these states, hardware layer otherwise
        if (newState == WheelState.REST_TIME ||
                newState == WheelState.HINT ||
                newState == WheelState.PAUSED ||
                newState == WheelState.SET_IN_PROGRESS ||
                newState == WheelState.SET_IN_PROGRESS_FEEDBACK ||
                newState == WheelState.OFF)
            setLayerType(LAYER_TYPE_NONE, null);
        else {
            // IDLE, the three traffic-light states and the no-sensor set are the states drawn with
            // a hardware layer.
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }

        switch (newState) {
            case OFF:
                segmentView.setVisibility(VISIBLE);
                logoView.setImageResource(R.drawable.wheel_logo_white);
                logoView.setVisibility(VISIBLE);
                logoView.setAlpha(0.3f);
                centerText.setVisibility(GONE);
                rangeView.setVisibility(INVISIBLE);
                speedView.setVisibility(INVISIBLE);
                pauseView.setVisibility(INVISIBLE);
                swipeHintView.setVisibility(GONE);
                resetVars = true;
                repErrors.clear();
                break;
            case IDLE:
                segmentView.setVisibility(VISIBLE);
                logoView.setImageResource(R.drawable.wheel_logo_white);
                logoView.setVisibility(VISIBLE);
                logoView.setAlpha(1);
                centerText.setVisibility(GONE);
                rangeView.setVisibility(INVISIBLE);
                speedView.setVisibility(INVISIBLE);
                pauseView.setVisibility(INVISIBLE);
                swipeHintView.setVisibility(GONE);
                resetVars = true;
                repErrors.clear();
                break;

            case SET_IN_PROGRESS_NO_SENSOR:
                segmentView.setVisibility(VISIBLE);
                logoView.setVisibility(INVISIBLE);
                logoView.setAlpha(1);
                // This first size is in scaled pixels and the pixel size two lines down replaces
                // it; a 350 px wheel ends with 100 px text.
                centerText.setTextSize(wheelDiameter / 2.0f);
                centerText.setVisibility(VISIBLE);
                centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wheelDiameter / 3.5f);
                centerText.setText("00:00");
                rangeView.setVisibility(INVISIBLE);
                speedView.setVisibility(INVISIBLE);
                pauseView.setVisibility(INVISIBLE);
                swipeHintView.setVisibility(GONE);
                resetVars = true;
                break;

            case SET_IN_PROGRESS:

                segmentView.setVisibility(VISIBLE);
                logoView.setVisibility(INVISIBLE);
                logoView.setAlpha(1);
                centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wheelDiameter / 2.0f);
                centerText.setVisibility(VISIBLE);
                rangeView.setVisibility(VISIBLE);
                speedView.setVisibility(VISIBLE);
                pauseView.setVisibility(INVISIBLE);
                swipeHintView.setVisibility(GONE);

                // if from feedback display number independent of offset and resize
                if (state == WheelState.SET_IN_PROGRESS_FEEDBACK) {
                    // Back from feedback the count is shown again without the offset, and resized
                    // to fit the inner range box.
                    centerText.setText(Integer.toString(repetitions - repOffset));
                    fitHintText(rangeView.innerBox.width());
                }
                // state still holds the previous value at this point, so the counters survive only
                // when coming back from feedback.
                resetVars = state != WheelState.SET_IN_PROGRESS_FEEDBACK;
                break;
            case SET_IN_PROGRESS_FEEDBACK:
                segmentView.setVisibility(VISIBLE);
                logoView.setVisibility(INVISIBLE);
                logoView.setAlpha(1);
                centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wheelDiameter / 2.0f);
                centerText.setText(feedbackText);
                // Shrinks or grows the feedback text so its bounding-box diagonal matches the
                // inner box width.
                fitHintText(rangeView.innerBox.width());
                centerText.setVisibility(VISIBLE);
                rangeView.setVisibility(VISIBLE);
                speedView.setVisibility(VISIBLE);
                pauseView.setVisibility(INVISIBLE);
                swipeHintView.setVisibility(GONE);
                break;

            case PAUSED:
                segmentView.setVisibility(VISIBLE);
                logoView.setImageResource(R.drawable.start_next_set);
                logoView.setVisibility(VISIBLE);
                logoView.setAlpha(0.2f);
                // A fixed 30 sp size, independent of the wheel diameter.
                centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                centerText.setVisibility(VISIBLE);
                centerText.setText("Start\nNext Set");
                rangeView.setVisibility(INVISIBLE);
                speedView.setVisibility(INVISIBLE);
                pauseView.setVisibility(INVISIBLE);
                swipeHintView.setVisibility(GONE);
                resetVars = true;
                repErrors.clear();

                break;
            case HINT:
                segmentView.setVisibility(VISIBLE);
                logoView.setVisibility(INVISIBLE);
                centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                centerText.setVisibility(VISIBLE);
                centerText.setText(hintText);
                // The hint is fitted to 0.8667 of the wheel diameter; onMeasure fits it again
                // whenever the wheel is measured in HINT.
                fitHintText(wheelDiameter*0.8666666666666667);
                rangeView.setVisibility(INVISIBLE);
                speedView.setVisibility(INVISIBLE);
                pauseView.setVisibility(INVISIBLE);
                swipeHintView.setVisibility(GONE);
                break;
            case REST_TIME:
                segmentView.setVisibility(INVISIBLE);
                logoView.setVisibility(INVISIBLE);
                logoView.setAlpha(1);
                centerText.setVisibility(VISIBLE);
                // Label size is one seventh of the wheel diameter, and the span below makes the
                // countdown 1.9 times larger; 90000 ms shows as 01:30.
                centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wheelDiameter / 7f);
                SpannableStringBuilder strb = new SpannableStringBuilder();
                strb.append("Rest Time\n");
                int oldlen = strb.length();
                strb.append(DateFormat.format("mm:ss", restTimeMillis));
                strb.setSpan(new RelativeSizeSpan(1.9f), oldlen, strb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                centerText.setText(strb);
                rangeView.setVisibility(INVISIBLE);
                speedView.setVisibility(INVISIBLE);
                pauseView.setVisibility(VISIBLE);
                // Equal values start the arc as a full circle that shrinks as time passes.
                pauseView.total = restTimeMillis;
                pauseView.elapsed = restTimeMillis;
                pauseView.updateArc();

                swipeHintView.setVisibility(VISIBLE);
                resetVars = true;
                repErrors.clear();

                // Ticks every 33 ms; the arc updates on each tick while the text is only rebuilt
                // after at least 100 ms more have passed.
                restTimer = new CountDownTimer(restTimeMillis, 33L) {
                    long lastDisplayed = restTimeMillis;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // only redraw if value changed by more than 100ms
                        if (lastDisplayed - millisUntilFinished > 100) {
                            SpannableStringBuilder str = new SpannableStringBuilder();
                            str.append("Rest Time\n");
                            int oldlen = str.length();
                            str.append(DateFormat.format("mm:ss", millisUntilFinished));
                            str.setSpan(new RelativeSizeSpan(1.9f), oldlen, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            centerText.setText(str);
                            lastDisplayed = millisUntilFinished;
                        }
                        pauseView.elapsed = millisUntilFinished;
                        pauseView.updateArc();
                    }

                    // The last tick may not reach zero, so the end shows 00:00 and an empty arc
                    // explicitly; the state stays REST_TIME until a swipe or a state change.
                    @Override
                    public void onFinish() {
                        SpannableStringBuilder str = new SpannableStringBuilder();
                        str.append("Rest Time\n");
                        int oldlen = str.length();
                        str.append(DateFormat.format("mm:ss", 0));
                        str.setSpan(new RelativeSizeSpan(1.9f), oldlen, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        centerText.setText(str);

                        pauseView.elapsed = 0;
                        pauseView.updateArc();
                    }

                }.start();
                break;
            case TL_RED:
                segmentView.setVisibility(VISIBLE);
                logoView.setImageResource(R.drawable.wheel_logo_red);
                logoView.setVisibility(VISIBLE);
                logoView.setAlpha(1.0f);
                centerText.setVisibility(GONE);
                rangeView.setVisibility(INVISIBLE);
                speedView.setVisibility(INVISIBLE);
                pauseView.setVisibility(INVISIBLE);
                swipeHintView.setVisibility(GONE);
                resetVars = true;
                repErrors.clear();
                break;
            case TL_YELLOW:
                segmentView.setVisibility(VISIBLE);
                logoView.setImageResource(R.drawable.wheel_logo_orange);
                logoView.setVisibility(VISIBLE);
                logoView.setAlpha(1.0f);
                centerText.setVisibility(GONE);
                rangeView.setVisibility(INVISIBLE);
                speedView.setVisibility(INVISIBLE);
                pauseView.setVisibility(INVISIBLE);
                swipeHintView.setVisibility(GONE);
                resetVars = true;
                repErrors.clear();
                break;
            case TL_GREEN:
                segmentView.setVisibility(VISIBLE);
                logoView.setImageResource(R.drawable.wheel_logo_green);
                logoView.setVisibility(VISIBLE);
                logoView.setAlpha(1.0f);
                centerText.setVisibility(GONE);
                rangeView.setVisibility(VISIBLE);
                speedView.setVisibility(VISIBLE);
                pauseView.setVisibility(INVISIBLE);
                swipeHintView.setVisibility(GONE);
                resetVars = true;
                repErrors.clear();
                break;
        }

        // Every state except the two rep-counting set states and HINT resets the counters, so the
        // spring pulls the wheel back toward zero.
        if (resetVars) {
            repetitions = 0;
            targetAngle = 0;
            if (state != newState) {
                // Reduces the angle modulo one segment: 100 becomes 10, 50 becomes 20 and then
                // -10. Negative angles stay negative, so -50 becomes -20.
                wheelAngle %= 30; // keep the angle within +-15 degrees of the start
                if (wheelAngle > 15)
                    wheelAngle = -30 + wheelAngle;
            }
            // Velocity and needle speeds restart at zero, so the spring and speedometer start at
            // rest.
            angularVelocity = 0;

            speedView.currentSpeed = 0;
            speedView.displayedSpeed = 0;

            rangeView.rightFraction = 0;
            rangeView.leftFraction = 0;
            rangeView.updatePaths();
        }
        // Listeners receive the old state because state is assigned only after this call.
        notifyStateListeners(state, newState, transitionAnimated);
        transitionAnimated = true;
        state = newState;

        if (!isInEditMode())
            try {
                // Runs after the new state is stored, so the keep-or-clear choice inside
                // resetRings uses it; exceptions are caught so a failed ring rebuild does not
                // interrupt the transition.
                segmentView.resetRings();
            } catch (Exception e) {
            }
    }


    /**
     * Scales the text size so the diagonal of the text's bounding box equals the given length,
     * growing or shrinking it as needed.
     */
    private void fitHintText(double toDiameter) {
        int[] bb = AppInfo.measureTextBounds(getContext(), centerText.getText(), centerText.getTextSize(), centerText.getTypeface(), 0);
        double diagonal = Math.sqrt((bb[0] * bb[0]) + (bb[1] * bb[1]));
        // A 300 by 400 px box has a 500 px diagonal; fitting it to 250 px gives a fraction of 2,
        // so the text size halves.
        double fraction = (diagonal / toDiameter);
        if (debugEnabled) {
            AppLog.info("AnimatedStartWheel", "Hint text diagonal is: " + diagonal + " fit to diameter: " + toDiameter);
            AppLog.info("AnimatedStartWheel", "Fraction is: " + fraction);
            AppLog.info("AnimatedStartWheel", "Text size before: " + centerText.getTextSize());
        }
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (centerText.getTextSize() / fraction));
        if (debugEnabled)
            AppLog.info("AnimatedStartWheel", "Text size after: " + centerText.getTextSize());
    }


    /**
     * All work runs on the UI thread. A rep equal to the current count updates its error flag, and
     * a larger rep appends one flag per missing rep.
     */
    public void updateRepetition(final int repetition, final int offset, final boolean isBadRep, final boolean partial) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A changed repetition of 13, 25, 37 and so on starts a new ring, so the fade
                // restarts from 0 and the timer task brings the completed ring in.
                if (!(repetitions == repetition) && repetition > RING_SEGMENTS - 1 && repetition % RING_SEGMENTS == 1)
                    segmentView.fillFraction = 0.0f;
                if ((repetition - repetitions) > 1)
                    AppLog.error("AnimatedStartWheel", "updateRepetition not called sequentially for every Rep! OldRep: " + repetitions + " NewRep: " + repetition);
                // A jump from 3 to 6 logs the error above and still appends three flags, all with
                // this rep's isBadRep value.
                int diffReps = repetition - repetitions;
                if (diffReps > 0)
                    for (int i = 0; i < diffReps; i++)
                        repErrors.add(isBadRep);
                else {
                    try {
                        // Re-reporting rep n overwrites flag n - 1; a rep of 0 or an index past
                        // the list is only logged.
                        repErrors.set(repetition - 1, isBadRep);
                    } catch (IndexOutOfBoundsException e) {
                        AppLog.error("AnimatedStartWheel", "IndexOutOfBoundsError: accessed: " + (repetition - 1) + " while size is: " + repErrors.size());
                    }
                }
                repetitions = repetition;
                repOffset = offset;
                int anglePerRep = 360 / (RING_SEGMENTS);
                // Each rep moves the target 30 degrees, so rep 5 pulls the wheel toward 150
                // degrees.
                targetAngle = repetition * anglePerRep;

                segmentView.drawSegments();
                segmentView.mainRing.updateSegmentPaths();

                // A partial rep shows the partial-rep text with the offset under it; setState is
                // posted again and so runs after this runnable finishes.
                if (partial) {
                    setFeedbackText(getContext().getResources().getString(R.string.rep_feedback_partial_rep) + "\n" + offset);
                    setState(AnimatedStartWheel.WheelState.SET_IN_PROGRESS_FEEDBACK);
                } else {
                    if (getState() != AnimatedStartWheel.WheelState.SET_IN_PROGRESS)
                        setState(AnimatedStartWheel.WheelState.SET_IN_PROGRESS);
                    // The shown number subtracts the offset: repetition 5 with offset 2 shows 3.
                    centerText.setText(Integer.toString(repetition - offset));
                    fitHintText(rangeView.innerBox.width());
                }
            }
        });
    }

    /**
     * Jumps straight to the target angle with no spring motion, and pads repErrors with false
     * flags up to the new count without ever shortening the list.
     */
    public void setRepetitions(final int newRepetitions) {
        repetitions = newRepetitions;
        int anglePerRep = 360 / (RING_SEGMENTS);
        targetAngle = repetitions * anglePerRep;
        wheelAngle = targetAngle;
        int size = repErrors.size();
        for (int i = 0; i < newRepetitions - size; i++)
            repErrors.add(false);
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from the view updates are caught, so a failure here does not
                // propagate into the UI thread's message loop.
                try {
                    centerText.setText(Integer.toString(newRepetitions));
                    segmentView.mainRing.setRotation(wheelAngle % 360);
                    segmentView.drawSegments();
                    segmentView.invalidate();
                } catch (Exception e) {
                }
            }
        });

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int size;
        // A zero-sized spec on one axis is ignored in favour of the other axis; otherwise the
        // smaller side wins.
        if (widthSize == 0)
            size = heightSize;
        else if (heightSize == 0)
            size = widthSize;
        else
            size = Math.min(widthSize, heightSize);

        // Compound assignment truncates back to int: 1000 becomes 700, and the wheel diameter
        // below becomes 490. onSizeChanged later replaces it with 70 percent of the final size.
        size *= 0.7;
        this.wheelDiameter = (int) (size * 0.7);
        // An exact spec keeps its size, AT_MOST takes the smaller of the two, and an unspecified
        // mode uses the reduced size.
        if (widthMode != View.MeasureSpec.EXACTLY) {
            if (widthMode == View.MeasureSpec.AT_MOST) {
                widthSize = Math.min(size, widthSize);
            } else {
                widthSize = size;
            }
        }
        if (heightMode != View.MeasureSpec.EXACTLY) {
            if (heightMode == View.MeasureSpec.AT_MOST) {
                heightSize = Math.min(size, heightSize);
            } else {
                heightSize = size;
            }
        }

        // The logo gets exactly 35 percent of each side, which onLayout then centres.
        logoView.measure(MeasureSpec.makeMeasureSpec((int) (widthSize * 0.35), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (heightSize * 0.35), MeasureSpec.EXACTLY));

        if (!isInEditMode()) {
            segmentView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        }

        // Refitting the hint here sets its text size before centerText is measured, so the
        // measured size matches the new size.
        switch (state) {
            case HINT:
                fitHintText(wheelDiameter*0.8666666666666667);
                break;
        }

        // Size is determined by content
        centerText.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                MeasureSpec.UNSPECIFIED);

        rangeView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));

        speedView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));

        pauseView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));

        swipeHintView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Unregister all listeners now and stop any running timers
     */
    public void release() {
        // Stops the animation timer, logs any listeners still registered and then drops them all.
        stopTimer();
        if (stateListeners.size() > 0) {
            AppLog.error("AnimatedStartWheel", "WheelStateChangedListeners have not been unregistered: " + stateListeners);
        }
        stateListeners.clear();
    }

    /**
     * Distance from the given centre is compared strictly, so a point exactly on the radius counts
     * as outside.
     */
    public boolean isInsideWheel(MotionEvent event, float RADIUS, float viewCenterX, float viewCenterY) {
        float eventX = event.getX();
        float eventY = event.getY();
        float diffX = eventX - viewCenterX;
        float diffY = eventY - viewCenterY;
        double radius = Math.sqrt(diffX * diffX + diffY * diffY);
        return radius < RADIUS;
    }

    /**
     * Returns the Y rotation to 0 over 500 ms and fades the swipe hint back in, starting from the
     * opacity that matches the current rotation; at 11.25 degrees that is 0.5.
     */
    private void springBack() {
        if(rotateAnimator != null)
            rotateAnimator.cancel(); // cancel all animations first to be able to change to selected animation
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotationY",  getRotationY(), 0f);
        rotateAnimator.setDuration(500);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        if(alphaAnimator != null)
            alphaAnimator.cancel();
        alphaAnimator = ObjectAnimator.ofFloat(swipeHintView, "alpha", 1-getRotationY()/22.5f, 1f);
        alphaAnimator.setDuration(500);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.start();
        rotateAnimator.start();
    }

    /**
     * Presses and clicks only count inside the wheel circle; a release outside it springs the
     * wheel back. In REST_TIME a horizontal drag turns the wheel and past 90 degrees ends the
     * rest.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // Uses the wheel diameter from layout and the view centre, so the corners around the
        // circle are treated as outside.
        if (!isInsideWheel(event, wheelDiameter / 2.f, getWidth() / 2.f, getHeight() / 2.f)) {

            boolean isUp = action == MotionEvent.ACTION_UP;
            boolean isPointerUp = action == MotionEvent.ACTION_POINTER_UP;
            boolean MoveOutside = action == MotionEvent.ACTION_OUTSIDE;
            boolean isMove = action == MotionEvent.ACTION_MOVE;

            if (isMove) {
                setPressed(false);
            } else if(isUp || isPointerUp || MoveOutside){
                // Releasing outside also clears the drag state, so the next REST_TIME move starts
                // with no rotation step.
                touchDown = false;
                lastRawX = 0;
                springBack();
            }
        } else {

            final boolean up = action == MotionEvent.ACTION_UP;
            final boolean down = action == MotionEvent.ACTION_DOWN;
            final boolean move = action == MotionEvent.ACTION_MOVE;
            final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
            final boolean pointerDown = action == MotionEvent.ACTION_POINTER_DOWN;

            // This local shadows the field of the same name and is true on a release, not a press.
            final boolean touchDown = up || pointerUp;

            // A new press cancels any running spring-back so the drag continues from the current
            // rotation, and the hint opacity is matched to it at once.
            if (down || pointerDown) {
                setPressed(true);
                this.touchDown = true;
                if(rotateAnimator != null)
                    rotateAnimator.cancel(); // cancel all animations first to be able to change to selected animation
                if(alphaAnimator != null)
                    alphaAnimator.cancel(); // cancel all animations first
                swipeHintView.setAlpha(1-getRotationY()/22.5f);
            } else if (touchDown) {
                if (isPressed()) {
                    // A release counts as a click only while the wheel is turned less than 20
                    // degrees, so a swipe does not also click.
                    if(getRotationY() < 20) // only a click if barely rotated
                        performClick();
                    setPressed(false);
                    this.touchDown = false;
                    lastRawX = 0;
                }
                springBack();
            } else if (move && this.touchDown) {
                setPressed(true);
            }
        }

        // Applies to every move in REST_TIME, inside or outside the wheel.
        if (getState() == WheelState.REST_TIME) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // swiping rotates the wheel, past 90 degrees the rest time ends
                float deltaX = 0;
                // A lastRawX of 0 marks the first sample after a reset, which only records its
                // position.
                if (lastRawX != 0)
                    deltaX = event.getRawX() - lastRawX;
                lastRawX = event.getRawX();
                // Degrees per pixel: with a 450 px wheel it is 1.2 * 90 / 450 = 0.24, so a 375 px
                // swipe to the right turns the wheel 90 degrees.
                float rotDelta = 1.2f * (90f / wheelDiameter);

                float fraction = getRotationY() + deltaX * rotDelta;
                // The hint fades out as the wheel turns and is gone at 22.5 degrees; 11.25 degrees
                // leaves it at half opacity.
                float newAlpha =  1-fraction/22.5f;
                if( newAlpha < 0)
                    newAlpha = 0;
                else if (newAlpha > 1)
                    newAlpha = 1;
                swipeHintView.setAlpha(newAlpha);

                // Past 90 degrees the wheel is edge-on. Restarting from -90 makes it come round
                // from the other side, and the state moves to PAUSED through the internal path, so
                // listeners see an animated transition.
                if (fraction > 90) {
                    if(rotateAnimator != null)
                        rotateAnimator.cancel(); // cancel all animations first to be able to change to selected animation
                    if(alphaAnimator != null)
                        alphaAnimator.cancel(); // cancel all animations first
                    rotateAnimator = ObjectAnimator.ofFloat(this, "rotationY",  -90f, 0f);
                    rotateAnimator.setDuration(500);
                    rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    rotateAnimator.start();
                    setStateInternal(WheelState.PAUSED);
                }
                else if (fraction > 0)
                    setRotationY(fraction);
            }


        }
        // Every event is consumed, so parent views never receive touches that start on this wheel.
        return true;
    }


    /**
     * Receives the previous state, the new state and whether the change came through setState
     * (false) or from within the wheel (true).
     */
    public static interface WheelStateListener {
        public void onStateChanged(WheelState oldState, WheelState newState, boolean animated);
    }

    /**
     * Duplicate registrations are ignored; release() drops all listeners.
     */
    public void addWheelStateListener(WheelStateListener listener) {
        if (!stateListeners.contains(listener))
            stateListeners.add(listener);
    }

    /**
     * One try block wraps the whole loop, so an exception from one listener skips the listeners
     * after it; the exception is printed, not rethrown.
     */
    private void notifyStateListeners(WheelState oldState, WheelState newState, boolean animated) {
        try {
            for (WheelStateListener listener : stateListeners) {
                listener.onStateChanged(oldState, newState, animated);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
