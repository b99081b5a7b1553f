/*
 * Coordinates live strength and cardio sets between the Bluetooth sensors, the workout manager and
 * the workout screen. One shared controller registers itself as listener with the sensor and
 * server singletons when it is built. Sensor events (angles, repetitions, static and convergence
 * changes, key clicks) are turned into rep counts, range-of-motion and speed checks, automatic set
 * stops and queued audio feedback, and the results go back to the workout manager. The workout
 * manager reports back through workout events. onSetAdded resets the per-set state and starts the
 * LED traffic light, and onSetAddedWithFlag stops measuring and starts the set-break timer.
 * Several Timer subclasses run the break countdown, the starting position reminders and cardio
 * cadence sampling.
 */
package de.bravovia.android.backend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.LongSparseArray;
import android.util.Pair;

import app.image.loader.ServerConnector;
import app.sync.callbacks.DownloadListener;
import app.sync.callbacks.SensorStatusListener;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.audiofeedback.AudioFeedback;
import de.bravovia.android.audiofeedback.AudioFeedback.FeedbackType;
import de.bravovia.android.audiofeedback.AudioFeedbackPlayer;
import de.bravovia.android.audiofeedback.MetaEvent;
import de.bravovia.android.audiofeedback.MetaEvent.MetaEventType;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.workout.WorkoutEventListener;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.sensor.ByteValueListener;
import de.bravovia.android.sensor.BooleanValueListener;
import de.bravovia.android.sensor.ColorPalette;
import de.bravovia.android.sensor.ConnectionError;
import de.bravovia.android.sensor.ConnectionListener;
import de.bravovia.android.sensor.ConnectionState;
import de.bravovia.android.sensor.IntValueListener;
import de.bravovia.android.sensor.LedFeature;
import de.bravovia.android.sensor.LongValueListener;
import de.bravovia.android.sensor.MotionAxis;
import de.bravovia.android.sensor.ExtendedValueListener;
import de.bravovia.android.sensor.RepetitionType2;
import de.bravovia.android.sensor.RotationMode;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.sensor.SensorEventListener;
import de.bravovia.android.sensor.SensorKeyEvent;
import de.bravovia.android.sensor.StringValueListener;
import de.bravovia.android.sensor.SensorValueListener;
import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.freemode.AbstractWorkoutFragment;
import de.bravovia.common.enums.AutoStopSetting;
import de.bravovia.common.enums.CheckSensorStatus;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSensorPosition;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.SensorPosition;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.entity.LocalIdEntity;
import de.bravovia.database.enums.CardioCountType;
import de.bravovia.database.enums.DataType;
import de.bravovia.database.enums.SetStopReason;
import de.bravovia.database.enums.Speed;
import de.bravovia.database.enums.UserSpeed;
import de.bravovia.database.exercise.ExerciseHelper;
import de.bravovia.database.exercise.ExerciseSpecificationHelper;
import de.bravovia.database.exercise.SetHelper;
import de.bravovia.database.metrics.Statistics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;

/**
 * The constructor casts this to each listener interface it implements, so each sensor or server
 * manager only sees the one role it registers.
 */
public class StrengthAppController implements SensorEventListener, ConnectionListener, WorkoutEventListener, SensorStatusListener, DownloadListener {
	private static final String CLASSNAME = "StrengthAppController";

	/**
	 * Set inside the constructor as well as by getInstance, so all callers share one controller.
	 */
	private static StrengthAppController instance;
	/** Lowest angle in the last repetition */
	private float minAngle;
	/** Duration of the last full repetition */
	private long repDuration = 2000L;
	/** Angle of the first repetition, subtracted from later angles */
	public float offsetAngle = 0f;
	/**
	 * Becomes true when the sensor reports repetition index 0 and false when the set ends;
	 * onAngles ignores every sample while it is false, because offsetAngle is not yet known.
	 */
	public boolean offsetCalibrated = false;
	/** The number of full repetitions of the set */
	private int fullReps = 0;
	/** The number of partial repetitions of the set */
	private int partialReps = 0;
	/**
	 * Zero whenever the current exercise has no specification; passed to every analytics report of
	 * an automatic set stop.
	 */
	private volatile long exerciseSpecId = 0;
	/**
	 * Set by setUiController and cleared by stopWorkout.
	 */
	AbstractWorkoutFragment uiController;
	private long setStartTime;
	private int planRepetitions = 0;
	/**
	 * Target range of motion in radians. It comes from the specification's degrees (90 gives π/2 ≈
	 * 1.571), defaults to π, and in free mode without a specification it is re-estimated after
	 * each normal rep. Guarded by romLock.
	 */
	public double targetRom = Math.PI;
	/**
	 * Server-side connector that reports firmware downloads and sensor ownership status back to
	 * this controller.
	 */
	ServerConnector bluetoothManager;
	GlobalState globalState = GlobalState.getInstance();
	SensorBluetoothController sensorManager;
	WorkoutManager2 workoutController;
	private DatabaseHelper dh;
	Handler mainHandler;
	private boolean enabled = true;
	private Vibrator vibrator;
	/**
	 * Chosen in onSetAdded from the sensor positions; only tracked sensors are started, stopped
	 * and coloured by the traffic light.
	 */
	private boolean trackFirstSensor = false; // shall we track rep data for
	// the first sensor
	private boolean trackSecondSensor = false; // shall we track rep data for
	// the second sensor
	private WorkoutMode workoutMode = WorkoutMode.NONE;
	/**
	 * Position id that occurs most often in the current workout plan, as computed by
	 * chooseSensorPositions; reset to 0 by stopWorkout.
	 */
	private long mostUsedSensorPosId = 0;
	/**
	 * Newest range-of-motion values of the running set, at most six. A new list is built for every
	 * set and, without a specification, it is seeded with π.
	 */
	private List<Float> romHistory;
	/**
	 * Ordinal of the planned speed; anything outside 0..4 is replaced by 2 in onSetAdded.
	 */
	private int planSpeedIndex;
	/**
	 * User speed ordinal minus the MODERATE ordinal; it is added to planSpeedIndex to shift the
	 * speed band. It is left unchanged when the user speed is NONE.
	 */
	private int userSpeedOffset;
	/**
	 * True between onSetAdded and onSetAddedWithFlag. It gates onRepetition, checkRom and
	 * handleAxisAlert, so sensor events outside a set have no effect.
	 */
	private boolean setRunning = false;
	private boolean isCardioExercise = false;
	private boolean suppressExerciseFeedback;
	/**
	 * Position id of the main position of the current exercise, or -1 when no sensor is connected
	 * or the workout was stopped.
	 */
	private long currentSensorPosId = -1;
	int cardioRepCount;
	/**
	 * Marks that an INFORMAL_FULL_REP already finished the current rep, so the NORMAL_FULL_REP
	 * that closes it does not count it a second time.
	 */
	private boolean informalRom = false;
	/**
	 * One-shot timer that is replaced at each counted cardio rep in SUM mode.
	 */
	private FakeStepCounter fakeStepCounter;
	/**
	 * Created at repetition index 0 of a cardio set and cancelled when the set ends or the workout
	 * stops.
	 */
	CardioDataSampler cardioSampler;
	/**
	 * Countdown between sets. Null when no break runs; togglePause, cancelSetBreak and
	 * onWorkoutStopped cancel it.
	 */
	private SetBreakTimer setBreakTimer;
	private long lastFrameTime = 0;
	/**
	 * Byte counter of the last angle frame; onAngles compares each new counter with it to detect
	 * dropped frames.
	 */
	private byte lastFrameCounter = 0;
	/**
	 * Allows one ROM or axis audio warning per rep. It also stops a rep from being announced as
	 * perfect, and it is cleared at each normal full rep.
	 */
	private boolean romFeedbackGiven = false;
	/**
	 * Wall-clock time when the angle last reached half the target ROM; checkRom measures the
	 * no-movement timeout from it.
	 */
	private long lastMovementTime = 0;
	/**
	 * Each of these two flags allows one analytics report per rep; both are cleared at the next
	 * normal full rep.
	 */
	private boolean noRepFeedbackGiven = false;
	private boolean romWarningGiven = false;
	PrefManager settings;
	/**
	 * Sensor index of the last single click. onSetAdded tracks that sensor when the exercise has
	 * no sensor position.
	 */
	private int clickedSensorIndex = 0;

	/**
	 * Strategy used by getSensorColor and assignSensorPositions; chooseSensorPositions sets it for
	 * each plan.
	 */
	private SensorPosStrategy sensorPosStrategy = SensorPosStrategy.ONE_CONSTANT;

	/**
	 * Copied from the exercise specification. SUM samples twice the rep count and runs the step
	 * counter, AVERAGE samples the plain count, and NONE only counts.
	 */
	CardioCountType cardioCountType = CardioCountType.NONE;
	/** Start of the current static hold */
	private long staticHoldStart = Long.MAX_VALUE;
	/**
	 * Boxed flag read in plain conditions, so it is unboxed on every read; false enables the
	 * free-mode ROM estimate and disables ROM audio warnings.
	 */
	private volatile Boolean hasExerciseSpec = false;

	/**
	 * Used by all fields in this object having a Rom as value
	 */
	private final Object romLock = new Object();
	/**
	 * Current state of the LED and start sequence; updateTrafficLight advances it one step per
	 * call.
	 */
	TrafficLightStates trafficLightState = TrafficLightStates.INACTIVE;
	/**
	 * Shared by the yellow-state keep-alive and the static-hold reset task; it is cancelled before
	 * every reuse, so at most one of them is pending.
	 */
	private Timer trafficLightTimer;
	/**
	 * Repeats the hold-still feedback every second until the set ends or the workout stops.
	 */
	private Timer startingPosTimer;
	private org.joda.time.format.DateTimeFormatter timeFormatter = org.joda.time.format.DateTimeFormat.mediumTime();
	private boolean axisErrorSent = false;
	/**
	 * Sensor timestamp of the last rep boundary; rep durations and velocities are measured from
	 * it.
	 */
	private long repStartTime = 0;
	/**
	 * Last rep duration in milliseconds; it scales the static-hold limit and the no-rep timeout.
	 * 2000 is used until the first normal rep.
	 */
	private long lastRepDuration = 2000;
	/**
	 * Receives one report for each automatic stop condition that is detected.
	 */
	protected AnalyticsReporter statsRecorder;
	/**
	 * Set by togglePause when no break was running; the next set end then skips the break timer,
	 * and the flag is cleared there.
	 */
	private boolean pauseRequested;

