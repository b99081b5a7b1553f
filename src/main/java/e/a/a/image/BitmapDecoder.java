/*
 * Decodes images from resource ids or files into bitmaps sized toward a target, and checks files
 * for readable bounds. calculateInSampleSize picks a power-of-two subsampling from a bounds-only
 * decode and is used by decodeResource; decodeRequest instead decodes at full resolution and then
 * scales in memory.
 */
package e.a.a.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.sync.ServerConfig;
import de.bravovia.common.log.AppLog;

import java.io.File;

public class BitmapDecoder
{
    private static final String TAG;

    static 
    {
        TAG = "BitmapDecoder";
    }

    public BitmapDecoder()
    {
    }

    /**
     * Doubles the factor while both half dimensions divided by it still exceed the target, so the
     * sampled image stays at least the requested size. Example: 2000x1500 toward 400x300 gives
     * halves 1000 and 750; factor 2 leaves 500 and 375, both above the target, so the factor
     * becomes 4, which gives 250 and 187 and stops the loop. Images already within the target
     * return 1.
     */
    public static int calculateInSampleSize(android.graphics.BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth)
        {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            AppLog.verbose(TAG, (new StringBuilder()).append("wS: ").append((double)width / (double)reqWidth).append(" hS").append((double)height / (double)reqHeight).toString());
            // double the sample size while both halves still exceed the requested size
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth)
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeRequest(int mode, int width, int height, ImageRequest request)
    {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Any scale factor other than 1 also switches to RGB_565, which takes 2 bytes per pixel
        // instead of the 4 of the default ARGB_8888.
        if (ServerConfig.scaleFactor != 1.0F)
        {
            options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
        }
        Bitmap bitmap = null;
        // A source that is neither an Integer resource id nor a File leaves bitmap null.
        if (request.getSource() instanceof Integer)
        {
            int resId = ((Integer)request.getSource()).intValue();
            bitmap = BitmapFactory.decodeResource(request.getContext().getResources(), resId, options);
        } else
        if (request.getSource() instanceof File)
        {
            bitmap = BitmapFactory.decodeFile(((File)request.getSource()).getAbsolutePath(), options);
        }
        // A failed decode, or a zero width or height, returns the result unscaled.
        if (bitmap == null || width == 0 || height == 0)
        {
            return bitmap;
        }
        // The larger ratio makes the result cover the target in both dimensions, and the cap at 1
        // keeps images from being enlarged. Example: 1600x900 toward 400x300 gives ratios 0.25 and
        // 0.33, so the result is 533x300.
        float f2 = (float)width / (float)bitmap.getWidth();
        float f3 = (float)height / (float)bitmap.getHeight();
        float f;
        if ((f = Math.max(f2, f3)) > 1.0F)
        {
            f = 1.0F;
        }
        return Bitmap.createScaledBitmap(bitmap, (int)((float)bitmap.getWidth() * f), (int)((float)bitmap.getHeight() * f), true);
    }

    /**
     * A bounds-only pass fills outWidth and outHeight without allocating pixels, and those values
     * set the sample size for the real decode.
     */
    public static Bitmap decodeResource(Resources resources, int resId, int reqWidth, int reqHeight)
    {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        BitmapFactory.decodeResource(resources, resId, options);
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Reads only the bounds; a missing path, a directory, or a file the decoder cannot read
     * returns false.
     */
    public static boolean isValidImage(File file)
    {
        if (file.exists() && file.isFile())
        {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            AppLog.verbose(TAG, (new StringBuilder()).append("Checking Image (just bounds): h: ").append(options.outHeight).append(", w: ").append(options.outWidth).toString());
            if (options.outWidth <= 1 || options.outHeight <= 0)
            {
                return false;
            }
            return true;
        } else
        {
            return false;
        }
    }
}
