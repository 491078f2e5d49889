/*
 * The crop frame is kept in image pixels, so it stays the same whatever size the view has. Each
 * draw and each touch-down recomputes scale and offset from the current view and image sizes,
 * mapping view = offset + image × scale. A drag turns finger movement back into image pixels by
 * dividing by scale and clamps the frame inside the image. getCroppedImage cuts the bitmap at the
 * frame's rounded position.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.imagecropper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Shows an image fitted into the view with a frame of a fixed aspect ratio over it. The frame
 * starts as the largest one that fits, centred; a touch inside it drags it across the image.
 * getCroppedImage returns the part of the image inside the frame.
 */
public class ImageCropView extends View {

    private Bitmap bitmap;
    /**
     * Width to height of the frame; 1:1 until setAspectRatio is called.
     */
    private int aspectX = 1, aspectY = 1;
    // The frame in image pixels.
    private float frameLeft, frameTop;
    private int frameWidth, frameHeight;
    // Image pixels to view pixels.
    private float scale, offsetX, offsetY;
    private float lastX, lastY;
    /**
     * True only when the last touch-down landed inside the frame.
     */
    private boolean dragging;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageCropView(Context context) {
        super(context);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads the image, turned upright by its EXIF orientation. */
    public void setImageFilePath(String path) {
        // When decodeFile gives null, the bitmap stays null, and draw, touch and crop then do
        // nothing.
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            int degrees = 0;
            try {
                // A missing or unreadable EXIF block leaves degrees at 0, so the image is shown as
                // decoded.
                degrees = new ExifInterface(path).getRotationDegrees();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degrees);
                // At 90 or 270 degrees the rotated copy swaps width and height, which is why
                // resetFrame runs afterwards and reads the new size.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        resetFrame();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        resetFrame();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Dragging clamps frameLeft to at most the whole number width minus frameWidth, so the
        // rounded left plus frameWidth still fits inside the bitmap.
        return Bitmap.createBitmap(bitmap, Math.round(frameLeft), Math.round(frameTop), frameWidth, frameHeight);
    }

    private void resetFrame() {
        if (bitmap != null) {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            // Cross-multiplying in long compares the image's width/height with aspectX/aspectY
            // without overflow. Example: a 4000×3000 image at 1:1 is wider, so the frame is
            // 3000×3000 at left 500, top 0.
            if ((long) width * aspectY > (long) height * aspectX) {
                frameHeight = height;
                // min stops rounding from pushing the frame past the image width.
                frameWidth = Math.min(width, Math.round((float) height * aspectX / aspectY));
            } else {
                frameWidth = width;
                frameHeight = Math.min(height, Math.round((float) width * aspectY / aspectX));
            }
            frameLeft = (width - frameWidth) / 2f;
            frameTop = (height - frameHeight) / 2f;
        }
        invalidate();
    }

    private void updateScale() {
        // Scales the whole image to fit inside the view, then centres it. Example: a 4000×3000
        // image in a 1000×1000 view gives scale 0.25, offsetX 0 and offsetY 125.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        updateScale();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(bitmap, matrix, paint);

        float imageRight = offsetX + bitmap.getWidth() * scale, imageBottom = offsetY + bitmap.getHeight() * scale;
        float left = offsetX + frameLeft * scale, top = offsetY + frameTop * scale;
        float right = left + frameWidth * scale, bottom = top + frameHeight * scale;
        // Dim the image outside the frame, then outline the frame.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four strips: above and below the frame across the full image width, then left and right
        // of it only between top and bottom, so no area is dimmed twice.
        canvas.drawRect(offsetX, offsetY, imageRight, top, paint);
        canvas.drawRect(offsetX, bottom, imageRight, imageBottom, paint);
        canvas.drawRect(offsetX, top, left, bottom, paint);
        canvas.drawRect(right, top, imageRight, bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recomputed here because the view may have been resized since the last draw.
                updateScale();
                float left = offsetX + frameLeft * scale, top = offsetY + frameTop * scale;
                dragging = x >= left && x <= left + frameWidth * scale && y >= top && y <= top + frameHeight * scale;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Dividing by scale turns view pixels into image pixels, and the result is
                    // clamped to 0 through image width minus frame width. Example: at scale 0.25,
                    // a 10 px move shifts the frame 40 image pixels.
                    frameLeft = Math.max(0, Math.min(bitmap.getWidth() - frameWidth, frameLeft + (x - lastX) / scale));
                    frameTop = Math.max(0, Math.min(bitmap.getHeight() - frameHeight, frameTop + (y - lastY) / scale));
                    invalidate();
                }
                break;
            default:
                // Up, cancel and every other action end the drag.
                dragging = false;
        }
        lastX = x;
        lastY = y;
        // Returning false on a touch-down outside the frame declines that gesture, so its later
        // moves are not delivered to this view.
        return dragging;
    }
}
