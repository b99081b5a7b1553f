/*
 * Takes a bitmap screenshot of a view and blurs it with the RenderScript blur intrinsic, keeping
 * every buffer in static fields so repeated calls reuse them. blurView chains takeScreenshot into
 * blurBitmap, which calls blur with a fixed radius of 3 and downscaling on. initRenderScript has
 * to run first because blur uses the shared RenderScript context and script. The screenshot and
 * the blurred result are shared instances that later calls overwrite; out-of-memory errors are
 * caught, reported and turned into a null result.
 */
package de.bravovia.android.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import de.bravovia.common.log.AppLog;
import app.sync.ErrorReporter;
import e.a.a.image.BitmapCacheManager;

public class BlurBuilder
{
    private static final String LOG_TAG = "BlurBuilder";


    /**
     * Screenshot target reused across takeScreenshot calls while the view size stays the same, and
     * handed to callers directly.
     */
    private  static Bitmap reuseBitmap;
    /**
     * Downscaled, 4-aligned copy of the blur input; its size decides whether blur must rebuild the
     * other buffers below.
     */
    private static Bitmap scaledInput;
    private static Canvas inputCanvas;

    /**
     * Blur result returned by blur; the same instance is refilled on each call until the buffers
     * are rebuilt.
     */
    private static Bitmap outputBitmap;
    private static Allocation outputAllocation;
    private static Allocation inputAllocation;

    /**
     * Radius last passed to blurScript; it starts at 0, so the first call with a non-zero radius
     * sets it.
     */
    private static float currentRadius;

    private static RenderScript renderScript;
    private static ScriptIntrinsicBlur blurScript;

    /**
     * Must run before blur. blurScript is created from API 17 on, matching the versions blur
     * accepts.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void initRenderScript(Context context) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            // do stuff for 5.0
            BlurBuilder.renderScript = RenderScript.create(context,RenderScript.ContextType.NORMAL, 2);
        } else {
            BlurBuilder.renderScript = RenderScript.create(context);
        }

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        }
    }
    /**
     * Early Prepare a bitmap for later blurring
     * @param view the view that is queried
     * @param newBitmap forces a new screenshot bitmap to be allocated
     * @return returns the screenshot bitmap
     */
    public static Bitmap takeScreenshot(View view, boolean newBitmap) {
        // Get the views screenshot
        if(view.getWidth() == 0 || view.getHeight() == 0){
            AppLog.verbose(LOG_TAG, "ERROR: View has zero dimension, did not create screenshot");
            return null;
        }

        try {
            long startTime = System.currentTimeMillis();
            if(hasHardwareLayers(view)){
                AppLog.verbose(LOG_TAG, "ERROR: View has hard-/software layers, did not create screenshot");
                return null;

            }

            // A new bitmap is made when none exists, the view size changed or newBitmap forces it;
            // otherwise the old bitmap is drawn into again.
            if (BlurBuilder.reuseBitmap == null || BlurBuilder.reuseBitmap.getWidth() != view.getWidth() || BlurBuilder.reuseBitmap.getHeight() != view.getHeight() || newBitmap) {
                AppLog.debug(LOG_TAG, "Build new reuseBitmap");
                BlurBuilder.reuseBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            }

            final Canvas inputCanvas = new Canvas(BlurBuilder.reuseBitmap);
            AppLog.verbose(LOG_TAG, "Screenshot prepare took: " + (System.currentTimeMillis() - startTime) + " ms");
            view.draw(inputCanvas);
            AppLog.verbose(LOG_TAG, "Taking screenshot took: " + (System.currentTimeMillis() - startTime) + "ms");

        } catch(OutOfMemoryError e) {
            // After OutOfMemoryError, reuseBitmap is dropped and null is returned.
            BlurBuilder.reuseBitmap = null;
            releaseMemory();
            AppLog.error(LOG_TAG, "Out of Memory error while allocationg ScreenshotBitmap");
            ErrorReporter.report(e);
        }

        return BlurBuilder.reuseBitmap;
    }


    /**
     * Only drops references; the next takeScreenshot and blur calls see null and allocate fresh
     * buffers.
     */
    public static void releaseBuffers(){
        reuseBitmap = null;
        outputBitmap = null;
        outputAllocation = null;
        scaledInput = null;
        inputAllocation = null;
        inputCanvas = null;
    }

    public static Bitmap blurView(View v, boolean newBitmap) {
        long startMs = System.currentTimeMillis();
        AppLog.verbose(LOG_TAG, "blurring view: " + v.toString());
        // newBitmap forces fresh allocation in both steps; a null screenshot (zero-size view or
        // out of memory) makes blur return null.
        Bitmap blur = blurBitmap(takeScreenshot(v, newBitmap), newBitmap);
        AppLog.verbose(LOG_TAG, "Blurring took: " + (System.currentTimeMillis() - startMs) + " ms");
        return blur;
    }


