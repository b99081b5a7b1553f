/*
 * Keeps decoded bitmaps in two memory-bounded LRU caches, a full-size one and a thumbnail one at
 * one sixth of each side, and decodes missing images on background tasks. A load first gives the
 * ImageView a placeholder drawable that weakly points at its worker task, so a later load for the
 * same view can find, reuse or cancel that task; the task in turn weakly points back at the view.
 * The worker decodes, stores the result in both caches and shows it if the view still points at
 * that task. Both caches are read and written under the shared static LOCK, and the full-size
 * budget is recomputed from heap figures before each new insert. init must supply the application
 * context before any resize or fade-in runs.
 */
package e.a.a.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.common.lib.AnimResources;
import app.sync.DrawableResources;
import app.sync.ErrorReporter;
import app.sync.ServerConfig;
import app.common.lib.cache.LruCache;
import app.tracking.SessionTracker;
import de.bravovia.common.log.AppLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class BitmapCacheManager
{
	/**
	 * Decodes one request off the main thread; the view is held weakly so a pending task does not
	 * keep a discarded view alive.
	 */
	class BitmapWorkerTask extends AsyncTask<ImageRequest, Void, Bitmap> {
	    private final WeakReference<ImageView> viewReference;
	    /**
	     * Set when doInBackground starts and read by shouldLoad on the caller's thread, hence
	     * volatile; it is null until the task starts running.
	     */
	    private volatile ImageRequest request = null;
		/**
		 * Invoked at most once and then cleared in onPostExecute.
		 */
		private ImageLoader.OnImageLoadedCallback callback;

	    public BitmapWorkerTask(ImageView imageView,
				ImageLoader.OnImageLoadedCallback callback) {
	        viewReference = new WeakReference<ImageView>(imageView);
			this.callback = callback;
	    }

	    @Override
	    protected Bitmap doInBackground(ImageRequest... params) {
	        Bitmap tmp = null;
	        request = params[0];

	        // Optional 100 ms pause before decoding. An interrupt from cancel(true) only ends the
	        // pause early, and the cancellation check below then returns without decoding.
	        if(BitmapCacheManager.this.delayLoading) {
	        	try {
					Thread.sleep(100);
				} catch (InterruptedException e) {}
	        }

	        if(isCancelled()) {
	        	AppLog.warning("CacheManager", "Canceled Loading of image");
	        	return null;
	        }

    	    try
    	    {
    	    	int width;
    	    	int height;
	    	    width = request.getWidth();
	    	    height = request.getHeight();

    	    	if(width == 0 || height == 0) {
        	    	AppLog.warning("CacheManager", "Creating BitmapWorkerTask with ImageView of 0 dimension");
    	    	}

	    	    // Scaling requests shrink the target by scaleFactor, which drops after each
	    	    // OutOfMemoryError; other requests decode at the given size.
	    	    float f = 1;
	    	    if(request.shouldScale()) {
	    	    	f = BitmapCacheManager.this.scaleFactor;
	    	    }

	    	    // A request with zero width or height uses the manager's default dimensions, so
	    	    // the decoder still gets a target to scale toward.
	    	    if(width == 0 || height == 0)
	    	    {
	    	    	tmp = BitmapDecoder.decodeRequest(1, (int) (f * imageWidth), (int) (f * imageHeight), request);
	    	    }
	    	    else {
	    	    	tmp = BitmapDecoder.decodeRequest(1, (int) (f * width), (int) (f * height), request);
	    	    }

	    	    // Both caches receive this one decode; the thumbnail is scaled down from it rather
	    	    // than decoded again.
	    	    putFullSize(request, tmp);
	    	    putThumbnail(request, tmp);
			}
			catch (OutOfMemoryError oom)
			{
				AppLog.wtf("CacheManager", "OutOfMemoryError while loading pic: [" + request.getSource() + "]. Requested size w: " + request.getWidth() + " h: " + request.getHeight());

				AppLog.debug("CacheManager", "Memory Statistics: ");

				long free = Runtime.getRuntime().freeMemory()/1024;
				long max = Runtime.getRuntime().maxMemory()/1024;
				long total = Runtime.getRuntime().totalMemory()/1024;
				long used = total - free;
				int maxFree = (int) (max - used);
				AppLog.debug("CacheManager", "Max: " + max + "kB Free: " + free + "kB HeapSize: " + total + " kB HeapOccupied: " + used + " kB maxFree: " + maxFree);
				ErrorReporter.report(oom);

				// Each OutOfMemoryError shrinks later decodes by 10 percent, with a floor of 0.35.
				// Starting from 1.0, the tenth error would give about 0.349, which is clamped to
				// 0.35.
				scaleFactor *= 0.9f;
				if(scaleFactor < 35f/100f) {
					scaleFactor = 35f/100f;
				}
			}
	        return tmp;
	    }

	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	        // A cancelled task neither shows its bitmap nor calls its callback.
	        if(isCancelled()) {
	            bitmap = null;
	        }

	        if (bitmap != null) {
	            final ImageView imageView = viewReference.get();
	            final BitmapWorkerTask bitmapWorkerTask =
	                    getBitmapWorkerTask(imageView);
	            // The view may since have been given a new AsyncDrawable for another request, and
	            // only the task the view currently points at may draw into it.
	            if (this == bitmapWorkerTask && imageView != null) {
            		Drawable d = imageView.getDrawable();

            		boolean animate = true;
            		// A placeholder taken from the cache turns off the fade-in, so a visible image
            		// is swapped without animation. A noPic placeholder, or any drawable that is
            		// not an AsyncDrawable, fades in.
            		if(d instanceof AsyncDrawable) {
            			AsyncDrawable wd = (AsyncDrawable) d;
            			animate = wd.animate;
            		}
                	showBitmap(viewReference, bitmap, request, animate);
	            }

				// The callback runs for any result that was not cancelled, even when the view was
				// reused; exceptions it throws are printed and swallowed.
				if(callback != null) {
					try {
						callback.onImageLoaded(bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					callback = null;
				}
	        }
	    }
	}

	/**
	 * Placeholder drawable that links an ImageView to the task loading into it; the weak link lets
	 * a finished task be collected while the drawable stays on screen.
	 */
	static class AsyncDrawable extends BitmapDrawable {
	    private final WeakReference<BitmapWorkerTask> taskReference;
		private boolean animate;

	    public AsyncDrawable(Resources res, Bitmap bitmap,
	            boolean animate, BitmapWorkerTask bitmapWorkerTask) {
	        super(res, bitmap);
	        this.animate = animate;
	        taskReference =
	            new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
	    }

	    public BitmapWorkerTask getTask() {
	        return taskReference.get();
	    }
	}

	/**
	 * Guards both cache fields; it is static so that release can use it without an instance.
	 */
	private static final Object LOCK = new Object();
	private LruCache<ImageRequest, Bitmap> thumbnailCache;
	private LruCache<ImageRequest, Bitmap> fullSizeCache;
	private static BitmapCacheManager instance = null;
	private static Context appContext;
	/**
	 * Decode scale for scaling requests; worker tasks lower it after each OutOfMemoryError.
	 */
	private float scaleFactor = ServerConfig.scaleFactor;
	private volatile boolean delayLoading = false;
	private Bitmap noPicBitmap;
	/**
	 * Fallback target size for requests of zero width or height, and the size used to decode the
	 * noPic placeholder.
	 */
	private int imageWidth = ServerConfig.sessionCount;
	private int imageHeight = ServerConfig.timeoutSeconds;
	private Resources resources;
	private int maxFreeKb;
	private int cacheSizeKb;
	/**
	 * Running average full-size entry in kB, updated by AdaptiveBitmapCache.sizeOf. In this code
	 * it is used only to log roughly how many pictures fit.
	 */
	double averageEntrySize = 750;

	private BitmapCacheManager()
	{
	}

	/**
	 * Derives cache budgets in kB from the current heap. Thumbnails get one twenty-fourth of the
	 * max heap, created once; the full-size cache gets 66 percent of what remains after used heap,
	 * that reserve and 8096 kB. Example: max 98304, total 40000 and free 10000 give reserve 4096,
	 * used 30000, maxFreeKb 64208, maxFree 56112 and a 37033 kB cache.
	 */
	private void resizeCaches()
	{

    	resources = appContext.getResources();
		// The placeholder is decoded once and then reused for every pending load.
		if(noPicBitmap == null) {
			noPicBitmap = BitmapDecoder.decodeResource(appContext.getResources(), DrawableResources.no_pic, imageWidth, imageHeight);
		}

		long free = Runtime.getRuntime().freeMemory()/1024;
		long max = Runtime.getRuntime().maxMemory()/1024;
		long total = Runtime.getRuntime().totalMemory()/1024;
		int reserve = (int) (max/24);

		synchronized (LOCK)
		{
			if(thumbnailCache == null) {
				thumbnailCache = new SizeOfBitmapCache(this, reserve);
			}
		}

		long used = total - free;
		// The thumbnail reserve counts as occupied, so it is not handed to the full-size cache as
		// well.
		long gcFree = ((long) reserve) + used;
		maxFreeKb = (int) (max - gcFree);

    	AppLog.debug("CacheManager", "Max: " + max + "kB Free: " + free + "kB HeapSize: " + total + " kB HeapOccupied: " + gcFree + " kB maxFree: " + maxFreeKb);

    	int maxFree = maxFreeKb - 8096;
		synchronized (LOCK)
		{
			// does not exist yet
			if(fullSizeCache == null) {
				// A heap already near its limit makes maxFree negative; the 1 kB floor keeps the
				// cache size positive.
				cacheSizeKb = (int) (maxFree*0.66);
				if(cacheSizeKb <= 1) {
					cacheSizeKb = 1;
				}
				fullSizeCache = new AdaptiveBitmapCache(BitmapCacheManager.this, cacheSizeKb);
			}
			// resize the already existing cache
			else {
				int curCache = fullSizeCache.size();
				// The cache's own contents count as used heap, so its current size is added back
				// before taking 66 percent; otherwise a filled cache would count against its own
				// budget.
				cacheSizeKb = (int) ((maxFree + curCache)*0.66);
				if(cacheSizeKb <= 1) {
					cacheSizeKb = 1;
				}
				AppLog.debug("CacheManager", "resize, Cache size was: " + fullSizeCache.maxSize() );
				SessionTracker.getInstance().onEvent(cacheSizeKb);
				fullSizeCache.resize(cacheSizeKb);
			}

			AppLog.debug("CacheManager", "Cache size is: " + cacheSizeKb + "kB, fitting apprx. " + (((double)cacheSizeKb)/averageEntrySize) + " pics");
			AppLog.debug("CacheManager", toString());
    		AppLog.debug("CacheManager", "FillRate: " + (((double)fullSizeCache.size())/((double)fullSizeCache.maxSize())));
		}
	}

	/**
	 * Drops both caches and the singleton under LOCK. The next getInstance builds a new manager
	 * whose caches are created on its first insert.
	 */
	public static void release()
	{
		synchronized (LOCK)
		{
			if(instance != null)
			{
				BitmapCacheManager.getInstance().fullSizeCache = null;
				BitmapCacheManager.getInstance().thumbnailCache = null;
				instance = null;
			}
		}
	}

	private void resetFullSizeCache()
	{
		fullSizeCache = null;
		resizeCaches();
	}

	/**
	 * Null requests or bitmaps are ignored, and an existing entry for the request is kept rather
	 * than replaced.
	 */
	private void putFullSize(ImageRequest request, Bitmap bitmap)
	{
		if(request != null && bitmap != null)
		{
			if(this.fullSizeCache == null) {
				resetFullSizeCache();
			}

			Bitmap cached = getFullSize(request);
			if(cached == null) {
				// Budgets are recomputed before inserting, so the new bitmap is measured against
				// current heap use.
				this.resizeCaches();

				synchronized (LOCK)
				{
					// Checked again under LOCK because release may have cleared the cache since
					// the earlier check.
					if(fullSizeCache != null) {
						fullSizeCache.put(request, bitmap);
					}
				}

	            AppLog.verbose("CacheManager", "Loaded Bitmap to cache with bounds: [" + bitmap.getWidth() + "," + bitmap.getHeight() + "]");
			}
		}
	}

	private void putThumbnail(ImageRequest request, Bitmap bitmap)
	{
		if(request != null && bitmap != null)
		{
			if(this.thumbnailCache == null) {
				resetFullSizeCache();
			}

			Bitmap cached = getThumbnail(request);
			if(cached == null) {
				// One sixth of each side is about a thirty-sixth of the pixels; a 600x480 bitmap
				// gives 100x80.
				Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/6, bitmap.getHeight()/6, true);
				// Stored under the request with size -1, -1, the same key load uses for its
				// placeholder lookup.
				ImageRequest newRequest = request.withSize(-1, -1);
				synchronized (LOCK)
				{
					if(thumbnailCache != null) {
						thumbnailCache.put(newRequest, thumbnail);
					}
				}
			}
		}
	}

	/**
	 * Must run before the first cache resize or fade-in, since both read appContext.
	 */
	public static void init(Context context)
	{
		BitmapCacheManager.appContext = context;
	}

	public static BitmapCacheManager getInstance()
	{
		if(BitmapCacheManager.instance == null)
		{
			BitmapCacheManager.instance = new BitmapCacheManager();
		}
			return BitmapCacheManager.instance;
	}

    /**
     * Returns null before the cache exists or when the request has no entry; the lookup runs under
     * LOCK because worker tasks insert at the same time.
     */
    public Bitmap getThumbnail(ImageRequest request) {
		synchronized (LOCK)
		{
			if(thumbnailCache == null) {
				return null;
			}
	    	AppLog.verbose("CacheManager", "Cache statistics: Hits: " +  thumbnailCache.hitCount() + " Misses: " + thumbnailCache.missCount() + " usage: " +  (((double)thumbnailCache.size())/((double)thumbnailCache.maxSize())) + "%");
	    	return thumbnailCache.get(request);
		}
    }

    /**
     * Same contract as getThumbnail, for the full-size cache.
     */
    public Bitmap getFullSize(ImageRequest request) {
		synchronized (LOCK)
		{
			if(fullSizeCache == null) {
				return null;
			}
	    	AppLog.verbose("CacheManager", "Cache statistics: Hits: " +  fullSizeCache.hitCount() + " Misses: " + fullSizeCache.missCount() + " usage: " +  (((double)fullSizeCache.size())/((double)fullSizeCache.maxSize())) + "%");
	    	return fullSizeCache.get(request);
		}
    }

    /**
     * Does nothing until getInstance has created a manager.
     */
    public static void refreshCacheSizes() {
    	if(instance != null) {
    		instance.resizeCaches();
    	}
    }

    /**
     * Returns false only while the view already has a task for an equal request that has not
     * finished. A task for a different request is cancelled with interruption and true is
     * returned, as it also is when the view has no task.
     */
    public boolean shouldLoad(ImageRequest request, ImageView imageView) {
	    final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

	    if (bitmapWorkerTask != null) {
	        if(bitmapWorkerTask.request != null && bitmapWorkerTask.request.equals(request)) {
	        	return bitmapWorkerTask.getStatus().equals(AsyncTask.Status.FINISHED);
	        }
	        else {
	        	bitmapWorkerTask.cancel(true);
	        }
	    }
	    return true;
    }

    public void load(ImageRequest request, ImageView imageView, Executor executor, ImageLoader.OnImageLoadedCallback callback) {
	    if (shouldLoad(request, imageView)) {
	        final BitmapWorkerTask task = new BitmapWorkerTask(imageView, callback);
	        Bitmap cached = null;

	        // Looks for any cached version under the size -1, -1 key, full-size first and then
	        // thumbnail, to show while the task decodes.
	        ImageRequest r = request.withSize(-1, -1);

			synchronized (LOCK)
			{
				if(fullSizeCache != null) {
					cached = fullSizeCache.peek(r);
				}
				if(thumbnailCache != null)
				{
					if(cached == null)
					{
						cached = thumbnailCache.peek(r);
					}
				}
			}
            AsyncDrawable asyncDrawable;
			// With nothing cached the view shows the noPic bitmap and the result fades in; with a
			// cached version the result replaces it without animation.
			if(cached == null) {
            	asyncDrawable = new AsyncDrawable(resources, noPicBitmap, true, task);
            }
            else {
            	asyncDrawable = new AsyncDrawable(resources, cached, false, task);
            }

            // Set before execution starts, so shouldLoad and onPostExecute can already find the
            // task through the view.
            imageView.setImageDrawable(asyncDrawable);

	        task.executeOnExecutor(executor, request);
	    }
	}

	/**
	 * Returns null for a null view, for a drawable that is not an AsyncDrawable, or when the task
	 * has been collected.
	 */
	private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
	    if (imageView != null) {
	        final Drawable drawable = imageView.getDrawable();
	        if (drawable instanceof AsyncDrawable) {
	            final AsyncDrawable downloadedDrawable = (AsyncDrawable)drawable;
	            return downloadedDrawable.getTask();
	        }
	    }
	    return null;
	}

	/**
	 * Does nothing for a null reference or bitmap, or when the view has been collected; the
	 * fade-in needs appContext from init.
	 */
	public void showBitmap(WeakReference<ImageView> viewReference, Bitmap bitmap, ImageRequest request, boolean animIn)
	{
	    if(viewReference == null || bitmap == null) {
	    	return;
	    }
	    else {
            AppLog.verbose("CacheManager", "Loaded bitmap, w: " + bitmap.getWidth() + " h: " + bitmap.getHeight());
	    }

		ImageView imv = viewReference.get();
		if(imv != null)
		{
				imv.setImageBitmap(bitmap);
				if(animIn)
				{
					final Animation fadeIn = AnimationUtils.loadAnimation(appContext, AnimResources.fadein);
					imv.setAnimation(fadeIn);
				}
		}
	}
}
