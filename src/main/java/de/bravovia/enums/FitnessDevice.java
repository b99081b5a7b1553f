/*
 * Six device constants in fixed order; valueOf needs the exact uppercase name.
 */
package de.bravovia.enums;

public enum FitnessDevice {
    CROSSTRAINER,
    ERGOMETER,
    INDOORCYCLE,
    ROWINGMACHINE,
    TREADMILL,
    STEPPER
}
