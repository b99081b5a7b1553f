/*
 * Checks ErrorCode.getMessage against the app's resources under Robolectric: a code with its own
 * entry gives its own text, while the connection-failure and blocked-device codes both give the
 * generic unknown-error text.
 */
package app.api.error;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeTest {

    @Test
    public void messageIsTheEntryOfItsCodeOrTheUnknownErrorText() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("A value is not valid.", ErrorCode.WRONG_VALUE.getMessage(context));
        assertEquals("An unknown error occurred.", ErrorCode.ERROR_CONNECTION_FAILED.getMessage(context));
        assertEquals("An unknown error occurred.", ErrorCode.DEVICE_BLOCKED.getMessage(context));
    }
}
