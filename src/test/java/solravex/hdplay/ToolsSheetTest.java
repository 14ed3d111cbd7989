/*
 * Drives the per-video tools sheet (PlayerToolsActivity) from end to end: each test opens it
 * through a row's menu button in the all-videos list, clicks one action, and follows any activity
 * that action starts by rebuilding it from the recorded intent. Robolectric never runs started
 * activities by itself, so every hop (sheet, playlist chooser, playlist maker, playlist mover,
 * folder screen) is built by hand, and results are handed back with receiveResult. Outcomes are
 * read from the track table through MyContentProvider, from the MediaStore rows, from toasts and
 * dialogs, and from the list's titles once its loader reloads.
 */
package solravex.hdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import solravex.hdplay.Activity.LogicFoldersVideoActivity;
import solravex.hdplay.Activity.LogicMakePlaylistActivity;
import solravex.hdplay.Activity.LogicMoveToPlaylistActivity;
import solravex.hdplay.Activity.Logic_AllvideosActivity;
import solravex.hdplay.Activity.PlayerToolsActivity;
import solravex.hdplay.Activity.RefactorPlaylistActivity;
import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.Database.MyContentProvider;
import solravex.hdplay.Database.PlaylistDatabase;

/** The per-video tools sheet, opened from a row's menu button in the all-videos list. */
@RunWith(RobolectricTestRunner.class)
public class ToolsSheetTest {

    /**
     * Kept for the whole test so that sheet() can open the tools sheet again and so that reloads
     * of its list after a rename or delete can be checked.
     */
    private Logic_AllvideosActivity list;
    /**
     * Kept to compare stored paths, to check that the file was deleted and to look up its
     * MediaStore row.
     */
    private File alpha;
    private File beta;

    @Before
    public void setUp() throws Exception {
        TestSupport.registerMediaStore();
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        // Alpha is 2048 bytes, which the info dialog should show as 2.0 KB, and it is alone in
        // Movies; Beta and Gamma share Camera, so Beta's folder screen lists both. The dateAdded
        // values are seconds, turned into milliseconds for the file's modified time.
        alpha = TestSupport.addVideo(new File(root, "Movies"), "Alpha.mp4", 2048, 60000, 1500000000L);
        beta = TestSupport.addVideo(new File(root, "Camera"), "Beta.mp4", 100, 30000, 1500000100L);
        TestSupport.addVideo(new File(root, "Camera"), "Gamma.mp4", 100, 30000, 1500000200L);
        // Built after the three videos are added, so the first query of its loader already sees
        // all of them.
        list = Robolectric.buildActivity(Logic_AllvideosActivity.class).setup().get();
    }

    private static AbsListView grid(Activity activity) {
        return (AbsListView) activity.findViewById(R.id.grid);
    }

    /** Taps the menu button of the list row showing title and opens the sheet that tap starts. */
    private PlayerToolsActivity sheet(String title) throws Exception {
        // Waits because the list loads asynchronously and may have no adapter, or no row with that
        // title, right after setup.
        TestSupport.waitFor(() -> grid(list) != null && TestSupport.titles(grid(list).getAdapter()).contains(title));
        AbsListView grid = grid(list);
        int row = TestSupport.titles(grid.getAdapter()).indexOf(title);
        // A new row view is inflated for that position, and clicking its menu button records a
        // start of PlayerToolsActivity on the list.
        grid.getAdapter().getView(row, null, grid).findViewById(R.id.menuButton).performClick();
        return start(PlayerToolsActivity.class, started(list, PlayerToolsActivity.class));
    }

