/*
 * Walks every video row in the external MediaStore and, for each one whose cover file in
 * ThumbnailCache does not exist yet, builds a mini thumbnail and writes it to that file as a PNG.
 * Videos that already have a cover, or that yield no thumbnail, are skipped, so a later run only
 * writes the covers still missing.
 */
package solravex.hdplay.Controller.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import solravex.hdplay.Activity.MyApp;
import solravex.hdplay.util.ThumbnailCache;

/**
 * Writes the covers that ThumbnailCache shows: for each MediaStore video without a cover file, the
 * platform's video thumbnail is saved as that PNG. Runs off the main thread and stops when done.
 */
public class MyService extends IntentService {

    public MyService() {
        super("MyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ThumbnailCache thumbnails = MyApp.getInstance().getThumbnailCache();
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        // A null cursor means the query could not run; nothing is written.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // The cover's file name is derived from the video path, so the same video always
            // points to the same cover and the exists check skips work done on an earlier run.
            File cover = thumbnails.cacheFileFor(ThumbnailCache.cacheFileName(path));
            if (cover.exists()) {
                continue;
            }
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            // createVideoThumbnail returns null when no frame can be decoded; that video gets no
            // cover and is tried again on the next run.
            if (bitmap == null) {
                continue;
            }
            try {
                FileOutputStream out = new FileOutputStream(cover);
                // For PNG the quality value of 100 is ignored, since the format is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
    }
}
