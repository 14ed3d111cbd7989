/*
 * Follows a tap on the all-videos grid into VideoPlayerActivity. tapRow builds the browse screen
 * and returns the intent the tap started; openPlayer also waits until the tap is recorded in
 * RECENT_URI and then builds the player from that intent. The videos are added as c, a, b and are
 * expected in the list as a, b, c. resetSettings puts back the static BaseActivity settings after
 * each test, because they outlive each activity and would leak into the next test.
 */
package solravex.hdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import solravex.hdplay.Activity.BaseActivity;
import solravex.hdplay.Activity.Logic_AllvideosActivity;
import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.Database.MyContentProvider;
import solravex.hdplay.Player.VideoPlayerActivity;
import solravex.hdplay.adapter.TrackListAdapter;
import solravex.hdplay.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private File a, b, c;

    @Before
    public void addVideos() throws Exception {
        TestSupport.registerMediaStore();
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Movies");
        c = TestSupport.addVideo(folder, "c.mp4", 30, 3000, 1000);
        a = TestSupport.addVideo(folder, "a.mp4", 10, 1000, 1000);
        b = TestSupport.addVideo(folder, "b.mp4", 20, 2000, 1000);
    }

    @After
    public void resetSettings() {
        BaseActivity.mainVideoViewer = true;
        BaseActivity.switchToNextVideo = true;
    }

    /** Opens all videos and taps the row at position; returns the intent it started, if any. */
    private static Intent tapRow(int position) throws Exception {
        Logic_AllvideosActivity activity = Robolectric.buildActivity(Logic_AllvideosActivity.class).setup().get();
        final AbsListView list = (AbsListView) activity.findViewById(R.id.grid);
        // Waits for all three rows before tapping; an earlier tap could hit a row that is not
        // there yet.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int played() {
        return TestSupport.count(MyContentProvider.RECENT_URI);
    }

    /** Taps the row in all videos and builds the player from the intent the tap started. */
    private static VideoPlayerActivity openPlayer(int position) throws Exception {
        // The count is taken before the tap, so the wait below passes only on this tap's row and
        // not on one left by an earlier tap in the same test.
        int before = played();
        Intent intent = tapRow(position);
        TestSupport.waitFor(() -> played() > before);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    private static String playing(Activity player) {
        return shadowOf((VideoView) player.findViewById(R.id.video)).getVideoPath();
    }

    private static TrackListAdapter tracks(Activity player) {
        return (TrackListAdapter) ((ListView) player.findViewById(R.id.list)).getAdapter();
    }

    private static void complete(Activity player) {
        shadowOf((VideoView) player.findViewById(R.id.video)).getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void tappedRowOpensThePlayerOnItWithTheWholeList() throws Exception {
        Intent intent = tapRow(1);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the tapped index, 1 for b, and the whole list in display order.
        assertEquals(1, intent.getIntExtra("EXTRA_POSITION", -1));
        List<String> paths = new ArrayList<String>();
        for (Track track : intent.<Track>getParcelableArrayListExtra("EXTRA_VIDEOS")) {
            paths.add(track.getPath());
        }
        assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath(), c.getAbsolutePath()), paths);
        // One row in RECENT_URI shows that the tap was recorded as played.
        TestSupport.waitFor(() -> played() == 1);

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals(b.getAbsolutePath(), playing(player));
        // START shows that onCreate both set the path and started playback.
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) player.findViewById(R.id.video)).getCurrentVideoState());
        assertEquals(3, tracks(player).getCount());
        assertEquals(1, tracks(player).getSelectedPosition());

        ListView list = (ListView) player.findViewById(R.id.list);
        // A tap on a row inside the player goes through play, which changes both the path and the
        // highlighted row.
        list.performItemClick(tracks(player).getView(0, null, list), 0, 0);
        assertEquals(a.getAbsolutePath(), playing(player));
        assertEquals(0, tracks(player).getSelectedPosition());

        // With false, the started intent must carry EXTRA_FROM_LAST_VIEW as false; the default of
        // true makes a missing extra fail the check.
        Utils.playTrack(player, tracks(player).getItem(2), false);
        assertFalse(shadowOf(player).getNextStartedActivity().getBooleanExtra("EXTRA_FROM_LAST_VIEW", true));
    }

    @Test
    public void completionMovesToTheNextOnlyWhenSwitchingAndNotPastTheLast() throws Exception {
        // Starting at b (index 1), one completion moves to c at index 2; a second completion
        // leaves c playing, since 2 + 1 is not below 3.
        VideoPlayerActivity player = openPlayer(1);
        complete(player);
        assertEquals(c.getAbsolutePath(), playing(player));
        assertEquals(2, tracks(player).getSelectedPosition());
        complete(player);
        assertEquals(c.getAbsolutePath(), playing(player));
        assertEquals(2, tracks(player).getSelectedPosition());

        // With switching off, completion must leave the first video, a, playing.
        BaseActivity.switchToNextVideo = false;
        player = openPlayer(0);
        complete(player);
        assertEquals(a.getAbsolutePath(), playing(player));
        assertEquals(0, tracks(player).getSelectedPosition());
    }

    @Test
    public void withoutTheBuiltInViewerTheTapAsksAnotherApp() throws Exception {
        BaseActivity.mainVideoViewer = false;
        // Registers an outside activity for file-scheme video views, so that the tap has somewhere
        // to resolve.
        ComponentName viewer = new ComponentName("other.player", "other.player.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("file");
        filter.addDataType("video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);

        // With the built-in viewer off, tapping row 0 must start a view intent for a's file
        // instead of the player.
        Intent intent = tapRow(0);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(a), intent.getData());

        // After b's file is deleted, tapping its row must start nothing and show the not-found
        // toast.
        assertTrue(b.delete());
        assertNull(tapRow(1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_file_not_found),
                ShadowToast.getTextOfLatestToast());
        // Both taps count as played, the one whose file was missing included, so RECENT_URI
        // reaches two rows.
        TestSupport.waitFor(() -> played() == 2);
    }
}
