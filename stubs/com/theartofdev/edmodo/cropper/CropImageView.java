/*
 * Stand-in for CropImageView of Android Image Cropper 2.x (com.theartofdev.edmodo.cropper), which
 * no registry serves: a plain View that keeps the image it is given, its rotation and the crop
 * settings. It draws the image fitted into the view with the crop frame on top. The crop frame
 * cannot be dragged: it is the largest centered frame of the set aspect ratio (the whole image if
 * the ratio is not fixed). getCroppedImage cuts, turns and scales that frame with android.graphics.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends View {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum ScaleType {
        FIT_CENTER
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int degrees;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    public void setImageUriAsync(Uri uri) {
        bitmap = null;
        degrees = 0;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        invalidate();
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        setScaleType(ScaleType.valueOf(scaleType.name()));
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        setFixedAspectRatio(true);
    }

    public void rotateImage(int degrees) {
        this.degrees = ((this.degrees + degrees) % 360 + 360) % 360;
        invalidate();
    }

    public int getRotatedDegrees() {
        return degrees;
    }

    /** The crop frame in the pixels of the image as loaded, before rotation. */
    public Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (!fixedAspectRatio) {
            return new Rect(0, 0, w, h);
        }
        // The ratio is meant for the image as shown, which lies on its side at 90 and 270 degrees.
        float ratio = degrees % 180 == 0 ? (float) aspectRatioX / aspectRatioY : (float) aspectRatioY / aspectRatioX;
        int cw = w;
        int ch = h;
        if (w > h * ratio) {
            cw = Math.max(1, Math.round(h * ratio));
        } else {
            ch = Math.max(1, Math.round(w / ratio));
        }
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    /** The crop frame of the image, turned as shown and scaled down to fit reqWidth x reqHeight. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        Rect rect = getCropRect();
        if (rect == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), matrix, true);
        float scale = Math.min((float) reqWidth / cropped.getWidth(), (float) reqHeight / cropped.getHeight());
        if (scale < 1) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }
        return cropped;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float cx = bitmap.getWidth() / 2f;
        float cy = bitmap.getHeight() / 2f;
        boolean onSide = degrees % 180 != 0;
        float shownWidth = onSide ? bitmap.getHeight() : bitmap.getWidth();
        float shownHeight = onSide ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(getWidth() / shownWidth, getHeight() / shownHeight);
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, cx, cy);
        matrix.postScale(scale, scale, cx, cy);
        matrix.postTranslate(getWidth() / 2f - cx, getHeight() / 2f - cy);
        canvas.drawBitmap(bitmap, matrix, null);
        RectF frame = new RectF(getCropRect());
        matrix.mapRect(frame);
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(frame, framePaint);
        } else {
            canvas.drawRect(frame, framePaint);
        }
    }
}