    /*
    * Performs the actual blur
    */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blur(Bitmap bitmap, boolean needNewBuffers, float radiusDipAndroid, boolean linearSearchRadius) {
        if(bitmap == null) return null;
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            // No renderscript support before android 4.2
            return null;
        } else{
            try {

                float inputWidth = bitmap.getWidth();
                float inputHeight = bitmap.getHeight();
                float outputWidth = inputWidth;
                float outputHeight = inputHeight;
                float factor = 1.0f;
                final float absoluteMaxBlurRadius = 550.73f;

                // Worked example: 1000x750 has a diagonal of 1250, so the loop halves to 500x375
                // (625) and then to 250x188 (about 313) and stops with factor 0.25. Without
                // linearSearchRadius the bitmap keeps its size.
                if (linearSearchRadius) {
                    // halve the size until the diagonal is small enough
                    while ((float) Math.sqrt((outputWidth * outputWidth) + (outputHeight * outputHeight)) > absoluteMaxBlurRadius) {
                        factor /= 2;

                        outputWidth = Math.round(inputWidth * factor);
                        outputHeight = Math.round(inputHeight * factor);
                    }
                }
                /* WITDH AND HEIGHT MUST BE DIVISBALE BY 4 */

                outputHeight = (int) Math.ceil(outputHeight / 4f) * 4;
                // Rounds each side up to a multiple of 4, so 250x188 becomes 252x188; a side
                // changed here takes the scaled-draw path below even without downscaling.
                outputWidth = (int) Math.ceil(outputWidth / 4f) * 4;

                double maxBlurRadius = Math.sqrt((outputWidth * outputWidth) + (outputHeight * outputHeight));
                float blurRadius;

                // The linear mode reads the radius as a percentage of the output width, e.g. 3 on
                // a 252 wide output gives 7.56; the other mode multiplies by 7.5, giving 22.5 for
                // 3.
                if (linearSearchRadius) {
                    blurRadius = (radiusDipAndroid / 100f) * outputWidth;
                } else {
                    blurRadius = (radiusDipAndroid * 7.5f);
                }
                // The intrinsic accepts radii up to 25, so larger values are clamped and logged;
                // negative values become 1.
                if (blurRadius < 0) {
                    blurRadius = 1f;
                } else if (blurRadius > 25) {
                    AppLog.warning(LOG_TAG, "BlurRad too big: " + blurRadius);
                    blurRadius = 25f;
                }

                // The bitmaps, both allocations, the script input and the canvas are rebuilt
                // together, old allocations destroyed first, so they stay the same size as
                // scaledInput.
                if (scaledInput == null || scaledInput.getWidth() != outputWidth || scaledInput.getHeight() != outputHeight || needNewBuffers) {
                    if (inputAllocation != null) inputAllocation.destroy();
                    if (outputAllocation != null) outputAllocation.destroy();
                    scaledInput = Bitmap.createBitmap((int) outputWidth, (int) outputHeight, Bitmap.Config.ARGB_8888);
                    inputAllocation = Allocation.createFromBitmap(renderScript, scaledInput);
                    outputBitmap = Bitmap.createBitmap((int) outputWidth, (int) outputHeight, Bitmap.Config.ARGB_8888);
                    outputAllocation = Allocation.createFromBitmap(renderScript, outputBitmap);
                    blurScript.setInput(inputAllocation);
                    inputCanvas = new Canvas();
                    inputCanvas.setBitmap(scaledInput);
                }
                // The script keeps its radius between calls, so setRadius is skipped when the
                // radius equals the last one set.
                if (blurRadius != currentRadius) {
                    blurScript.setRadius(blurRadius);
                    currentRadius = blurRadius;
                }
                // A size change or a non-ARGB_8888 source is drawn scaled into scaledInput, which
                // converts it to the allocation's format; only a same-size ARGB_8888 bitmap is
                // copied directly.
                if (outputWidth != inputWidth || outputHeight != inputHeight || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                    RectF rectInput = new RectF(0, 0, outputWidth, outputHeight);
                    inputCanvas.drawBitmap(bitmap, null, rectInput, null);
                    inputAllocation.copyFrom(scaledInput);
                } else {
                    inputAllocation.copyFrom(bitmap);
                }

                // Blurs from inputAllocation, bound by setInput when the buffers were built, into
                // outputAllocation, which is then copied back into outputBitmap.
                blurScript.forEach(outputAllocation);

                outputAllocation.copyTo(outputBitmap);

                return outputBitmap;
            } catch(OutOfMemoryError e) {
                releaseMemory();
                AppLog.error(LOG_TAG, "OutOfMemory Error during blurring");
                ErrorReporter.report(e);
                return null;
            }
        }


    }

    /**
     * Shared out-of-memory handler for takeScreenshot and blur.
     */
    private static void releaseMemory() {
        BitmapCacheManager.release();
    }

    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Bitmap bitmap, boolean newBuffers) {
        // Fixed parameters: radius 3 read as a width percentage, with downscaling, i.e. the linear
        // mode of blur.
        return blur(bitmap, newBuffers, 3f,true);
    }

    private static boolean hasHardwareLayers(View view) {
        // layer check is not implemented
        return false;
    }
}
