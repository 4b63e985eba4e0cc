package com.solratro.musicplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ThumbnailDecoder {

    public ThumbnailDecoder(Context context) {
    }

    /**
     * The picture at path, scaled down to width when it is wider; null when it can't be decoded.
     */
    public Bitmap decode(String path, int width) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || bitmap.getWidth() <= width) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
    }
}
