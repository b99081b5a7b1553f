/*
 * Fills BaseDialogFragment's component field with a LocalPrefManager. The instance method takes a
 * new value from its provider on each call, while the static overload assigns a given value
 * directly.
 */
package e.a.a.ui.dialog;

import app.prefs.LocalPrefManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseDialogFragment_MembersInjector
    implements MembersInjector<BaseDialogFragment>
{

    private final Provider<LocalPrefManager> componentProvider;

    public BaseDialogFragment_MembersInjector(Provider<LocalPrefManager> componentProvider)
    {
        this.componentProvider = componentProvider;
    }

    @Override
    public void injectMembers(BaseDialogFragment instance)
    {
        injectMembers(instance, componentProvider.get());
    }

    public static void injectMembers(BaseDialogFragment fragment, LocalPrefManager prefManager)
    {
        fragment.component = prefManager;
    }
}
