/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: reading and
 * deleting history data through a GoogleApiClient (see Fitness.HistoryApi).
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

public interface HistoryApi {

    PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request);

    PendingResult<Status> deleteData(GoogleApiClient client, DataDeleteRequest request);
}
