/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: Google Fit is a
 * service this build cannot reach. Its APIs can be added to a GoogleApiClient, but their client never
 * connects (it reports ConnectionResult.API_UNAVAILABLE), and every call of HistoryApi, SessionsApi
 * and ConfigApi answers at once with a failed Status (CommonStatusCodes.API_NOT_CONNECTED) and no
 * data.
 */
package com.google.android.gms.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.SessionReadResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every Api field builds an UnavailableClient through UnavailableClientBuilder. The SessionsApi,
 * HistoryApi and ConfigApi fields are all the same NotConnected object, which works apart from any
 * client those Apis create.
 */
public class Fitness {

    private static final NotConnected NOT_CONNECTED = new NotConnected();

    public static final Api<Api.ApiOptions.NoOptions> SESSIONS_API = newApi("Fitness.SESSIONS_API");
    public static final SessionsApi SessionsApi = NOT_CONNECTED;
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = newApi("Fitness.HISTORY_API");
    public static final HistoryApi HistoryApi = NOT_CONNECTED;
    public static final Api<Api.ApiOptions.NoOptions> CONFIG_API = newApi("Fitness.CONFIG_API");
    public static final ConfigApi ConfigApi = NOT_CONNECTED;

    private static final String EXTRA_START_TIME = "vnd.google.fitness.start_time";
    private static final String EXTRA_END_TIME = "vnd.google.fitness.end_time";

    /** The start time a view intent carries (in milliseconds), in the given unit; -1 if none. */
    public static long getStartTime(Intent intent, TimeUnit timeUnit) {
        return getTime(intent, EXTRA_START_TIME, timeUnit);
    }

    /** The end time a view intent carries (in milliseconds), in the given unit; -1 if none. */
    public static long getEndTime(Intent intent, TimeUnit timeUnit) {
        return getTime(intent, EXTRA_END_TIME, timeUnit);
    }

    private static long getTime(Intent intent, String extra, TimeUnit timeUnit) {
        long millis = intent.getLongExtra(extra, -1L);
        return millis == -1L ? -1L : timeUnit.convert(millis, TimeUnit.MILLISECONDS);
    }

    private static Api<Api.ApiOptions.NoOptions> newApi(String name) {
        return new Api<Api.ApiOptions.NoOptions>(name, new UnavailableClientBuilder(),
                new Api.ClientKey<UnavailableClient>());
    }

    private static final class UnavailableClientBuilder
            extends Api.AbstractClientBuilder<UnavailableClient, Api.ApiOptions.NoOptions> {
        @Override
        public UnavailableClient buildClient(Context context, Looper looper, ClientSettings settings,
                Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener listener) {
            return new UnavailableClient(context, looper, settings, callbacks, listener);
        }
    }

    /**
     * Client of the Fitness APIs: connecting always ends in API_UNAVAILABLE.
     */
    private static final class UnavailableClient extends GmsClient<IInterface> {
        UnavailableClient(Context context, Looper looper, ClientSettings settings,
                GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener listener) {
            super(context, looper, 0, settings, callbacks, listener);
        }

        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // Reports the failure through the progress callbacks without binding to any service.
            // The library's client binds to the Google Play services fitness service here.
            triggerNotAvailable(callbacks, ConnectionResult.API_UNAVAILABLE, null);
        }

        @Override
        protected String getStartServiceAction() {
            return "";
        }

        @Override
        protected String getServiceDescriptor() {
            return "";
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return null;
        }
    }

    /**
     * Every method ignores its client and request arguments, so the result is the same whether the
     * client is connected or not. The library sends each call through the given client.
     */
    private static final class NotConnected implements HistoryApi, SessionsApi, ConfigApi {
        private static final Status NOT_CONNECTED_STATUS = new Status(CommonStatusCodes.API_NOT_CONNECTED);

        @Override
        public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
            return PendingResults.immediatePendingResult(
                    new DataReadResult(new ArrayList<DataSet>(), NOT_CONNECTED_STATUS));
        }

        @Override
        public PendingResult<Status> deleteData(GoogleApiClient client, DataDeleteRequest request) {
            return PendingResults.immediatePendingResult(NOT_CONNECTED_STATUS);
        }

        @Override
        public PendingResult<SessionReadResult> readSession(GoogleApiClient client, SessionReadRequest request) {
            return PendingResults.immediatePendingResult(new SessionReadResult(new ArrayList<Session>(),
                    new HashMap<Session, List<DataSet>>(), NOT_CONNECTED_STATUS));
        }

        @Override
        public PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
            return PendingResults.immediatePendingResult(NOT_CONNECTED_STATUS);
        }

        @Override
        public PendingResult<Status> disableFit(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(NOT_CONNECTED_STATUS);
        }
    }
}
