/*
 * Two joint constants, ANKLE and WRIST, with ordinals zero and one.
 */
package de.bravovia.enums;

public enum JointType {
    ANKLE,
    WRIST
}
