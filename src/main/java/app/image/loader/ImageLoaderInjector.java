package app.image.loader;

import app.prefs.LocalPrefManager;
import d.b_2;

public final class ImageLoaderInjector implements b_2<ImageLoader> {
    /**
     * This assigns settings directly, so the field must stay visible within this package.
     */
    public static void injectSettings(ImageLoader imageLoader, LocalPrefManager settings) {
        imageLoader.settings = settings;
    }
}
