/*
 * Asks the server for the latest firmware version of a sensor type and, when that version string
 * differs from the current one, downloads the named image into the sensor-updates directory.
 * performWork fills latestVersion, notes and firmwareFile. onFinished reads those fields and
 * notifies the dispatcher only when the check succeeded and a file was written.
 */
package app.connection;

import app.api.error.ErrorCode;
import app.net.codec.JsonObject;
import e.a.b.api.AccountRequests;
import app.sync.ServerConfig;
import de.bravovia.common.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class FirmwareDownloadTask extends ServerRequestTask
{
    private static final AtomicInteger taskCounter = new AtomicInteger();

    private String latestVersion;
    private String notes;
    /**
     * Stays null when the versions match or the download fails, which suppresses the dispatcher
     * call.
     */
    private File firmwareFile;
    private final String currentVersion;
    private final String sensorType;

    public FirmwareDownloadTask(String currentVersion, String sensorType)
    {
        this.currentVersion = currentVersion;
        this.sensorType = sensorType;
    }

    @Override
    void onFinished(ErrorCode errorCode)
    {
        if (errorCode.isSuccess() && firmwareFile != null)
        {
            getDispatcher().onFirmwareDownloaded(sensorType, latestVersion, notes, firmwareFile);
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
        JsonObject connRequest = AccountRequests.checkFirmware(sensorType, currentVersion);
        ErrorCode errorCode = ErrorCode.ERROR_INTERNAL;
        JsonObject response = sendRequest(connRequest);
        errorCode = getErrorCode(response);
        if (errorCode.isSuccess())
        {
            JsonObject responseData = getResult(response);
            latestVersion = responseData.getString("version");

            // Plain string inequality, so any differing version, higher or lower, triggers a
            // download.
            if (!latestVersion.equals(currentVersion))
            {
                notes = responseData.getString("notes");
                String file = responseData.getString("file");

                // The sensor-type prefix keeps images for different sensors apart. For example,
                // type "A" and file "fw.bin" give "A_fw.bin".
                firmwareFile = downloadFirmware(file, sensorType + "_" + file);
            }
        }

        return errorCode;
    }

    private File downloadFirmware(String firmwareFileName, String localName) throws IOException
    {
        // The server-given file name is appended to the base address returned by
        // ServerConfig.address.
        String addr = ServerConfig.address("https://files.example/firmware/") + firmwareFileName;

        File dir = ServerConfig.sensorUpdatesDir.getAbsoluteFile();

        HttpURLConnection urlConnection = (HttpURLConnection) (new URL(addr)).openConnection();
        try
        {
            InputStream in = urlConnection.getInputStream();
            AppLog.debug("ConnectionGetFirmwareUpdates", "Sucessfully downloaded Sensor Update Image");
            AppLog.debug("ConnectionGetFirmwareUpdates", "Sensor Update Image Length: " + urlConnection.getContentLength());

            File localFile = new File(dir, localName);
            // Canonical paths catch names such as "../x" that would leave the directory. The check
            // runs before any existing file is deleted or written.
            if (!isInsideDir(dir, localFile))
            {
                throw new IOException("Invalid firmware file name: " + localName);
            }

            if (localFile.exists())
            {
                localFile.delete();
            }

            FileOutputStream fos = new FileOutputStream(localFile);
            try
            {
                byte[] buffer = new byte[1024];
                int read;

                // read returns -1 at end of stream; the loop also stops on a zero-length read.
                while ((read = in.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, read);
                    AppLog.debug("ConnectionGetFirmwareUpdates", "Download Firmware progress:" + fos.getChannel().position());
                }
            }
            finally
            {
                // The nested finally closes the input stream even when closing the output stream
                // throws.
                try
                {
                    fos.close();
                }
                finally
                {
                    in.close();
                }
            }

            AppLog.debug("ConnectionGetFirmwareUpdates", "Created local copy of update image: " + localFile.getAbsolutePath());

            return localFile;
        }
        catch (Exception e)
        {
            // Any failure, including the directory check, yields null instead of an exception.
            // performWork then still returns the server's success code and onFinished skips the
            // notification.
            return null;
        }
        finally
        {
            // The connection is released on both the success and the failure path.
            urlConnection.disconnect();
        }
    }

    /**
     * A separator is appended to the base before the prefix test, so a sibling such as "updates2"
     * does not match "updates". The directory itself does not count as inside either.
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
        return "ConnectionGetFirmwareUpdates";
    }
}
