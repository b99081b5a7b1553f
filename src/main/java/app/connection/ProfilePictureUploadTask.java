/*
 * Uploads a profile picture with progress reporting and, on success, copies the file into the user
 * image directory under the name the server returns. The task is its own ProgressListener:
 * executeRequest drives setMax and setProgress, setProgress publishes (progress, max), and
 * onProgressUpdate forwards those values to the weakly held outer listener. onFinished resets that
 * listener to zero and passes the result and picture name to the dispatcher.
 */
package app.connection;

import app.api.ProgressListener;
import app.api.error.ErrorCode;
import app.net.codec.JsonObject;
import e.a.b.api.AccountRequests;
import app.sync.ServerConfig;
import app.util.AppVersion;
import de.bravovia.common.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class ProfilePictureUploadTask extends ServerRequestTask implements ProgressListener
{
    private static final AtomicInteger taskCounter = new AtomicInteger();

    private final File picture;
    /**
     * Held weakly so the task does not keep the listener alive; a collected listener is skipped.
     */
    private final WeakReference<? extends ProgressListener> listener;
    /**
     * Set by setMax; progress published before that carries a maximum of 0.
     */
    private int max;
    /**
     * Null unless the upload succeeded, yet always passed to the dispatcher.
     */
    private String pictureName;

    public ProfilePictureUploadTask(File picture, WeakReference<? extends ProgressListener> listener)
    {
        this.picture = picture;
        this.listener = listener;
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);

        ProgressListener listener = this.listener.get();
        if(listener != null)
        {
            // Index order matches setProgress, which publishes progress first and max second; max
            // is set before progress.
            listener.setMax(values[1]);
            listener.setProgress(values[0]);
        }
    }

    @Override
    AtomicInteger getCounter()
    {
        return taskCounter;
    }

    @Override
    ErrorCode performWork() throws Exception
    {
        JsonObject response = executeRequest(AccountRequests.sendProfilePicture(picture), this);
        ErrorCode errorCode = getErrorCode(response);
        if(errorCode.isSuccess())
        {
            JsonObject result = getResult(response);

            pictureName = result.getString("picture");

            // Copy profile pic to the user image folder with the name returned by the backend
            File imageDir = new File(ServerConfig.userImageDir.getAbsolutePath());
            File dest = new File(imageDir, pictureName);
            // Rejects server-supplied names that would resolve outside the image directory.
            if (!isInsideDir(imageDir, dest))
            {
                throw new IOException("Invalid picture name: " + pictureName);
            }
            // try-with-resources closes both streams even if the copy throws.
            try (FileOutputStream fos = new FileOutputStream(dest);
                 FileInputStream in = new FileInputStream(picture))
            {
                AppVersion.copyStream(in, fos);
            }
        }

        return errorCode;
    }

    @Override
    public void setMax(int max)
    {
        this.max = max;
        // Integer division, so 204800 bytes log as 200kB.
        AppLog.debug("ConnectionSendProfilePicture", "Setting Max: " + max / 1024 + "kB");
    }

    @Override
    public void setProgress(int progress)
    {
        publishProgress(progress, max);
        AppLog.verbose("ConnectionSendProfilePicture", "Setting Progress: " + progress / 1024 + "kB");
    }

    @Override
    void onFinished(ErrorCode result)
    {
        if(!result.isSuccess())
            AppLog.error("ConnectionSendProfilePicture", "Uploading failed with Error: " + result);

        ProgressListener listener = this.listener.get();
        if(listener != null)
        {
            // Reset to zero after every finish, success or failure.
            listener.setMax(0);
            listener.setProgress(0);
        }

        getDispatcher().onPictureUploaded(result, pictureName);
    }

    /**
     * Appending the separator stops a sibling directory whose name starts with the same text from
     * passing; the directory itself fails too.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException
    {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    @Override
    String getTaskName()
    {
        return "ConnectionSendProfilePicture";
    }
}
