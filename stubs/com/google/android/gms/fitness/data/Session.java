/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: a session (name,
 * identifier, activity, start and end time), parcelled into the extras of a view intent.
 */
package com.google.android.gms.fitness.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

/**
 * Sessions compare equal here only as the same object; Google Fit's Session compares its times,
 * name and identifier, so a session rebuilt by CREATOR matches no map key.
 */
public class Session implements Parcelable {

    public static final String MIME_TYPE_PREFIX = "vnd.google.fitness.session/";
    public static final String EXTRA_SESSION = "vnd.google.fitness.session";

    private final String name;
    private final String identifier;
    private final String activity;
    private final long startTimeMillis;
    private final long endTimeMillis;

    private Session(Builder builder) {
        this.name = builder.name;
        this.identifier = builder.identifier;
        this.activity = builder.activity;
        this.startTimeMillis = builder.startTimeMillis;
        this.endTimeMillis = builder.endTimeMillis;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public static String getMimeType(String activity) {
        return MIME_TYPE_PREFIX + activity;
    }

    /** The session a view intent carries in its extras, or null if it carries none. */
    public static Session extract(Intent intent) {
        return intent.getParcelableExtra(EXTRA_SESSION);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(identifier);
        dest.writeString(activity);
        dest.writeLong(startTimeMillis);
        dest.writeLong(endTimeMillis);
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Builder().setName(in.readString()).setIdentifier(in.readString()).setActivity(in.readString())
                    .setStartTime(in.readLong(), TimeUnit.MILLISECONDS).setEndTime(in.readLong(), TimeUnit.MILLISECONDS)
                    .build();
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    public static class Builder {
        private String name;
        private String identifier;
        private String activity;
        private long startTimeMillis;
        private long endTimeMillis;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit timeUnit) {
            this.startTimeMillis = timeUnit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit timeUnit) {
            this.endTimeMillis = timeUnit.toMillis(time);
            return this;
        }

        /**
         * Nothing is checked here; Google Fit's build throws IllegalStateException when no start
         * time is set or the end is not after the start.
         */
        public Session build() {
            return new Session(this);
        }
    }
}
