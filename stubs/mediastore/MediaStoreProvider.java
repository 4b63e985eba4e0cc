/*
 * A plain stand-in for the phone's media store (the MediaStore.Audio content provider), a part of
 * the device that Robolectric does not give. It keeps songs, playlists and album art in an
 * in-memory SQLite database and derives albums and artists from the songs; SQLite applies every
 * selection. Tests and the start run register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY) and insert the
 * songs into content://media/external/audio/media.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    /**
     * The uris served, each with the table or view behind it and the condition that its path adds.
     */
    private static final String[][] TARGETS = {
            {"*/audio/media", "audio", null}, {"*/audio/media/#", "audio", "_id = ?"},
            {"*/audio/albums", "albums", null}, {"*/audio/artists", "artists", null},
            {"*/audio/playlists", "playlists", null}, {"*/audio/playlists/#", "playlists", "_id = ?"},
            {"*/audio/playlists/#/members", "members", "playlist_id = ?"},
            {"*/audio/albumart", "album_art", null}, {"*/audio/albumart/#", "album_art", "album_id = ?"}};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TARGETS.length; i++) {
            MATCHER.addURI("media", TARGETS[i][0], i);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER,"
                + " album TEXT, album_id INTEGER, _data TEXT, duration INTEGER, is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, count(*) AS numsongs"
                + " FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, count(DISTINCT album_id)"
                + " AS number_of_albums, count(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                + " play_order INTEGER)");
        db.execSQL("CREATE VIEW members AS SELECT m._id, m.playlist_id, m.audio_id, m.play_order, a.title,"
                + " a.artist, a.artist_id, a.album, a.album_id, a._data, a.duration, a.is_music"
                + " FROM playlist_map m JOIN audio a ON a._id = m.audio_id");
        db.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)");
        return true;
    }

    /**
     * The table or view behind a uri, the condition its path adds and that condition's argument.
     */
    private static String[] target(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        List<String> segments = uri.getPathSegments();
        return new String[]{TARGETS[match][1], TARGETS[match][2], segments.size() > 3 ? segments.get(3) : null};
    }

    private static String where(String[] target, String selection) {
        if (target[1] == null) {
            return selection;
        }
        return selection == null ? target[1] : target[1] + " AND (" + selection + ")";
    }

    private static String[] args(String[] target, String[] selectionArgs) {
        if (target[2] == null) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = target[2];
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    /**
     * Members are read through a view and written to the table beneath it.
     */
    private static String writable(String[] target) {
        return "members".equals(target[0]) ? "playlist_map" : target[0];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = target(uri);
        if (sortOrder == null && "members".equals(target[0])) {
            sortOrder = "play_order";
        }
        return db.query(target[0], projection, where(target, selection), args(target, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] target = target(uri);
        values = new ContentValues(values);
        if ("members".equals(target[0])) {
            values.put("playlist_id", target[2]);
        }
        long id = db.insertWithOnConflict(writable(target), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, "album_art".equals(target[0]) ? values.getAsLong("album_id") : id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        int count = db.update(writable(target), values, where(target, selection), args(target, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        int count = db.delete(writable(target), where(target, selection), args(target, selectionArgs));
        db.delete("playlist_map", "playlist_id NOT IN (SELECT _id FROM playlists)", null);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // This reads only art stored in album_art rows, whereas the platform's media provider also
        // tries to take embedded art from the album's audio files before failing.
        Cursor cursor = db.query("album_art", new String[]{"_data"}, "album_id = ?",
                new String[]{uri.getLastPathSegment()}, null, null, null);
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every uri, whereas the platform's media provider gives a MIME type such
        // as vnd.android.cursor.dir/audio for audio lists.
        return null;
    }
}
