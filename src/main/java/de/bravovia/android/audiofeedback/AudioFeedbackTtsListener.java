/*
 * Wakes a thread waiting on the player's ttsLock once a text-to-speech utterance ends. The done
 * and stop callbacks and both error callbacks each log and call notify inside a block synchronized
 * on that lock, which notify requires. onStart does nothing.
 */
package de.bravovia.android.audiofeedback;

import android.speech.tts.UtteranceProgressListener;

import de.bravovia.common.log.AppLog;

class AudioFeedbackTtsListener extends UtteranceProgressListener {

    /**
     * Its ttsLock is the monitor that each callback except onStart notifies.
     */
    final AudioFeedbackPlayer player;

    AudioFeedbackTtsListener(AudioFeedbackPlayer player) {
        this.player = player;
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        synchronized (player.ttsLock) {
            AppLog.verbose(AudioFeedbackPlayer.TAG, "TTS done, notify mpLock");
            player.ttsLock.notify();
        }
    }

    @Override
    public void onError(String utteranceId) {
        synchronized (player.ttsLock) {
            AppLog.error(AudioFeedbackPlayer.TAG, "TTS Error (" + utteranceId + "), notify mpLock");
            player.ttsLock.notify();
        }
    }

    @Override
    public void onStop(String utteranceId, boolean interrupted) {
        // A stopped utterance also wakes the waiter, just as completion does.
        synchronized (player.ttsLock) {
            AppLog.error(AudioFeedbackPlayer.TAG, "TTS Stop (" + utteranceId + "), notify mpLock");
            player.ttsLock.notify();
        }
    }

    @Override
    public void onError(String utteranceId, int errorCode) {
        synchronized (player.ttsLock) {
            AppLog.error(AudioFeedbackPlayer.TAG, "TTS Error (" + utteranceId + "), notify mpLock");
            player.ttsLock.notify();
        }
    }
}
