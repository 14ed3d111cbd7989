/*
 * Builds a loader that, on a background thread, collects the distinct bucket (folder) display
 * names of all videos in external MediaStore.
 */
package solravex.hdplay.Database.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

public class BucketLoaders {
    /**
     * Each call returns a new AsyncTaskLoader bound to the given context, and that context's
     * resolver runs the query.
     */
    public static Loader<HashSet<String>> createBucketLoader(final Context context) {

        return new AsyncTaskLoader<HashSet<String>>(context) {
            @Override
            public HashSet<String> loadInBackground() {
                HashSet<String> map = new HashSet<>();
                String[] cols = {MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA};
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, //Uri
                        cols, //Projection
                        null, //Selection
                        null, //Selection args (none).
                        null //Sort order
                );
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndexFolderName = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);

                    do {
                        // The HashSet drops duplicates, so a folder holding many videos appears
                        // once; a null bucket name is kept as a null entry.
                        map.add(cursor.getString(columnIndexFolderName));
                    } while (cursor.moveToNext());
                }
                // A null cursor or one with no rows gives an empty set.
                if (cursor != null) {
                    cursor.close();
                }

                return map;
            }
        };
    }

}
