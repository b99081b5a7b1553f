/*
 * LRU cache, used here for thumbnails, that weighs bitmaps in kB, so its max size is a kB budget.
 * From API 19 it counts the full allocation, which may exceed the pixel bytes counted on earlier
 * versions.
 */
package e.a.a.image;

import android.graphics.Bitmap;
import android.os.Build;

import app.common.lib.cache.LruCache;

class SizeOfBitmapCache extends LruCache<ImageRequest, Bitmap>
{

    final BitmapCacheManager manager;

    SizeOfBitmapCache(BitmapCacheManager cacheManager, int maxSize)
    {
        super(maxSize);
        manager = cacheManager;
    }

    @Override
    protected int sizeOf(ImageRequest request, Bitmap bitmap)
    {
        if (Build.VERSION.SDK_INT >= 19)
        {
            return bitmap.getAllocationByteCount() / 1024;
        } else
        {
            return bitmap.getByteCount() / 1024;
        }
    }
}
