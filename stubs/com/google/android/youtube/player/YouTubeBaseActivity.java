/*
 * Stand-in for YouTubeBaseActivity of the YouTube Android Player API
 * (com.google.android.youtube.player), which no registry serves: a plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
