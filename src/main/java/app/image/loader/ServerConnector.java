/*
 * Keeps one shared connector that starts the app's server request tasks, tracks which of them are
 * running, relays their events to registered listeners and performs the HTTP exchange they use.
 * The start methods build a ServerRequestTask subclass and hand it to startTask, which skips it
 * while a task of the same class sits in runningTasks. Entries enter that map through
 * addRunningTask and leave it in onTaskFinished, which then reports the result to request
 * listeners. The notify methods fan events out over typed listener lists; most of them catch and
 * report each listener's exception and carry on with the next listener. sendRequest posts a JSON
 * body, parses the JSON reply on the shared executor, retries end-of-stream failures and records
 * timings in the request profiler.
 */
package app.image.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.MalformedJsonException;

import com.facebook.AccessToken;

import de.bravovia.common.enums.CheckSensorStatus;
import de.bravovia.common.enums.ErrorCause;
import de.bravovia.common.enums.LoginType;
import de.bravovia.common.enums.WorkoutUpdateType;
import de.bravovia.common.log.AppLog;
import de.bravovia.common.log.ErrorLog;
import de.bravovia.database.enums.Sex;
import de.bravovia.server.exceptions.TemporaryConnectionException;

import app.sync.ErrorReporter;
import app.sync.ServerConfig;
import app.api.ProgressListener;
import app.api.error.ErrorCode;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonParser;
import e.a.b.io.DiscardingOutputStream;
import e.a.b.io.ProgressOutputStream;
import app.sync.callbacks.CompletionListener;
import app.sync.callbacks.DownloadListener;
import app.sync.callbacks.ErrorListener;
import app.sync.callbacks.FlagListener;
import app.sync.callbacks.LoginListener;
import app.sync.callbacks.Notifier;
import app.sync.callbacks.RefreshListener;
import app.sync.callbacks.SensorStatusListener;
import app.sync.callbacks.SyncCallback;
import app.sync.callbacks.TaskCallback;
import app.sync.callbacks.TaskLifecycleListener;
import app.sync.callbacks.TaskProgressListener;
import app.sync.callbacks.TaskResultListener;
import app.profiler.RequestProfiler;
import app.connection.ConnectionCheckAppVersion;
import app.connection.ConnectionCheckSensorStatus;
import app.connection.ConnectionCreateAccount;
import app.connection.ConnectionCreateOrLoginFacebookAccount;
import app.connection.ConnectionCreateTempAccount;
import app.connection.ErrorReportTask;
import app.connection.ExerciseSyncTask;
import app.connection.FirmwareDownloadTask;
import app.connection.GcmRegisterTask;
import app.connection.HistoryTask;
import app.connection.InternalErrorReportTask;
import app.connection.LoginTask;
import app.connection.NewsTask;
import app.connection.PrefsSync;
import app.connection.ProfilePictureUploadTask;
import app.connection.ServerRequestTask;
import app.connection.UserSync;
import app.connection.WorkoutSync;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

/**
 * Singleton connecting the app with the server
 */
public class ServerConnector {

	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static ServerConnector instance;

	/**
	 * Read once when the class is initialised; every sendRequest attempt opens a new connection to
	 * this URL.
	 */
	private static final String serverUrl = ServerConfig.getServerUrl();

	/**
	 * Handed to each JsonParser built in sendRequest; the pool is created in the constructor and
	 * never shut down here.
	 */
	private ExecutorService executor;

	/**
	 * Receives one timing record per sendRequest attempt, added in that attempt's finally block.
	 */
	private RequestProfiler performanceTracker = RequestProfiler.getInstance();

	/**
	 * Each list has a matching add/remove pair, and the add methods skip a listener the list
	 * already contains (by equals), so a listener gets each event once.
	 */
	private List<SyncCallback> sessionListeners = new LinkedList<>();
	private List<SensorStatusListener> feedbackListeners = new LinkedList<>();
	private List<FlagListener> statusListeners = new LinkedList<>();
	private List<LoginListener> loginListeners = new LinkedList<>();
	private List<DownloadListener> fileListeners = new LinkedList<>();
	private List<Notifier> workoutListeners = new LinkedList<>();
	/**
	 * Receives the history events: onHistoryFetched, onHistoryProgress and onHistoryFailed.
	 */
	private List<TaskProgressListener> exerciseListeners = new LinkedList<>();
	/**
	 * Receives the login events: onLoginSuccess, onLoginTimeout and onLoginFailed.
	 */
	private List<TaskLifecycleListener> firmwareListeners = new LinkedList<>();
	private List<ErrorListener> errorListeners = new LinkedList<>();
	/**
	 * Notified with onComplete from onUserUpdated.
	 */
	private List<CompletionListener> deviceListeners = new LinkedList<>();
	private List<TaskCallback> updateListeners = new LinkedList<>();
	private List<RefreshListener> sensorListeners = new LinkedList<>();
	private List<TaskResultListener> requestListeners = new LinkedList<>();

