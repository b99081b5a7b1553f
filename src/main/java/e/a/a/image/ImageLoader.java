/*
 * Static entry points that show an image in an ImageView. Full-size cache hits are shown at once;
 * misses go to BitmapCacheManager on a shared low-priority thread pool, which is created lazily
 * and recreated once shut down. A rejected submission leaves an error image on the view instead.
 */
package e.a.a.image;

import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import app.sync.ContextHolder;
import app.sync.DrawableResources;
import de.bravovia.common.log.AppLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader
{
	public interface OnImageLoadedCallback {
		void onImageLoaded(Bitmap bitmap);
	}

	/**
	 * Created by ensureExecutor on the first cache miss and shared by all later loads.
	 */
	private static ThreadPoolExecutor executor;

	private static final ThreadFactory threadFactory = new LowPriorityThreadFactory();

	private static final String TAG = ImageLoader.class.getSimpleName();

    public static void load(ImageRequest request, ImageView imageView, OnImageLoadedCallback callback)
    {
    	final WeakReference<ImageView> viewReference = new WeakReference<ImageView>(imageView);
    	try
    	{
    		// A hit is shown without fade-in, and the callback runs on the caller's thread before
    		// load returns; exceptions it throws are printed and swallowed.
    		Bitmap cached = BitmapCacheManager.getInstance().getFullSize(request);
    		if(cached != null)
    		{
    			BitmapCacheManager.getInstance().showBitmap(viewReference, cached, request, false);

				if (callback != null) {
					try {
						callback.onImageLoaded(cached);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
    		}
    		else
    		{
				ensureExecutor();

				BitmapCacheManager.getInstance().load(request, imageView, executor, callback);
    		}
    	}
    	catch (RejectedExecutionException e)
    	{
    		// The view may already have been collected. The fallback sets the background, which is
    		// drawn behind whatever drawable the view already holds.
    		if(viewReference.get() != null)
    		{
    			viewReference.get().setBackgroundResource(DrawableResources.no_pic);
    		}
    		AppLog.debug("THREAD", "REJECTED: " + request);
    	}
    }

	public static void load(ImageRequest request, ImageView imageView) {
		load(request, imageView, null);
	}

	public static void loadFile(File file, ImageView imageView, int width, int height, int errorResource)
	{
		final WeakReference<ImageView> viewReference = new WeakReference<ImageView>(imageView);

		if(file != null)
		{
			try
			{
				// Measured sizes are 0 until the view has been laid out.
				ImageRequest request = new ImageRequest(ContextHolder.context, file, imageView.getMeasuredWidth(), imageView.getMeasuredHeight(), width, height);
				Bitmap cached = BitmapCacheManager.getInstance().getFullSize(request);
				if(cached != null)
				{
					BitmapCacheManager.getInstance().showBitmap(viewReference, cached, request, false);
				}
				else
				{
					ensureExecutor();

					BitmapCacheManager.getInstance().load(request, imageView, executor, null);
				}
			}
	    	catch (RejectedExecutionException e)
	    	{
	    		ImageView view = viewReference.get();
				if(view != null)
	    		{
					view.setImageResource(errorResource);
	    		}
	    	}
		}
		else
		{
			// A null file shows the error image directly and no request is made.
			imageView.setImageResource(errorResource);
		}
	}

	private static void ensureExecutor() {
		if(executor == null || executor.isShutdown())
		{
			// One worker thread below API 20 and two from API 20 on. Core and max sizes are equal
			// and the queue is unbounded, so extra requests wait in order instead of adding
			// threads.
			int threads = (Build.VERSION.SDK_INT < 20) ? 1 : 2;
			executor = new ThreadPoolExecutor(threads, threads, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
		}
	}

	public static void loadFile(File file, ImageView imageView, int errorResource) {
		loadFile(file, imageView, 0, 0, errorResource);
	}
}
