/*
 * Clips its children to a mask drawable: setMask loads the drawable and asks for a redraw, and
 * dispatchDraw composites the children and the mask through two offscreen layers. Without a mask,
 * the children are drawn normally through the first layer.
 */
package com.talritro.shivashankarwall.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * Draws its children only where the mask drawable, stretched to the view bounds, is opaque.
 */
public class MaskableFrameLayout extends FrameLayout {
    private Drawable mask;
    private final Paint maskPaint = new Paint();

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(int drawableRes) {
        mask = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children go into an offscreen layer; the mask layer then keeps them only where it is
        // opaque (DST_IN) when it is merged back.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        if (mask != null) {
            canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(canvas);
        }
        // count is the save count from before the first layer, so this pops the mask layer first,
        // merging it with DST_IN, and then merges the children's layer onto the canvas.
        canvas.restoreToCount(count);
    }
}
