/*
 * Answers the media store's authority with one in-memory SQLite table that holds images, audio,
 * video and any other files. On insert, the media_type column is set from the URI path. query,
 * delete and update then limit image, audio and video URIs to their own type, while any other URI
 * sees every row. register binds the provider to the "media" authority, so resolver calls on
 * MediaStore URIs reach it.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.Robolectric;

/**
 * The device's media store, which is the host's part: Robolectric has none. Rows that a test
 * inserts for the files it creates are answered with real selection and order, per kind of media.
 * Register it with {@link #register()}.
 */
public class MediaProvider extends ContentProvider {

    /**
     * Created in onCreate with a null path, so the table lives in memory and disappears with the
     * provider.
     */
    private SQLiteDatabase db;

    public static void register() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The column names are those of the media store, so projections, selections and sort
        // orders written for the real store run unchanged.
        db.execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " bucket_display_name TEXT, bucket_id TEXT, date_added INTEGER, date_modified INTEGER,"
                + " duration INTEGER, _size INTEGER, title TEXT, artist TEXT, mime_type TEXT,"
                + " is_music INTEGER, media_type INTEGER)");
        return true;
    }

    /** 1 images, 2 audio, 3 video, 0 all files. */
    private static int type(Uri uri) {
        String path = uri.getPath();
        // A path such as /external/video/media contains "/video/" and gives 3.
        return path.contains("/images/") ? 1 : path.contains("/audio/") ? 2 : path.contains("/video/") ? 3 : 0;
    }

    private static String select(Uri uri, String selection) {
        String kind = type(uri) == 0 ? null : "media_type = " + type(uri);
        if (TextUtils.isEmpty(selection)) {
            return kind;
        }
        // For a video URI and the selection "bucket_display_name = ?", this produces "media_type =
        // 3 AND (bucket_display_name = ?)". The parentheses keep an OR in the caller's selection
        // inside the type filter.
        return kind == null ? selection : kind + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("files", projection, select(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Overwrites any media_type the caller supplied, so a row always matches the URI it was
        // inserted through.
        values.put("media_type", type(uri));
        // Appends the new row id to the URI. SQLiteDatabase.insert returns -1 on failure, and that
        // -1 would be appended instead.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", select(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, select(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
