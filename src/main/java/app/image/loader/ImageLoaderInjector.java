/*
 * A Dagger members injector for ImageLoader: injectMembers takes one LocalPrefManager from the
 * provider on each call. It passes it to the static injectSettings, which assigns the
 * package-visible settings field directly.
 */
package app.image.loader;

import app.prefs.LocalPrefManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ImageLoaderInjector implements MembersInjector<ImageLoader> {
    private final Provider<LocalPrefManager> settingsProvider;
    public ImageLoaderInjector(Provider<LocalPrefManager> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }
    @Override
    public void injectMembers(ImageLoader instance) {
        injectSettings(instance, settingsProvider.get());
    }
    public static void injectSettings(ImageLoader imageLoader, LocalPrefManager settings) {
        imageLoader.settings = settings;
    }
}
