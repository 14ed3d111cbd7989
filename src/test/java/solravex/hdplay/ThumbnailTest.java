/*
 * Checks that opening the all-videos screen starts MyService, which writes a cover into the
 * thumbnail cache only for videos whose frame can be read, and that list rows then show those
 * covers. The single test adds two videos, gives frame metadata to one of them, runs the service
 * until it stops itself, and checks which cache files exist. It then binds the rows of a new list
 * and checks that a row view reused for the coverless video drops the old cover for the
 * placeholder.
 */
package solravex.hdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import solravex.hdplay.Activity.Logic_AllvideosActivity;
import solravex.hdplay.Activity.MyApp;
import solravex.hdplay.Controller.service.MyService;
import solravex.hdplay.util.ThumbnailCache;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

    /**
     * Finds a video's cover the way the app does, by passing its absolute path through
     * ThumbnailCache.cacheFileName and then cacheFileFor, so the test never builds the file name
     * itself.
     */
    private static File cover(File video) {
        return MyApp.getInstance().getThumbnailCache().cacheFileFor(ThumbnailCache.cacheFileName(video.getAbsolutePath()));
    }

    /**
     * Passing null as the convertView makes the adapter inflate a new row, so each call returns a
     * separate ImageView.
     */
    private static ImageView thumbnail(AbsListView list, int position) {
        return (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.thumbnail);
    }

    /**
     * If no drawable has been set yet, getDrawable returns null and the cast call throws, which is
     * why the test waits for a drawable before calling this.
     */
    private static Bitmap bitmap(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void openingAllVideosWritesTheCoversThatRowsThenShow() throws Exception {
        TestSupport.registerMediaStore();
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Movies");
        // No retriever metadata is added for broken.mp4, so no frame can be taken from it and no
        // cover should be written for it; both files are 10 bytes, last 2000 ms and have dateAdded
        // 1000 seconds.
        File broken = TestSupport.addVideo(folder, "broken.mp4", 10, 2000, 1000);
        File good = TestSupport.addVideo(folder, "good.mp4", 10, 2000, 1000);
        // ThumbnailUtils reads size and duration, then takes the frame at the middle (in microseconds).
        String path = good.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame time is the middle of the 2000 ms duration in microseconds: 2000 / 2 × 1000 =
        // 1000000.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

        // Robolectric records the service start without running it, so the next lines take the
        // recorded intent and build the service by hand.
        Robolectric.buildActivity(Logic_AllvideosActivity.class).setup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1.
        final MyService service = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1).get();
        // The service stopping itself marks the end of its cover work, so the cache files are only
        // checked after this.
        TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());

        assertTrue(cover(good).exists());
        assertFalse(cover(broken).exists());

        // A fresh list binds its rows after the covers exist: rows are sorted by title, broken first.
        final AbsListView list = (AbsListView) Robolectric.buildActivity(Logic_AllvideosActivity.class).setup().get()
                .findViewById(R.id.grid);
        // The list loads asynchronously and its adapter can still be null, so the test waits until
        // both rows are present.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ImageView brokenRow = thumbnail(list, 0);
        View goodView = list.getAdapter().getView(1, null, list);
        final ImageView goodRow = (ImageView) goodView.findViewById(R.id.thumbnail);
        // Picasso hands results over in batches after a delay, which waitFor passes.
        TestSupport.waitFor(() -> goodRow.getDrawable() != null);
        // The good row must end up with a bitmap that is a different instance from the one shown
        // by a new broken row, which is the placeholder.
        Bitmap shown = bitmap(goodRow);
        assertNotSame(bitmap(brokenRow), shown);

        // The row is reused for the video without a cover: it shows the placeholder, not the old cover.
        list.getAdapter().getView(0, goodView, list);
        // Binding position 0 into goodView must replace the loaded cover: the reused ImageView now
        // holds the very same placeholder bitmap instance as a new broken row.
        assertSame(bitmap(brokenRow), bitmap(goodRow));
    }
}
