/*
 * Stand-in for Crashlytics Answers (com.crashlytics.android.answers), which no registry serves: a kit
 * that the app only hands to Fabric.with(); it collects nothing.
 */
package com.crashlytics.android.answers;

public class Answers {
}