	/**
	 * The inject call must run first, because settings and statsRecorder are assigned nowhere else
	 * in this class and the callbacks read them.
	 */
	private StrengthAppController() {

		globalState.getComponent().inject(this);

		mainHandler = new Handler(Looper.getMainLooper());

		// Assigned before the managers are created, so a getInstance call made while they set up
		// returns this object instead of building a second one.
		instance = this;
		vibrator = (Vibrator) GlobalState.getInstance().getSystemService(Context.VIBRATOR_SERVICE);

		bluetoothManager = ServerConnector.getInstance();
		bluetoothManager.addFileListener((DownloadListener) this);
		bluetoothManager.addFeedbackListener((SensorStatusListener) this);

		sensorManager = SensorBluetoothController.getInstance();
		sensorManager.addSensorStatusListener((BooleanValueListener) this);
		sensorManager.addBatteryListener((IntValueListener) this);
		sensorManager.addKeyListener((LongValueListener) this);
		sensorManager.addDeviceInfoListener((StringValueListener) this);
		sensorManager.addConnectionStateListener((ConnectionListener) this);

		dh = DatabaseHelper.getInstance();

		// Passes this controller to the workout manager, which implements the workout event side
		// of the cycle.
		workoutController = WorkoutManager2.getInstance(this);

	}

	/**
	 * Builds the controller on first use; later calls return the same object.
	 */
	public static StrengthAppController getInstance() {
		if (instance == null) {
			instance = new StrengthAppController();
		}
		return instance;
	}

	/**
	 * Only a reported error stops the set, and only while it is unfinished; a cleared status is
	 * just logged.
	 */
	private void handleAxisLimit(boolean error) {
		AppLog.debug(CLASSNAME, "AxisLimitExceeded: " + error);
		if (!workoutController.isCurrentSetFinished() && error) {
			workoutController.stopMode(workoutMode, SetStopReason.AUTO_AXIS, sensorManager.getConnectedCount());
		}
	}

	/**
	 * Plays at most one axis warning per rep. It also sets romFeedbackGiven, which suppresses the
	 * ROM warning and rules out a perfect rep.
	 */
	private void sendAxisErrorFeedback() {
		if (!this.axisErrorSent) {
			this.axisErrorSent = true;
			this.romFeedbackGiven = true;
			AudioFeedbackPlayer audioFeedback = AudioFeedbackPlayer.getInstance(globalState);
			// The play window event sized by the last rep duration comes before the warning
			// itself.
			audioFeedback.enqueue(new MetaEvent(this.repDuration, MetaEventType.START_PLAY_WINDOW, System.currentTimeMillis()));
			audioFeedback.enqueue(new AudioFeedback(FeedbackType.AXIS_ERROR));
		}
	}

	/**
	 * Moves the start sequence forward by one state. INACTIVE goes to YELLOW once sensor 0 has
	 * converged and to RED otherwise, and RED goes to YELLOW on convergence. YELLOW goes to GREEN1
	 * and starts tracking once sensor 0 is static, and GREEN1 updates the start wheel and goes to
	 * GREEN2. Only the cache of sensor 0 is read, whichever sensor is tracked.
	 */
	private void updateTrafficLight() {
		try {
			if (!workoutController.isCurrentSetFinished()) {
				switch (trafficLightState) {
					case INACTIVE:
						if (sensorManager.getValueCache(0).converged) {
							startStartingPosTimer();
							trafficLightState = TrafficLightStates.YELLOW;
						} else {
							if (this.trackFirstSensor) {
								sensorManager.setLedColorD(0);
							}
							if (this.trackSecondSensor) {
								sensorManager.setLedColorD(1);
							}
							trafficLightState = TrafficLightStates.RED;
						}
						break;
					case RED:
						if (sensorManager.getValueCache(0).converged) {
							startStartingPosTimer();
							trafficLightState = TrafficLightStates.YELLOW;
						}
						break;
					case YELLOW:
						if (sensorManager.getValueCache(0).isStatic) {
							startTracking();
							trafficLightState = TrafficLightStates.GREEN1;
						} else {
							// Replaces any pending keep-alive, so only one KeepAliveTask is
							// scheduled 200 ms ahead while the sensor still moves.
							if (trafficLightTimer != null) {
								trafficLightTimer.cancel();
								trafficLightTimer.purge();
								trafficLightTimer = null;
							}
							trafficLightTimer = new Timer();
							trafficLightTimer.schedule(new KeepAliveTask(this), 200);
						}
						break;
					case GREEN1:
						uiController.updateStartWheel();
						trafficLightState = TrafficLightStates.GREEN2;
						break;
					default:
						break;
				}
			} else {
				// A finished set, or a failing sensor call below, resets the machine so the next
				// set starts again from INACTIVE.
				trafficLightState = TrafficLightStates.INACTIVE;
			}
		} catch (IOException e) {
			trafficLightState = TrafficLightStates.INACTIVE;
		}
	}

	/**
	 * The repetition and angle listeners are added before measuring starts, so the first
	 * repetition event (index 0, which sets the offset) is not missed.
	 */
	private void startTracking() throws IOException {
		sensorManager.addRepetitionListener((ExtendedValueListener) this);
		sensorManager.addAngleListener((ByteValueListener) this);
		if (trackFirstSensor) {
			AppLog.debug(CLASSNAME, "Tracking with the first sensor");
			sensorManager.startMeasuring(0);
			sensorManager.setLedColorB(0);
		}
		if (trackSecondSensor) {
			AppLog.debug(CLASSNAME, "Tracking with the second sensor");
			sensorManager.startMeasuring(1);
			sensorManager.setLedColorB(1);
		}
		AudioFeedbackPlayer.getInstance(globalState).enqueue(new AudioFeedback(FeedbackType.GO));
	}

	/**
	 * Puts each tracked sensor in the starting position colour and automatic rotation mode,
	 * announces the starting position, and restarts the once-per-second hold-still reminder after
	 * a one-second delay.
	 */
	private void startStartingPosTimer() throws IOException {
		if (this.trackFirstSensor) {
			sensorManager.setLedColorC(0);
			sensorManager.setSensorMode(0, RotationMode.AUTO);
		}
		if (this.trackSecondSensor) {
			sensorManager.setLedColorC(1);
			sensorManager.setSensorMode(1, RotationMode.AUTO);
		}
		AudioFeedbackPlayer.getInstance(globalState).enqueue(new AudioFeedback(FeedbackType.STARTING_POS));
		if (startingPosTimer != null) {
			startingPosTimer.cancel();
			startingPosTimer.purge();
		}
		startingPosTimer = new Timer();
		startingPosTimer.scheduleAtFixedRate(new HoldStillFeedbackTask(this), 1000, 1000);
	}

	/**
	 * The timer constructor sets fired right after scheduling, so this is true whenever a break
	 * timer exists.
	 */
	public boolean isBreakTimerFired() {
		if (setBreakTimer != null) {
			return setBreakTimer.fired;
		}
		return false;

	}

	/**
	 * The software revision read by refreshSensorCache arrives here; refreshing again may then
	 * schedule the firmware check.
	 */
	@Override
	public void onSoftwareRevision(int index, String uuid) {
		refreshSensorCache(index);
	}

