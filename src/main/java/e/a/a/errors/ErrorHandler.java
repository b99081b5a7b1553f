/*
 * Callback for reporting a Throwable together with a flag, and for a separate cleanup step.
 */
package e.a.a.errors;

public interface ErrorHandler
{

    public abstract void onCleanup();

    public abstract void onError(Throwable throwable, boolean flag);
}
