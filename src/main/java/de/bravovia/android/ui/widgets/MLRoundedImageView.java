/*
 * Draws a BitmapDrawable as a circle sized to the view's width, over a white disc and an
 * accent-colored progress pie that shows around the image's edge. setProgress animates from the
 * current value to the target with a ValueAnimator, whose ProgressUpdateListener feeds each frame
 * to setProgressInt, which stores it and redraws. The circular bitmap is built in onDraw and
 * cached until the size or drawable changes; non-bitmap drawables skip the rounding and the
 * progress.
 */
package de.bravovia.android.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import de.bravovia.android.R;
import app.api.ProgressListener;

/**
 * Class for a rounded/circular ImageView
 */
public class MLRoundedImageView extends android.support.v7.widget.AppCompatImageView implements ProgressListener {
    /**
     * Circular copy of the drawable's bitmap at view width. It is cleared on size change and in
     * setImageDrawable, which setImageBitmap and setImageResource go through, so the next onDraw
     * rebuilds it.
     */
    private Bitmap cachedBitmap;
    private Paint circlePaint;
    private Paint progressPaint;
    private float progress;
    private int max;
    private int accentColor;
    private RectF progressRect;

    public MLRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    ValueAnimator progressAnimator;

    /**
     * Called once per animation frame by ProgressUpdateListener; invalidate makes onDraw repaint
     * the arc.
     */
    final void setProgressInt(float i) {
        progress = i;
        invalidate();
    }

    public float getProgress(){
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
         Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Only a BitmapDrawable is rounded; other drawable types are drawn as usual.
        if (!(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        @SuppressWarnings("SuspiciousNameCombination") Bitmap b = ((BitmapDrawable)drawable).getBitmap();
        if(b == null){
            return;
        }

        int w = getWidth(), h = getHeight();

        //noinspection SuspiciousNameCombination
        if(cachedBitmap == null) {
            cachedBitmap = createCircularBitmap(b, w);
        }

        // Geometry uses only the width: the white disc is centered at (w/2, w/2) with radius w/2.
        canvas.drawCircle(w/2f, w/2f, w/2f, circlePaint);
        // Example: progress 25 with max 100 sweeps 90 degrees clockwise from the top; a max of 0
        // or less draws no arc.
        if(max > 0){
            // progressRect starts empty and is sized to w×w on the first draw after each size change.
            if(progressRect.width() == 0){
                progressRect.right = w;
                progressRect.bottom = w;
            }

            canvas.drawArc(progressRect, -90f, 360 * progress/max, true, progressPaint);

        }
        // Drawn last, so the image covers the disc and pie; the image circle is inset about 5%,
        // leaving the pie visible as a ring.
        canvas.drawBitmap(cachedBitmap, 0, 0, null);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the cache and the rect makes the next onDraw rebuild both at the new width.
        cachedBitmap = null;
        progressRect.setEmpty();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        cachedBitmap = null;
    }

    @Override
    public void setMax(int max) {
        if(max != this.max) {
            this.max = max;
            invalidate();
        }
    }

    @Override
    public void setProgress(int progress) {
        if(progress != this.progress){
            if(progressAnimator == null){
                // The animator is created once and reused; an in-flight animation is cancelled and
                // restarted from the current progress, so a new target continues from where the
                // arc is.
                progressAnimator = ValueAnimator.ofFloat(this.progress, progress);
                progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
            } else{
                progressAnimator.cancel();

                progressAnimator.setFloatValues(this.progress, progress);

            }
            progressAnimator.setDuration(300);
            progressAnimator.start();
        }


    }

    private void initPaints(){
        accentColor = getResources().getColor(R.color.bravovia_id_8);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(accentColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(0);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);
        progressRect = new RectF();
    }

    public static Bitmap createCircularBitmap(Bitmap bitmap, int size){

        Bitmap b = bitmap;
        // Scales so the shorter side equals size, e.g. a 200x100 bitmap with size 50 gives factor
        // 2 and a 100x50 copy; the source rect below then takes its top-left size x size square.
        if(bitmap.getWidth() != size || bitmap.getHeight() != size) {
            int baseSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            float factor = baseSize / (float) size;
            b = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / factor), (int) (bitmap.getHeight() / factor), true);
        }

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, size, size);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#FFFFFF"));
        // The white circle is the mask: with SRC_IN the bitmap shows only where this circle was
        // painted. For size 50 the center is 25.7 and the radius 23.85; size/2 is integer
        // division.
        canvas.drawCircle(size / 2 + 0.7f, size / 2 + 0.7f,
                size / 2 * 0.95f + 0.1f , paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Rect bounds = new Rect(rect);
        // The destination is inset by 2.5% of each side, e.g. 1.25 truncated to 1 pixel for size
        // 50.
        final float margin = rect.width()*(1 - 0.95f)/2;
        bounds.inset((int)margin, (int)(rect.height()*(1 - 0.95f)/2));
        canvas.drawBitmap(b, rect, bounds, paint);

        return output;
    }

}