	/**
	 * Resets all workout-wide state. Measuring is stopped on every connected sensor before the
	 * repetition and angle listeners are removed, and the connection is left in active mode.
	 */
	public void stopWorkout() {
		workoutMode = WorkoutMode.NONE;
		cancelSetBreak();
		this.currentSensorPosId = -1;
		this.mostUsedSensorPosId = 0;
		uiController = null;
		if (this.cardioSampler != null) {
			this.cardioSampler.cancel();
			cardioSampler = null;
		}
		if (this.startingPosTimer != null) {
			this.startingPosTimer.cancel();
			this.startingPosTimer.purge();
			this.startingPosTimer = null;
		}
		// A sensor that fails to stop is logged and the loop goes on with the next index.
		int connected = sensorManager.getConnectedCount();
		for (int i = 0; i < connected; i++) {
			try {
				sensorManager.stopMeasuring(i);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		sensorManager.removeAngleListener((ByteValueListener) this);
		sensorManager.removeRepetitionListener((ExtendedValueListener) this);
		// With the set finished this puts the traffic light back to INACTIVE.
		updateTrafficLight();
		sensorManager.setConnectionMode(ConnectionState.CONNECTED_ACTIVE);

	}

	public void setUiController(AbstractWorkoutFragment workoutController) {
		this.uiController = workoutController;
	}

	/**
	 * cancelSetBreak returns true only if a break timer existed. So toggling during a break ends
	 * the break without a pause request, and toggling with no break requests a pause for the next
	 * set end.
	 */
	public void togglePause() {
		this.pauseRequested = !cancelSetBreak();
	}

	/**
	 * Stops the set or shows a countdown if the sensor is static long enough on one point.
	 *
	 * @param static1
	 */
	private void checkStaticHold(boolean static1) {
		// Acts only after the first full rep of an unfinished set. Any pending reset task is
		// cancelled first, so a new static report always replaces the last one.
		long currentTime = System.currentTimeMillis();

		if (fullReps >= 1 && !workoutController.isCurrentSetFinished()) {
			if (this.trafficLightTimer != null) {
				this.trafficLightTimer.cancel();
				this.trafficLightTimer.purge();
				this.trafficLightTimer = null;
			}

			if (static1) {
				if (staticHoldStart == Long.MAX_VALUE) {
					staticHoldStart = currentTime;
				}

				// The limit is the last rep duration with a floor of one second: 2400 ms gives
				// 2400 and 700 ms gives 1000. Below the limit, each report posts the progress and
				// schedules a reset 200 ms ahead.
				int staticDuration = (int) (currentTime - staticHoldStart);
				int maxTime = (int) Math.max(1000, this.lastRepDuration * 1.0d);
				if (staticDuration >= maxTime) {
					if (settings.isAbortOnStatic()) {
						// stop the current set
						workoutController.stopMode(workoutMode, SetStopReason.AUTO_STATIC, sensorManager.getConnectedCount());
					}
					statsRecorder.trackSetStopped(SetStopReason.AUTO_STATIC, exerciseSpecId, planRepetitions, fullReps, partialReps);
				} else {
					// add progress bar to UI
					if (uiController != null) {
						mainHandler.post(new ProgressUpdateTask(this, staticDuration, maxTime));
					}
					trafficLightTimer = new Timer();
					trafficLightTimer.schedule(new ResetTimerTask(this), 200);
				}
			}
			if (!static1) {
				staticHoldStart = Long.MAX_VALUE;
				// reset the progress bar in the UI
				if (uiController != null) {
					mainHandler.post(new ResetProgressTask(this));
				}
			}
		}
	}

	/**
	 * Key events only act while a workout mode is active, and they first switch the connection
	 * back to active. A single click (sensor) or a UI click stops the set with its own stop
	 * reason; a double click starts one.
	 */
	public void handleSensorKey(SensorKeyEvent keyStatus, int index) {
		int sensorCount = sensorManager.getConnectedCount();
		WorkoutMode currentMode = getWorkoutMode();

		if (currentMode != WorkoutMode.NONE) {
			sensorManager.setConnectionMode(ConnectionState.CONNECTED_ACTIVE);
			switch (keyStatus) {
				case SENSOR_KEY_SINGLE_CLICK:
					// remember which sensor was clicked
					this.clickedSensorIndex = index;
					cancelSetBreak();
					// stop and save the old exercise
					workoutController.stopMode(currentMode, SetStopReason.USER_SENSOR, sensorCount);
					break;
				case SENSOR_KEY_DOUBLE_CLICK:
					workoutController.startMode(currentMode, sensorCount);
					break;
				case CLICK_FROM_UI:
					cancelSetBreak();
					// stop and save the old exercise, but this time
					// UI has been clicked
					workoutController.stopMode(currentMode, SetStopReason.USER_APP, sensorCount);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Stops the set or tracks the stop when the user gives up or leaves the ROM range.
	 *
	 * @param currentAngle is the new angle fetched from the sensor, relative to the offset angle.
	 */
	private void checkRom(float currentAngle) {
		// All checks run only while a set is running; currentAngle is already relative to
		// offsetAngle.
		if (setRunning) {
			long now = System.currentTimeMillis();
			if (currentAngle >= this.targetRom * 0.5) {
				// the user moved "upwards": reset movement time
				lastMovementTime = now;
			}

			// The timeout is 1.5 times the last rep duration, at least 1.5 s: 2000 ms gives 3000
			// and 800 ms gives 1500. It only applies after two full reps while the angle stays
			// below half the target.
			if ((now - lastMovementTime >= Math.max(1500L, (long) (lastRepDuration * 1.5d))) && currentAngle < this.targetRom * 0.5
					&& fullReps >= 2) {
				// the user is done/giving up
				if (settings.isAbortOnNoRep()) {
					try {
						// abort, save and stop current set
						if (!workoutController.isCurrentSetFinished()) {
							// Stops the set directly with 0.0; a finished set is left alone.
							workoutController.stopSet(0.0, SetStopReason.AUTO_NO_REP, sensorManager.getConnectedCount());
						}
					} catch (WorkoutManager2.WorkoutException e) {
						e.printStackTrace();
					}
				}
				// The analytics report is sent even when the setting does not abort, once per rep.
				if (!noRepFeedbackGiven) {
					statsRecorder.trackSetStopped(SetStopReason.AUTO_NO_REP, exerciseSpecId, planRepetitions, fullReps, partialReps);
					noRepFeedbackGiven = true;
				}

			}

			// handle rom feedback

			final boolean lowRom = currentAngle / targetRom < -0.3;

			// With targetRom π/2 ≈ 1.571, angles below about -0.471 are low and angles above about
			// 2.042 are high. High only counts after two full reps, while low counts from the
			// start.
			final boolean highRom = currentAngle / targetRom > 1.3;

			if (lowRom || (highRom && fullReps >= 2)) {
				// Only the STOP setting ends the set here; the warning settings play their audio
				// in checkRomFeedback instead.
				if (settings.getRomErrorSetting() == AutoStopSetting.STOP) {
					if (!workoutController.isCurrentSetFinished()) {
						// abort, save and stop current set
						int sensorCount = sensorManager.getConnectedCount();
						if (highRom) {
							workoutController.stopMode(workoutMode, SetStopReason.AUTO_ROM_HIGH, sensorCount);
						} else if (lowRom) {
							workoutController.stopMode(workoutMode, SetStopReason.AUTO_ROM_LOW, sensorCount);
						}
					}
				}
				if (!romWarningGiven) {
					SetStopReason reason = highRom ? SetStopReason.AUTO_ROM_HIGH : SetStopReason.AUTO_ROM_LOW;
					statsRecorder.trackSetStopped(reason, exerciseSpecId, planRepetitions, fullReps, partialReps);
					romWarningGiven = true;
				}

			}
		}
	}

	/**
	 * Handle sensor double tap: announces the current exercise, equipment and sensor position.
	 *
	 * @param sensorId
	 * @param timestampMs
	 */
	@Override
	public void onSecondKey(int sensorId, long timestampMs) {
		AppLog.debug(CLASSNAME, "Received double tap for Sensor: " + sensorId);
		// The announcement plays only during a break with getRemainingSeconds above 10, or when
		// the current set is finished.
		if ((this.setBreakTimer != null && this.setBreakTimer.fired && (this.setBreakTimer.getRemainingSeconds() > 10))
				|| this.workoutController.isCurrentSetFinished()) {
			Exercise exercise;
			try {
				// Falls back to the next exercise when no exercise is current.
				exercise = this.workoutController.getCurrentExercise();
			} catch (WorkoutManager2.NoCurrentExerciseException e1) {
				exercise = this.workoutController.getNextExercise();
			}
			if (exercise != null && exercise.getExerciseSpecification() != null) {
				LocalIdEntity spec = exercise.getExerciseSpecification();
				AudioFeedback currentExercise = new AudioFeedback(FeedbackType.CURRENT_EXERCISE_AND_EQUIPMENT_AND_SENSORPOS);
				// The specification id and the current sensor position id are passed as ints for
				// the spoken text.
				currentExercise.setValues(Integer.valueOf(spec.getId().intValue()), Integer.valueOf((int) this.currentSensorPosId));
				AudioFeedbackPlayer.getInstance(globalState).enqueue(currentExercise);
			}
		}
	}

	/**
	 * Resets the traffic light, so a reconnected sensor goes through the whole start sequence
	 * again.
	 */
	@Override
	public void onDisconnected(int index) {
		trafficLightState = TrafficLightStates.INACTIVE;
		sensorManager.setConnectionMode(ConnectionState.CONNECTED_ACTIVE);
	}

	/**
	 * Under ONE_CONSTANT, a single sensor gets palette colour 0; with two sensors the most used
	 * position gets colour 0 and any other position colour 1.
	 */
	public int getSensorColor(Context ct, SensorPosition spos) {
		int connected = sensorManager.getConnectedCount();
		switch (sensorPosStrategy) {
			case ONE_CONSTANT: // most used pos uses first sensor
				if (connected == 1) {
					return ColorPalette.getColor(0); // most used pos as only one
				} else if (connected == 2) {
					if (spos.getId().equals(mostUsedSensorPosId)) {
						return ColorPalette.getColor(0); // most used pos as first
					} else {
						return ColorPalette.getColor(1); // other pos as second sensor
					}
				}
			// With zero or more than two sensors, control falls through from ONE_CONSTANT into
			// this case and ends at the resource colour.
			case SWITCH_NEXT: // switch if user has to move sensor
				break;
			default:
				break;
		}
		return ct.getResources().getColor(R.color.bravovia_id_5);
	}

	/**
	 * Cancels the break countdown at once and posts CancelScheduleTask to the main thread one
	 * second later.
	 */
	@Override
	public void onWorkoutStopped(Workout currentWorkout) {
		// cancel countdown thread
		if (this.setBreakTimer != null) {
			this.setBreakTimer.cancel();
			this.setBreakTimer = null;
		}

		mainHandler.postDelayed(new CancelScheduleTask(this), 1000);
	}

	@Deprecated
	public WorkoutMode getWorkoutMode() {
		return workoutMode;
	}

	/**
	 * Handle the axis status reported by the sensor.
	 */
	@Override
	public void onExtraStatus(int index, boolean status) {
		// handleAxisAlert only acts during a running set after two full reps.
		handleAxisAlert(status);
	}

	/**
	 * Iterates the {@link Workout} exercises and retrieves the sensor positions. Remembers the
	 * most used sensor position and then decides which strategy to use by comparing the estimated
	 * switch costs of the strategies.
	 *
	 * @param plan
	 */
	private void chooseSensorPositions(Workout plan) {
		// Position ids in exercise order, repeats included; estimateSwitchCost simulates the
		// sensor moves over this sequence.
		ArrayList<Long> posIds = new ArrayList<>();
		// Prefilled with zero for every stored position, so the increment below finds a count to
		// add to.
		LongSparseArray<Integer> usageCount = new LongSparseArray<>();
		for (SensorPosition spos : dh.getSensorPositionDao().findAll()) {
			usageCount.put(spos.getId(), 0);
		}
		// first determine the most used sensor pos
		for (PlannedExercise pexercise : plan.getPlannedExercises()) {
			List<Exercise> exerciseList = pexercise.getExercises();
			for (Exercise exercise : exerciseList) {
				ExerciseSpecification currentExercise = exercise.getExerciseSpecification();
				if (currentExercise != null) {
					ExerciseSensorPosition spos = ExerciseSpecificationHelper.getSensorPosition(currentExercise);
					if (spos != null) {
						long fposId = spos.getSensorPosition().getId();
						posIds.add(fposId);
						usageCount.put(fposId, usageCount.get(fposId) + 1);
					} else {
						AppLog.wtf(CLASSNAME, "No first Sensorpos for Exercise found!");
					}
				}
			}
		}
		// A strictly greater count is needed, so on a tie the position met first in the array's
		// key order wins. If every count is zero, mostUsedSensorPosId keeps its previous value.
		long max = 0;
		for (int i = 0; i < usageCount.size(); i++) {
			final long val = usageCount.valueAt(i);
			if (val > max) {
				mostUsedSensorPosId = usageCount.keyAt(i);
				max = val;
			}
		}
		// Then simulate the strategies
		double cost1 = estimateSwitchCost(posIds, SensorPosStrategy.ONE_CONSTANT);
		double cost2 = estimateSwitchCost(posIds, SensorPosStrategy.SWITCH_NEXT);
		if (cost1 > cost2) {
			sensorPosStrategy = SensorPosStrategy.SWITCH_NEXT;
			AppLog.debug(CLASSNAME, "Decided for Sensor switch strategy SWITCH_NEXT, with cost: " + cost2);
		} else {
			sensorPosStrategy = SensorPosStrategy.ONE_CONSTANT;
			AppLog.debug(CLASSNAME, "Decided for Sensor switch strategy ONE_CONSTANT, with cost: " + cost1);
		}
	}

	/**
	 * The loop matches sensors by uuid. Sensors that the cache cannot be read for are skipped with
	 * a log, and the dialog still gets its chance.
	 */
	@Override
	public void onDownloaded(String uuid, String newVersion, String newFirmware, File content) {
		try {
			int sensorCount = sensorManager.getConnectedCount();
			for (int i = 0; i < sensorCount; i++) {
				SensorBluetoothController.SensorValueCache cache = sensorManager.getValueCache(i);
				// Clears the pending flag on every connected sensor with this uuid and keeps the
				// server's version, so refreshSensorCache posts no new check for it.
				if (cache.uuid != null && cache.uuid.equals(uuid)) {
					cache.updatePending = false;
					cache.serverFirmwareVersion = newVersion;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// The dialog is only shown for an actual download while an activity is on screen; any
			// failure there is swallowed.
			if (newVersion != null && content != null && GlobalState.getInstance().getCurrentActivity() != null) {
				AppNavigationController.getInstance().showNewFirmwareDialog(uuid);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDoubleClick(int index, long timestampMs) {
		AppLog.debug(CLASSNAME, "Received double click for Sensor: " + index);
		handleSensorKey(SensorKeyEvent.SENSOR_KEY_DOUBLE_CLICK, index);
	}

	/**
	 * Fills missing cache values first, then compares the sensor address with the user's known
	 * addresses and posts a message on the main thread for an unknown one.
	 */
	@Override
	public void onSerialNumber(int sensorIndex, String uuidString) {
		AppLog.debug(CLASSNAME, "Sensor[" + sensorIndex + "] with UUID: " + uuidString);
		refreshSensorCache(sensorIndex);
		try {
			String mac = sensorManager.getAddress(sensorIndex);
			// This mac is not known for the user yet, display alert
			if (!UserManager.getInstance().getSensorMacs().contains(mac)) {
				mainHandler.post(new ShowMessageTask(this, uuidString));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cancelled timer's fired flag, or false when there was none; a fired timer also
	 * puts the connection back into active mode.
	 */
	public boolean cancelSetBreak() {
		boolean userPause = false;
		if (this.setBreakTimer != null) {
			userPause = setBreakTimer.fired;
			if (setBreakTimer.fired) {
				AppLog.debug(CLASSNAME, "Canceled SetBreakTimer");
				sensorManager.setConnectionMode(ConnectionState.CONNECTED_ACTIVE);
			}
			setBreakTimer.cancel();
			setBreakTimer = null;
		}
		return userPause;
	}

	/**
	 * Repetition index 0 is the sensor's start reference, not a rep. Later indices are the total
	 * reps so far, and only informal and normal full reps are handled; other types are only
	 * logged.
	 */
	private void handleRepetition(long timestampMs, int index, float currentAngle, RepetitionType2 type) {
		// for the first repetition remember the offset - it is subtracted from future angles
		if (index == 0) {
			// The angle at index 0 becomes the zero for all later angles. The minimum is reset so
			// that onAngles seeds it anew.
			offsetCalibrated = true;
			offsetAngle = currentAngle;
			AppLog.debug(CLASSNAME, "Setting OffsetAngle to: " + offsetAngle);
			minAngle = Float.MAX_VALUE;
			this.repStartTime = timestampMs;
			lastMovementTime = System.currentTimeMillis();
			workoutController.loadWorkoutById(timestampMs);
		} else {
			if (type == RepetitionType2.INFORMAL_FULL_REP) {
				informalRom = true;
				AppLog.debug(CLASSNAME, "Informal ROM: " + currentAngle);
				finishRepetition(timestampMs, index, currentAngle);
			} else if (type == RepetitionType2.NORMAL_FULL_REP) {
				minAngle = Float.MAX_VALUE;
				AppLog.debug(CLASSNAME, "Normal ROM: " + currentAngle);
				if (!informalRom) {
					// if we had an informal rep, this is already finished
					finishRepetition(timestampMs, index, currentAngle);
				}
				// Flags and timings for the next rep are reset only here, after a normal full rep,
				// so an informal rep keeps the warning state of its rep.
				workoutController.selectSetById(timestampMs);
				romFeedbackGiven = false;
				axisErrorSent = false;
				// Both durations are measured before repStartTime moves: with repStartTime 10000
				// and timestamp 12400 they are both 2400 ms.
				repDuration = timestampMs - this.repStartTime;
				noRepFeedbackGiven = false;
				romWarningGiven = false;
				synchronized (romLock) {
					// Without a specification in free mode, the target follows the newest ROMs, at
					// most six of them (the oldest is dropped).
					if (!hasExerciseSpec && workoutMode == WorkoutMode.FREE) {
						// estimate the ROM for free mode exercises without specification
						AppLog.debug(CLASSNAME, "OldROM: " + targetRom + " currentROM: " + currentAngle);
						romHistory.add(currentAngle);
						if (romHistory.size() > 6) {
							romHistory.remove(0);
						}
						targetRom = Statistics.medianFloat(romHistory);
						// The floor is π/4 radians, so an estimate of 0.6 becomes about 0.785.
						if (targetRom < 0.7853981633974483) {
							// do not allow the rom to be under a given limit
							targetRom = 0.7853981633974483;
						}
						AppLog.debug(CLASSNAME, "newROM: " + targetRom);
					}
				}
				lastRepDuration = timestampMs - this.repStartTime;
				this.repStartTime = timestampMs;
				lastMovementTime = System.currentTimeMillis();
				workoutController.loadWorkoutById(timestampMs);
				informalRom = false;
			}
			AppLog.debug(CLASSNAME, "Reps: " + index + " FullReps: " + fullReps + " PartialReps: " + partialReps);
		}
	}

	/**
	 * Reminds the user to put a sensor for the current exercise.
	 */
	@Override
	public void onConnected(int index) {
		// Marks the connect reminder as done. During a workout it assigns positions for the
		// current or next exercise and asks the user to put the sensor only when a position
		// changed.
		settings.setRemindConnectSensorCompleted();
		if (getWorkoutMode() != WorkoutMode.NONE) {
			Exercise currentExercise = null;
			try {
				currentExercise = workoutController.getCurrentExercise();
			} catch (WorkoutManager2.NoCurrentExerciseException e) {
				currentExercise = workoutController.getNextExercise();
			}
			boolean updated = updateSensorsForExercise(currentExercise);
			if (updated) {
				AudioFeedback feedback = new AudioFeedback((int) this.currentSensorPosId, FeedbackType.PUT_SENSOR);
				AudioFeedbackPlayer.getInstance(globalState).enqueue(feedback);
			}
		}
		sensorManager.setConnectionMode(ConnectionState.CONNECTED_ACTIVE);
	}

	/**
	 * Arms or disarms the set break timer and locks it if requested. A locked timer is not
	 * changed.
	 *
	 * @param is_break_timer_running whether the timer shall be armed
	 * @param is_workout_finished whether the timer shall be locked
	 * @return whether the armed state changed
	 */
	public boolean setBreakTimerArmed(boolean is_break_timer_running, boolean is_workout_finished) {
		// Without a timer nothing happens and false is returned.
		if (this.setBreakTimer != null) {
			if (!this.setBreakTimer.locked) {
				boolean changed = true;
				if (this.setBreakTimer.armed == is_break_timer_running) {
					changed = false;
				}
				if (changed) {
					if (is_break_timer_running) {
						AppLog.debug(CLASSNAME, "armed SetBreakTimer (it will fire when it finishes)");
					} else {
						AppLog.debug(CLASSNAME, "disarmed SetBreakTimer (it is still running but harmless)"
								+ (is_workout_finished ? " Timer Locked" : ""));
					}
				}
				// locked is written even when armed does not change. A call with (false, true) on
				// an armed timer returns true and locks it, and every later call only logs a
				// warning and returns false.
				this.setBreakTimer.armed = is_break_timer_running;
				this.setBreakTimer.locked = is_workout_finished;
				return changed;
			} else {
				AppLog.warning(CLASSNAME,
						"Did not " + (is_break_timer_running ? "arm" : "disarm") + " SetBreakTimer, since it is locked");
			}
		}
		return false;
	}

	/**
	 * The suppression makes the next onExerciseAdded skip its announcement. Positions are chosen
	 * before onWorkoutChosen because it reads mostUsedSensorPosId.
	 */
	@Override
	public void onWorkoutSaved(Workout workout) {
		suppressExerciseFeedback = true;
		this.chooseSensorPositions(workout);
		onWorkoutChosen(workout, false);
	}

	/**
	 * Gets the sensor position of the exercise from the database, assigns the positions of the
	 * connected sensors and updates the UI accordingly.
	 *
	 * @param currentExercise
	 * @return whether a sensor position changed
	 */
	private boolean updateSensorsForExercise(Exercise currentExercise) {
		// A null exercise, a missing main position or a failing sensor call all leave the sensors
		// untouched and return false.
		boolean someSensorUpdated = false;
		if (currentExercise == null) {
			return someSensorUpdated;
		}
		try {
			LocalIdEntity exerciseSensorPosition = dh.getSensorPositionDao().findMainPosition(currentExercise.getExerciseSpecification());
			if (exerciseSensorPosition != null) {
				if (sensorManager.getConnectedCount() > 0) {
					this.currentSensorPosId = exerciseSensorPosition.getId();
				} else {
					this.currentSensorPosId = -1;
				}
				// Unused slots stay 0 on both sides, so with one sensor only slot 0 can differ.
				long[] oldSensorPositions = new long[2];
				long[] newSensorPositions = new long[2];
				int sensorCount = sensorManager.getConnectedCount();
				if (sensorCount == 2) {
					oldSensorPositions[0] = sensorManager.getPosition(0);
					oldSensorPositions[1] = sensorManager.getPosition(1);
					// find the new position of the sensors
					assignSensorPositions(oldSensorPositions, newSensorPositions, exerciseSensorPosition.getId().longValue());
					// Under SWITCH_NEXT assignSensorPositions leaves both new slots 0, and those
					// zeros are written to the sensors.
					sensorManager.setPosition(0, newSensorPositions[0]);
					sensorManager.setPosition(1, newSensorPositions[1]);
				} else if (sensorCount == 1) {
					oldSensorPositions[0] = sensorManager.getPosition(0);
					newSensorPositions[0] = exerciseSensorPosition.getId();
					sensorManager.setPosition(0, newSensorPositions[0]);
				}
				// Old [3, 5] and new [3, 6] give true; old [3, 5] and new [3, 5] give false.
				boolean differentSensorIds = (oldSensorPositions[0] != newSensorPositions[0]);
				boolean differentSensorIds2 = (oldSensorPositions[1] != newSensorPositions[1]);
				someSensorUpdated = differentSensorIds || differentSensorIds2;
				// This is the UI update for the positions
				uiController.updateSensorValues(someSensorUpdated, newSensorPositions, currentExercise);
			}
		} catch (IOException e) {
		}
		return someSensorUpdated;
	}

	/**
	 * Checks whether the firmware version supports the given feature.
	 *
	 * @param version_nr
	 * @param led_feature
	 * @return
	 */
	boolean checkFirmwareVersion(String version_nr, LedFeature led_feature) {
		// Only the text before the first underscore is used, split at dots into major, minor and a
		// third number. A third token is parsed but ignored, and a token that is not a number
		// throws NumberFormatException.
		StringTokenizer st = new StringTokenizer(version_nr.split("_")[0], ".");
		int majorVersion = -1;
		int minorVersion = -1;
		if (st.hasMoreTokens()) majorVersion = Integer.parseInt(st.nextToken());
		if (st.hasMoreTokens()) minorVersion = Integer.parseInt(st.nextToken());
		if (st.hasMoreTokens()) Integer.parseInt(st.nextToken());

		// SMOOTH_LED_UPDATE: "2.0" gives true, "1.99_x" gives true, "1.98" and "0.99" give false,
		// and a bare "1" gives minor -1, so false. Any other feature gives false.
		switch (led_feature) {
			case SMOOTH_LED_UPDATE:
				if (majorVersion >= 2) return true;
				if (majorVersion <= 0) return false;
				if (minorVersion >= 99) return true;
				return false;
			default:
				return false;
		}
	}

	public void setWorkoutMode(WorkoutMode workoutMode) {
		this.workoutMode = workoutMode;
		AppLog.debug(CLASSNAME, "Set Workoutmode to: " + workoutMode);
	}

	/**
	 * Handles arrays of angles from the BLE sensor. Tracks the lowest angle, checks the ROM
	 * feedback for each angle and checks the ROM of the set.
	 *
	 * @param sensorId
	 * @param frameCounter
	 * @param latestSamples
	 */
	@Override
	public void onAngles(int sensorId, byte frameCounter, float[] latestSamples) {
		// Every sample batch goes to the workout manager, even before the offset is calibrated.
		workoutController.addAngleSamples(latestSamples);

		try {
			// The minimum is kept in raw sensor angles; only the ROM checks use offset-relative
			// values.
			if (offsetCalibrated) {
				for (int i = 0, samplesLength = latestSamples.length; i < samplesLength; i++) {
					float currentAngle = latestSamples[i];
					if (minAngle > currentAngle) {
						// Float.MAX_VALUE marks a reset minimum. The first angle after a reset
						// seeds the minimum below itself: 30° (π/6) before any rep counts and 10°
						// (π/18) afterwards, so a first angle of 0.2 gives about -0.324.
						if (minAngle != Float.MAX_VALUE) {
							minAngle = currentAngle;
						} else {
							// first angle after a reset: start below the current angle
							if (fullReps + partialReps == 0) {
								minAngle = (float) (currentAngle - 0.5235987912027583);
							} else {
								// after the first repetition use a smaller margin
								minAngle = (float) (currentAngle - 0.17453292649980456);
							}
						}
					}
					checkRomFeedback(currentAngle);
				}

				// Only the fourth sample of each batch is checked for ROM limits and set stops.
				checkRom(latestSamples[3] - offsetAngle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Byte subtraction wraps, so counter -1 (255) followed by 0 gives 1 and no warning; 5
		// followed by 8 gives 3 and a warning.
		byte calculatedDropCount = (byte) (frameCounter - lastFrameCounter);
		if (calculatedDropCount != 1)
			AppLog.warning(CLASSNAME, "MissedFrames: " + calculatedDropCount + " CurrentFrameCounter: " + (frameCounter & 0xFF));
		lastFrameCounter = frameCounter;
	}

	/**
	 * Only settings other than STOP and OFF give audio warnings here, and only with a
	 * specification, since the target then comes from the plan.
	 */
	private void checkRomFeedback(float currentAngle) {
		AutoStopSetting autoFinish = settings.getRomErrorSetting();
		if (autoFinish != AutoStopSetting.STOP && autoFinish != AutoStopSetting.OFF) {
			if (hasExerciseSpec) {
				final double rom = currentAngle - offsetAngle;
				// With targetRom π/2 the warning plays above about 1.728 (high) or below about
				// -0.314 (low), once per rep.
				if (rom > targetRom * 1.1 && !romFeedbackGiven) {
					// rom too high (10% above target)
					romFeedbackGiven = true;
					AudioFeedbackPlayer audioFeedback = AudioFeedbackPlayer.getInstance(globalState);
					audioFeedback.enqueue(new MetaEvent(repDuration, MetaEventType.START_PLAY_WINDOW, System.currentTimeMillis()));
					audioFeedback.enqueue(new AudioFeedback(FeedbackType.ROM_HIGH));
				} else if (rom < targetRom * -0.2 && !romFeedbackGiven) {
					// rom too low (20% of the target below the start)
					romFeedbackGiven = true;
					AudioFeedbackPlayer audioFeedback = AudioFeedbackPlayer.getInstance(globalState);
					audioFeedback.enqueue(new MetaEvent(repDuration, MetaEventType.START_PLAY_WINDOW, System.currentTimeMillis()));
					audioFeedback.enqueue(new AudioFeedback(FeedbackType.ROM_LOW));
				}
			}
		}
	}

	/**
	 * Convergence of sensor 0 advances the traffic light, and only for an unfinished set whose
	 * data does not come from manual entry; workout errors are ignored.
	 */
	@Override
	public void onConverged(int sensorIndex, boolean converged) {
		AppLog.verbose(CLASSNAME, "SensorStatus|AlgorithmConverged: " + converged);
		try {
			Set currentSet = workoutController.getCurrentSet();
			if (currentSet != null && !SetHelper.isFinished(currentSet) && currentSet.getDataType() != DataType.MANUAL) {
				if (sensorIndex == 0) {
					updateTrafficLight();
				}
			}
		} catch (WorkoutManager2.WorkoutException e) {
		}
	}

	/**
	 * Acts only after two full reps of a running set. STOP may end the set through
	 * handleAxisLimit, while WARN plays the axis warning once per rep; analytics are sent only for
	 * a reported error.
	 */
	private void handleAxisAlert(boolean axisError) {
		if (setRunning && fullReps >= 2) {
			AutoStopSetting overflow = settings.getAxisExceededSetting();
			if (overflow == AutoStopSetting.STOP) {
				handleAxisLimit(axisError);
			} else if (overflow == AutoStopSetting.WARN) {
				sendAxisErrorFeedback();
			}
			if (axisError) {
				statsRecorder.trackSetStopped(SetStopReason.AUTO_AXIS, exerciseSpecId, planRepetitions, fullReps, partialReps);
			}
		}
	}

	@Override
	public void onVectorWithTime(int sensorId, long timestampMs, float x, float y, float z) {
		logDataPoint(sensorId, timestampMs, x + "," + y + "," + z);
	}

	/**
	 * Handle repetitions for running sets.
	 *
	 * @param sensorId
	 * @param timestampMs
	 * @param index
	 * @param currentAngle
	 * @param type
	 * @param axisOrientation
	 */
	@Override
	public void onRepetition(int sensorId, long timestampMs, int index, float currentAngle, RepetitionType2 type, MotionAxis axisOrientation) {
		// Repetitions outside a running set are logged and dropped. isCardioExercise, set in
		// onSetAdded, picks cardio or strength counting.
		AppLog.debug(CLASSNAME, "Repetition " + index + " type: " + type + " axis: " + axisOrientation + " time: " + this.timeFormatter.print(timestampMs));
		if (this.setRunning) {
			if (this.isCardioExercise) {
				handleCardioRep(timestampMs, index, currentAngle, type);
			} else {
				handleRepetition(timestampMs, index, currentAngle, type);
			}
		} else {
			AppLog.warning(CLASSNAME, "Ignoring rep, because no Set is running");
		}
	}

	/**
	 * Chooses the sensor positions for the started workout and updates the UI.
	 *
	 * @param selectedWorkout
	 */
	@Override
	public void onWorkoutStarted(Workout selectedWorkout) {
		// Same steps as onWorkoutSaved, but onWorkoutChosen also shows the first exercise's
		// positions in the UI.
		suppressExerciseFeedback = true;
		this.chooseSensorPositions(selectedWorkout);
		onWorkoutChosen(selectedWorkout, true);
	}

	/**
	 * Stops the set once the full reps (total minus partial) reach the plan: plan 10 with 12 reps
	 * and 2 partial stops it. A plan of 0 never stops it.
	 */
	@Override
	public void onSetUpdated(Set set) {
		Integer planRepetitions2 = set.getPlanRepetitions();
		if (planRepetitions2 > 0 && set.getRepetitionCount() - set.getPartialRepetitionCount() >= planRepetitions2) {
			if (!(SetHelper.isFinished(set))) {
				// stop and save the current exercise
				workoutController.stopMode(workoutMode, SetStopReason.AUTO_REPS_REACHED, sensorManager.getConnectedCount());
			}
		}
	}

	/**
	 * Index 0 starts a sampler with a 15 s timeout (5 s window). Only normal full reps with an
	 * angle of at least 20° (π/9) are counted.
	 */
	private void handleCardioRep(long timestampMs, int index, float currentAngle, RepetitionType2 type) {
		if (index == 0) {
			// Initialize Rep counting for this set
			cardioSampler = new CardioDataSampler(15000);
		} else if (type == RepetitionType2.NORMAL_FULL_REP && currentAngle >= 0.3490658503988659) {
			cardioRepCount++;
			if (cardioCountType == CardioCountType.SUM) {
				if (fakeStepCounter != null) {
					fakeStepCounter.cancel();
				}
				// SUM samples twice the rep count. When two or more samples give an interval, a
				// new step counter fires after the average interval and carries on from the rep's
				// time and count.
				cardioSampler.addSample(timestampMs, cardioRepCount * 2); // cardio count * 2
				long averageIntervalMs = cardioSampler.getAverageIntervalMs();
				if (averageIntervalMs > 0) {
					fakeStepCounter = new FakeStepCounter(timestampMs, averageIntervalMs, cardioRepCount * 2);
				}
			} else if (cardioCountType == CardioCountType.AVERAGE) {
				cardioSampler.addSample(timestampMs, cardioRepCount);
			}
			// The report task is posted for every counted rep in every count mode.
			mainHandler.post(new SumReportTask(this));
		}
	}

	/**
	 * Reads missing values from the sensor and schedules a firmware update check.
	 *
	 * @param index
	 */
	public void refreshSensorCache(int index) {
		SensorBluetoothController.SensorValueCache cache;
		try {
			cache = sensorManager.getValueCache(index);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		AppLog.debug(CLASSNAME, "Sensor[" + index + "]: Fetching missing values for Update");
		// Missing values are requested from the sensor. The answers arrive later in
		// onSoftwareRevision and onSerialNumber, and both call this method again.
		if (cache.softwareRevision == null || cache.softwareRevision.equals("")) {
			try {
				sensorManager.readSoftwareRevision(index);
				AppLog.debug(CLASSNAME, "Reading software rev from sensor[" + index + "], because it is not yet known");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String uuid = null;
		try {
			uuid = cache.uuid;

			if (uuid == null || uuid.equals("")) {
				sensorManager.readSerialNumber(index);
				AppLog.debug(CLASSNAME, "Reading uuid from sensor[" + index + "], because it is not yet known");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		AppLog.debug(CLASSNAME, "have values: server_firmware_ver: " + cache.serverFirmwareVersion + ", current_firmware_ver: " + cache.softwareRevision + ", sensor_id: " + uuid);
		// if a software version is known and no server version is known, we
		// have the values to start updating
		if (cache.serverFirmwareVersion == null && cache.softwareRevision != null && cache.uuid != null && !cache.updatePending) {
			// The pending flag stops a second check from being posted; onDownloaded clears it and
			// stores the server version, so this condition stays false afterwards.
			cache.updatePending = true;
			mainHandler.post(new SensorValueUpdateTask(this, cache));
		}
	}

	/**
	 * Calculate the rep metrics, called when repetition has been counted.
	 *
	 * @param timestampMs
	 * @param index
	 * @param currentAngle
	 */
	private void finishRepetition(long timestampMs, int index, float currentAngle) {

		// Called before handleRepetition moves repStartTime, so this is the duration of the rep
		// just finished. Velocity is in radians per second: 1.5 rad in 2000 ms gives 0.75.
		double repTimeMs = timestampMs - this.repStartTime;
		double repTimeSeconds = repTimeMs / 1000.0;
		double repRom = currentAngle;
		double repVel = repRom / repTimeSeconds;

		boolean partialRep;
		// In free mode without a specification every rep counts as full; otherwise a rep needs
		// more than half the target.
		if (repRom > this.targetRom * 0.5 || (workoutMode == WorkoutMode.FREE && !hasExerciseSpec)) {
			partialRep = false;
			fullReps++;
			this.workoutController.setVoiceEnabled(true);
		} else {
			// The partial count is derived, not incremented: index 5 with 3 full reps gives 2
			// partial reps.
			partialReps = index - fullReps;
			partialRep = true;
			this.workoutController.setVoiceEnabled(false);
		}

		// A rep that got a ROM or axis warning can't be perfect; partial reps and speeds out of
		// band also rule it out below.
		boolean perfectRep = !romFeedbackGiven;

		AppLog.debug(CLASSNAME, "FinishRepetition with ROM: " + currentAngle + " T/F/P-Reps: " + index + "/" + fullReps + "/" + partialReps
				+ " speed: " + repVel + " duration: " + repTimeSeconds);
		StringBuilder sb = new StringBuilder("FinishRepetition, generated feedback: ");
		AudioFeedbackPlayer audioFeedback = AudioFeedbackPlayer.getInstance(globalState);
		// All feedback for one rep is enqueued between lock and unlock, after a play window event
		// sized by the last rep duration.
		audioFeedback.lock();
		audioFeedback.enqueue(new MetaEvent(repDuration, MetaEventType.START_PLAY_WINDOW, System.currentTimeMillis()));

		if (partialRep) {
			audioFeedback.enqueue(new AudioFeedback(FeedbackType.PART_REP));
			sb.append("PARTIAL_REP,");
			perfectRep = false;
		} else {
			int repsLeft = this.planRepetitions - this.fullReps;
			// With a plan of 10: 8 full reps gives REPS_LEFT 2, 10 gives SET_FINISHED, and 5 gives
			// REP at volume 0.5. A plan of 0 always gives REP at default volume.
			if (this.planRepetitions != 0 && repsLeft <= 2) {// check if set limit has been reached
				if (repsLeft == 0) {
					audioFeedback.enqueue(new AudioFeedback(repsLeft, FeedbackType.SET_FINISHED));
					sb.append("SET_FINISHED, ");
				} else {
					audioFeedback.enqueue(new AudioFeedback(repsLeft, FeedbackType.REPS_LEFT));
					sb.append("REPS_LEFT:" + repsLeft + ", ");
				}
			} else {
				AudioFeedback feedback = new AudioFeedback(fullReps, FeedbackType.REP);
				if (this.planRepetitions > 0) {
					feedback.setVolume((float) fullReps / (float) planRepetitions);
				}
				audioFeedback.enqueue(feedback);
				sb.append("REP:" + fullReps + ", ");
			}
		}

		// The speed band spans from half a step below to one and a half steps above the shifted
		// plan speed; MODERATE with no user offset uses 1.5 and 3.5 as inputs.
		double minVel = Statistics.powerFromVelocity(planSpeedIndex + userSpeedOffset - 0.5d);
		double maxVel = Statistics.powerFromVelocity(planSpeedIndex + userSpeedOffset + 1.5d);

		if (repVel < minVel) {
			audioFeedback.enqueue(new AudioFeedback(FeedbackType.SPEED_LOW));
			sb.append("SPEED_LOW:" + repVel + ", ");
			perfectRep = false;
		} else if (repVel > maxVel) {
			audioFeedback.enqueue(new AudioFeedback(FeedbackType.SPEED_HIGH));
			sb.append("SPEED_HIGH:" + repVel + ", ");
			perfectRep = false;
		}

		if (perfectRep) {
			audioFeedback.enqueue(new AudioFeedback(FeedbackType.PERFECT));
			sb.append("PERFECT, ");
		}
		audioFeedback.unlock();

		try {
			// Passes the rep duration, velocity and ROM to these setters and !perfectRep to
			// setRecording, then updates the set's rep counts.
			workoutController.setRestTime(timestampMs - this.repStartTime);
			workoutController.setRepetitionRom(repVel);
			workoutController.setTargetLoad(repRom);
			workoutController.setRecording(!perfectRep);
			// tell the workoutManager to update the reps on the current set
			workoutController.updateSetReps(index, partialReps);
		} catch (WorkoutManager2.NoCurrentRepetitionException e) {
			e.printStackTrace();
		}
		AppLog.debug(CLASSNAME, sb.toString());

	}

	private void logDataPoint(int index, long timestampMs, String p) {
	}

	/**
	 * Static status of the sensor changed.
	 */
	@Override
	public void onStatic(int index, boolean isStatic) {
		// A static hold is checked for every sensor index, but only sensor 0 advances the traffic
		// light.
		checkStaticHold(isStatic);
		try {
			Set currentSet = workoutController.getCurrentSet();
			if (currentSet != null && !SetHelper.isFinished(currentSet) && currentSet.getDataType() != DataType.MANUAL) {
				if (index == 0) {
					updateTrafficLight();
				}
			}
		} catch (WorkoutManager2.WorkoutException e) {
		}
	}

	@Override
	public void onSingleClick(int index, long timestampMs) {
		AppLog.debug(CLASSNAME, "Received single click for Sensor: " + index);
		handleSensorKey(SensorKeyEvent.SENSOR_KEY_SINGLE_CLICK, index);
	}

	/**
	 * Handles initialization of sensor positions. The {@link #chooseSensorPositions(Workout)}
	 * method must have been called at least once.
	 *
	 * @param selectedWorkout
	 * @param fireExercise
	 */
	private void onWorkoutChosen(Workout selectedWorkout, boolean fireExercise) {

		// With two sensors, slot 0 is the most used position; with one, slot 0 is the first
		// exercise's position.
		long[] initialSensorPositions = getInitialSensorPositions(selectedWorkout, sensorManager.getConnectedCount());
		AppLog.debug(CLASSNAME, "Have initial SensorPositions, first: " + initialSensorPositions[0] + " second: " + initialSensorPositions[1]);
		try {
			// Both slots are written whatever the sensor count; a failure is only logged.
			sensorManager.setPosition(0, initialSensorPositions[0]);
			sensorManager.setPosition(1, initialSensorPositions[1]);
		} catch (IOException e) {
			AppLog.warning(CLASSNAME, "Could not set sensor positions for index");
		}
		// This is the UI update for the initial positions
		if (fireExercise && selectedWorkout.getPlannedExercises().size() > 0) {
			// The UI is given the first exercise of the first planned exercise.
			uiController.updateSensorValues(true, initialSensorPositions, selectedWorkout.getPlannedExercises().get(0).getExercises().get(0));
		}
	}

	/**
	 * Under romLock it stores the specification data and the target ROM in radians (90 gives about
	 * 1.571), using π when there is no ROM or it is 0. Then it assigns positions and announces the
	 * exercise unless a workout start or save asked for silence.
	 */
	@Override
	public void onExerciseAdded(Exercise exercise) {
		ExerciseSpecification specification = exercise.getExerciseSpecification();
		synchronized (this.romLock) {
			this.hasExerciseSpec = specification != null;
			Double plannedROM = null;
			if (specification != null) {
				this.exerciseSpecId = specification.getId();
				plannedROM = specification.getRom();
				cardioCountType = specification.getCardioCountType();
			} else {
				this.exerciseSpecId = 0;
				cardioCountType = CardioCountType.NONE;
			}
			if (plannedROM != null && plannedROM != 0) {
				AppLog.debug(CLASSNAME, "Have plannedROM: " + plannedROM);
				targetRom = plannedROM / 180d * Math.PI;
			} else {
				targetRom = Math.PI;
			}
		}
		boolean spChanged = updateSensorsForExercise(exercise);
		if (!suppressExerciseFeedback) {
			// A changed position announces the name (with a specification) together with the
			// put-sensor request; an unchanged one announces only the name.
			if (spChanged) {
				AudioFeedback exerciseFeedback = null;
				if (specification != null) {
					exerciseFeedback = new AudioFeedback(FeedbackType.NEXT_EXERCISE_NAME_AND_PUT_SENSOR);
					exerciseFeedback.setValues(Integer.valueOf(specification.getId().intValue()), Integer.valueOf((int) this.currentSensorPosId));
				} else {
					// Put sensor in currently used sensor position
					exerciseFeedback = new AudioFeedback((int) this.currentSensorPosId, FeedbackType.PUT_SENSOR);
				}
				AudioFeedbackPlayer.getInstance(globalState).enqueue(exerciseFeedback);
			} else {
				if (specification != null) {
					AudioFeedbackPlayer.getInstance(globalState).enqueue(new AudioFeedback(specification.getId().intValue(), FeedbackType.NEXT_EXERCISE_NAME));
				}
			}
		}
		// Cleared in every case, so only the first exercise after a workout start or save is
		// silent.
		suppressExerciseFeedback = false;
	}

	/**
	 * Without a specification the target ROM is kept, but the specification flag and id are
	 * cleared. Positions are recomputed only when spChanged is true.
	 */
	@Override
	public void onExerciseUpdated(Exercise exercise, boolean spChanged) {
		ExerciseSpecification specification = exercise.getExerciseSpecification();
		synchronized (this.romLock) {
			if (specification != null) {
				if (spChanged) {
					updateSensorsForExercise(exercise);
				}
				Double plannedROM = specification.getRom();
				if (plannedROM != null && plannedROM != 0) {
					AppLog.debug(CLASSNAME, "Have plannedROM: " + plannedROM);
					targetRom = plannedROM / 180d * Math.PI;
				} else {
					targetRom = Math.PI;
				}
			}
			this.hasExerciseSpec = specification != null;
			if (specification != null) {
				this.exerciseSpecId = specification.getId();
			} else {
				this.exerciseSpecId = 0;
			}
		}

	}

	/**
	 * Redoes the whole position selection and then assigns positions for the current, next or
	 * upcoming exercise, in that order of fallback.
	 */
	@Override
	public void onSpecificationChanged(boolean spChanged, Exercise exercise, ExerciseSpecification specification) {
		if (spChanged) {
			try {
				chooseSensorPositions(workoutController.getCurrentWorkout());
				onWorkoutChosen(workoutController.getCurrentWorkout(), false);
				Exercise e = null;
				try {
					e = workoutController.getCurrentExercise();
				} catch (WorkoutManager2.NoCurrentExerciseException e2) {
					e = workoutController.getNextExercise();
					if (e == null) {
						e = workoutController.getUpcomingExercise();
					}
				}
				updateSensorsForExercise(e);
			} catch (WorkoutManager2.NoCurrentWorkoutException e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Resets all per-set state, then picks the tracked sensor. It is the sensor whose assigned
	 * position equals the exercise position (sensor 0 first, then sensor 1), or the last clicked
	 * one when the exercise has no position; if neither matches, none is tracked.
	 */
	@Override
	public void onSetAdded(Set set) {
		this.setRunning = true;

		// Handle rep counts for cardio sets
		this.isCardioExercise = ExerciseHelper.isCardio(set.getExercise());
		this.cardioRepCount = 0;
		staticHoldStart = Long.MAX_VALUE;
		// Seeded with π under the lock, so the first free-mode estimate starts from the default
		// target.
		romHistory = new LinkedList<>();
		synchronized (romLock) {
			if (!hasExerciseSpec) {
				targetRom = Math.PI;
				romHistory.add((float) targetRom);
			}
		}
		informalRom = false;
		lastFrameCounter = 0;
		lastFrameTime = 0;
		this.partialReps = 0;
		this.fullReps = 0;
		this.planRepetitions = set.getPlanRepetitions();
		this.setStartTime = System.currentTimeMillis();

		Speed ps = set.getPlanSpeed();
		this.planSpeedIndex = ps.ordinal();
		// An ordinal is never negative; values above 4 fall back to index 2.
		if (this.planSpeedIndex < 0 || this.planSpeedIndex > 4) {
			this.planSpeedIndex = 2;
			AppLog.warning(CLASSNAME, "Defaulted to Speed " + Speed.MODERATE + " because of invalid Speed: " + ps);
		}

		// check if the user has set a preferred speed and shift the speed zones accordingly
		final UserSpeed speed = UserManager.getInstance().getSpeed();
		// One step faster than MODERATE gives an offset of +1.
		if (!speed.equals(UserSpeed.NONE)) {
			this.userSpeedOffset = speed.ordinal() - UserSpeed.MODERATE.ordinal();
		}

		Exercise workoutExercise = set.getExercise();
		ExerciseSpecification spec = workoutExercise.getExerciseSpecification();
		this.trackFirstSensor = false;
		this.trackSecondSensor = false;
		long sensorPos = 0;
		int sensorCount = sensorManager.getConnectedCount();
		if (sensorCount > 0) {
			if (spec != null) {
				ExerciseSensorPosition position = ExerciseSpecificationHelper.getSensorPosition(spec);
				if (position != null) {
					sensorPos = position.getSensorPosition().getId();
				}
			}
			if (sensorPos > 0) {
				try {
					Long p = sensorManager.getPosition(0);
					if (p.longValue() == sensorPos) {
						AppLog.info(CLASSNAME, "Track with first sensor!");
						this.trackFirstSensor = true;
						AppLog.debug("NEWEX", "Tracking with sensor is true");
					} else if (sensorCount > 1) {
						AppLog.debug("NEWEX", "Tracking with SECOND sensor is true, first_pos_id = " + p + ", next_sensor_pos_id = " + sensorPos);
						p = sensorManager.getPosition(1);
						if (p.longValue() == sensorPos) {
							AppLog.info(CLASSNAME, "Track with second sensor!");
							this.trackSecondSensor = true;
						}
					}
				} catch (IOException e) {
				}
			} else {
				if (clickedSensorIndex == 0) {
					this.trackFirstSensor = true;
				} else {
					this.trackSecondSensor = true;
				}
			}
		}
		// Starts the traffic light sequence for the new set.
		updateTrafficLight();

	}

	/**
	 * Ends the set. setRunning is cleared first, so late repetition events are ignored; the offset
	 * is reset so the next set calibrates again. Measuring stops, the listeners are removed, and
	 * either the break timer or the final report follows.
	 */
	@Override
	public void onSetAddedWithFlag(Set set, boolean paused) {
		this.setRunning = false;
		// cancel sending readiness indicators
		if (this.startingPosTimer != null) {
			this.startingPosTimer.cancel();
			this.startingPosTimer.purge();
			this.startingPosTimer = null;
		}
		if (cardioSampler != null) {
			cardioSampler.cancel();
			cardioSampler.purge();
			cardioSampler = null;
		}
		AudioFeedbackPlayer.getInstance(globalState).enqueue(new MetaEvent(MetaEventType.START_WINDOW_UNCONSTRAINED, System.currentTimeMillis()));
		// reset ROM offset
		this.offsetAngle = 0f;
		this.offsetCalibrated = false;
		try {
			if (this.trackFirstSensor) {
				sensorManager.stopMeasuring(0);
			}
			if (this.trackSecondSensor) {
				sensorManager.stopMeasuring(1);
			}
			updateTrafficLight();
		} catch (IOException e) {
			AppLog.warning(CLASSNAME, "Could not stop Set on Sensor. " + e.toString());
		}
		sensorManager.removeRepetitionListener((ExtendedValueListener) this);
		sensorManager.removeAngleListener((ByteValueListener) this);
		// A routine that is paused with no next exercise is over, so StopReportTask is posted
		// instead of a break.
		boolean workoutFinished = workoutMode == WorkoutMode.ROUTINE && paused && workoutController.getNextExercise() == null;
		if (!workoutFinished) {
			long restTime = set.getPlanSetBreak();
			// Non-zero breaks are at least 10 s: 4000 becomes 10000, while 0 stays a zero break.
			if (restTime > 0 && restTime < 10000) {
				AppLog.warning(CLASSNAME, "RestTime was below 10 sec, setting default to 10 sec.");
				restTime = 10000;
			}
			if (setBreakTimer != null) {
				setBreakTimer.cancel();
				setBreakTimer.purge();
				setBreakTimer = null;
			}
			if (!pauseRequested) {
				// The timer starts counting at once; when no break may start it is disarmed and
				// locked, so it can never fire.
				setBreakTimer = new SetBreakTimer(restTime);
				if (!canStartBreak(paused)) {
					// the break timer shall not fire: disarm and lock it
					this.setBreakTimerArmed(false, true);
				}
				// The rest time is announced in whole seconds: 10000 gives 10.
				AudioFeedbackPlayer.getInstance(globalState).enqueue(new AudioFeedback((int) (restTime / 1000), FeedbackType.REST_TIME));
			} else {
				AppLog.debug(CLASSNAME, "Did not start SetbreakTimer, because of requested Pause");
			}
			pauseRequested = false;
		} else {
			mainHandler.post(new StopReportTask(this));
		}
		if (settings.isAbortOnStatic()) {
			// clear the progressbar from UI
			mainHandler.post(new ClearProgressTask(this));
		}

		sensorManager.addVectorListener((SensorValueListener) this);
	}

	/**
	 * A break may start with no sensor connected, or in continuous flow when the set was not
	 * paused.
	 */
	public boolean canStartBreak(boolean paused) {
		return (sensorManager.getConnectedCount() == 0) || (settings.getContinuousFlow() && !paused);
	}

	/**
	 * Finds the first connected sensor with this uuid and only logs a status other than YOURS or
	 * FREE; nothing is disconnected.
	 */
	@Override
	public void onSensorStatus(CheckSensorStatus sensorStatus, String uuid) {
		AppLog.debug(CLASSNAME, "Sensor with UUID: " + uuid + " status: " + sensorStatus.toString());
		for (int i = 0; i < sensorManager.getConnectedCount(); i++) {
			try {
				if (sensorManager.getValueCache(i).uuid.equals(uuid)) {
					if (sensorStatus != CheckSensorStatus.YOURS) {
						if (sensorStatus != CheckSensorStatus.FREE) {
							AppLog.warning(CLASSNAME,
									"This sensor is not allowed for this account, disconnecting ... (just kidding, not for now)");
						}
					}
					break;
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Exercises without a specification are skipped and not counted in lastNotFixed.
	 */
	public long[] getInitialSensorPositions(Workout plan, int sensorCount) {
		long[] retval = new long[2];
		// the first sensor is always the most used one
		if (sensorCount == 2) {
			retval[0] = mostUsedSensorPosId;
		}
		// With two sensors, most used 3 and positions [3, 3, 5] give [3, 5]; [3, 7, 5] gives [3,
		// 0], because the loop returns at the first position 7 or 8.
		int lastNotFixed = 0;
		for (PlannedExercise pExercise : plan.getPlannedExercises()) {
			for (Exercise exercise : pExercise.getExercises()) {
				if ((exercise.getExerciseSpecification()) != null) {
					ExerciseSpecification exerciseSpec = exercise.getExerciseSpecification();
					long previousFirstSensorPosId = ExerciseSpecificationHelper.getSensorPosition(exerciseSpec).getSensorPosition().getId();
					lastNotFixed++;
					if (sensorCount == 2) {
						// most used sensor position has been assigned to
						// first sensor
						if (lastNotFixed == 1 && previousFirstSensorPosId != mostUsedSensorPosId) {
							retval[1] = previousFirstSensorPosId;
							return retval;
						}
						if ((previousFirstSensorPosId != mostUsedSensorPosId) && (previousFirstSensorPosId != 7)
								&& (previousFirstSensorPosId != 8)) {
							retval[1] = previousFirstSensorPosId;
							return retval;
						}
						if ((previousFirstSensorPosId == 7) || (previousFirstSensorPosId == 8)) return retval;
					} else if (sensorCount == 1) {
						// there is no constraint on the position
						if (lastNotFixed == 1) {
							// With one sensor only the first exercise with a specification
							// decides; zero sensors give [0, 0].
							retval[0] = previousFirstSensorPosId;
							return retval;
						}
					}
				}
			}
		}
		return retval;
	}

	/**
	 * Assigns the sensor positions for two sensors. With the ONE_CONSTANT strategy the most used
	 * position is always on the first sensor; the second sensor takes the requested position, or
	 * keeps its old one if the requested position is the most used one.
	 *
	 * @param oldSensorPositions
	 * @param newSensorPositions
	 * @param sensorPositionId
	 */
	public void assignSensorPositions(long[] oldSensorPositions, long[] newSensorPositions, long sensorPositionId) {
		// Old [3, 5] with request 6 gives [3, 6], and request 3 gives [3, 5]. SWITCH_NEXT leaves
		// the array as the caller made it.
		switch (sensorPosStrategy) {
			case ONE_CONSTANT:
				newSensorPositions[0] = mostUsedSensorPosId;
				if (sensorPositionId == newSensorPositions[0]) {
					newSensorPositions[1] = oldSensorPositions[1];
				} else {
					newSensorPositions[1] = sensorPositionId;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * ONE_CONSTANT simulates both sensors over the position sequence. The first never changes, so
	 * the cost is the number of changes of the second between neighbours; an empty or single-entry
	 * list costs 0.
	 */
	private double estimateSwitchCost(List<Long> positions, SensorPosStrategy pos) {
		final long[] sensor1 = new long[positions.size()];
		final long[] sensor2 = new long[positions.size()];

		switch (pos) {
			case ONE_CONSTANT:
				for (int i = 0; i < positions.size(); i++) {
					// The most used position is always for the first sensor
					sensor1[i] = mostUsedSensorPosId;
					// The second sensor starts on the second planned position; afterwards it keeps
					// its last position until an exercise needs another one.
					if (i == 0 && positions.size() >= 2) {
						sensor2[i] = positions.get(1);
					} else {
						if (i > 0) {
							sensor2[i] = sensor2[i - 1];
						}
					}
					// If the new position is not equal to most used one, use
					// this one as second
					if (positions.get(i) != mostUsedSensorPosId) {
						sensor2[i] = positions.get(i);
					}
				}
				// Most used 3 with [3, 5, 3, 6] gives the second sensor 5, 5, 5, 6, so the cost is
				// 1.
				double switchCost = 0;
				for (int i = 1; i < sensor1.length; i++) {
					if (sensor1[i] != sensor1[i - 1]) {
						switchCost++;
					}
					if (sensor2[i] != sensor2[i - 1]) {
						switchCost++;
					}
				}
				return switchCost;
			case SWITCH_NEXT:
				return Double.MAX_VALUE;
			default:
				return Double.MAX_VALUE;
		}
	}

	/**
	 * Sensor 0 returns the raw minimum angle, which is Float.MAX_VALUE right after a reset; every
	 * other index gives Float.MAX_VALUE.
	 */
	public float getRomAngle(int sensorId) {
		switch (sensorId) {
			case 0:
				return minAngle;
			case 1:
				return Float.MAX_VALUE;
		}
		return Float.MAX_VALUE;
	}

	/**
	 * These event handlers have empty bodies; the events reach this controller but change nothing.
	 */
	@Override
	public void onTemperature(int index, float value) {
	}

	@Override
	public void onVector(int index, float x, float y, float z) {
	}

	@Override
	public void onBatteryLevel(int index, int count) {
	}

	@Override
	public void onPosition(int index, int count3, int count2) {
	}

	@Override
	public void onKeyEvent(int index, long timestampMs, SensorKeyEvent eventValue, int count2) {

	}

	@Override
	public void onHardwareRevision(int index, String text) {
	}

	@Override
	public void onWorkoutUpdated(Workout workout) {
	}

	@Override
	public void onConnectionError(String uuid, ConnectionError error) {
	}

	@Override
	public void onAngle(int index, float value) {
	}

	@Override
	public void onUpdateStatus(int index, int value) {
	}

	@Override
	public void onSensorTime(int index, long timestampMs) {
	}

	@Override
	public void onDeviceName(int index, String name) {
	}

	@Override
	public void onExerciseRemoved(Exercise exercise) {
	}

	@Override
	public void onFirmwareRevision(int index, String revision) {
	}

	@Override
	public void onPowered(int index, boolean flag) {
	}

	@Override
	public void onExerciseDeleted(Exercise exercise) {
	}

	@Override
	public void onSetRemoved(Set set) {
	}

	@Override
	public void onCharging(int index, boolean flag) {
	}

	@Override
	public void onDisconnecting(int index) {
	}

	@Override
	public void onComplete(int index, boolean flag) {
	}

	@Override
	public void onWorkoutFinished(Workout workout) {
	}

	/**
	 * States are passed in declaration order; GREEN2 stays until a finished set, a disconnect or
	 * an error resets it to INACTIVE.
	 */
	enum TrafficLightStates {
		INACTIVE, RED, YELLOW, GREEN1, GREEN2
	}

	/**
	 * Encapsulates the code that runs the breaks countdown timer.
	 */
	class SetBreakTimer extends Timer {
		/**
		 * Break length in milliseconds; getRemainingSeconds reads it.
		 */
		private long millies;
		boolean zeroBreak;
		/**
		 * Set true right after scheduling, so it reads true for the timer's whole lifetime.
		 */
		volatile boolean fired = false;
		volatile boolean armed = true;
		private volatile boolean locked = false;

		/**
		 * Timer for the set-break.
		 *
		 * @param milliSeconds time for the break
		 */
		public SetBreakTimer(long milliSeconds) {
			super("SetBreakTimer");
			this.millies = milliSeconds;
			if (milliSeconds == 0) {
				zeroBreak = true;
			}
			this.armed = true;
			this.locked = false;
			// BreakTimerTask runs at once and then every second on this timer's thread.
			scheduleAtFixedRate(new BreakTimerTask(this, StrengthAppController.this, milliSeconds), 0, 1000);
			fired = true;
		}

		volatile int remainingSeconds;

		/**
		 * Whole seconds of the break minus remainingSeconds: 60000 ms with remainingSeconds 15
		 * gives 45.
		 */
		public long getRemainingSeconds() {
			return this.millies / 1000 - this.remainingSeconds;
		}

	}

	/**
	 * SWITCH_NEXT is never chosen, since its simulated cost is always Double.MAX_VALUE.
	 */
	enum SensorPosStrategy {
		ONE_CONSTANT, SWITCH_NEXT
	}

	/**
	 * One timer per counted rep: the task runs once after the average interval, with the rep's
	 * timestamp and doubled count.
	 */
	class FakeStepCounter extends Timer {

		FakeStepCounter(long timestampMs, long averageIntervalMs, int reps) {
			super();
			this.schedule(new FakeStepCounterTask(this, StrengthAppController.this, timestampMs, averageIntervalMs, reps), averageIntervalMs);
		}

	}

	/**
	 * Keeps (timestamp, count) samples of a cardio set within a sliding window. CardioSamplerTask
	 * runs on it every 500 ms from the start, and the sample methods synchronize on the sampler.
	 */
	class CardioDataSampler extends Timer {

		LinkedList<Pair<Long, Integer>> samples = new LinkedList<Pair<Long, Integer>>();
		/**
		 * One third of the timeout, so 15000 gives 5000 ms.
		 */
		private long windowMs;
		private int lastCount;
		double cadenceValue;
		boolean hasSamples;

		CardioDataSampler(long timeout) {
			super("CardioDataSampler");
			// the sampling window is a third of the timeout
			windowMs = timeout / 3;
			this.scheduleAtFixedRate(new CardioSamplerTask(this, StrengthAppController.this, timeout), 0, 500);
		}

		/**
		 * Trims to the window ending at the newest sample before averaging the gaps.
		 */
		synchronized long getAverageIntervalMs() {
			if (!samples.isEmpty()) {
				// Remove all old samples
				trimOldSamples(samples.getLast().first);
				if (!samples.isEmpty()) {
					long aggregate = 0;
					int count = 0;
					long last = 0;
					for (Pair<Long, Integer> sample : samples) {
						count++;
						long time = sample.first;
						if (last != 0) {
							aggregate += time - last;
						}
						last = time;
					}
					// The sum of gaps is divided by the gap count. Samples at 0, 500 and 1000
					// give 1000 / 2 = 500. A single sample has no gap and gives 0.
					if (count > 1) {
						return aggregate / (count - 1);
					}
				}
			}
			return 0;
		}

		int getLastCount() {
			return lastCount;
		}

		/**
		 * Called for each counted rep. Counts 8 then 10 give a diff of 2, which goes to
		 * setExerciseDuration with the current wall-clock time.
		 */
		synchronized void addSample(long timestampMs, int val) {
			// diff is the increase since the previous sample.
			int diff = val - lastCount;
			lastCount = val;
			StrengthAppController.this.workoutController.setExerciseDuration(diff, System.currentTimeMillis());
			samples.add(new Pair<Long, Integer>(timestampMs, val));
		}

		/**
		 * Drops samples from the front while they are older than the window before the given time.
		 * Callers pass the newest sample's time, which is never older than itself, so the list
		 * never runs empty here.
		 */
		private synchronized void trimOldSamples(long timestampMs) {
			if (!samples.isEmpty()) {
				boolean trim;
				do {
					// With a 5000 ms window and samples at 1000, 4000 and 7000, a reference of
					// 7000 removes 1000 (6000 > 5000) and keeps 4000.
					trim = (timestampMs - samples.getFirst().first) > windowMs;
					if (trim) {
						samples.removeFirst();
					}
				} while (trim);
			}
		}

		/**
		 * Count increase per minute across the window: (0 ms, 10) to (3000 ms, 16) gives 6 / 0.05
		 * = 120. Equal first and last times give 0.
		 */
		double getCadencePerMinute() {
			synchronized (this) {
				if (!samples.isEmpty()) {
					Pair<Long, Integer> first, last;
					last = samples.getLast();
					// After 3 seconds of no activity the samples are invalid.
					if (System.currentTimeMillis() - last.first > 3000) {
						// Samples older than three seconds are all dropped, so cadence falls to 0
						// when activity stops.
						samples.clear();
					} else {
						trimOldSamples(last.first);
						if (!samples.isEmpty()) {
							first = samples.getFirst();
							double minutes = ((double) last.first - (double) first.first) / 1000d / 60d;
							if (minutes != 0) {
								double countIncrease = ((double) last.second - (double) first.second);
								return countIncrease / minutes;
							}
						}
					}
				}
				return 0;
			}
		}

	}

}
