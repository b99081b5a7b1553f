/*
 * LRU cache of full-size bitmaps weighed in kB, so its max size is a kB budget. Each weighing also
 * feeds the manager's running average entry size, and each removal logs the cache state and fill
 * rate.
 */
package e.a.a.image;

import android.graphics.Bitmap;
import android.os.Build;

import app.common.lib.cache.LruCache;
import de.bravovia.common.log.AppLog;

class AdaptiveBitmapCache extends LruCache<ImageRequest, Bitmap>
{

    final BitmapCacheManager manager;

    AdaptiveBitmapCache(BitmapCacheManager cacheManager, int maxSize)
    {
        super(maxSize);
        manager = cacheManager;
    }

    /**
     * Each weighing moves the average 5 percent toward the new size: an average of 750 and a 1150
     * kB entry give 712.5 + 57.5 = 770.
     */
    @Override
    protected int sizeOf(ImageRequest request, Bitmap bitmap)
    {
        int sizeKb;
        // From API 19 the bitmap's whole allocation is counted, which can be larger than the pixel
        // bytes counted before that.
        if (Build.VERSION.SDK_INT >= 19)
        {
            sizeKb = bitmap.getAllocationByteCount() / 1024;
        } else
        {
            sizeKb = bitmap.getByteCount() / 1024;
        }
        // running average of the entry size in kB
        manager.averageEntrySize = manager.averageEntrySize * 0.94999999999999996D + 0.050000000000000044D * (double)sizeKb;
        return sizeKb;
    }

    @Override
    protected void entryRemoved(boolean evicted, ImageRequest request, Bitmap oldValue, Bitmap newValue)
    {
        super.entryRemoved(evicted, request, oldValue, newValue);
        AppLog.debug("CacheManager", toString());
        AppLog.debug("CacheManager", (new StringBuilder()).append("LruCache FillRate: ").append((float)size() / (float)maxSize()).toString());
        // Only an eviction requests a garbage collection, not an explicit removal or a
        // replacement, so memory from a dropped bitmap can be reclaimed sooner.
        if (evicted)
        {
            System.gc();
        }
    }
}
