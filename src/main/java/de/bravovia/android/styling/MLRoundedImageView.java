/*
 * Draws its bitmap image as a circle over a white disc, with a pie-shaped progress arc from the
 * top that shows in the thin ring around the image. createRoundedBitmap builds the circular bitmap
 * once, and the view caches it until a new image or a size change clears it. setProgress animates
 * the shown value toward the target, and each animation step stores the value and redraws. All
 * sizes come from the view's width.
 */
package de.bravovia.android.styling;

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
import android.widget.ImageView;

import de.bravovia.android.R;

public class MLRoundedImageView extends ImageView {

	private RectF arcBounds;
	private Paint progressPaint;
	private Paint backgroundPaint;
	int progressColor;
	private int maxProgress;
	/**
	 * Holds the value currently drawn; during an animation this is the in-between value, not the
	 * target.
	 */
	private float progress;
	private Bitmap roundedBitmap;
	/**
	 * Created on the first progress change and reused; a later change cancels it and restarts from
	 * the value shown at that moment.
	 */
	ValueAnimator animator;

	public MLRoundedImageView(Context context) {
		super(context);
		initPaints();
	}

	public MLRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public MLRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	private void initPaints() {
		progressColor = getResources().getColor(R.color.bravovia_id_8);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeWidth(0);
		progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.WHITE);
		backgroundPaint.setAntiAlias(true);

		arcBounds = new RectF();
	}

	public void setMaxProgress(int max) {
		if (max != maxProgress) {
			maxProgress = max;
			invalidate();
		}
	}

	public void setProgress(float progress) {
		if (progress != this.progress) {
			if (animator == null) {
				animator = ValueAnimator.ofFloat(this.progress, progress);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						setProgressInt((Float) valueAnimator.getAnimatedValue());
					}
				});
			} else {
				animator.cancel();
				// Starting from this.progress keeps the arc from jumping when a running animation
				// is cut short.
				animator.setFloatValues(this.progress, progress);
			}

			animator.setDuration(300);
			animator.start();
		}
	}

	public float getProgress() {
		return progress;
	}

	private void setProgressInt(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Drawable drawable = getDrawable();

		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Only a BitmapDrawable is rounded; other drawable types are drawn as usual.
		if (!(drawable instanceof BitmapDrawable)) {
			super.onDraw(canvas);
			return;
		}
		final Bitmap b = ((BitmapDrawable) drawable).getBitmap();

		if (b == null) {
			return;
		}

		final int w = getWidth();
		final int h = getHeight();

		// Cached until a new image or a size change clears it.
		if (roundedBitmap == null) {
			roundedBitmap = createRoundedBitmap(b, w);
		}

		// The disc and the arc use the width for both axes, so they fill a width-sized square from
		// the top left.
		canvas.drawCircle(w / 2.f, w / 2.f, w / 2.f, backgroundPaint);

		if (maxProgress > 0) {

			// The bounds are set on the first draw after a size change and are reused afterwards.
			if (arcBounds.width() == 0) {
				arcBounds.right = w;
				arcBounds.bottom = w;
			}

			// Example: progress 25 of 100 sweeps 90 degrees clockwise from twelve o'clock. The
			// slice includes the centre, and the image drawn next covers all of it except the
			// outer ring.
			canvas.drawArc(arcBounds, -90 /* start from top */, 360 * progress / maxProgress, true, progressPaint);
		}

		canvas.drawBitmap(roundedBitmap, 0, 0, null);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		roundedBitmap = null;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		roundedBitmap = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		roundedBitmap = null;
		arcBounds.setEmpty();
	}

	/**
	 * Scales the source so its shorter side equals size; for example, 400×300 at size 150 gives
	 * scale 2 and a 200×150 bitmap. It then copies the top-left size×size square of that bitmap
	 * into a circle 95% of size wide on a transparent square.
	 */
	public static Bitmap createRoundedBitmap(Bitmap source, int size) {
		if (source.getWidth() != size || source.getHeight() != size) {
			float scale = (float) Math.min(source.getWidth(), source.getHeight()) / (float) size;
			source = Bitmap.createScaledBitmap(source, (int) (source.getWidth() / scale), (int) (source.getHeight() / scale), true);
		}

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, size, size);

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		// Paint the circle with transparent background
		canvas.drawARGB(0, 0, 0, 0);

		// share of the size taken by the image, the rest is border
		final float innerScale = 0.95f; // 95%

		// draw small solid circle
		paint.setColor(Color.parseColor("#FFFFFF"));
		// The centre and radius use integer size/2 plus small offsets; for size 200 the circle
		// sits at (100.7, 100.7) with radius 95.1.
		canvas.drawCircle(size / 2 + 0.7f, size / 2 + 0.7f, size / 2 * innerScale + 0.1f, paint);

		// mask it with the image
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// output image
		Rect temp = new Rect(rect);
		// For size 200 the inset is (int)(200 × 0.05 / 2) = 5 px per side, so the image fills
		// 5..195 on both axes, and SRC_IN keeps only its pixels inside the circle drawn above.
		temp.inset((int) (rect.width() * (1.0f - innerScale) / 2), (int) (rect.height() * (1.0f - innerScale) / 2));
		canvas.drawBitmap(source, rect, temp, paint);

		return output;
	}

}
