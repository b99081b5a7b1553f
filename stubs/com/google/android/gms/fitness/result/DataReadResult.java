/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: the status and
 * data sets of a data read; a data type that was not read gives an empty data set.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.List;

public class DataReadResult implements Result {

    private final Status status;
    private final List<DataSet> dataSets;

    public DataReadResult(List<DataSet> dataSets, Status status) {
        this.dataSets = dataSets;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public DataSet getDataSet(DataType dataType) {
        for (DataSet dataSet : dataSets) {
            if (dataSet.getDataType() == dataType) {
                return dataSet;
            }
        }
        return DataSet.create(new DataSource.Builder().setDataType(dataType)
                .setType(DataSource.TYPE_RAW).build());
    }
}
