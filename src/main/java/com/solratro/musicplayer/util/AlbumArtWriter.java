/*
 * Saves a bitmap as a JPEG in the app's files folder, named by album id, and registers that file
 * as the album's art in the media store's album art table. It returns true only when the file was
 * written and the insert gave back a row.
 */
package com.solratro.musicplayer.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AlbumArtWriter {

    /**
     * Saves bitmap as a file and makes it the album's art in the media store; false when that fails.
     */
    public static boolean writeAlbumArt(Context context, Bitmap bitmap, long albumId) {
        if (bitmap == null) {
            return false;
        }
        // One file per album, written over on each call.
        File file = new File(context.getFilesDir(), "albumart_" + albumId + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        // Any art row the album already has is deleted before the new one is inserted.
        resolver.delete(MediaStoreHelper.getAlbumArtUri(albumId), null, null);
        ContentValues values = new ContentValues();
        values.put("album_id", albumId);
        values.put("_data", file.getPath());
        // A null from insert gives false; the file written above is kept.
        return resolver.insert(MediaStoreHelper.ALBUM_ART_URI, values) != null;
    }
}
