package e.a.a.ui.dialog;

import app.prefs.LocalPrefManager;

import dagger.MembersInjector;

public final class BaseDialogFragment_MembersInjector
    implements MembersInjector<BaseDialogFragment>
{

    public BaseDialogFragment_MembersInjector()
    {
    }

    /**
     * Assigns the LocalPrefManager to the fragment's component field.
     */
    public static void injectMembers(BaseDialogFragment fragment, LocalPrefManager prefManager)
    {
        fragment.component = prefManager;
    }
}
