/*
 * Runs one background thread that plays queued audio feedback, either as sound files through a
 * MediaPlayer or as text-to-speech, and applies meta events that open or clear a timing window.
 * Callers add FeedbackClock items through enqueue, which first filters them by the user's
 * preferences. The run loop takes items in insertion order, sleeps until each one is due, and
 * waits on the queue monitor when the queue is empty or locked. While a window is active, it
 * gathers all feedback due before the window ends and prunes it with selectFeedback, using the
 * history in recentFeedback and the time left. Playback is serialized by waiting on ttsLock until
 * a completion callback notifies it, and the loop waits for TTS initialization before handling any
 * item.
 */
package de.bravovia.android.audiofeedback;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import app.sync.ContextHolder;
import app.sync.ErrorReporter;
import app.sync.ServerConfig;
import app.util.AppVersion;
import de.bravovia.android.injection.DependencyInjectionHelper;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.common.enums.AudioFeedbackVoiceType;
import de.bravovia.common.enums.RepetitionFeedbackMode;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.AudioFeedbackMetadata;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.dao.AudioFeedbackMetadataDao;
import de.bravovia.database.enums.AudioFeedbackDurationType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import javax.inject.Inject;

/**
 * This class is responsible for playing all audio feedback (audio-coaching, announcing commands)
 */
