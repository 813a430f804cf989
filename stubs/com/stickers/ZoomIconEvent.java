// Stand-in for the com.stickers sticker library (not served here): the icon that scales and
// rotates the selected sticker about its centre as it is dragged.
package com.stickers;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.zoomCurrentStickerFinished();
    }
}
