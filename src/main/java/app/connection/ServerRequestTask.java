/*
 * Base Android AsyncTask for a server call. doInBackground runs the subclass's performWork and
 * turns exceptions into error codes, and onPostExecute logs the result, reports failures, notifies
 * the ServerConnector and then calls onFinished. executeRequest sends each request with the hash
 * of the last cached list response. When the server answers with result status 0, it reuses the
 * cached file; otherwise a response carrying a hash replaces that file. Tasks can be chained
 * through setParent, and getRoot walks that chain.
 */
package app.connection;

import android.os.AsyncTask;

import app.image.loader.ServerConnector;
import e.a.b.inject.ComponentHelper;
import app.profiler.RequestProfiler;
import app.sync.ContextHolder;
import app.sync.ErrorReporter;
import app.api.ProgressListener;
import app.api.error.ErrorCode;
import app.core.common.debug.JsonDumper;
import app.net.codec.JsonArray;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonParser;
import app.net.model.IdValuePair;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.common.log.AppLog;
import de.bravovia.server.exceptions.ServerRequestException;
import de.bravovia.server.exceptions.TemporaryConnectionException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import static java.lang.System.currentTimeMillis;

public abstract class ServerRequestTask extends AsyncTask<Void, Integer, ErrorCode> {

	private final RequestProfiler taskTracker = RequestProfiler.getInstance();
	private JsonObject cachedResponse;
	private ServerRequestTask parent;
	/**
	 * Built during field initialization, before any subclass field is set, so getTaskName and
	 * getCounter must not depend on subclass state; the first task using a fresh counter gets
	 * sequence 1.
	 */
	private TaskId taskId = new TaskId(getTaskName(), getCounter().incrementAndGet());
	private final ServerConnector dispatcher;
	private long startTime;
	@Inject protected AnalyticsReporter callback;
	@Inject PrefManager session;

	public ServerRequestTask() {
		// Parent is still null here, so getRoot returns this task and it registers its own id.
		taskTracker.registerTask(getRoot().taskId);
		// Fills callback and session, which stay null until this line runs.
		ComponentHelper.getComponent(ContextHolder.context).inject(this);
		dispatcher = ServerConnector.getInstance();
	}

	public static String getMethodName(JsonObject params) {
		try {
			return params.getString("method");
		} catch (JsonException e) {
			e.printStackTrace();
			return "";
		}
	}

	static ErrorCode getErrorCode(final JsonObject response) throws JsonException {
		return ErrorCode.fromCode(response.getInt("error"));
	}

	static JsonObject getResult(final JsonObject r) throws JsonException {
		return r.getObject("result");
	}

	/**
	 * executeRequest reads a result status of 0 as a hash match and swaps in the cached response.
	 */
	private boolean isSuccess(final JsonObject r) throws JsonException {
		return r.getObject("result").getInt("status") == 0;
	}

