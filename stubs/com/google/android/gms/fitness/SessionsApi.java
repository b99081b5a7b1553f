/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: reading and
 * inserting sessions through a GoogleApiClient (see Fitness.SessionsApi).
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResult;

public interface SessionsApi {

    PendingResult<SessionReadResult> readSession(GoogleApiClient client, SessionReadRequest request);

    PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request);
}
