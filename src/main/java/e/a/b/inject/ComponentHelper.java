/*
 * Resolves the RequestHandler for a context. The Application object supplies it when it implements
 * ServerLibComponentProvider; otherwise the static component is used if set, and if not an
 * IllegalStateException is thrown.
 */
package e.a.b.inject;

import android.content.Context;

public class ComponentHelper {

    public interface ServerLibComponentProvider {

        RequestHandler getComponent();
    }

    private static RequestHandler component = null;

    public static RequestHandler getComponent(Context context) {
        // context must be non-null; only its application context is consulted.
        Context applicationContext = context.getApplicationContext();

        if (applicationContext instanceof ServerLibComponentProvider) {
            return ((ServerLibComponentProvider) applicationContext).getComponent();
        }

        if (component != null) {
            return component;
        }

        throw new IllegalStateException("The Application is not implementing ServerLibDependencyInjectionHelper.ServerLibComponentProvider");
    }

}