    /**
     * Takes the next recorded start from the activity's queue and asserts its class, so each call
     * uses up exactly one started intent.
     */
    private static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds a started activity from its intent sent through a Parcel, as the phone hands it over. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The Parcel round trip makes Parcelable extras such as Track really be written and read
        // back, so a broken Parcelable fails here as it would on a device.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading has to start at position 0, where writeToParcel began.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Without the class's own loader the extras bundle could not find app classes such as
        // Track when it unparcels.
        copy.setExtrasClassLoader(type.getClassLoader());
        return Robolectric.buildActivity(type, copy).setup().get();
    }

    private static Cursor query(android.net.Uri uri, String where, String arg) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where,
                arg == null ? null : new String[]{arg}, null);
        // Callers read columns straight from the returned cursor; with zero rows the cursor ends
        // up past the end, so those callers only use getCount.
        cursor.moveToFirst();
        return cursor;
    }

    private static Cursor tracks() {
        // All track rows, unfiltered and unsorted; the tests read only the first one.
        return query(MyContentProvider.TRACK_URI, null, null);
    }

    private static Cursor video(File file) {
        // Matches the MediaStore row by its _data path, so the row can still be found after its
        // title changes.
        return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ?", file.getAbsolutePath());
    }

    private static String get(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static int favIcon(PlayerToolsActivity sheet) {
        // The resource id the heart image was created from tells whether the sheet shows
        // fav_select or fav_deselect.
        return shadowOf(((ImageView) sheet.findViewById(R.id.imgfav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteGoesIntoANewPlaylistAndIsRemovedFromItsSheet() throws Exception {
        PlayerToolsActivity sheet = sheet("Alpha");
        // A video that is in no playlist starts out deselected.
        assertEquals(R.drawable.fav_deselect, favIcon(sheet));
        sheet.findViewById(R.id.linfav).performClick();
        LogicMoveToPlaylistActivity chooser = start(LogicMoveToPlaylistActivity.class,
                started(sheet, LogicMoveToPlaylistActivity.class));

        chooser.findViewById(R.id.newButton).performClick();
        IntentForResult make = shadowOf(chooser).getNextStartedActivityForResult();
        // 3340 is the request code the chooser uses when it starts the maker.
        assertEquals(3340, make.requestCode);
        LogicMakePlaylistActivity maker = start(LogicMakePlaylistActivity.class, make.intent);
        // With the name field empty, create only shows the empty_field toast and the maker stays
        // open.
        maker.findViewById(R.id.create).performClick();
        assertEquals(text(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(maker.isFinishing());
        ((EditText) maker.findViewById(R.id.playlist)).setText("Trips");
        maker.findViewById(R.id.create).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        // Hands the maker's result to the chooser as the system would on return, after which the
        // chooser's list shows the new playlist.
        shadowOf(chooser).receiveResult(make.intent, Activity.RESULT_OK, shadowOf(maker).getResultIntent());

        AbsListView playlists = grid(chooser);
        TestSupport.waitFor(() -> playlists.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Trips"), TestSupport.column(playlists.getAdapter(), "playlist_name"));
        // Picking Trips adds Alpha to it and finishes the chooser; the finish happens later, so
        // the test waits for it.
        shadowOf(playlists).performItemClick(0);
        TestSupport.waitFor(chooser::isFinishing);
        assertEquals("Alpha " + text(R.string.added_in_favorite), ShadowToast.getTextOfLatestToast());
        Cursor row = tracks();
        assertEquals("Trips", get(row, "playlist_name"));
        assertEquals(alpha.getAbsolutePath(), get(row, "stream"));
        // A new sheet for Alpha now finds it in a playlist and shows the selected heart.
        assertEquals(R.drawable.fav_select, favIcon(sheet("Alpha")));

        // The favourites list opens the sheet on the stored row, as FavoriteCursorAdapter does.
        sheet = start(PlayerToolsActivity.class, new Intent(chooser, PlayerToolsActivity.class)
                .putExtra("EXTRA_TRACK", PlaylistDatabase.trackFromCursor(row))
                .putExtra("EXTRA_IS_FAVORITE", true).putExtra("EXTRA_PLAYLIST_NAME", "Trips"));
        // Opened as a favourite, the sheet shows the selected heart without a database lookup of
        // its own in the test.
        assertEquals(R.drawable.fav_select, favIcon(sheet));
        sheet.findViewById(R.id.linfav).performClick();
        // On a favourite sheet the heart asks for confirmation first, and only the positive button
        // removes the track.
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(sheet.isFinishing());
        // The track row is removed after the sheet finishes, so the count is polled until it
        // reaches 0.
        TestSupport.waitFor(() -> tracks().getCount() == 0);
        assertEquals(R.drawable.fav_deselect, favIcon(sheet("Alpha")));
    }

    @Test
    public void movesToAnotherPlaylistAndOpensTheFolder() throws Exception {
        PlayerToolsActivity sheet = sheet("Alpha");
        // The Track comes from the sheet's own intent, so the playlist rows added below match what
        // the sheet works on.
        Track track = sheet.getIntent().getParcelableExtra("EXTRA_TRACK");
        PlaylistDatabase.createPlaylist(sheet, "Trips");
        PlaylistDatabase.createPlaylist(sheet, "Work");
        // Alpha is put into Trips directly through PlaylistDatabase, without going through the
        // chooser screens.
        PlaylistDatabase.addTrackToPlaylist(sheet, track, "Trips");

        sheet.findViewById(R.id.lintransfer).performClick();
        // The transfer action starts RefactorPlaylistActivity for a result, which the sheet
        // receives further down.
        IntentForResult move = shadowOf(sheet).getNextStartedActivityForResult();
        RefactorPlaylistActivity mover = start(RefactorPlaylistActivity.class, move.intent);
        AbsListView playlists = grid(mover);
        TestSupport.waitFor(() -> playlists.getAdapter().getCount() == 2);
        // The position of Work is looked up among the loaded names, so the test does not depend on
        // the order the playlists load in.
        shadowOf(playlists).performItemClick(TestSupport.column(playlists.getAdapter(), "playlist_name").indexOf("Work"));
        TestSupport.waitFor(mover::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mover).getResultCode());
        // The first track row now names Work as its playlist.
        assertEquals("Work", get(tracks(), "playlist_name"));
        // Returning RESULT_OK to the sheet makes it finish.
        shadowOf(sheet).receiveResult(move.intent, Activity.RESULT_OK, null);
        assertTrue(sheet.isFinishing());

        sheet = sheet("Beta");
        sheet.findViewById(R.id.lingall).performClick();
        LogicFoldersVideoActivity folder = start(LogicFoldersVideoActivity.class,
                started(sheet, LogicFoldersVideoActivity.class));
        // The folder screen is titled with the name of the video's parent folder, here Camera.
        assertEquals("Camera", ((TextView) folder.findViewById(R.id.title)).getText().toString());
        TestSupport.waitFor(() -> grid(folder) != null && grid(folder).getAdapter().getCount() > 0);
        // Both Camera videos are listed, with Beta before Gamma.
        assertEquals(Arrays.asList("Beta", "Gamma"), TestSupport.titles(grid(folder).getAdapter()));
    }

    @Test
    public void showsFileInfoAndShares() throws Exception {
        PlayerToolsActivity sheet = sheet("Alpha");
        sheet.findViewById(R.id.lininfo).performClick();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message carries the formatted size (2048 bytes gives 2.0 KB) and the full path; the
        // message is passed as the failure text to help when it does not match.
        assertTrue(message, message.contains("2.0 KB") && message.contains(alpha.getAbsolutePath()));
        TestSupport.press(AlertDialog.BUTTON_NEGATIVE);
        // The negative button both closes the dialog and finishes the sheet.
        assertTrue(sheet.isFinishing());
        // A file the decoder cannot read gets the fallback dialog, which shows the file's own size.
        DataSource.setFileDescriptorTransform((descriptor, offset) -> "damaged");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("damaged"), new IllegalArgumentException());
        sheet("Beta").findViewById(R.id.lininfo).performClick();
        message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The fallback dialog reads Beta's 100 bytes from the file itself.
        assertTrue(message, message.contains("Size: 100 B"));

        sheet = sheet("Alpha");
        sheet.findViewById(R.id.linshare).performClick();
        // While no app handles ACTION_SEND, sharing only shows the cannot_share toast and starts
        // nothing.
        assertEquals(text(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sheet).getNextStartedActivity());

        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName mail = new ComponentName("some.mail", "some.mail.Send");
        shadowOf(packages).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        // An activity with this filter (ACTION_SEND, default category, any type) gives sharing a
        // target to resolve to.
        shadowOf(packages).addIntentFilterForActivity(mail, filter);
        sheet = sheet("Alpha");
        sheet.findViewById(R.id.linshare).performClick();
        Intent chooser = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(alpha.getAbsolutePath()));
        assertEquals("video/*", send.getType());
    }

    @Test
    public void renamesInTheMediaStoreAndTheList() throws Exception {
        PlayerToolsActivity sheet = sheet("Alpha");
        sheet.findViewById(R.id.linrename).performClick();
        EditText name = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit);
        // The rename dialog is filled in with the video's current title.
        assertEquals("Alpha", name.getText().toString());
        name.setText("   ");
        // A name made only of spaces is refused with the empty_field toast and the sheet stays
        // open, so the text is trimmed before it is checked.
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(text(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isFinishing());

        sheet.findViewById(R.id.linrename).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit)).setText("Holiday");
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(sheet.isFinishing());
        // After the rename the list reloads, and Holiday now sorts after Gamma.
        TestSupport.waitFor(() -> TestSupport.titles(grid(list).getAdapter()).equals(Arrays.asList("Beta", "Gamma", "Holiday")));
        // The MediaStore row found by Alpha's unchanged path carries the new title.
        assertEquals("Holiday", get(video(alpha), MediaStore.Video.Media.TITLE));
    }

    @Test
    public void deletesFileMediaRowAndFavourites() throws Exception {
        PlayerToolsActivity sheet = sheet("Alpha");
        Track track = sheet.getIntent().getParcelableExtra("EXTRA_TRACK");
        PlaylistDatabase.addTrackToPlaylist(sheet, track, "Trips");
        // Alpha is put into two playlists without creating them first, so the delete has to remove
        // both track rows.
        PlaylistDatabase.addTrackToPlaylist(sheet, track, "Work");
        sheet.findViewById(R.id.lindelete).performClick();
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(sheet.isFinishing());
        assertFalse(alpha.exists());
        // The delete removes the file, its MediaStore row and every track row before the sheet
        // finishes, so these checks need no waiting; the list reload does.
        assertEquals(0, video(alpha).getCount());
        assertEquals(0, tracks().getCount());
        TestSupport.waitFor(() -> !TestSupport.titles(grid(list).getAdapter()).contains("Alpha"));

        // With Beta's file already gone, the app's file delete fails: it shows cannot_delete_file,
        // keeps the sheet open and leaves the MediaStore row in place.
        assertTrue(beta.delete());
        sheet = sheet("Beta");
        sheet.findViewById(R.id.lindelete).performClick();
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(text(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isFinishing());
        assertEquals(1, video(beta).getCount());
    }
}
