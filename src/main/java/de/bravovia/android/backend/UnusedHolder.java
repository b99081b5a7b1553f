/*
 * Empty package-private class with no fields or methods.
 */
package de.bravovia.android.backend;

class UnusedHolder {

}