	/**
	 * Keyed by task class, so it holds at most one task per class, and startTask drops any new
	 * task whose class is present. An entry stays until onTaskFinished removes it, even after its
	 * task reaches FINISHED.
	 */
	private Map<Class<? extends ServerRequestTask>, ServerRequestTask> runningTasks = new HashMap<Class<? extends ServerRequestTask>, ServerRequestTask>();

	private ServerConnector() {
		// Core and maximum size are both 8, so the 10 second keep-alive does not retire idle
		// threads. The unbounded queue means work beyond 8 concurrent jobs waits instead of being
		// rejected.
		this.executor = new ThreadPoolExecutor(8, 8, 10L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * Lazy creation on the first call; later calls return the same object.
	 */
	public static ServerConnector getInstance() {
		if (instance == null) {
			instance = new ServerConnector();
		}
		return instance;
	}

	public void addRunningTask(ServerRequestTask task) {
		// put replaces any task already registered for the same class, so the newest registration
		// wins.
		this.runningTasks.put(task.getClass(), task);
	}

	/**
	 * Returns true only if the listener was in the list; only its first occurrence is removed.
	 */
	public boolean removeRequestListener(TaskResultListener listener) {
		return this.requestListeners.remove(listener);
	}

	public void createTempAccount() {
		startTask(new ConnectionCreateTempAccount());
	}

	/**
	 * Clears progress on every exercise listener after a history load fails; a throwing listener
	 * is reported and the loop continues.
	 */
	public void onHistoryFailed() {
		for (TaskProgressListener taskProgressListener : this.exerciseListeners) {
			try {
				taskProgressListener.onProgressCleared();
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	/**
	 * A login timeout is signalled to the lifecycle listeners as onFinish.
	 */
	public void onLoginTimeout() {
		for (TaskLifecycleListener listener : this.firmwareListeners) {
			try {
				listener.onFinish();
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	/**
	 * A successful login is signalled to the lifecycle listeners as onCancel.
	 */
	public void onLoginSuccess() {
		for (TaskLifecycleListener listener : this.firmwareListeners) {
			try {
				listener.onCancel();
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	/**
	 * Each workout listener gets notifyUpdate once news has loaded.
	 */
	public void onNewsLoaded() {
		for (Notifier listener : this.workoutListeners) {
			try {
				listener.notifyUpdate();
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	/**
	 * A sent report reaches update listeners as onTaskStarted.
	 */
	public void onReportSent() {
		for (TaskCallback listener : this.updateListeners) {
			try {
				listener.onTaskStarted();
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	public void onPreferencesSynced() {
		for (RefreshListener listener : this.sensorListeners) {
			try {
				listener.onRefresh();
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	/**
	 * The try wraps the whole loop, so a listener that throws here keeps every later listener from
	 * getting onSyncStarted.
	 */
	public void onStart() {
		try {
			for (SyncCallback listener : this.sessionListeners) {
				listener.onSyncStarted();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	public void onUserUpdated() {
		for (CompletionListener listener : this.deviceListeners) {
			try {
				listener.onComplete();
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	public void syncUser() {
		startTask(new UserSync());
	}

	public void sendGcmToken() {
		startTask(new GcmRegisterTask());
	}

	/**
	 * True while a GcmRegisterTask is registered and its status is PENDING or RUNNING; a
	 * registered task that is already FINISHED counts as not running.
	 */
	public boolean isGcmTokenSending() {
		ServerRequestTask task = this.runningTasks.get(GcmRegisterTask.class);
		return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
	}

	/**
	 * True if either the full account task or the temporary account task is registered and not
	 * FINISHED.
	 */
	public boolean isCreatingAccount() {
		ServerRequestTask createTask = this.runningTasks.get(ConnectionCreateAccount.class);
		boolean creatingAccount = createTask != null && createTask.getStatus() != AsyncTask.Status.FINISHED;
		ServerRequestTask tempTask = this.runningTasks.get(ConnectionCreateTempAccount.class);
		boolean creatingTempAccount = tempTask != null && tempTask.getStatus() != AsyncTask.Status.FINISHED;
		return creatingAccount || creatingTempAccount;
	}

	public boolean isHistoryRunning() {
		ServerRequestTask task = this.runningTasks.get(HistoryTask.class);
		return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
	}

	public boolean isLoggingIn() {
		ServerRequestTask task = this.runningTasks.get(LoginTask.class);
		return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
	}

	public boolean isExerciseSyncRunning() {
		ServerRequestTask task = this.runningTasks.get(ExerciseSyncTask.class);
		return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
	}

	/**
	 * Holds the instance lock, as syncWorkouts does.
	 */
	public synchronized boolean isSyncRunning() {
		ServerRequestTask task = this.runningTasks.get(WorkoutSync.class);
		return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
	}

	public void syncExercises() {
		// Starts the exercise sync with no callbacks; requestWithCallbacks starts the same task
		// class with two runnables.
		startTask(new ExerciseSyncTask(null, null));
	}

	public void loadNews() {
		startTask(new NewsTask());
	}

	public void syncPrefs() {
		startTask(new PrefsSync());
	}

	public synchronized void syncWorkouts() {
		startTask(new WorkoutSync(WorkoutUpdateType.WORKOUTS));
	}

	/**
	 * The entry is removed before listeners run, so a listener may start a new task of the same
	 * class from onTaskResult without startTask skipping it. The key is the class, so whichever
	 * task of that class is registered is removed.
	 */
	public void onTaskFinished(ServerRequestTask task, ErrorCode error) {
		this.runningTasks.remove(task.getClass());
		for (TaskResultListener listener : this.requestListeners) {
			try {
				listener.onTaskResult(task, error);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	public boolean removeStatusListener(FlagListener listener) {
		return this.statusListeners.remove(listener);
	}

	public void onTaskResult(ErrorCode error) {
		// As in onStart, the first exception ends the loop for the remaining
		// listeners.
		try {
			for (SyncCallback listener : this.sessionListeners) {
				listener.onSyncResult(error);
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	public void checkAppVersion() {
		startTask(new ConnectionCheckAppVersion());
	}

	public boolean removeLoginListener(LoginListener listener) {
		return this.loginListeners.remove(listener);
	}

	/**
	 * Gives the same result as a direct remove, but checks membership first.
	 */
	public boolean removeFileListener(DownloadListener listener) {
		if (this.fileListeners.contains(listener)) {
			this.fileListeners.remove(listener);
			return true;
		}
		return false;
	}

	/**
	 * Returns false without adding when an equal listener is already registered.
	 */
	public boolean addRequestListener(TaskResultListener listener) {
		if (!this.requestListeners.contains(listener)) {
			this.requestListeners.add(listener);
			return true;
		}
		return false;
	}

	public boolean removeWorkoutListener(Notifier listener) {
		return this.workoutListeners.remove(listener);
	}

	public boolean addStatusListener(FlagListener listener) {
		if (!this.statusListeners.contains(listener)) {
			this.statusListeners.add(listener);
			return true;
		}
		return false;
	}

	public boolean removeProgressListener(TaskProgressListener listener) {
		return this.exerciseListeners.remove(listener);
	}

	/**
	 * The count goes to HistoryTask unchanged.
	 */
	public void loadHistory(int count) {
		startTask(new HistoryTask(count));
	}

	/**
	 * Passes the flag to every status listener's onToggle.
	 */
	public void notifyConnectionChanged(boolean flag) {
		for (FlagListener listener : this.statusListeners) {
			try {
				listener.onToggle(flag);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	public boolean removeFirmwareListener(TaskLifecycleListener listener) {
		return this.firmwareListeners.remove(listener);
	}

	public boolean removeUpdateListener(TaskCallback listener) {
		return this.updateListeners.remove(listener);
	}

	/**
	 * A failed report reaches update listeners as onTaskResult with the error.
	 */
	public void onReportFailed(ErrorCode error) {
		for (TaskCallback listener : this.updateListeners) {
			try {
				listener.onTaskResult(error);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	public boolean addFeedbackListener(SensorStatusListener listener) {
		if (!this.feedbackListeners.contains(listener)) {
			this.feedbackListeners.add(listener);
			return true;
		}
		return false;
	}

	/**
	 * The value goes to ConnectionCheckSensorStatus unchanged.
	 */
	public void checkSensorStatus(String value) {
		startTask(new ConnectionCheckSensorStatus(value));
	}

	public boolean removeErrorListener(ErrorListener listener) {
		return this.errorListeners.remove(listener);
	}

	/**
	 * Forwards status and value as a pair to every feedback listener.
	 */
	public void notifySensorStatus(CheckSensorStatus status, String value) {
		for (SensorStatusListener listener : this.feedbackListeners) {
			try {
				listener.onSensorStatus(status, value);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	public boolean removeDeviceListener(CompletionListener listener) {
		return this.deviceListeners.remove(listener);
	}

	public boolean removeSyncCallback(SyncCallback listener) {
		return this.sessionListeners.remove(listener);
	}

	/**
	 * Starts the task unless a task of the same class is already registered as running.
	 */
	private void startTask(ServerRequestTask task) {
		// This only checks the map and does not insert, so duplicates are blocked only after
		// addRunningTask has been called for the first task. Two calls that both come before that
		// call both execute.
		if (!this.runningTasks.containsKey(task.getClass())) {
			task.execute(new Void[0]);
		}
	}

	public boolean addLoginListener(LoginListener listener) {
		if (!this.loginListeners.contains(listener)) {
			this.loginListeners.add(listener);
			return true;
		}
		return false;
	}

	public void createAccount(String s1, String s2, String s3, String s4, long l, Sex sex) {
		startTask(new ConnectionCreateAccount(s1, s2, s3, s4, l, sex));
	}

	public void loginWithFacebook(AccessToken token) {
		startTask(new ConnectionCreateOrLoginFacebookAccount(token));
	}

	/**
	 * Same as the other overload, but sets the reference id before starting. If a
	 * ConnectionCreateAccount is already registered, the whole call is dropped, reference id
	 * included.
	 */
	public void createAccount(String s1, String s2, String s3, String s4, long l, Sex sex, long userId) {
		ConnectionCreateAccount task = new ConnectionCreateAccount(s1, s2, s3, s4, l, sex);
		task.setReferenceId(userId);
		startTask(task);
	}

	public void notifyLogin(LoginType type) {
		for (LoginListener listener : this.loginListeners) {
			try {
				listener.onLogin(type);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	/**
	 * Passes both the error and the login type that produced it.
	 */
	public void notifyLoginResult(ErrorCode error, LoginType type) {
		for (LoginListener listener : this.loginListeners) {
			try {
				listener.onLoginResult(error, type);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	/**
	 * Only one ExerciseSyncTask can be registered at a time, so later calls are dropped while
	 * one is tracked.
	 */
	public void requestWithCallbacks(Runnable runnable, Runnable runnable1) {
		startTask(new ExerciseSyncTask(runnable, runnable1));
	}

	public boolean addFileListener(DownloadListener listener) {
		if (!this.fileListeners.contains(listener)) {
			this.fileListeners.add(listener);
			return true;
		}
		return false;
	}

	public void downloadFirmware(String currentVersion, String sensorUuid) {
		AppLog.debug("ServerConnector",
				"trying to download new firmware with currentVersion: " + currentVersion + " sensorUuid: " + sensorUuid);
		// Bypasses startTask, so each call runs a new FirmwareDownloadTask even while another is
		// registered.
		new FirmwareDownloadTask(currentVersion, sensorUuid).execute(new Void[0]);
	}

	/**
	 * Forwards the three strings and the file unchanged to each download listener.
	 */
	public void onFirmwareDownloaded(String s1, String s2, String s3, File file) {
		for (DownloadListener listener : this.fileListeners) {
			try {
				listener.onDownloaded(s1, s2, s3, file);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	public boolean addWorkoutListener(Notifier listener) {
		if (!this.workoutListeners.contains(listener)) {
			this.workoutListeners.add(listener);
			return true;
		}
		return false;
	}

	public boolean addProgressListener(TaskProgressListener listener) {
		if (!this.exerciseListeners.contains(listener)) {
			this.exerciseListeners.add(listener);
			return true;
		}
		return false;
	}

	public void cancelHistoryLoading() {
		ServerRequestTask task = this.runningTasks.get(HistoryTask.class);
		// The entry is not removed here. It stays until onTaskFinished, so isHistoryRunning keeps
		// returning true until then unless the task has reached FINISHED.
		if (task != null) {
			AppLog.error("ServerConnector", "Cancelling getHistoryWorkouts");
			// cancel(true) may interrupt the worker thread. In sendRequest, an interrupted read
			// whose message is "thread interrupted" becomes an InterruptedException.
			task.cancel(true);
		}
	}

	public void onHistoryFetched(int count) {
		// Iterates over a copy, so a listener may remove itself in onStep without a
		// ConcurrentModificationException; the other notify loops iterate the live list.
		for (TaskProgressListener listener : new ArrayList<>(this.exerciseListeners)) {
			try {
				listener.onStep(count);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	/**
	 * Passes progress and max as received, with no scaling.
	 */
	public void onHistoryProgress(int progress, int max) {
		for (TaskProgressListener listener : this.exerciseListeners) {
			try {
				listener.onProgress(progress, max);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	public boolean addFirmwareListener(TaskLifecycleListener listener) {
		if (!this.firmwareListeners.contains(listener)) {
			this.firmwareListeners.add(listener);
			return true;
		}
		return false;
	}

	/**
	 * Both strings and the login type go to LoginTask; a call is dropped while a LoginTask is
	 * registered.
	 */
	public void login(String s1, String s2, LoginType type) {
		startTask(new LoginTask(s1, s2, type));
	}

	public void onLoginFailed(ErrorCode error) {
		for (TaskLifecycleListener listener : this.firmwareListeners) {
			try {
				listener.onResultReceived(error);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	public boolean addUpdateListener(TaskCallback listener) {
		if (!this.updateListeners.contains(listener)) {
			this.updateListeners.add(listener);
			return true;
		}
		return false;
	}

	public void reportError(Context context, String s1, String s2, String s3, int i, ErrorCause cause,
			ErrorLog.ErrorData data, String s4) {
		// Every argument goes to ErrorReportTask unchanged; a report is dropped while another
		// ErrorReportTask is registered.
		startTask(new ErrorReportTask(context, s1, s2, s3, i, cause, data, s4));
	}

	public void sendWorkoutFeedback(String message, JsonObject workout, List<File> files) {
		// The cause is fixed to WORKOUT_FEEDBACK. The dedupe is per class, so this feedback is
		// dropped while any InternalErrorReportTask is registered.
		startTask(new InternalErrorReportTask(ErrorCause.WORKOUT_FEEDBACK, message, workout, files));
	}

	public boolean addErrorListener(ErrorListener listener) {
		if (!this.errorListeners.contains(listener)) {
			this.errorListeners.add(listener);
			return true;
		}
		return false;
	}

	public void uploadProfilePicture(File file, WeakReference<? extends ProgressListener> reference) {
		// The listener is passed only as a weak reference, so the upload does not keep it alive.
		startTask(new ProfilePictureUploadTask(file, reference));
	}

	/**
	 * An upload outcome is delivered to error listeners as onError with the error and message.
	 */
	public void onPictureUploaded(ErrorCode error, String message) {
		for (ErrorListener listener : this.errorListeners) {
			try {
				listener.onError(error, message);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	public boolean addDeviceListener(CompletionListener listener) {
		if (!this.deviceListeners.contains(listener)) {
			this.deviceListeners.add(listener);
			return true;
		}
		return false;
	}

	public boolean addSyncCallback(SyncCallback listener) {
		if (!this.sessionListeners.contains(listener)) {
			this.sessionListeners.add(listener);
			return true;
		}
		return false;
	}

	public JsonObject sendRequest(JsonObject request, ProgressListener progressListener, ServerRequestTask task)
			throws InterruptedException, TemporaryConnectionException, JsonException, IOException {
		// Entry point for a first attempt, with zero failed attempts.
		return sendRequest(request, progressListener, 0, task);
	}

	/**
	 * Posts the request as JSON and parses the JSON response. An EOFException is retried up to five times,
	 * other connection problems are reported as TemporaryConnectionException.
	 */
	public JsonObject sendRequest(JsonObject request, ProgressListener progressListener, int failedAttempts,
			ServerRequestTask task) throws IOException, JsonException, TemporaryConnectionException,
			InterruptedException {
		// Labelled with the request's method name; its start and end times are filled in below.
		RequestProfiler.RequestPerformanceData data = new RequestProfiler.RequestPerformanceData(
				ServerRequestTask.getMethodName(request));
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
		InputStream stream = null;
		try {
			// Chunk length 0 selects the default chunk size, so the body is streamed without a
			// Content-Length header.
			connection.setChunkedStreamingMode(0);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// Reads wait up to 60 seconds and connecting up to 15 seconds before an
			// InterruptedIOException subtype is thrown, which is handled below.
			connection.setReadTimeout(60000);
			connection.setConnectTimeout(15000);
			connection.setRequestMethod("POST");
			// Below API level 21, asks the server to close the connection after the reply instead
			// of keeping it alive.
			if (Build.VERSION.SDK_INT < 21) {
				connection.setRequestProperty("Connection", "close");
			}
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream outputStream;
			if (progressListener != null) {
				// write the request once without sending it to learn its length for the progress
				long currentTimeMillis = System.currentTimeMillis();
				// Sizing pass: the request is serialised into a stream that counts and discards
				// bytes. For example, a 2048-byte body gives setMax(2048), and the real stream
				// then reports progress up to 2048. The int cast wraps for bodies over 2^31-1
				// bytes.
				ProgressOutputStream countingStream = new ProgressOutputStream(new DiscardingOutputStream());
				JsonParser.write(new BufferedWriter(new OutputStreamWriter(countingStream)), request);
				progressListener.setMax((int) countingStream.getBytesWritten());
				AppLog.debug("ServerConnector",
						"Took: " + (System.currentTimeMillis() - currentTimeMillis)
								+ " ms to get length of JSONObject");
				// getOutputStream opens the connection here and in the else branch, before
				// startTime is set.
				ProgressOutputStream progressStream = new ProgressOutputStream(connection.getOutputStream());
				outputStream = progressStream;
				progressStream.setListener(progressListener);
			} else {
				outputStream = connection.getOutputStream();
			}
			Writer writer = new BufferedWriter(new OutputStreamWriter(new BufferedOutputStream(outputStream)));
			// Set after the sizing pass and the connect, so the measured time covers writing the
			// body and reading the reply.
			data.startTime = System.currentTimeMillis();
			JsonParser.write(writer, request);
			// Closing flushes the buffers and ends the chunked body; the response cannot be read
			// before the body is complete.
			writer.close();
			// HttpURLConnection throws an IOException here for HTTP error statuses. That exception
			// is not among the types caught below, so it propagates without a retry.
			stream = connection.getInputStream();
			JsonParser parser = new JsonParser(this.executor);
			try {
				// The cast assumes the reply's top-level value is a JSON object.
				return (JsonObject) parser.parse(new BufferedReader(new InputStreamReader(stream)));
			} catch (MalformedJsonException e) {
				// The malformed-JSON exception is rethrown after this call. It is not one of the
				// caught types, so it is not retried, and the stream is still closed in finally.
				handleMalformedJson(stream, e);
				throw e;
			}
		} catch (EOFException | UnknownHostException | InterruptedIOException | SocketException | SSLException e) {
			// Only EOFException is retried. The other caught types either signal a cancellation or
			// are wrapped as a temporary connection failure.
			if (!(e instanceof EOFException)) {
				if (e instanceof InterruptedIOException
						&& "thread interrupted".equalsIgnoreCase(e.getMessage())) {
					throw new InterruptedException();
				}
				// Reported before it is thrown, so each temporary failure is logged even if the
				// caller handles it.
				TemporaryConnectionException exception = new TemporaryConnectionException(e);
				ErrorReporter.report(exception);
				throw exception;
			}
			// A call entered with failedAttempts 0 that keeps hitting EOF recurses with 1, 2, 3, 4
			// and 5, and the call at 5 rethrows. That is six attempts in all.
			if (failedAttempts >= 5) {
				throw e;
			}
			int attempts = failedAttempts + 1;
			AppLog.error("ServerConnector",
					"EOFException, trying another time. failedAttempts: " + attempts);
			// This attempt's finally runs only after the nested attempt returns. Connections are
			// therefore closed innermost first, and the profiler gets one record per attempt.
			return sendRequest(request, progressListener, attempts, task);
		} finally {
			// Stays null when the failure happened before getInputStream, so there is nothing to
			// close.
			if (stream != null) {
				try {
					stream.close();
				} catch (Throwable e) {
					ErrorReporter.report(e);
				}
			}
			connection.disconnect();
			// Set in finally, so failed and retried attempts are timed and recorded too.
			data.endTime = System.currentTimeMillis();
			this.performanceTracker.addRequest(task, data);
		}
	}

	private void handleMalformedJson(InputStream stream, MalformedJsonException exception) {}

}
