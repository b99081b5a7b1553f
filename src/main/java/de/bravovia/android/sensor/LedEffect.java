/*
 * LED modes, from OFF and constant light through blink, fade, pulse and motion-controlled
 * patterns.
 */
package de.bravovia.android.sensor;

public enum LedEffect {
	OFF,
    CONSTANT,
    BLINK,
    ONESHOT,
    EXP_FADE,
    BREATHE,
    ONESHOT_PULSE,
    PULSE,
    MOTION_CONTROLLED,;
}
