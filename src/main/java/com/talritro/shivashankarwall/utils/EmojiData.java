/*
 * Sticker ids are indexed as stickerIds[folder][image]; the single folder holds eight images, from
 * [0][0] to [0][7].
 */
package com.talritro.shivashankarwall.utils;

import com.talritro.shivashankarwall.R;

/**
 * Sticker drawables by folder, then image. There is one folder.
 */
public class EmojiData {
    public static int[][] stickerIds = {{
            R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3, R.drawable.emoji_4,
            R.drawable.emoji_5, R.drawable.emoji_6, R.drawable.emoji_7, R.drawable.emoji_8}};
}
