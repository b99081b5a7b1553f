/*
 * Holds one context for injection; getContext is package-private so the factory in this package
 * can read it.
 */
package e.a.a.di.module;

import android.content.Context;

public class ContextModule
{

    private Context context;

    public ContextModule(Context appContext)
    {
        context = appContext;
    }

    Context getContext()
    {
        return context;
    }
}
