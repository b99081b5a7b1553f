/*
 * Declares an empty package-private class with no members.
 */
package de.bravovia.android.ui.widgets;

class EmptyPlaceholder {
}
