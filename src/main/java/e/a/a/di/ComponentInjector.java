/*
 * Declares the injection targets: one call fills a dialog fragment's dependencies and the other
 * fills the error reporter's.
 */
package e.a.a.di;

import app.sync.ErrorReporter;
import e.a.a.ui.dialog.BaseDialogFragment;

public interface ComponentInjector
{

    public abstract void inject(BaseDialogFragment fragment);

    public abstract void inject(ErrorReporter errorReporter);
}
