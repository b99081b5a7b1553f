/*
 * Two constants, GYM and MANUFACTURER, with ordinals zero and one in declaration order.
 */
package de.bravovia.enums;

public enum CompanyType {
    GYM,
    MANUFACTURER
}
