/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: where data
 * points come from (data type, source type, app package).
 */
package com.google.android.gms.fitness.data;

import android.content.Context;
import android.content.Intent;

public class DataSource {

    public static final int TYPE_RAW = 0;

    private final DataType dataType;
    private final int type;
    private final String appPackageName;

    private DataSource(Builder builder) {
        this.dataType = builder.dataType;
        this.type = builder.type;
        this.appPackageName = builder.appPackageName;
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * Google Fit puts its data source into view intents in its own format, which this stand-in
     * cannot read, so none is ever found.
     */
    public static DataSource extract(Intent intent) {
        return null;
    }

    public static final class Builder {
        private DataType dataType;
        private int type = -1;
        private String appPackageName;

        public Builder setAppPackageName(Context appContext) {
            this.appPackageName = appContext.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public DataSource build() {
            return new DataSource(this);
        }
    }
}
