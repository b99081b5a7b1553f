/*
 * Holds one fixed feed card: headline and description strings, a drawable resource id, the intent
 * fired on tap and an optional backup intent. All values are set once in the constructor, and the
 * class has no setters. The adapter reads them when it binds a card.
 */
package de.bravovia.android.ui.activityfeed.model;

import android.content.Intent;

public class ActivityFeedItem {
    private String headline;
    private String description;
    private int pictureId;
    private Intent action;
    private Intent backupAction;

    /**
     * backupAction may be null; the feed fragment passes null for every card except the second
     * one.
     */
    public ActivityFeedItem(String headline, String description, int pictureId, Intent action, Intent backupAction)
    {
        this.headline = headline;
        this.description = description;
        this.pictureId = pictureId;
        this.action = action;
        this.backupAction = backupAction;
    }

    public Intent getAction()
    {
        return this.action;
    }
    public Intent getBackupAction(){ return this.backupAction;}
    public String getDescription()
    {
        return this.description;
    }
    public String getHeadline()
    {
        return this.headline;
    }
    public int getPictureId()
    {
        return this.pictureId;
    }
}
