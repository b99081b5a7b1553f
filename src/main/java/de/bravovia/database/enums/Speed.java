/*
 * Speed categories with a short localized label; only five of the eight constants have one.
 */
package de.bravovia.database.enums;

import android.content.Context;

import app.sync.StringResources;
import de.bravovia.common.log.AppLog;

public enum  Speed {
    VERY_SLOW, SLOW, MODERATE, FAST,
    EXPLOSIVE,
    FOURTWOFOUR, TENTWO, NONE;

    /**
     * Resolves a short string resource through the given context; FOURTWOFOUR, TENTWO and NONE
     * fall out of the switch.
     */
    public String toLocalizedString(Context context) {
        switch(this){
            case VERY_SLOW: return context.getString(StringResources.speed_category_short_very_slow);
            case SLOW: return context.getString(StringResources.speed_category_short_slow);
            case MODERATE: return context.getString(StringResources.speed_category_short_moderate);
            case FAST: return context.getString(StringResources.speed_category_short_fast);
            case EXPLOSIVE: return context.getString(StringResources.speed_category_short_explosive);
        }
        // Unmapped constants log a warning and yield an empty string rather than null.
        AppLog.warning(Speed.class.getName(), "missing enum localization for: " + this);
        return "";
    }


}