	private void writeCache(final JsonObject obj) {
		try {
			final File file = getCacheFile();
			try (final FileWriter w = new FileWriter(file)) {
				JsonParser.write(w, obj);
			}
		} catch (final Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Reads the file only while nothing is held in memory, so a missing file leaves null and is
	 * tried again on the next call; other failures are reported.
	 */
	private JsonObject readCache() {
		if(cachedResponse == null) {
			try {
				final JsonParser p = new JsonParser();
				try (final FileReader r = new FileReader(getCacheFile())) {
					cachedResponse = (JsonObject) p.parse(r);
				}
			} catch (final FileNotFoundException e) {
				//ignore
			} catch (final Exception e) {
				ErrorReporter.report(e);
			}
		}
		return cachedResponse;
	}

	/**
	 * One file per task name, for example a task named Foo uses
	 * json_response/Foo__list_response.json in the app cache directory.
	 */
	private File getCacheFile() {
		final File cacheDir = new File(ContextHolder.context.getCacheDir(), "json_response");
		cacheDir.mkdirs();
		return new File(cacheDir, getTaskName() + "__list_response.json");
	}

	/**
	 * Yields null when there is no cache or the cached result has no hash field.
	 */
	private String getCachedHash() {
		readCache();
		if(cachedResponse != null){
			try {
				return cachedResponse.getObject("result").optString("hash", null);
			} catch (JsonException e) {
				ErrorReporter.report(e);
			}
		}
		return null;
	}

	ServerRequestTask setParent(final ServerRequestTask parent) {
		this.parent = parent;
		return this;
	}

	ServerConnector getDispatcher() {
		return dispatcher;
	}

	@Override
	protected void onPreExecute() {
		dispatcher.addRunningTask(this);
	}

	/**
	 * Supplies the sequence numbers that make up this subclass's task ids.
	 */
	abstract AtomicInteger getCounter();

	private boolean hasHash(final JsonObject response) throws JsonException {
		return getResult(response).has("hash");
	}

	JsonObject sendRequest(final JsonObject request) throws IOException, TemporaryConnectionException, JsonException, InterruptedException {
		return executeRequest(request, null);
	}

	abstract String getTaskName();

	public ServerRequestTask getParent() {
		return parent;
	}

	public ServerRequestTask getRoot() {
		ServerRequestTask r = this;
		while(r.getParent() != null){
			r = r.getParent();
		}
		return r;
	}

	public TaskId getTaskId() {
		return taskId;
	}

	JsonObject executeRequest(final JsonObject request, final ProgressListener progressListener) throws JsonException,
		TemporaryConnectionException, IOException, InterruptedException {
		// The request must contain a params object; without a cache the hash is put as null.
		request.getObject("params").put("hash", getCachedHash());
		final String methodName = getMethodName(request);
		// A task Foo calling method bar dumps Foo_bar_Request and Foo_bar_Response; a request
		// without a method gives Foo_Request.
		final String fileName = getTaskName() + (methodName.isEmpty() ? "" : "_" + methodName);
		JsonDumper.writeJson(ContextHolder.context,  request, fileName + "_Request");
		final long start = currentTimeMillis();
		JsonObject response = dispatcher.sendRequest(request, progressListener, this);
		ErrorCode errorCode = getErrorCode(response);
		if(errorCode.isSuccess()) {
			// Nothing is cached or reused when the error code is a failure.
			if(isSuccess(response) && cachedResponse != null){
				AppLog.debug(getTaskName(),"used cached response because hashes matched");
				response = cachedResponse;
			}else if(hasHash(response)){
				writeCache(response);
			}
		}
		AppLog.debug(getTaskName(), methodName + " took " + (currentTimeMillis() - start) + " ms");
		JsonDumper.writeJson(ContextHolder.context, response, fileName + "_Response");
		onResponseReceived(request, response, errorCode);
		return response;
	}

	private void onResponseReceived(final JsonObject request, final JsonObject response, final ErrorCode errorCode)
		throws JsonException {

	}

	@Override
	protected void onPostExecute(final ErrorCode error) {
		// startTime is set in doInBackground, so the duration runs from the start of background
		// work; 2500 ms logs as 2.5s.
		final long taskDuration = currentTimeMillis() - startTime;
		final String taskName = getTaskName();
		AppLog.warning("ServerConnection", taskName + " finished with errorCode: " + error + " took: " + taskDuration
			/ 1000D + "s");
		if(!error.isSuccess()) {
			ErrorReporter.report(new ServerRequestException(taskName, error));
		}
		// Wrong credentials are also flagged in preferences, after the failure report.
		if(error == ErrorCode.WRONG_CREDENTIALS) {
			session.setWrongCredentials(true);
		}

		// The dispatcher is told before the subclass's onFinished, matching addRunningTask in
		// onPreExecute.
		dispatcher.onTaskFinished(this, error);
		onFinished(error);
	}

	abstract void onFinished(ErrorCode errorCode);

	public static class TaskId implements Serializable {

		public String name;
		public int sequence;
		public long timestamp = currentTimeMillis();

		public TaskId(final String name, final int sequence) {
			this.name = name;
			this.sequence = sequence;
		}
	}

	static List<IdValuePair> parseIdValuePairs(final JsonArray array) throws JsonException {
		final int n = array.length();
		final List<IdValuePair> pairs = new ArrayList<>(n);
		for (int i = 0; i < n; i++) {
			final JsonObject obj = array.getObject(i);
			pairs.add(new IdValuePair(obj.getLong("id"), obj.getLong("v")));
		}
		return pairs;
	}

	/**
	 * Keeps the pairs' order, so ids[i] belongs to pairs[i].
	 */
	static List<Long> extractIds(final List<IdValuePair> pairs) {
		final List<Long> ids = new ArrayList<>(pairs.size());
		for (final IdValuePair pair : pairs) {
			ids.add(pair.getId());
		}
		return ids;
	}

	@Override
	protected final ErrorCode doInBackground(final Void... arg0) {
		taskTracker.startTask(this);
		startTime = currentTimeMillis();
		Thread.currentThread().setName("AsyncTask: " + getTaskName());
		ErrorCode res;
		try {
			res = performWork();
		} catch(InterruptedException e) {
			res = ErrorCode.NO_ERROR;
		} catch(final TemporaryConnectionException e) {
			AppLog.error("ServerConnection", "Server not reachable: " + e.toString());
			res = ErrorCode.ERROR_CONNECTION_FAILED;
		} catch(final Exception e) {
			ErrorReporter.report(e);
			// Any other exception becomes ERROR_INTERNAL after being reported, so onPostExecute
			// always receives a non-null code.
			res = ErrorCode.ERROR_INTERNAL;
		}
		Thread.currentThread().setName(Thread.currentThread().getName() + " finished");
		taskTracker.endTask(this);
		return res;
	}

	abstract ErrorCode performWork() throws Exception;

	/**
	 * Deletes every file under json_response, so tasks created afterwards find no cache and send a
	 * null hash.
	 */
	public static void clearCache() {
		final File cacheDir = new File(ContextHolder.context.getCacheDir(), "json_response");
		if(cacheDir.isDirectory()) {
			final String[] children = cacheDir.list();
			for (int i = 0; i < children.length; i++) {
				new File(cacheDir, children[i]).delete();
			}
		}
	}
}
