/*
 * Screens the navigation controller can be asked for; the name of a shown screen serves as its
 * fragment tag and back stack entry name, and NONE shows nothing.
 */
package de.bravovia.android.ui;

public enum Screen {
    ACTIVITIES,
    ACTIVITIES_WORKOUTS,
    TEMPLATES,
    CREATE_TEMPLATE,
    PRO_MODE,
    ROUTINE_MODE,
    FREE_MODE,
    UPCOMING_WORKOUTS,
    EXERCISE_CATALOG,
    QR_CODE,
    COMMUNITY,
    HISTORY,
    SENSOR,
    SETTINGS,
    SETTINGS_PRIVACY,
    ABOUT,
    EXIT,
    STARTING,
    HELP,
    DEBUG,
    PLAN_WORKOUT,
    PROFILE,
    NONE
}
