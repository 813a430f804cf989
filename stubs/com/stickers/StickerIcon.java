// Stand-in for the com.stickers sticker library (not served here): a handle drawn at one corner
// of the selected sticker (0 = left-top, 1 = right-top, 2 = left-bottom, 3 = right-bottom).
package com.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class StickerIcon {
    private final Drawable drawable;
    private final int position;
    private StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public int getPosition() {
        return position;
    }

    /** Draws the icon as a disc of the given radius centred on (x, y). */
    void draw(Canvas canvas, float x, float y, float radius, Paint backgroundPaint) {
        canvas.drawCircle(x, y, radius, backgroundPaint);
        float half = radius * 0.7f;
        drawable.setBounds((int) (x - half), (int) (y - half), (int) (x + half), (int) (y + half));
        drawable.draw(canvas);
    }
}
