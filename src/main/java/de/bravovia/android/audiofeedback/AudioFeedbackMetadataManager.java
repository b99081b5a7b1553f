/*
 * Keeps the expected play durations of spoken feedback, stored per voice type and text key.
 * startAggregation runs a background task that handles every voice type in turn. For each one it
 * loads the stored rows, groups them by key, saves a mean and a median row per key and then
 * deletes the loaded rows in batches. queryDuration reads the median aggregate for a feedback's
 * description, falling back to a single-sample row and then to 0. One manager instance is created
 * lazily and shared through getInstance.
 */
package de.bravovia.android.audiofeedback;

import android.os.AsyncTask;

import com.j256.ormlite.stmt.QueryBuilder;

import de.bravovia.common.enums.AudioFeedbackVoiceType;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.AudioFeedbackMetadata;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.dao.AudioFeedbackMetadataDao;
import de.bravovia.database.enums.AudioFeedbackDurationType;
import de.bravovia.database.metrics.Statistics;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioFeedbackMetadataManager {

    private static final String TAG = "de.bravovia.android.core.audiofeedback.AudioFeedbackMetadataManager";
    private static AudioFeedbackMetadataManager instance;
    /**
     * Taken from the database helper when the single instance is first created.
     */
    private AudioFeedbackMetadataDao repository = DatabaseHelper.getInstance().getAudioFeedbackMetadataDao();

    private AudioFeedbackMetadataManager() {
    }

    public static AudioFeedbackMetadataManager getInstance() {
        if (instance == null) {
            instance = new AudioFeedbackMetadataManager();
        }
        return instance;
    }

    /**
     * Non-null while an aggregation task is running. It is cleared in onPostExecute, so a second
     * startAggregation in that window only logs a warning.
     */
    private AggregateMetadataTask aggregateTask;

    private void clearAggregateTask() {
        this.aggregateTask = null;
    }

    public void startAggregation() {
        if (aggregateTask == null) {
            this.aggregateTask = new AggregateMetadataTask();
            this.aggregateTask.execute();
        } else {
            AppLog.warning(TAG, "Aggregate AudioFeedbackMetadata task still running");
        }
    }

    private static class AggregateMetadataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            long start = System.currentTimeMillis();
            for (AudioFeedbackVoiceType voiceType : AudioFeedbackVoiceType.values()) {
                // Each voice type is aggregated in turn on the background thread. SQL failures are
                // caught per type, so one failing type does not stop the rest.
                AudioFeedbackMetadataManager.getInstance().aggregateByType(voiceType);
            }
            long duration = System.currentTimeMillis() - start;
            AppLog.debug(TAG, "AggregateMetaData took: " + duration + " ms");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread after doInBackground finishes, which allows
            // startAggregation to start a new task.
            AudioFeedbackMetadataManager.getInstance().clearAggregateTask();

        }
    }

    /**
     * Calculate duration to expect for spoken text.
     */
    public double queryDuration(AudioFeedback audioFeedback, AudioFeedbackVoiceType voiceType) {
        double duration = 0;
        // The description serves as the lookup key, matching the keys stored with each row.
        String text = audioFeedback.describe();


        QueryBuilder<AudioFeedbackMetadata, Long> queryBuilder = this.repository.getDao().queryBuilder();
        try {
            queryBuilder
                    .where()
                    .eq("voiceType", voiceType).and()
                    .eq("key", text).and()
                    .eq("durationType", AudioFeedbackDurationType.AGGREGATED_MEDIAN);
            AudioFeedbackMetadata audioFeedbackMetadata = queryBuilder.queryForFirst();
            if (audioFeedbackMetadata != null) {
                duration = audioFeedbackMetadata.getPlayDuration();
            } else {
                // reset clears the previous where clause before the single-sample query is built.
                queryBuilder.reset();
                queryBuilder
                        .where()
                        .eq("voiceType", voiceType).and()
                        .eq("key", text).and()
                        .eq("durationType", AudioFeedbackDurationType.SINGLE_SAMPLE);
                AudioFeedbackMetadata durationData = queryBuilder.queryForFirst();
                if (durationData != null) {
                    duration = durationData.getPlayDuration();
                }
            }
        } catch (SQLException e) {
            // A query failure leaves the duration at 0, because it is only assigned after a
            // successful query.
            e.printStackTrace();
        }
        AppLog.verbose(TAG, "Queried duration for " + text + ": " + duration);
        return duration;
    }

    private HashMap<String, List<AudioFeedbackMetadata>> groupByKey(List<AudioFeedbackMetadata> list) {
        // Rows keep their input order within each key's list, and the first row for a key creates
        // its list.
        HashMap<String, List<AudioFeedbackMetadata>> byKey = new HashMap<>();
        List<AudioFeedbackMetadata> group;
        for (AudioFeedbackMetadata entity : list) {
            group = byKey.get(entity.getKey());
            if (group != null) {
                group.add(entity);
            } else {
                group = new ArrayList<AudioFeedbackMetadata>();
                group.add(entity);
                byKey.put(entity.getKey(), group);
            }
        }
        return byKey;
    }

    private void aggregateByType(AudioFeedbackVoiceType voiceType) {
        try {
            List<AudioFeedbackMetadata> list = repository.findByVoiceType(voiceType);
            HashMap<String, List<AudioFeedbackMetadata>> byKey = groupByKey(list);
            List<Double> durations;
            double value;
            for (Map.Entry<String, List<AudioFeedbackMetadata>> entry : byKey.entrySet()) {
                String key = entry.getKey();
                List<AudioFeedbackMetadata> entryList = entry.getValue();
                // Mean and median are computed over the same per-key durations and stored as
                // separate rows distinguished by durationType.
                durations = new ArrayList<>(entryList.size());
                for (AudioFeedbackMetadata entity : entryList) {
                    durations.add(entity.getPlayDuration());
                }
                value = Statistics.mean(durations);
                saveAggregate(AudioFeedbackDurationType.AGGREGATED_MEAN, voiceType, key, value);

                value = Statistics.medianDouble(durations);
                saveAggregate(AudioFeedbackDurationType.AGGREGATED_MEDIAN, voiceType, key, value);
            }
            // All rows loaded for this voice type are deleted only after every key's aggregates
            // have been saved.
            deleteInBatches(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete given list of feedback entities in multiple batches.
     */
    private void deleteInBatches(List<AudioFeedbackMetadata> list) {
        // e.g. 1201 rows give ceil(2.402) = 3 batches: 0-500, 500-1000 and 1000-1201. An empty
        // list gives none.
        int numBatches = (int) Math.ceil(list.size() / 500d);
        int from, to;
        for (int batch = 0; batch < numBatches; batch++) {
            from = batch * 500;
            to = Math.min(list.size(), (batch + 1) * 500);
            // subList's end index is exclusive, so consecutive batches do not overlap.
            repository.getDao().delete(list.subList(from, to));
        }
    }

    private void saveAggregate(AudioFeedbackDurationType durationType, AudioFeedbackVoiceType voiceType, String key, double playDuration) throws SQLException {
        QueryBuilder<AudioFeedbackMetadata, Long> queryBuilder = repository.getDao().queryBuilder();
        queryBuilder
                .where()
                .eq("voiceType", voiceType).and()
                .eq("durationType", durationType).and()
                .eq("key", key);
        // Only the first row matching voice type, duration type and key is used.
        AudioFeedbackMetadata entity = queryBuilder.queryForFirst();
        if (entity == null) {
            entity = this.repository.createEntity();
            entity.setKey(key);
            entity.setDurationType(durationType);
            entity.setVoiceType(voiceType);
            entity.setPlayDuration(playDuration);
        } else {
            double prevDuration = entity.getPlayDuration();
            // An existing aggregate is blended with the new value rather than replaced, e.g. a
            // stored 2.0 and a new 3.0 give 2.5.
            entity.setPlayDuration((playDuration + prevDuration) / 2);
        }
        // Both new and existing entities are passed to the repository's update.
        this.repository.update(entity);

    }


}
