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

public class MediaStoreProvider extends ContentProvider {

    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ARTISTS = 4, PLAYLISTS = 5, PLAYLIST_ID = 6,
            MEMBERS = 7, ALBUM_ART = 8, ALBUM_ART_ID = 9;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
        MATCHER.addURI("media", "*/audio/albumart", ALBUM_ART);
        MATCHER.addURI("media", "*/audio/albumart/#", ALBUM_ART_ID);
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
        String segment = uri.getPathSegments().size() > 3 ? uri.getPathSegments().get(3) : null;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                return new String[]{"audio", null, null};
            case MEDIA_ID:
                return new String[]{"audio", "_id = ?", segment};
            case ALBUMS:
                return new String[]{"albums", null, null};
            case ARTISTS:
                return new String[]{"artists", null, null};
            case PLAYLISTS:
                return new String[]{"playlists", null, null};
            case PLAYLIST_ID:
                return new String[]{"playlists", "_id = ?", segment};
            case MEMBERS:
                return new String[]{"members", "playlist_id = ?", segment};
            case ALBUM_ART:
                return new String[]{"album_art", null, null};
            case ALBUM_ART_ID:
                return new String[]{"album_art", "album_id = ?", segment};
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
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
        return null;
    }
}
