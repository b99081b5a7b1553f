/*
 * Reports a finished download with its hash, url, id and target file.
 */
package app.sync.callbacks;

import java.io.File;

public interface DownloadListener {
    void onDownloaded(String hash, String url, String id, File target);
}
