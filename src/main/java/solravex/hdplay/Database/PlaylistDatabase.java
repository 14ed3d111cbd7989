/*
 * Static helpers that read and write the app's content provider (tracks, playlists and favorites)
 * and, for renames and deletes, the MediaStore video table. Track rows in TRACK_URI are keyed by
 * track_id and tagged with a playlist_name, while playlist rows live in PLAYLIST_URI. Renaming or
 * deleting a playlist therefore touches both tables: the playlist row goes first, and the track
 * rows are changed only if that step matched. Successful track adds, removals and renames
 * broadcast ACTION_UPDATE_MAIN_FAVORITE so listeners refresh. Adds and removals also update MyApp.
 * Each operation reports success as a boolean, and many of them catch exceptions themselves.
 */
package solravex.hdplay.Database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import solravex.hdplay.Activity.MyApp;
import solravex.hdplay.Controller.model.Track;

public class PlaylistDatabase {

    /**
     * Convert a Cursor into a {@link Track}.
     */
    public static Track trackFromCursor(final Cursor cursor) {
        // Reads only the current row, so the cursor must already be positioned and must expose all
        // nine columns below, which are looked up by name on each call.
        Track song = new Track();
        String published_at = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String id = cursor.getString(cursor.getColumnIndex("track_id"));
        String title = cursor.getString(cursor.getColumnIndex("track_name"));
        String streamUrl = cursor.getString(cursor.getColumnIndex("stream"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String thumbnail = cursor.getString(cursor.getColumnIndex("artwork"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
        String channel_title = cursor.getString(cursor.getColumnIndex("channel_title"));

        song.setId(id);
        // Every track built from a stored row is marked saved; the saved flag itself is never
        // written to the provider.
        song.setSaved(true);
        song.setDuration(duration);
        song.setStream(streamUrl);
        song.setType(type);
        song.setArtwork(thumbnail);
        song.setTitle(title);
        song.setChannelId(channel_id);
        song.setChannelTitle(channel_title);
        song.setPublishedAt(published_at);

        return song;
    }

    /**
     * Writes each id's list index as its position, so the list order becomes the stored order: ids
     * [a, b, c] give a=0, b=1, c=2. An empty type uses the column "position", "---inc---" uses
     * position_video, and any other value uses position_playlist. The selection matches _id, not
     * track_id, and every update is sent in one applyBatch call.
     */
    public static void updatePositions(Context context, LinkedList<String> ids, String type) {
        ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
        String position_column = "position";
        if (!TextUtils.isEmpty(type))
            position_column = type.equals("---inc---") ? "position_video" : "position_playlist";
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            cpo.add(ContentProviderOperation
                    .newUpdate(MyContentProvider.TRACK_URI)
                    .withValue(position_column, String.valueOf(i))
                    .withSelection("_id = ?", new String[]{id}).build());
        }

        try {
            ContentProviderResult[] results = context.getContentResolver().applyBatch(MyContentProvider.AUTHORITY, cpo);
            for (ContentProviderResult result : results) {
                // Logs each update's affected-row count at error level; a failed batch only prints
                // a stack trace, and the caller gets no result back.
                Log.e("updatePositions()", result.count + "");
            }
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a row holding only the playlist name; a null Uri from insert or any exception yields
     * false.
     */
    public static boolean createPlaylist(Context context, String playlistName) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("playlist_name", playlistName);
        try {
            return resolver.insert(MyContentProvider.PLAYLIST_URI, values) != null;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Inserts only the track id into the favorites table; unlike addTrackToPlaylist, it neither
     * updates MyApp nor broadcasts.
     */
    public static boolean addFavorite(Context context, Track song) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("track_id", song.getId());
        boolean flag = false;
        try {
            flag = resolver.insert(MyContentProvider.FAVORITE_URI, values) != null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }

    /**
     * Moves every track row with this track_id to playlistName; returns true only if at least one
     * row changed.
     */
    public static boolean setFavoritePlaylist(Context context, Track song, String playlistName) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        String where = "track_id = ?";
        String[] whereArgs = {song.getId()};
        try {
            int rt = resolver.update(MyContentProvider.TRACK_URI, values, where, whereArgs);
            return rt > 0;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Updates track_name on the provider rows, broadcasts if any changed, then sets the MediaStore
     * video title whose _ID equals the track id. The MediaStore result is ignored, so the return
     * value reflects the provider update alone. A null or empty newName returns false with nothing
     * changed.
     */
    public static boolean renameTrack(Context context, Track song, String oldName, String newName) {
        boolean flag = false;
        try {
            if (!TextUtils.isEmpty(newName)) {
                String where = "track_id = ?";
                String[] whereArgs = {song.getId()};
                ContentValues values = new ContentValues();
                values.put("track_name", newName);

                ContentResolver resolver = context.getContentResolver();
                int rt = resolver.update(MyContentProvider.TRACK_URI, values, where, whereArgs);

                if (rt > 0) {
                    Intent toBroad = new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true);
                    context.sendBroadcast(toBroad);
                }

                values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, newName);
                resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.Media._ID + " = ?",
                        whereArgs);


                return rt > 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }

    /**
     * The order matters: the file is deleted first, then the MediaStore row, then the track rows
     * through removeFavorite. An empty path or a missing file returns false with nothing touched.
     * If the file is deleted but no MediaStore row matches, the result is false although the file
     * is already gone.
     */
    public static boolean deleteVideo(Context context, String media_id, String video_path) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        boolean deleted = deleteFile(video_path);

        if (deleted) {
            int rt = context.getContentResolver().delete(uri, MediaStore.Video.Media._ID + " = ?", new String[]{media_id});
            deleted = rt > 0;
            if (deleted) {
                PlaylistDatabase.removeFavorite(context, media_id);
            }
        }
        return deleted;
    }

    /**
     * Returns false for an empty path, a nonexistent file or a failed delete.
     */
    private static boolean deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * Deletes every track row with this track_id from the track table, across all playlists, not
     * from the favorites table. On success it calls removeEntry on MyApp and broadcasts a refresh.
     */
    public static boolean removeFavorite(Context context, String media_id) {
        boolean flag = false;
        try {
            Log.i("removeFavorite", "" + media_id);
            String where = "track_id = ?";
            // String concatenation turns a null id into the text "null" instead of passing null.
            String[] whereArgs = {"" + media_id};
            int rt = context.getContentResolver().delete(MyContentProvider.TRACK_URI, where, whereArgs);

            if (rt > 0) {
                flag = true;
            }

            if (flag) {
                MyApp.getInstance().removeEntry(media_id);
                Intent toBroad = new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true);
                context.sendBroadcast(toBroad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Renames the playlist row, then relabels its tracks using the same values and where clause.
     * The result is true only if both updates changed rows, so a playlist with no tracks is
     * renamed but reports false.
     */
    public static boolean renamePlaylist(Context context, String oldName, String newName) {
        boolean flag = false;

        if (newName != null && newName.length() > 0) {
            Uri uri = MyContentProvider.PLAYLIST_URI;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues(1);
            values.put("playlist_name", newName);
            String where = "playlist_name = ?";
            String[] whereArgs = {oldName};
            int rt = resolver.update(uri, values, where, whereArgs);

            if (rt > 0) {
                rt = resolver.update(MyContentProvider.TRACK_URI, values, where, whereArgs);
                if (rt > 0) {
                    flag = true;
                }
            }
        }

        return flag;
    }

    /**
     * Stores every field that trackFromCursor reads back, so reading the row later rebuilds the
     * same track. Each call inserts a new row, so adding one track to two playlists gives two
     * rows. On success the track is added to MyApp and a refresh is broadcast.
     */
    public static boolean addTrackToPlaylist(Context context, Track song, String playlistName) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        values.put("track_id", song.getId());
        values.put("track_name", song.getTitle());
        values.put("stream", song.getStream());
        values.put("artwork", song.getArtwork());
        values.put("channel_id", song.getChannelId());
        values.put("channel_title", song.getChannelTitle());
        values.put("type", song.getType());
        values.put("publishedAt", song.getPublishedAt());
        values.put("track_duration", song.getDuration());

        boolean flag = false;
        try {
            boolean rt = resolver.insert(MyContentProvider.TRACK_URI, values) != null;
            if (rt)
                flag = true;
            if (flag) {
                MyApp.getInstance().addTrack(song);
                Intent toBroad = new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true);
                context.sendBroadcast(toBroad);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return flag;
    }

    /**
     * Deletes the playlist row and, only if it matched, every track row carrying its name. The
     * result reflects the second delete, so a playlist with no tracks reports false. An empty name
     * is rejected, since it would otherwise match tracks whose playlist_name has been blanked.
     */
    public static boolean deletePlaylist(Context context, String playlistName) {
        if (TextUtils.isEmpty(playlistName))
            return false;

        ContentResolver resolver = context.getContentResolver();

        String[] whereArgs = {playlistName};
        String where = "playlist_name = ? ";
        int rt = resolver.delete(MyContentProvider.PLAYLIST_URI, where, whereArgs);

        if (rt > 0) {
            rt = resolver.delete(MyContentProvider.TRACK_URI, where, whereArgs);

        }

        return rt > 0;
    }

    /**
     * With a playlist name, only that playlist's row for the track is deleted; with a null or
     * empty name, every row for the track is deleted.
     */
    public static boolean removeTrackFromPlaylist(Context context, Track song, String playlistName) {
        boolean flag = false;
        try {
            Log.i("removeTrackFromPlaylist", song.getId());
            String where = "track_id = ?";
            String[] whereArgs = {song.getId()};
            if (!TextUtils.isEmpty(playlistName)) {
                where += " AND playlist_name = ?";
                whereArgs = new String[]{song.getId(), playlistName};
            }
            int rt = context.getContentResolver().delete(MyContentProvider.TRACK_URI, where, whereArgs);

            if (rt > 0) {
                flag = true;
            }

            if (flag) {
                MyApp.getInstance().removeTrack(song);
                Intent toBroad = new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true);
                context.sendBroadcast(toBroad);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return flag;
    }

    /**
     * Deletes the playlist row but keeps its tracks by setting their playlist_name to an empty
     * string. Returns true if the playlist delete or any track update changed rows.
     */
    public static boolean deletePlaylistKeepTracks(Context context, String playlistName) {
        if (TextUtils.isEmpty(playlistName))
            return false;

        ContentResolver resolver = context.getContentResolver();

        String[] whereArgs = {playlistName};
        String where = "playlist_name = ? ";
        boolean flag = resolver.delete(MyContentProvider.PLAYLIST_URI, where, whereArgs) > 0;


        //clear the playlist name of the playlist's tracks
        Cursor cursor = resolver.query(MyContentProvider.TRACK_URI, null, where, whereArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    ContentValues values = new ContentValues();
                    values.put("playlist_name", "");
                    // The update selects by playlist name rather than by the cursor's current row;
                    // |= keeps flag true once any step has changed rows.
                    flag |= resolver.update(MyContentProvider.TRACK_URI, values, where, whereArgs) > 0;
                } while (cursor.moveToNext());
            } catch (Exception ignored) {

            }
        }
        // Closes the cursor even when the query returned no rows.
        if (cursor != null) {
            cursor.close();
        }

        return flag;
    }
}
