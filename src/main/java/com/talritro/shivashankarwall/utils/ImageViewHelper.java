/*
 * Registers itself as the view's touch listener and keeps one Matrix for the image across
 * gestures. ACTION_DOWN starts a drag and a second finger switches to zoom. Each move applies only
 * the change since the previous event, which is stored in the last fields.
 */
package com.talritro.shivashankarwall.utils;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the image with one finger and zooms it with two. The first touch takes over the image's
 * current placement (for example from CENTER_CROP) as a MATRIX scale type.
 */
public class ImageViewHelper implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private int mode = NONE;
    private float lastX, lastY, lastDistance;

    public ImageViewHelper(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This runs only until the scale type is MATRIX; copying the current image matrix first
        // keeps the picture where it was.
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            matrix.set(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Example: last (100, 200) and now (110, 195) move the image by (10, -5).
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float distance = distance(event);
                    // This is skipped when the fingers started at one spot, which would divide by
                    // zero. Example: going from 200 to 220 pixels apart scales by 1.1 around the
                    // fingers' midpoint.
                    if (lastDistance > 0) {
                        float scale = distance / lastDistance;
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = distance;
                }
                imageView.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting one of two fingers ends the gesture, so the image does not jump.
                mode = NONE;
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the later move and up events coming.
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
