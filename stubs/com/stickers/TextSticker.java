// Stand-in for the com.stickers sticker library (not served here): a sticker showing text laid
// out in a fixed-size box; resizeText() picks the largest text size that fits the box.
package com.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int boxWidth;
    private final int boxHeight;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        boxWidth = (int) (300 * density);
        boxHeight = (int) (150 * density);
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** Lays the text out, shrinking the text size from 64dp until it fits the box (8dp at least). */
    public TextSticker resizeText() {
        float size = 64 * density;
        do {
            paint.setTextSize(size);
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, boxWidth)
                    .setAlignment(alignment)
                    .build();
            size -= 2 * density;
        } while (layout.getHeight() > boxHeight && size >= 8 * density);
        return this;
    }

    @Override
    public int getWidth() {
        return boxWidth;
    }

    @Override
    public int getHeight() {
        return boxHeight;
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (layout != null) {
            canvas.translate(0, (boxHeight - layout.getHeight()) / 2f);
            layout.draw(canvas);
        }
    }
}
