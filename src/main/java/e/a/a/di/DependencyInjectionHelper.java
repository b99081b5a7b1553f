/*
 * Finds the ComponentInjector for a context. The application object supplies it when it implements
 * CommonLibComponentProvider; otherwise the static instance is used if set, and with neither
 * available the lookup throws IllegalStateException.
 */
package e.a.a.di;

import android.content.Context;

public class DependencyInjectionHelper
{
    public static interface CommonLibComponentProvider
    {

        public abstract ComponentInjector getInjector();
    }


    private static ComponentInjector instance;

    public DependencyInjectionHelper()
    {
    }

    public static ComponentInjector from(Context context)
    {
        // The check always runs on the application object, so activity and fragment contexts
        // resolve to the same provider.
        context = context.getApplicationContext();
        if (context instanceof CommonLibComponentProvider)
        {
            return ((CommonLibComponentProvider)context).getInjector();
        }
        if (instance != null)
            return instance;
        throw new IllegalStateException("The Application is not implementing CommonLibDependencyInjectionHelper.CommonLibComponentProvider and no testingCommonComponent is set");
    }

}
