/*
 * Base for dialog fragments: it gets injected dependencies before creation and recolors the
 * platform dialog's title divider when shown.
 */
package e.a.a.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import app.common.lib.ColorResources;
import app.sync.ContextHolder;
import e.a.a.di.DependencyInjectionHelper;
import app.prefs.LocalPrefManager;

public abstract class BaseDialogFragment extends DialogFragment
{
    protected LocalPrefManager component;

    public BaseDialogFragment()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Injection comes before super.onCreate, so component is already set as creation
        // continues. It throws IllegalStateException if no injector can be found.
        DependencyInjectionHelper.from(ContextHolder.context).inject(this);
        super.onCreate(bundle);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        int color = getResources().getColor(ColorResources.title_divider);
        // Looks the divider up by name in the android package; getIdentifier returns 0 when no
        // such id exists, and a missing view is skipped below.
        int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
        // getDialog is null when the fragment is not shown as a dialog.
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            View divider = dialog.findViewById(dividerId);
            if (divider != null)
            {
                divider.setBackgroundColor(color);
            }
        }
    }
}
