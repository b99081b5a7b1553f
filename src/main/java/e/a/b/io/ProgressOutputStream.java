/*
 * Counts the bytes written to a wrapped stream and reports the running total to an optional
 * ProgressListener. Each write path adds its length through addBytes, which reports once more than
 * UPDATE_STEP bytes have accumulated since the last threshold report; flush and close report as
 * well.
 */
package e.a.b.io;

import app.api.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {

    private static final int UPDATE_STEP = 5 * 1024;
    private ProgressListener listener;
    private long bytesWritten = 0;
    private long lastReportedBytes;

    public ProgressOutputStream(OutputStream out) {
        super(out);
    }

    private void addBytes(int b) {
        bytesWritten += b;
        // The check is strictly greater. With 4096-byte writes, the totals 4096, 8192, 12288 and
        // 16384 give no report, a report, no report and a report.
        if (bytesWritten - lastReportedBytes > UPDATE_STEP) {
            lastReportedBytes = bytesWritten;
            notifyProgress();
        }
    }

    private void notifyProgress(){
        if(this.listener != null) {
            // ignore listener errors
            try {
                // The total is cast to int, so counts above Integer.MAX_VALUE wrap.
                this.listener.setProgress((int) bytesWritten);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void close() throws IOException {
        // FilterOutputStream.close calls flush, so closing reports twice; neither report moves
        // lastReportedBytes.
        super.close();
        notifyProgress();
    }

    @Override
    public void flush() throws IOException {
        super.flush();
        notifyProgress();
    }

    public long getBytesWritten(){
        return bytesWritten;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // write to the wrapped stream directly so that the bytes are counted only once
        out.write(b, off, len);
        addBytes(len);
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        addBytes(1);
    }

    public void setListener(ProgressListener listener){
        this.listener = listener;
    }

    @Override
    public void write(byte[] b) throws IOException {
        // Calling super here would route through write(b, 0, len) and count the array twice.
        out.write(b);
        addBytes(b.length);
    }
}
