/*
 * Nine set stop reasons: two USER_ ones, six AUTO_ ones and NONE.
 */
package de.bravovia.database.enums;

public enum SetStopReason {
    USER_APP, USER_SENSOR, AUTO_STATIC, AUTO_ROM_LOW, AUTO_ROM_HIGH, AUTO_NO_REP, AUTO_AXIS, AUTO_REPS_REACHED, NONE
}
