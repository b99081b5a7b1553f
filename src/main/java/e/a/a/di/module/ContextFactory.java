/*
 * Provider that returns the Context held by a ContextModule, read again on every get call; a null
 * context makes get throw a NullPointerException with the given message.
 */
package e.a.a.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory
    implements Factory<Context>
{

    private final ContextModule module;

    public ContextFactory(ContextModule module)
    {
        this.module = module;
    }

    public static ContextFactory create(ContextModule module)
    {
        return new ContextFactory(module);
    }

    @Override
    public Context get()
    {
        Context context = module.getContext();
        Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }
}
