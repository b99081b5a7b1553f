/*
 * ErrorHandler whose error and cleanup calls both do nothing.
 */
package e.a.a.errors;

public class DefaultErrorHandler
 implements ErrorHandler
{

    public DefaultErrorHandler()
    {
    }

    @Override
    public void onError(Throwable throwable, boolean flag)
    {
    }

    @Override
    public void onCleanup()
    {
    }
}
