/*
 * Keeps local copies of exercise, workout, user and news images up to date with the server, as one
 * shared instance. Each public download method hands image names to ConnectionImageDownloader
 * tasks. On a background thread these call downloadImage for each name. downloadImage resolves a
 * file inside the type's directory, checks the local copy and the server's Last-Modified header
 * with a HEAD request, then downloads with a fresh request when needed. Tasks run either on
 * AsyncTask's executors or on a shared thread pool from getExecutor. That pool is shut down right
 * after the tasks are submitted, so the next call builds a new one.
 */
package app.image.loader;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import de.bravovia.common.enums.ImageType;
import de.bravovia.common.enums.NetworkConnectionType;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.Activity;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.User;
import de.bravovia.database.Workout;

import e.a.a.image.BitmapDecoder;
import app.prefs.LocalPrefManager;
import app.sync.ContextHolder;
import app.sync.ServerConfig;
import app.util.AppVersion;
import e.a.b.inject.ComponentHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class ImageLoader {
    private static final String TAG = "MediaLoader";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ImageLoader instance;
    /**
     * Set through ImageLoaderInjector during the constructor's inject call;
     * downloadExercisePicture reads it.
     */
    @Inject
    LocalPrefManager settings;

    /**
     * Shared by all bulk downloads; getExecutor replaces it once it is shut down or too small.
     */
    private ThreadPoolExecutor executor;
    private DatabaseHelper database;

    private ImageLoader() {
        ComponentHelper.getComponent(ContextHolder.context).inject(this);
        this.database = DatabaseHelper.getInstance();
    }

    /**
     * shutdown still lets tasks that are already queued finish, but the pool takes no new ones.
     */
    private void shutdownExecutor() {
        if (this.executor != null) {
            this.executor.shutdown();
        }
    }

    /**
     * Returns null for a name that would leave the directory, and for any type the switch does not
     * handle.
     */
    private static File getImageFile(String filename, ImageType type) {
        File file = null;
        switch (type) {
            case EXERCISE:
                file = fileInsideDir(ServerConfig.exerciseImageDir, filename);
                break;
            case WORKOUT:
                file = fileInsideDir(ServerConfig.workoutImageDir, filename);
                break;
            case USER:
                file = fileInsideDir(ServerConfig.userImageDir, filename);
                break;
            case NEWS:
                file = fileInsideDir(ServerConfig.newsImageDir, filename);
                break;
        }
        return file;
    }

    /**
     * Canonical paths resolve ".." and links, and the result is accepted only when it lies under
     * dir plus a separator. For example, "../x" resolves to a sibling of dir and gives null, and
     * so does an empty name, which resolves to dir itself.
     */
    private static File fileInsideDir(File dir, String filename) {
        File file = new File(dir.getAbsolutePath(), filename);
        try {
            String basePath = dir.getAbsoluteFile().getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (filePath.startsWith(basePath + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            // a path that cannot be resolved is not used
        }
        return null;
    }

    /**
     * The name is appended to the type's base address without encoding; any other type falls back
     * to the exercise base.
     */
    private static URL buildImageUrl(String filename, ImageType type) throws MalformedURLException {
        String url;
        switch (type) {
            case EXERCISE:
                url = ServerConfig.address("https://media.example/app/images/exercise/") + filename;
                break;
            case WORKOUT:
                url = ServerConfig.address("https://media.example/app/images/workout/") + filename;
                break;
            case USER:
                url = ServerConfig.address("https://media.example/app/images/user/") + filename;
                break;
            case NEWS:
                url = ServerConfig.address("https://media.example/app/images/news/") + filename;
                break;
            default:
                url = ServerConfig.address("https://media.example/app/images/exercise/") + filename;
        }
        return new URL(url);
    }

    /**
     * Returns quietly for an empty name or an unsafe path and for a non-200 HEAD answer. Any
     * failure after the connection opens is rethrown as an IOException that names the file.
     */
    private static void downloadImage(String filename, ImageType type) throws IOException {
        AppLog.verbose(TAG, "DownloadImage " + filename);
        if (filename == null || filename.isEmpty()) {
            return;
        }
        final File outputFile = getImageFile(filename, type);
        if (outputFile == null) {
            return;
        }

        // Stays true unless the local file exists and decodes as an image.
        boolean download = true;
        try {
            AppLog.verbose(TAG, "decoding image for test: " + outputFile);
            if (BitmapDecoder.isValidImage(outputFile)) {
                download = false;
            }
        } catch (Exception e) {
            // an unreadable local file is downloaded again
        }

        // A HEAD request reads the status and headers without fetching the body.
        URL u = buildImageUrl(filename, type);
        HttpURLConnection c = (HttpURLConnection) u.openConnection();
        try {
            c.setRequestMethod("HEAD");

            c.connect();
            if (c.getResponseCode() != 200) {
                AppLog.debug(TAG, "Error for " + filename + "\t:" + c.getResponseMessage());
                return;
            }

            // Long.MIN_VALUE marks a missing or unreadable header. A valid local file is fetched
            // again only if the header exists and is newer than the file's modified time. A valid
            // file with no header is kept as it is.
            final long lastModifiedLong = c.getHeaderFieldDate("last-modified", Long.MIN_VALUE);
            // download when the local copy is invalid or older than the server's
            if (download || (lastModifiedLong != Long.MIN_VALUE)
                    && (lastModifiedLong > outputFile.lastModified())) {

                AppLog.verbose(TAG, "downloading  " + filename);

                // The HEAD connection is closed, and a new connection with the default GET method
                // fetches the body; c is reassigned so the finally block closes the new one.
                c.disconnect();

                c = (HttpURLConnection) u.openConnection();
                outputFile.delete();

                InputStream i = c.getInputStream();
                FileOutputStream out = new FileOutputStream(outputFile);
                // If reading or writing throws, the partial file is deleted before the exception
                // leaves the method.
                boolean complete = false;
                try {
                    byte[] buffer = new byte[1024];
                    int len1;
                    while ((len1 = i.read(buffer)) > 0) {
                        out.write(buffer, 0, len1);
                    }
                    complete = true;
                } finally {
                    out.close();
                    if (!complete) {
                        outputFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            // Catches every exception, including one from a failed write, so callers only have to
            // handle IOException.
            throw new IOException("Download failed for " + filename, e);
        } finally {
            // Also runs on the early return after a non-200 status.
            c.disconnect();
        }
    }

    public static ImageLoader getInstance() {
        if (null == instance) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * The literal name "null", in any case, counts as no image, as do null and empty names.
     */
    public static boolean hasImage(String filename, ImageType type) {
        if (filename == null || filename.isEmpty() || filename.equalsIgnoreCase("null")) {
            return false;
        } else {
            File f = getImageFile(filename, type);
            if (f == null) {
                return false;
            }
            return BitmapDecoder.isValidImage(f);
        }
    }

    public void downloadUserPicture(User user, Runnable onComplete) {
        // execute uses AsyncTask's default executor; onComplete runs on the main thread after the
        // download finishes or fails.
        new ConnectionImageDownloader(ImageType.USER, null, onComplete).execute(user.getPicture());
    }

    public void downloadWorkoutPicture(Workout workout) {
        // Runs on AsyncTask's shared thread pool, in parallel with other tasks there, and has no
        // callback.
        new ConnectionImageDownloader(ImageType.WORKOUT, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, workout.getPicture());
    }

    /**
     * The same download for a workout of the old database (de.bravovia.android.database).
     */
    public void downloadWorkoutPicture(de.bravovia.android.database.Workout workout) {
        new ConnectionImageDownloader(ImageType.WORKOUT, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, workout.getPicture());
    }

    /**
     * All names go to a single task, which downloads them one after another; null or empty names
     * are skipped inside downloadImage. An empty list does nothing.
     */
    public void downloadNewsImages(List<Activity> activities) {
        if (activities.size() > 0) {
            String[] input = new String[activities.size()];
            int i = 0;
            for (Activity activity : activities) {
                input[i] = activity.getImage();
                i++;
            }
            new ConnectionImageDownloader(ImageType.NEWS, null, null).executeOnExecutor(getExecutor(input.length), input);

            shutdownExecutor();
        }
    }

    public void downloadExercisePicture(ExerciseSpecification exercise, Runnable onComplete) {
        // On mobile data without the user's permission it returns without starting a task, so
        // onComplete is not run.
        if ((AppVersion.getConnectionType().equals(NetworkConnectionType.MOBILE)) && (!settings.isDownloadUsingMobile())) {
            AppLog.warning(TAG, "Aborting downloading of single picture, because setting does not allow it over mobile data connection");
            return;
        }
        String image = exercise.getPicture();
        if (image != null && !image.equals("") && !image.equalsIgnoreCase("NULL")) {
            AppLog.debug(TAG, "Have pic: " + exercise.getPicture());
            new ConnectionImageDownloader(ImageType.EXERCISE, null, onComplete).executeOnExecutor(getExecutor(1), exercise.getPicture());
        }

        // Runs even when no task was submitted, so the next call starts with a new pool.
        shutdownExecutor();
    }

    /**
     * Returns a thread pool sized to the number of tasks, with at most 16 core threads.
     */
    private ExecutorService getExecutor(int n) {
        // The check compares the core size to n, not to the capped value. So with n above 16 an
        // existing pool is always replaced.
        final int max = 16;
        int executors = Math.min(n, max);
        if (this.executor != null && this.executor.getCorePoolSize() < n) {
            this.executor.shutdown();
        }
        if (this.executor == null || this.executor.isShutdown()) {
            // For example, n = 20 gives 16 core threads and 20 maximum, and n = 3 gives 3 and 3. n
            // = 0 gives 0 core threads and 1 maximum.
            int threadNum = Math.max(1, (int) ((double) executors * 1.25));
            TimeUnit timeUnit = TimeUnit.NANOSECONDS;
            // With this unbounded queue the pool does not start threads beyond the core count. The
            // keep-alive of Long.MAX_VALUE nanoseconds keeps idle threads from timing out.
            LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
            this.executor = new ThreadPoolExecutor(executors, threadNum, Long.MAX_VALUE,
                    timeUnit, queue);
        }
        return this.executor;
    }

    /**
     * Splits all workout and exercise picture names into batches, one task per batch. The progress
     * bar's maximum is the number of names. stepAction runs after each name, and onComplete runs
     * once all of them are done.
     */
    public void downloadAllPictures(ProgressBar progressBar, Runnable stepAction, Runnable onComplete) {

        final int maxImagesPerTask = 8;
        int total = 0;

        List<Workout> workouts = database.getWorkoutDao().findAll();
        List<List<String>> workoutImages = new ArrayList<>();
        List<String> currentImages = new ArrayList<>();
        for (Workout workout : workouts) {
            String image = workout.getPicture();
            if (image != null && !image.isEmpty() && !image.equalsIgnoreCase("null")) {
                currentImages.add(workout.getPicture());
                total++;
            }
            // A batch closes once it holds more than 8 names, so full batches hold 9. For example,
            // 20 workouts with pictures give batches of 9, 9 and 2. The last entity always closes
            // a batch, which can be empty if it has no picture.
            if (currentImages.size() > maxImagesPerTask || workout.equals(workouts.get(workouts.size() - 1))) {
                workoutImages.add(currentImages);
                currentImages = new ArrayList<>();
            }
        }

        List<ExerciseSpecification> exercises = database.getExerciseSpecificationDao().findAll();
        List<List<String>> exerciseImages = new ArrayList<>();
        currentImages = new ArrayList<>();
        for (ExerciseSpecification exercise : exercises) {
            String image = exercise.getPicture();
            if (image != null && !image.isEmpty() && !image.equalsIgnoreCase("null")) {
                currentImages.add(exercise.getPicture());
                total++;
            }
            if (currentImages.size() > maxImagesPerTask || exercise.equals(exercises.get(exercises.size() - 1))) {
                exerciseImages.add(currentImages);
                currentImages = new ArrayList<>();
            }
        }

        progressBar.setMax(total);
        // One counter is shared by all tasks. Each task calls it from onProgressUpdate on the main
        // thread, once per name. If total is 0, no name is published, so onComplete is not run.
        CountingRunnable countingRunnable = new CountingRunnable(this, stepAction, total, onComplete);

        // One core thread per batch, up to 16; further batches wait in the queue.
        ExecutorService executor = getExecutor(workoutImages.size() + exerciseImages.size());

        for (List<String> array : workoutImages) {
            new ConnectionImageDownloader(ImageType.WORKOUT, countingRunnable, null).executeOnExecutor(executor, array.toArray(new String[array.size()]));
        }
        for (List<String> array : exerciseImages) {
            new ConnectionImageDownloader(ImageType.EXERCISE, countingRunnable, null).executeOnExecutor(executor, array.toArray(new String[array.size()]));
        }

        shutdownExecutor();

        AppLog.debug(TAG, "Pushed " + total + " pics to download");
    }

    /**
     * Downloads its names one by one on a background thread and publishes progress after each.
     * When all are done it runs the completion callback on the main thread.
     */
    private static class ConnectionImageDownloader extends AsyncTask<String, Void, Void> {

        private Runnable progress;
        private Runnable completion;
        private ImageType type;

        public ConnectionImageDownloader(ImageType type, Runnable progress, Runnable completion) {
            super();

            this.completion = completion;
            this.progress = progress;
            this.type = type;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            if (progress != null) {
                progress.run();
            }
        }

        @Override
        protected Void doInBackground(String... pics) {
            for (String pic : pics) {
                try {
                    downloadImage(pic, this.type);
                } catch (IOException e) {
                    // A failed download is printed and the loop goes on to the next name.
                    e.printStackTrace();
                }
                // Published whether the download succeeded or failed, so the progress count still
                // reaches the number of names.
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (this.completion != null) {
                    this.completion.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so the callback is not kept after it has run.
            this.completion = null;
        }
    }
}
