/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: disconnecting
 * the app from Google Fit through a GoogleApiClient (see Fitness.ConfigApi).
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface ConfigApi {

    PendingResult<Status> disableFit(GoogleApiClient client);
}
