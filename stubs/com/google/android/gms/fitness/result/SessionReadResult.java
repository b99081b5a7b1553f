/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: the status,
 * sessions and per-session data sets of a session read.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionReadResult implements Result {

    private final Status status;
    private final List<Session> sessions;
    private final Map<Session, List<DataSet>> dataSets;

    public SessionReadResult(List<Session> sessions, Map<Session, List<DataSet>> dataSets, Status status) {
        this.sessions = sessions;
        this.dataSets = dataSets;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public List<Session> getSessions() {
        return sessions;
    }

    /**
     * A session not in the result gives an empty list here; Google Fit throws
     * IllegalArgumentException instead.
     */
    public List<DataSet> getDataSet(Session session) {
        List<DataSet> sets = dataSets.get(session);
        return sets != null ? sets : new ArrayList<DataSet>();
    }
}
