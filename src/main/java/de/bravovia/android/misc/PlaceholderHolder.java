/*
 * Empty public class with no fields or methods.
 */
package de.bravovia.android.misc;

public class PlaceholderHolder {

}
