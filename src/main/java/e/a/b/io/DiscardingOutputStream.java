package e.a.b.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that discards all incoming data
 */
public class DiscardingOutputStream extends OutputStream {


    /**
     * No bounds check is made on off and len; every write form returns at once.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {

    }

    @Override
    public void write(int b) throws IOException {

    }

    @Override
    public void write(byte[] b) throws IOException {

    }
}
