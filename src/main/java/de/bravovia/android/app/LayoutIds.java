package de.bravovia.android.app;

import de.bravovia.android.R;

/**
 * Each field holds the value of the R.layout field with the same name, so callers can write
 * LayoutIds.x where R.layout.x would go, as StringIds and ViewIds do for strings and views.
 */
public final class LayoutIds {
	public static final int activity_connect_google_fit = R.layout.activity_connect_google_fit;
	public static final int dialog_tracking_consent = R.layout.dialog_tracking_consent;
}
