/*
 * Serves four content URIs over three SQLite tables in playlists.db: table() turns a URI into a
 * matcher code, and the code indexes TABLES to name the table that query, insert, update and
 * delete run against. Inserts into the recent table get a date_added stamp in seconds. Each write
 * notifies the URI it came through (an insert only when it succeeds), and each query registers its
 * cursor on its URI, so loaders watching that URI requery after a write.
 */
package solravex.hdplay.Database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own playlists, playlist tracks and played videos, in SQLite. FAVORITE_URI and
 * RECENT_URI share one table: PlaylistDatabase.addFavorite writes a played video there and
 * RecentFragment reads it back by date_added.
 */
public class MyContentProvider extends ContentProvider {

    public static final String AUTHORITY = "idroid.hdvideoplayer.content_provider";
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/playlists");
    public static final Uri TRACK_URI = Uri.parse("content://" + AUTHORITY + "/tracks");
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/favorites");
    public static final Uri RECENT_URI = Uri.parse("content://" + AUTHORITY + "/recent");

    /**
     * Indexed by the codes given to addURI below, so this order must stay in step with them: code
     * 2 (favorites) and code 3 (recent) both resolve to the recent table.
     */
    private static final String[] TABLES = {"playlists", "tracks", "recent", "recent"};
    /**
     * NO_MATCH is -1, which table() rejects as a negative code.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "playlists", 0);
        MATCHER.addURI(AUTHORITY, "tracks", 1);
        MATCHER.addURI(AUTHORITY, "favorites", 2);
        MATCHER.addURI(AUTHORITY, "recent", 3);
    }

    /**
     * Set in onCreate; every data method opens the database through it.
     */
    private SQLiteOpenHelper helper;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 of playlists.db; onUpgrade is empty, so raising this number leaves the
            // existing tables as they are.
            super(context, "playlists.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT)");
            // Each row copies the video's fields together with the name of its playlist, so one
            // video in three playlists takes three rows; the three position columns each hold a
            // separate order.
            db.execSQL("CREATE TABLE tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT,"
                    + " track_name TEXT, stream TEXT, artwork TEXT, channel_id TEXT, channel_title TEXT,"
                    + " type TEXT, publishedAt TEXT, track_duration TEXT, playlist_name TEXT,"
                    + " position INTEGER, position_video INTEGER, position_playlist INTEGER)");
            // date_added is filled in by insert, not by callers.
            db.execSQL("CREATE TABLE recent (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT, date_added INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * For example, a URI ending in /favorites matches code 2 and TABLES[2] is recent; any other
     * path, including one with an id appended such as /tracks/5, gets NO_MATCH and an
     * IllegalArgumentException.
     */
    private String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause; projection, selection and sort order go straight to
        // SQLite.
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to this URI, so a notifyChange on it from the write methods below tells
        // loaders to requery.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        // Works on a copy of the caller's values, so adding date_added leaves the object that was
        // passed in as it was.
        ContentValues row = new ContentValues(values);
        if (table.equals("recent")) {
            // Seconds since the epoch: a clock of 1700000000123 ms stores 1700000000.
            row.put("date_added", System.currentTimeMillis() / 1000);
        }
        long id = helper.getWritableDatabase().insert(table, null, row);
        // SQLiteDatabase.insert returns -1 on failure; then no notification is sent and null is
        // returned.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Observers are notified even when the count is 0.
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
