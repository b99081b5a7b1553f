/*
 * Stores metadata for one audio feedback item as an ORMLite row keyed by id: a key, a voice type,
 * a duration type, and play and synthesis durations. Unlike the synced entities, it keeps no
 * change dates. Its setters neither stamp times nor call addModified. Each setter only returns
 * whether the value differed, and saving the row is left to the caller. Getters call loadIfNeeded
 * first, and refresh reloads the row through its DAO.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.core.util.ObjectUtils;
import de.bravovia.common.enums.AudioFeedbackVoiceType;
import de.bravovia.database.entity.IdEntity;
import de.bravovia.database.enums.AudioFeedbackDurationType;

@DatabaseTable
@SuppressWarnings("unused")
public class AudioFeedbackMetadata extends IdEntity {

    public static final String DURATION_TYPE_FIELD_NAME = "durationType";
    public static final String KEY_FIELD_NAME = "key";
    public static final String PLAY_DURATION_FIELD_NAME = "playDuration";
    public static final String SYNTHESIS_DURATION_FIELD_NAME = "synthesisDuration";
    public static final String VOICE_TYPE_FIELD_NAME = "voiceType";
    @DatabaseField
    private AudioFeedbackDurationType durationType;

    @DatabaseField
    private String key;

    /**
     * Primitive doubles default to 0.0, so an unset duration reads as 0 and never as null.
     */
    @DatabaseField
    private double playDuration;

    @DatabaseField
    private double synthesisDuration;

    @DatabaseField
    private AudioFeedbackVoiceType voiceType;

    public AudioFeedbackMetadata() {
        super();
    }

    public AudioFeedbackDurationType getDurationType() {
        loadIfNeeded();
        return durationType;
    }

    public String getKey() {
        loadIfNeeded();
        return key;
    }

    public double getPlayDuration() {
        loadIfNeeded();
        return playDuration;
    }

    public double getSynthesisDuration() {
        loadIfNeeded();
        return synthesisDuration;
    }

    public AudioFeedbackVoiceType getVoiceType() {
        loadIfNeeded();
        return voiceType;
    }

    /**
     * Reloads all columns by id through the audio feedback metadata DAO, overwriting values held
     * in memory.
     */
    @Override
    protected void refresh() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        databaseHelper.getAudioFeedbackMetadataDao().refresh(this);
    }

    /**
     * Returns true when the stored value changes. Nothing is marked modified here, so the caller
     * must persist the row itself.
     */
    public boolean setDurationType(AudioFeedbackDurationType durationType) {
        loadIfNeeded();
        boolean result = !ObjectUtils.areEqual(this.durationType, durationType);
        this.durationType = durationType;
        return result;
    }

    public boolean setKey(String key) {
        loadIfNeeded();
        boolean result = !ObjectUtils.areEqual(this.key, key);
        this.key = key;
        return result;
    }

    public boolean setPlayDuration(double playDuration) {
        loadIfNeeded();
        boolean result = !ObjectUtils.areEqual(this.playDuration, playDuration);
        this.playDuration = playDuration;
        return result;
    }

    public boolean setSynthesisDuration(double synthesisDuration) {
        loadIfNeeded();
        boolean result = !ObjectUtils.areEqual(this.synthesisDuration, synthesisDuration);
        this.synthesisDuration = synthesisDuration;
        return result;
    }

    public boolean setVoiceType(AudioFeedbackVoiceType voiceType) {
        loadIfNeeded();
        boolean result = !ObjectUtils.areEqual(this.voiceType, voiceType);
        this.voiceType = voiceType;
        return result;
    }
}
