/*
 * Resolves an audio feedback type to the Uri of a local clip under the audio feedback directory.
 * toUri builds the type's path, with the variant number appended for parameterized types, and
 * retries once with the type's fallback. findFile searches the group's folder and then folder 0.
 * When it finds a folder, it picks one of the contained files at random.
 */
package de.bravovia.android.audiofeedback;

import android.content.Context;
import android.net.Uri;

import app.sync.ServerConfig;
import de.bravovia.common.log.AppLog;

import java.io.File;

public class AudioFeedbackFile {

    private static final String
            TAG = "de.bravovia.android.core.audiofeedback.AudioFeedbackFile";
    private long groupId;
    /**
     * Used only to choose among nested alternative folders. It must lie in [0, 1) and stays 0
     * unless setRandomPosition is called.
     */
    private float randomPosition;
    private Integer variant;
    private AudioFeedbackFileEnum type;

    public AudioFeedbackFile(AudioFeedbackFileEnum type, long groupId) {
        if (type.hasParameter()) {
            throw new RuntimeException(type + " requires parameter. Call AudioFeedbackFile(AudioFeedbackFileEnum, long, int) instead");
        }
        this.type = type;
        this.groupId = groupId;
        this.randomPosition = randomPosition;
    }

    public void setRandomPosition(float randomPosition) {
        this.randomPosition = randomPosition;
    }

    public AudioFeedbackFile(AudioFeedbackFileEnum type, long groupId, int variant) {
        if (!type.hasParameter()) {
            throw new RuntimeException(type + " does not have a parameter. Call AudioFeedbackFile(AudioFeedbackFileEnum, long) instead.");
        }
        this.type = type;
        this.groupId = groupId;
        this.variant = variant;
        this.randomPosition = randomPosition;
    }

    public Uri toUri(Context context) {
        File file;
        if (type.hasParameter()) {
            // The variant completes the folder-style path, e.g. "reps/" + 7 gives "reps/7".
            file = this.findFile(context, type.getPath() + variant);
        } else {
            file = findFile(context, type.getPath());
        }
        if (file == null) {
            AudioFeedbackFileEnum fallback = type.getFallback();
            if (fallback != null) {
                // The fallback replaces type on this object and reuses the variant, so a missing
                // "reps/7" is retried as "number/7".
                type = fallback;
                if (type.hasParameter()) {
                    file = this.findFile(context, type.getPath() + variant);
                } else {
                    file = findFile(context, type.getPath());
                }
            }
        }
        if (file != null) {
            return Uri.fromFile(file);
        }
        return null;
    }

    private File findFile(Context context, String path) {
        File file = resolveFile(context, groupId, path);
        if (!file.exists()) {
            file = resolveFile(context, 0, path);
        }
        // A directory holds alternatives; a directory of directories is first narrowed by randomPosition
        if (file.isDirectory()) {
            File[] alternatives = file.listFiles();
            if (alternatives.length > 0) {
                // Only the first entry decides whether the folder holds subfolders or files.
                if (alternatives[0].isDirectory()) {
                    int countAlt = alternatives.length;
                    // With four subfolders and randomPosition 0.5 the index is (int)(0.5 * 4) = 2,
                    // and a file is then picked at random from that subfolder.
                    file = pickRandomFile(alternatives[(int) (randomPosition * countAlt)].listFiles());
                } else {
                    file = pickRandomFile(alternatives);
                }
            }
        }
        if (file != null && file.exists()) {
            return file;
        } else {
            AppLog.error(TAG, "File not found: " + file);
            return null;
        }
    }

    private File pickRandomFile(File[] alternatives) {
        int countAlt = alternatives.length;
        if (countAlt == 0) {
            return null;
        }
        // Math.random() is below 1, so the index stays within 0 to countAlt - 1.
        File alt = alternatives[(int) (Math.random() * countAlt)];
        if (alt.isFile()) {
            return alt;
        }
        throw new RuntimeException("Selected alternative must be a file");
    }

    private File resolveFile(Context context, long groupId, String path) {
        // Tries the exact name, then the name with .mp3 added, e.g. "12/commands/go" then
        // "12/commands/go.mp3". The returned File may not exist, so callers check exists().
        File file = new File(ServerConfig.getAudioFeedbackDir(context), groupId + "/" + path);
        if (!file.exists()) {
            file = new File(ServerConfig.getAudioFeedbackDir(context), groupId + "/" + path + ".mp3");
        }
        return file;
    }

}