public class AudioFeedbackPlayer extends Thread implements OnCompletionListener, OnAudioFocusChangeListener,
        TextToSpeech.OnInitListener {

    static final String TAG = AudioFeedbackPlayer.class.getName();
    /**
     * Shared instance. getInstance replaces it with a fresh thread once running is false, so a
     * stopped thread is never restarted.
     */
    private static AudioFeedbackPlayer instance;
    @Inject
    PrefManager settings;
    private Context context;
    /**
     * Set by playFeedback at the start of every item, together with playDuration, the item's
     * expected length from getDuration.
     */
    private long playStart;
    private long playDuration;
    private AudioFeedbackMetadataDao metadataDao;
    /**
     * One retriever is reused for every getDuration call.
     */
    private MediaMetadataRetriever metadataRetriever;
    /**
     * Window start in epoch milliseconds. Together with windowLength it bounds which queued
     * feedback is grouped for selection.
     */
    private volatile long windowStart;
    /**
     * -1 means no window is active, so the run loop plays each feedback item on its own.
     * startWindow sets a real length and clearWindow restores -1.
     */
    private long windowLength = -1;
    /**
     * Cleared by shutdown or by an interrupt to end the run loop. getInstance also reads it to
     * decide whether to build a new player.
     */
    private volatile boolean running = false;
    /**
     * Guarded by the queue monitor. While it is true, the run loop waits instead of playing.
     */
    private Boolean locked = false;

    private MediaPlayer mp;
    /**
     * History of played items since the last SET_FINISHED. selectFeedback reads it through
     * findLast and containsType.
     */
    private LinkedList<AudioFeedback> recentFeedback;
    /**
     * Holds at most 100 items in insertion order. Its monitor also carries the wait/notify between
     * producers and the run loop.
     */
    private final LinkedBlockingQueue<FeedbackClock> queue;

    /**
     * True until onInit runs. The run loop waits on this object's monitor while it is set.
     */
    private boolean ttsInitializing;

    /**
     * Field initializers such as ttsLock and utteranceListener run before this body, so they
     * already exist when the engine calls onInit. The thread is not started here; getInstance
     * starts it.
     */
    private AudioFeedbackPlayer(Context context) {
        DependencyInjectionHelper.getComponent(ContextHolder.context).inject(this);
        setName("AudioFeedbackThread");
        this.context = context;
        recentFeedback = new LinkedList<>();
        queue = new LinkedBlockingQueue<>(100);
        running = true;
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
        ttsInitializing = true;
        // Initialization is asynchronous. onInit later clears ttsInitializing and wakes the run
        // loop.
        tts = new TextToSpeech(this.context, this);
        metadataRetriever = new MediaMetadataRetriever();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        metadataDao = DatabaseHelper.getInstance().getAudioFeedbackMetadataDao();
    }

    /**
     * Flags the thread and wakes the loop if it is waiting, otherwise the loop sees the flag on
     * its next pass.
     */
    public static void shutdown() {
        // With no instance there is nothing to stop. The notify is needed because a loop waiting
        // on an empty queue would otherwise keep waiting until the next enqueue.
        if (instance != null) {
            instance.running = false;
            synchronized (instance.queue) {
                instance.queue.notify();
            }
        }
    }

    /**
     * Milliseconds left in the window, negative once it has passed. For example, start 10000,
     * length 3000 and now 11500 give 1500.
     */
    private long remainingWindow() {
        return windowStart + windowLength - System.currentTimeMillis();
    }

    /**
     * Returns to unconstrained mode, where each feedback item is played without grouping or
     * selection.
     */
    protected void clearWindow() {
        windowStart = 0;
        windowLength = -1;
    }

    /**
     * Drops pending items only. The item being played and the window settings are not touched.
     */
    public void clearQueue() {
        queue.clear();
    }

    /**
     * Reads the flag under the queue monitor, the same monitor that lock and unlock write it
     * under.
     */
    public boolean isLocked() {
        boolean l;
        synchronized (queue) {
            l = locked;
        }
        return l;
    }

    public void lock() {
        synchronized (queue) {
            locked = true;
        }

    }

    /**
     * The notify wakes a run loop that was waiting because the player was locked.
     */
    public void unlock() {
        synchronized (queue) {
            locked = false;
            queue.notify();
        }
    }

    private TextToSpeech tts;
    /**
     * Monitor the playing thread waits on after starting each sound or utterance. onCompletion
     * notifies it when the MediaPlayer finishes.
     */
    final Object ttsLock = new Object();
    private AudioManager audioManager;
    /**
     * Set only when a transient loss paused the player, so a later focus gain resumes just that
     * playback.
     */
    private volatile boolean pausedForFocus;
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes not listed here, such as a permanent loss, leave playback unchanged.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (mp != null && !mp.isPlaying() && pausedForFocus) {
                    pausedForFocus = false;
                    mp.start();
                    // This also undoes the 0.1 ducking volume set below.
                    mp.setVolume(1.0f, 1.0f);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (mp.isPlaying()) {
                    mp.pause();
                    pausedForFocus = true;
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (mp.isPlaying()) mp.setVolume(0.1f, 0.1f);
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        synchronized (ttsLock) {
            AppLog.verbose(TAG, "Have MP lock, notifying on completion");
            ttsLock.notify();
        }
    }

    @Override
    public void onInit(int status) {
        // On failure tts becomes null, which makes playTts return false for every later item.
        if (status == TextToSpeech.SUCCESS && tts != null) {
            AppLog.debug(TAG, "Setup TTS SUCCESS");
            tts.setLanguage(Locale.getDefault());
            tts.setOnUtteranceProgressListener(utteranceListener);
        } else {
            if (tts == null && status == TextToSpeech.SUCCESS) {
                ErrorReporter.report(new Exception("TTS was null on init success"));
            }
            AppLog.debug(TAG, "Setup TTS ERROR (tts == null: " + (tts == null));
            tts = null;
        }
        // Runs whether or not init succeeded, so the run loop is not left blocked on TTS setup.
        synchronized (this) {
            ttsInitializing = false;
            this.notify();
        }
    }

    @Override
    public void run() {
        AppLog.debug(TAG, "AudioFeedbackPlayer started");
        loop:
        while (running) {
            // An interrupt that arrives during wait or sleep is caught there, which clears the
            // flag. This check therefore only sees interrupts that arrive between blocking calls.
            if (this.isInterrupted()) {
                AppLog.info(TAG, "interrupted, bye bye!");
                running = false;
                continue;
            }

            // The flag is checked under the same monitor onInit notifies on. If onInit ran first,
            // the flag is already false and no wait happens, so its notify is not needed.
            synchronized (this) {
                if (ttsInitializing) {
                    try {
                        AppLog.debug(TAG, "Wait for TTS start");
                        this.wait();
                        AppLog.debug(TAG, "wait for TTS over");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            }

            // Peek leaves the item in place. It is removed only once it is due and handled.
            FeedbackClock next = queue.peek();
            final long now = System.currentTimeMillis();

            if (next == null || isLocked()) {
                synchronized (queue) {
                    try {
                        // Re-checked under the monitor that enqueue, unlock, startWindow and
                        // shutdown notify on, so a change made after the peek is not waited
                        // through. Audio focus is given up while waiting.
                        if (queue.isEmpty() || (isLocked() && running)) {
                            audioManager.abandonAudioFocus(this);
                            AppLog.verbose(TAG, "Nothing in the queue or locked, waiting to get notified");
                            queue.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                continue;
            }

            // The queue keeps insertion order, so only the head's time is checked, and later items
            // wait behind it even if they are due sooner. For example, a head due at now+2000
            // makes the thread sleep 2000 ms and then loop again.
            if (next.timeMillis() > now) {
                try {
                    long waitTime = next.timeMillis() - now;
                    // Gaps over 1500 ms give focus back during the sleep; shorter gaps keep it.
                    if (waitTime > 1500) {
                        audioManager.abandonAudioFocus(this);
                    }
                    AppLog.verbose(TAG, "Sound scheduled in: " + waitTime + "ms taking a nap so long");
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            if (next instanceof AudioFeedback) {
                // Transient focus that lets other audio duck. It is given back when the queue
                // empties, during long gaps and at shutdown.
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                AudioFeedbackVoiceType voiceType = settings.getAudioFeedbackVoiceType();
                AudioFeedback next1 = (AudioFeedback) next;
                final List<AudioFeedback> availableFeedback = new LinkedList<AudioFeedback>();
                // Windowed mode. The head is removed explicitly, and if that fails because the
                // queue was cleared meanwhile, the loop starts over.
                if (windowLength != -1) {
                    // collect all feedback that is due within the current window
                    if (!queue.remove(next1)) continue;
                    availableFeedback.add(next1);
                    // remainingWindow() + now is about windowStart + windowLength. With start
                    // 10000, length 3000 and now 11000, items due at or before 13000 are taken.
                    // Gathering stops at the first MetaEvent, so that event is applied in order.
                    while ((next = queue.peek()) != null && next.timeMillis() <= (remainingWindow() + now)) {
                        if (next instanceof AudioFeedback) {
                            availableFeedback.add((AudioFeedback) next);
                            queue.poll();
                        } else {
                            break;
                        }
                    }
                    // The time still left in the window becomes the budget that selectFeedback
                    // trims the list to.
                    List<AudioFeedback> filteredVoiceMessages = selectFeedback(availableFeedback, remainingWindow(), voiceType);
                    for (AudioFeedback audioMessage : filteredVoiceMessages) {
                        playFeedback(audioMessage, voiceType);
                    }
                } else {
                    // Unconstrained mode plays the head as it is, with no selection.
                    queue.poll();
                    playFeedback(next1, voiceType);
                }
            } else if (next instanceof MetaEvent) {
                // A MetaEvent changes the window fields through applyTo before any later feedback
                // is gathered.
                if (!queue.remove(next)) continue;
                MetaEvent event = (MetaEvent) next;
                event.applyTo(this);
            }


        }
        // Shutdown path. Focus is released, then the thread polls every 100 ms until both the
        // MediaPlayer and TTS are silent before releasing them.
        audioManager.abandonAudioFocus(this);
        AppLog.debug(TAG, "AAAARRRRHHHHG, got killed, waiting while still playing sounds");
        while (mp.isPlaying() || (tts != null && tts.isSpeaking())) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        AppLog.debug(TAG, "finished playing, cleanup before finishing");
        mp.release();
        mp = null;
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }

    /**
     * Preference filter applied at enqueue time, so rejected items never reach the queue. Any item
     * that is not a MetaEvent is cast to AudioFeedback. For REPS, FULL allows everything, while
     * EVERY_5 allows REPS_LEFT and any value divisible by 5 (10 passes, 7 is dropped). Any other
     * mode drops REPS items. Category NONE is always dropped and unlisted categories always pass.
     */
    private boolean isAllowed(FeedbackClock next) {
        if (next instanceof MetaEvent) {
            return true;
        } else {
            AudioFeedback a = (AudioFeedback) next;
            switch (a.getCategory()) {
                case REPS:
                    RepetitionFeedbackMode mode = settings.getRepetitionFeedbackMode();
                    if (mode == RepetitionFeedbackMode.FULL)
                        return true;
                    if (mode == RepetitionFeedbackMode.EVERY_5) {
                        if (a.getType() == AudioFeedback.FeedbackType.REPS_LEFT) {
                            return true;
                        } else {
                            return a.getValue() % 5 == 0;
                        }
                    }
                    return false;
                case COMMANDS:
                    return settings.isAudioCommandsEnabled();
                case COACH:
                    return settings.isAudioCoachingEnabled();
                case NONE:
                    return false;
                default:
                    return true;
            }
        }
    }

    /**
     * Called from MetaEvent.applyTo on the run thread. The notify wakes a waiting loop so it looks
     * at the queue again.
     */
    protected void startWindow(long startTime, long duration) {
        this.windowStart = startTime;
        this.windowLength = duration;
        synchronized (queue) {
            queue.notify(); // wake up waiting run() loop
        }
    }

    /**
     * put blocks while 100 items are queued, without holding the queue monitor. notify is sent
     * only when unlocked, because unlock() sends its own notify.
     */
    public void enqueue(FeedbackClock v) {
        // Items rejected by isAllowed are discarded silently.
        if (!isAllowed(v)) return;
        try {
            // If the thread is interrupted while blocked here, the item is not queued, but the
            // notify below still runs.
            queue.put(v);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        synchronized (queue) {
            if (!isLocked()) {
                queue.notify(); // wake up waiting run() loop
            }
        }
    }

    /**
     * Copies every file in the audiofeedback asset folder into the audio feedback directory,
     * naming each copy by the part before its first dot. So "beep.mp3" becomes "beep", and names
     * that share that part overwrite each other. Streams are closed in finally blocks even when
     * copying fails, and an IOException ends the loop and propagates.
     */
    public static void copyAssets(Context context) throws IOException {
        long start = System.currentTimeMillis();
        AssetManager assetManager = context.getAssets();
        String[] audioFeedbackFiles = assetManager.list("audiofeedback");
        for (String file : audioFeedbackFiles) {
            String to[] = file.split("\\.");
            InputStream in = assetManager.open("audiofeedback/" + file);
            try {
                File outFile = new File(ServerConfig.getAudioFeedbackDir(context), to[0]);
                FileOutputStream out = new FileOutputStream(outFile);
                try {
                    AppVersion.copyStream(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
        long end = System.currentTimeMillis();
        AppLog.debug(TAG, "Init took: " + (end - start) + " ms");
    }


    /**
     * recentFeedback is cleared at SET_FINISHED, so selection only sees the current set. The
     * metadata row is kept with the measured duration on success and deleted on failure.
     * runStartCallback fires before playback and runEndCallback after it.
     */
    private void playFeedback(AudioFeedback audioFeedback,
                              AudioFeedbackVoiceType t) {
        boolean success;

        // The item is added before the SET_FINISHED check, so that item is cleared as well and the
        // history ends up empty.
        recentFeedback.add(audioFeedback);
        if (audioFeedback.getType() == AudioFeedback.FeedbackType.SET_FINISHED) {
            recentFeedback.clear();
        }
        // One metadata row per played item, keyed by describe() and the voice type.
        AudioFeedbackMetadata criticalMeta = metadataDao.createEntity();
        criticalMeta.setKey(audioFeedback.describe());
        criticalMeta.setVoiceType(t);
        criticalMeta.setDurationType(AudioFeedbackDurationType.SINGLE_SAMPLE);
        playStart = System.currentTimeMillis();
        playDuration = audioFeedback.getDuration(context, t, metadataRetriever);
        AppLog.verbose(TAG, "Started " + audioFeedback.toString() + " with delay: " + (playStart - audioFeedback.timeMillis()) + " ms");
        audioFeedback.runStartCallback();
        // playTts returns false only when no TTS engine is available; playSounds always returns
        // true.
        if (t == AudioFeedbackVoiceType.TTS) {
            success = playTts(audioFeedback);
        } else {
            success = playSounds(audioFeedback, t.getId());
        }
        long end = System.currentTimeMillis();
        // playStart was taken before runStartCallback, so the measured duration includes the time
        // that callback took.
        long diff = end - playStart;
        criticalMeta.setPlayDuration(diff);
        if (success) {
            metadataDao.update(criticalMeta);
        } else {
            metadataDao.delete(criticalMeta);
        }
        AppLog.verbose(TAG, "Finished " + audioFeedback.toString() + " PlannedDuration: " + audioFeedback.getDuration(context, t, metadataRetriever) + "ms ActualDuration: " + diff + "ms difference: " + (diff - audioFeedback.getDuration(context, t, metadataRetriever)) + " ms");
        audioFeedback.runEndCallback();
    }


    /**
     * Speaks each text in turn and blocks on ttsLock after each one. speak is called while holding
     * ttsLock, so no other thread can notify before wait releases the lock, and the signal cannot
     * be missed. The utterance id is the item's toString(). An interrupt moves on to the next
     * text.
     */
    private boolean playTts(AudioFeedback audioFeedback) {
        if (tts == null) {
            AppLog.error(TAG, "TTS not available");
            return false;
        }
        for (CharSequence s : audioFeedback.buildSpeechTexts(context)) {
            synchronized (ttsLock) {
                try {
                    HashMap<String, String> myHashAlarm = new HashMap<>();
                    myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, audioFeedback.toString());
                    tts.speak(s.toString(), TextToSpeech.QUEUE_ADD, myHashAlarm);
                    ttsLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


    /**
     * Plays each file of the message list one after another, with reset needed because the same
     * player is reused for every file. Files with no Uri are skipped. Any of the listed exceptions
     * abandons that file and goes on to the next. The wait under ttsLock ends when onCompletion
     * notifies it.
     */
    private boolean playSounds(AudioFeedback audioFeedback, long voice) {
        List<AudioFeedbackFile> messages = audioFeedback.buildMessages(voice);
        for (AudioFeedbackFile message : messages) {
            Uri uri = message.toUri(context);
            if (uri != null) {
                try {
                    synchronized (ttsLock) {
                        mp.reset();
                        mp.setDataSource(context, uri);
                        mp.prepare();
                        mp.start();
                        ttsLock.wait();
                    }
                } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


    /**
     * Filtering rules, in order. A negative is dropped right after movement or ROM feedback, and
     * whenever REPS_LEFT is in the history or in this batch. A positive is dropped unless findLast
     * finds a negative with no later positive. An item matching the type of that last negative or
     * positive is dropped. Of the rest, only the highest-priority negative and the
     * highest-priority positive survive, with the earlier one winning a tie, and all neutrals are
     * kept in order.
     */
    private List<AudioFeedback> selectFeedback(List<AudioFeedback> availableFeedback, long availableTime, AudioFeedbackVoiceType type) {
        List<AudioFeedback> selectedFeedback = new LinkedList<>();
        AudioFeedback last;
        AudioFeedback firstNeg = null;
        AudioFeedback firstPos = null;


        // History [NEG a, NEUTRAL b] gives lastNegFB a. History [NEG a, POS c] gives lastNegFB
        // null and lastPosFB c, so further positives are skipped until a new negative is played.
        final AudioFeedback lastNegFB = findLast(recentFeedback, AudioFeedback.FeedbackIntention.NEGATIVE);
        final AudioFeedback lastPosFB = findLast(recentFeedback, AudioFeedback.FeedbackIntention.POSITIVE);

        AppLog.verbose(TAG, "lastNegFB is: " + lastNegFB);

        if (recentFeedback.size() > 0) {
            last = recentFeedback.getLast();
        } else {
            last = null;
        }

        for (AudioFeedback f : availableFeedback) {
            boolean alreadyPlayed = false;

            // skip negative feedback right after movement or ROM feedback
            if (last != null &&
                    (last.getType() == AudioFeedback.FeedbackType.MOVEMENT_LOW
                            || last.getType() == AudioFeedback.FeedbackType.MOVEMENT_HIGH
                            || last.getType() == AudioFeedback.FeedbackType.ROM_HIGH
                            || last.getType() == AudioFeedback.FeedbackType.ROM_LOW)
                    && f.getIntention() == AudioFeedback.FeedbackIntention.NEGATIVE) {
                AppLog.verbose(TAG, "Ignored negavtive feedback: " + f + " because lastFeedback: " + last);
                continue;
            }

            if ((containsType(recentFeedback,
                    AudioFeedback.FeedbackType.REPS_LEFT) || containsType(availableFeedback,
                    AudioFeedback.FeedbackType.REPS_LEFT))
                    && f.getIntention() == AudioFeedback.FeedbackIntention.NEGATIVE) {
                AppLog.verbose(TAG, "Ignored " + f + " because of last reps_left");
                continue;
            }

            if (lastNegFB == null &&
                    f.getIntention() == AudioFeedback.FeedbackIntention.POSITIVE) {
                AppLog.verbose(TAG, "Ignored " + f + " because no error before");
                continue;
            }


            if (lastNegFB != null) {
                if (f.getType() == lastNegFB.getType()) {
                    AppLog.verbose(TAG, "Ignored " + f
                            + " already played"
                    );
                    alreadyPlayed = true;
                    continue; // ignore feedback that was already played
                }
            }

            if (lastPosFB != null) {
                if (f.getType() == lastPosFB.getType()) {
                    AppLog.verbose(TAG, "Ignored " + f
                            + " already played"
                    );
                    alreadyPlayed = true;
                    continue; // ignore feedback that was already played
                }
            }

            if (!alreadyPlayed) {
                if (f.getIntention() == AudioFeedback.FeedbackIntention.NEGATIVE) {

                    if (firstNeg != null) {
                        if (f.getPriority() > firstNeg.getPriority()) {
                            AppLog.verbose(TAG, "Dropping AudioFeedback because of time lower prio: " + firstNeg);
                            firstNeg = f;
                        }
                    } else {
                        firstNeg = f;
                    }
                } else if (f.getIntention() == AudioFeedback.FeedbackIntention.POSITIVE) {

                    if (firstPos != null) {
                        if (f.getPriority() > firstPos.getPriority()) {
                            AppLog.verbose(TAG, "Dropping AudioFeedback because of time lower prio: " + firstPos);
                            firstPos = f;
                        }
                    } else {
                        firstPos = f;
                    }

                } else if (f.getIntention() == AudioFeedback.FeedbackIntention.NEUTRAL) {
                    selectedFeedback.add(f);

                }
            }

            // A REPS_LEFT that passes the checks replaces everything gathered so far and ends the
            // loop. A firstPos chosen earlier is still appended afterwards. firstNeg is always
            // null here, because a REPS_LEFT in the batch causes every negative to be skipped.
            if (f.getType() == AudioFeedback.FeedbackType.REPS_LEFT) {
                selectedFeedback.clear();
                selectedFeedback.add(f);
                break;
            }
        }

        // The negative goes first, the positive last, and neutrals stay in between.
        if (firstNeg != null) {
            selectedFeedback.add(0, firstNeg);
        }
        if (firstPos != null) {
            selectedFeedback.add(selectedFeedback.size(), firstPos);
        }

        // Greedy time budget in list order. With 3000 ms and durations 1200, 2500 and 1500, the
        // first leaves 1800. The second would go to -700, so it is dropped and its time restored,
        // and the third leaves 300.
        Iterator<AudioFeedback> iterator = selectedFeedback.iterator();
        while (iterator.hasNext()) {
            AudioFeedback fb = iterator.next();
            availableTime = availableTime - fb.getDuration(context, type, metadataRetriever);
            if (availableTime < 0) {
                AppLog.warning(TAG, "Dropping AudioFeedback because of time constraint: " + fb
                        + " availableTime: " + availableTime);
                availableTime = availableTime + fb.getDuration(context, type, metadataRetriever);
                iterator.remove();
            }
        }
        return selectedFeedback;
    }


    /**
     * Handed to the engine in onInit only after a successful setup; it is constructed with this
     * player.
     */
    private UtteranceProgressListener utteranceListener = new AudioFeedbackTtsListener(this);

    /**
     * Creates and starts a new thread when there is none or the previous one has stopped.
     * Otherwise the context argument is ignored and the running instance is returned.
     */
    public static AudioFeedbackPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFeedbackPlayer(context);
            instance.start();
        } else if (!instance.running) {
            instance = new AudioFeedbackPlayer(context);
            instance.start();
        }
        return instance;
    }


    /**
     * Walks the history from newest to oldest and returns the most recent item of intention t. It
     * returns null if an item of the opposite intention comes first, and neutral items are passed
     * over. For NEUTRAL, the first neutral found is returned.
     */
    private AudioFeedback findLast(List<AudioFeedback> list,
                                   AudioFeedback.FeedbackIntention t) {
        ListIterator<AudioFeedback> it = list.listIterator(list.size());
        while (it.hasPrevious()) {
            AudioFeedback idx = it.previous();
            if (t == AudioFeedback.FeedbackIntention.POSITIVE) {
                if (idx.getIntention() == AudioFeedback.FeedbackIntention.NEGATIVE) {
                    return null;
                }
            } else if (t == AudioFeedback.FeedbackIntention.NEGATIVE) {
                if (idx.getIntention() == AudioFeedback.FeedbackIntention.POSITIVE) {
                    return null;
                }
            }
            if (idx.getIntention() == t) {
                return idx;
            }
        }
        return null;
    }


    /**
     * True if any item in the list has type t. The backward scan only changes which match is found
     * first.
     */
    private boolean containsType(List<AudioFeedback> list,
                                 AudioFeedback.FeedbackType t) {
        ListIterator<AudioFeedback> it = list.listIterator(list.size());
        while (it.hasPrevious()) {
            AudioFeedback idx = it.previous();
            if (idx.getType() == t) {
                return true;
            }
        }
        return false;
    }


}
