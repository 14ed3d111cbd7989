/*
 * Exercises PlaylistDatabase and the screens built on the provider's tables: screen 2 of
 * TestSupport.open for recently played videos and screen 3 for favourites. Playlist names live in
 * the playlists table, while each track row carries its own playlist name, so renames and deletes
 * are checked both in the popup entries and in the track rows. The favourites test runs as one
 * long sequence in which each step depends on the state the previous one left. The last two tests
 * call PlaylistDatabase directly and read the tables back through TestSupport.
 */
package solravex.hdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import solravex.hdplay.Activity.Logic_AllvideosActivity;
import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.Database.MyContentProvider;
import solravex.hdplay.Database.PlaylistDatabase;
import solravex.hdplay.Player.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void playedVideoAppearsOnTheRecentScreen() throws Exception {
        // Only this test needs the fake MediaStore; the others work on the provider's tables
        // alone.
        TestSupport.registerMediaStore();
        File folder = new File(context.getFilesDir(), "Movies");
        TestSupport.addVideo(folder, "alpha.mp4", 10, 1000, 1000);
        TestSupport.addVideo(folder, "beta.mp4", 10, 1000, 2000);
        Logic_AllvideosActivity all = Robolectric.buildActivity(Logic_AllvideosActivity.class).setup().get();
        final AbsListView list = (AbsListView) all.findViewById(R.id.grid);
        TestSupport.waitFor(() -> TestSupport.titles(list.getAdapter()).size() == 2);
        // Row 1 is beta, so the recent screen must list only beta.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        TestSupport.waitFor(() -> TestSupport.count(MyContentProvider.RECENT_URI) == 1);

        Logic_AllvideosActivity recentScreen = TestSupport.open(2);
        final AbsListView recent = (AbsListView) recentScreen.findViewById(R.id.grid);
        TestSupport.waitFor(() -> TestSupport.titles(recent.getAdapter()).equals(Arrays.asList("beta")));

        // Detaching and reattaching the page rebuilds its view; the screen must still hold one
        // active loader afterwards, not two.
        FragmentManager fragments = recentScreen.getSupportFragmentManager();
        Fragment page = fragments.findFragmentById(R.id.container);
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        assertEquals(1, TestSupport.activeLoaders(recentScreen));
    }

    @Test
    public void favouritesShowRenameDeleteAndPlay() throws Exception {
        // Mix gets alpha and beta, Road gets gamma.
        PlaylistDatabase.createPlaylist(context, "Mix");
        PlaylistDatabase.createPlaylist(context, "Road");
        PlaylistDatabase.addTrackToPlaylist(context, track("1", "alpha"), "Mix");
        PlaylistDatabase.addTrackToPlaylist(context, track("2", "beta"), "Mix");
        PlaylistDatabase.addTrackToPlaylist(context, track("3", "gamma"), "Road");
        Activity activity = TestSupport.open(3);
        AbsListView list = (AbsListView) activity.findViewById(R.id.grid);
        TextView title = (TextView) activity.findViewById(R.id.txt_title);
        // sorted drops the display order, so only which rows appear is checked; All videos shows
        // every track row.
        assertEquals(Arrays.asList("alpha", "beta", "gamma"), sorted(list, "track_name"));
        assertEquals("All videos", title.getText().toString());
        // With null the helper only reads the popup: All videos first, then each playlist.
        assertEquals(Arrays.asList("All videos", "Mix", "Road"), popup(activity, null));

        popup(activity, "Road");
        assertEquals(Arrays.asList("gamma"), sorted(list, "track_name"));
        assertEquals("Road", title.getText().toString());
        // The rename button is expected to be visible once a playlist is chosen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favoriteRename).getVisibility());

        popup(activity, "Mix");
        // Renaming to the current name must give the nothing-to-update toast and change nothing.
        rename(activity, "Mix");
        assertEquals(context.getString(R.string.msg_nothing_update), ShadowToast.getTextOfLatestToast());
        // Two spaces must count as an empty name.
        rename(activity, "  ");
        assertEquals(context.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());
        rename(activity, "Party");
        // After a real rename the popup lists Party, and the title returns to All videos.
        TestSupport.waitFor(() -> popup(activity, null).equals(Arrays.asList("All videos", "Party", "Road")));
        assertEquals("All videos", title.getText().toString());
        popup(activity, "Party");
        // The tracks follow the rename: Party holds alpha and beta.
        assertEquals(Arrays.asList("alpha", "beta"), sorted(list, "track_name"));

        // Deleting Party without its tracks must keep alpha and beta.
        delete(activity, false);
        TestSupport.waitFor(() -> popup(activity, null).equals(Arrays.asList("All videos", "Road")));
        popup(activity, "All videos");
        // The kept tracks now have an empty playlist name, which sorts before Road.
        assertEquals(Arrays.asList("", "", "Road"), sorted(list, "playlist_name"));

        popup(activity, "Road");
        // Deleting Road with its tracks removes gamma altogether.
        delete(activity, true);
        TestSupport.waitFor(() -> popup(activity, null).equals(Arrays.asList("All videos")));
        popup(activity, "All videos");
        assertEquals(Arrays.asList("alpha", "beta"), sorted(list, "track_name"));

        // Clicking row 1 must open the built-in player at index 1 with both remaining tracks.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("EXTRA_POSITION", -1));
        ArrayList<Track> videos = player.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(2, videos.size());
        // The Track at index 1 must be built from the same row the list shows: title from
        // track_name, path from stream.
        Cursor row = (Cursor) list.getAdapter().getItem(1);
        assertEquals(row.getString(row.getColumnIndex("track_name")), videos.get(1).getTitle());
        assertEquals(row.getString(row.getColumnIndex("stream")), videos.get(1).getPath());
    }

    @Test
    public void emptyPlaylistsReportFalseAndTracksLeaveByPlaylist() {
        PlaylistDatabase.createPlaylist(context, "Empty");
        // renamePlaylist returns false for a playlist with no tracks, yet the next line expects
        // the playlists row to be renamed, so false here does not mean nothing changed.
        assertFalse(PlaylistDatabase.renamePlaylist(context, "Empty", "Still"));
        assertEquals(Arrays.asList("Still"), TestSupport.values(MyContentProvider.PLAYLIST_URI, "playlist_name"));
        // Likewise deletePlaylist returns false while the row is still removed.
        assertFalse(PlaylistDatabase.deletePlaylist(context, "Still"));
        assertEquals(0, TestSupport.count(MyContentProvider.PLAYLIST_URI));

        Track track = track("7", "seven");
        // One track under A, B and C gives three rows, though none of these playlists was created.
        PlaylistDatabase.addTrackToPlaylist(context, track, "A");
        PlaylistDatabase.addTrackToPlaylist(context, track, "B");
        PlaylistDatabase.addTrackToPlaylist(context, track, "C");
        // Naming A removes only the row for A.
        assertTrue(PlaylistDatabase.removeTrackFromPlaylist(context, track, "A"));
        assertEquals(Arrays.asList("B", "C"), TestSupport.values(MyContentProvider.TRACK_URI, "playlist_name"));
        // An empty name removes the track from every remaining playlist, here B and C.
        assertTrue(PlaylistDatabase.removeTrackFromPlaylist(context, track, ""));
        assertEquals(0, TestSupport.count(MyContentProvider.TRACK_URI));
        // With no rows left, removing again returns false.
        assertFalse(PlaylistDatabase.removeTrackFromPlaylist(context, track, null));
    }

    @Test
    public void updatePositionsPicksTheColumnByType() {
        PlaylistDatabase.addTrackToPlaylist(context, track("1", "a"), "Mix");
        PlaylistDatabase.addTrackToPlaylist(context, track("2", "b"), "Mix");
        List<String> ids = TestSupport.values(MyContentProvider.TRACK_URI, "_id");
        // The third argument picks the column: null writes each id's list index to position,
        // ---inc--- to position_video and a playlist name to position_playlist. Here the ids come
        // reversed under null, so the first row gets position 1 and the second gets 0.
        PlaylistDatabase.updatePositions(context, new LinkedList<>(Arrays.asList(ids.get(1), ids.get(0))), null);
        PlaylistDatabase.updatePositions(context, new LinkedList<>(ids), "---inc---");
        // Only the second row is listed for Mix, so the first row's position_playlist stays null.
        PlaylistDatabase.updatePositions(context, new LinkedList<>(Arrays.asList(ids.get(1))), "Mix");
        assertEquals(Arrays.asList("1", "0"), TestSupport.values(MyContentProvider.TRACK_URI, "position"));
        assertEquals(Arrays.asList("0", "1"), TestSupport.values(MyContentProvider.TRACK_URI, "position_video"));
        assertEquals(Arrays.asList(null, "0"), TestSupport.values(MyContentProvider.TRACK_URI, "position_playlist"));
    }

    /**
     * The path follows the title, for example alpha gives /sdcard/Movies/alpha.mp4.
     */
    private static Track track(String id, String title) {
        Track track = new Track();
        track.setId(id);
        track.setTitle(title);
        track.setPath("/sdcard/Movies/" + title + ".mp4");
        track.setDuration("00:01");
        track.setType("media");
        return track;
    }

    /** Opens the playlist popup, picks choice if given, returns the titles. */
    private static List<String> popup(Activity activity, String choice) {
        return TestSupport.popup(activity.findViewById(R.id.img_setting), choice);
    }

    private static void rename(Activity activity, String name) {
        activity.findViewById(R.id.favoriteRename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.titleEdit)).setText(name);
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
    }

    private static void delete(Activity activity, boolean withTracks) {
        activity.findViewById(R.id.favoriteDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems)).setChecked(withTracks);
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Sorts alphabetically so that checks do not depend on the order in which the screen shows its
     * rows.
     */
    private static List<String> sorted(AbsListView list, String column) {
        List<String> values = TestSupport.column(list.getAdapter(), column);
        Collections.sort(values);
        return values;
    }
}
