// Stand-in for the com.stickers sticker library (not served here): the icon that flips the
// selected sticker horizontally.
package com.stickers;

import android.view.MotionEvent;

public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
