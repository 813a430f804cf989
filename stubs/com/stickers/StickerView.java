// Stand-in for the com.stickers sticker library (not served here): a FrameLayout that draws its
// stickers over its children, lets the user drag the selected (last touched or added) sticker and
// act on it through the icons drawn at its corners, and tells a listener what happened.
package com.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerAdded(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<Sticker>();
    private final List<StickerIcon> icons = new ArrayList<StickerIcon>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private final Matrix downMatrix = new Matrix();
    private OnStickerOperationListener listener;
    private Sticker currentSticker;
    private StickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private boolean moved;
    private float downX;
    private float downY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconRadius = 15 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2);
        iconPaint.setColor(0x99000000);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** A locked view shows no icons and lets touches pass through to its children. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** A constrained sticker's centre cannot be dragged out of the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Adds the sticker centred in the view, scaled to fit half of it, and selects it. */
    public void addSticker(Sticker sticker) {
        float scale = Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight());
        Matrix matrix = sticker.getMatrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                (getHeight() - sticker.getHeight() * scale) / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    /** Puts the given sticker in place of the selected one, keeping its position and flip. */
    public void updateSticker(Sticker sticker) {
        sticker.getMatrix().set(currentSticker.getMatrix());
        sticker.setFlipped(currentSticker.isFlipped());
        stickers.set(stickers.indexOf(currentSticker), sticker);
        currentSticker = sticker;
        invalidate();
    }

    void removeCurrentSticker() {
        Sticker sticker = currentSticker;
        stickers.remove(sticker);
        currentSticker = null;
        if (listener != null) listener.onStickerDeleted(sticker);
        invalidate();
    }

    void flipCurrentSticker() {
        currentSticker.setFlipped(!currentSticker.isFlipped());
        if (listener != null) listener.onStickerFlipped(currentSticker);
        invalidate();
    }

    /** Scales and rotates from the matrix at touch-down by how the touch moved about the centre. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        PointF center = currentSticker.getMappedCenter();
        float scale = (float) (Math.hypot(event.getX() - center.x, event.getY() - center.y)
                / Math.hypot(downX - center.x, downY - center.y));
        float degrees = (float) Math.toDegrees(Math.atan2(event.getY() - center.y, event.getX() - center.x)
                - Math.atan2(downY - center.y, downX - center.x));
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, center.x, center.y);
        matrix.postRotate(degrees, center.x, center.y);
        invalidate();
    }

    void zoomCurrentStickerFinished() {
        if (listener != null) listener.onStickerZoomFinished(currentSticker);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !locked) {
            float[] c = currentSticker.getMappedCorners();
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
            for (StickerIcon icon : icons) {
                int p = icon.getPosition();
                icon.draw(canvas, c[2 * p], c[2 * p + 1], iconRadius, iconPaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !locked && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentIcon = findIcon(event.getX(), event.getY());
                if (currentIcon == null) {
                    Sticker sticker = findSticker(event.getX(), event.getY());
                    if (sticker == null) {
                        return false;
                    }
                    currentSticker = sticker;
                }
                downX = event.getX();
                downY = event.getY();
                downMatrix.set(currentSticker.getMatrix());
                moved = false;
                if (currentIcon != null) {
                    currentIcon.getIconEvent().onActionDown(this, event);
                } else if (listener != null) {
                    listener.onStickerTouchedDown(currentSticker);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (currentSticker != null) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    moved = moved || Math.hypot(dx, dy) > touchSlop;
                    if (moved) {
                        if (constrained) {
                            float[] center = {currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f};
                            downMatrix.mapPoints(center);
                            dx = Math.max(-center[0], Math.min(getWidth() - center[0], dx));
                            dy = Math.max(-center[1], Math.min(getHeight() - center[1], dy));
                        }
                        currentSticker.getMatrix().set(downMatrix);
                        currentSticker.getMatrix().postTranslate(dx, dy);
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    StickerIcon icon = currentIcon;
                    currentIcon = null;
                    icon.getIconEvent().onActionUp(this, event);
                } else if (currentSticker != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(currentSticker);
                    } else {
                        listener.onStickerClicked(currentSticker);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private StickerIcon findIcon(float x, float y) {
        if (currentSticker == null || locked) {
            return null;
        }
        float[] c = currentSticker.getMappedCorners();
        for (StickerIcon icon : icons) {
            int p = icon.getPosition();
            if (Math.hypot(x - c[2 * p], y - c[2 * p + 1]) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
