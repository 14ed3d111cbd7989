/*
 * Robolectric tests of the browse screen Logic_AllvideosActivity over three fake MediaStore videos
 * in two folders: the sort menu, the folder picker and the drag reordering of favourites. setUp
 * registers the fake store and adds the videos before each test. Each test opens a screen by the
 * index it passes to TestSupport.open, then polls with waitForTitles until the grid shows an
 * expected order instead of checking it just once.
 */
package solravex.hdplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import solravex.hdplay.Activity.Logic_AllvideosActivity;
import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.Database.PlaylistDatabase;
import solravex.hdplay.dragsortlist.DragSortListView;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestSupport.registerMediaStore();
        // Of the three numbers, the second ranks the videos charlie, alpha, bravo, and the first
        // and third both rank them bravo, charlie, alpha; the expected orders below use only these
        // two rankings, the title order and their reverses.
        TestSupport.addVideo(new File(temp.getRoot(), "Movies"), "bravo.mp4", 100, 3000, 1000);
        TestSupport.addVideo(new File(temp.getRoot(), "Clips"), "alpha.mp4", 300, 2000, 3000);
        TestSupport.addVideo(new File(temp.getRoot(), "Movies"), "charlie.mp4", 200, 1000, 2000);
    }

    /**
     * Passes only when the grid exists and its titles equal the given list exactly, order
     * included.
     */
    private static void waitForTitles(final Activity activity, final String... titles) throws Exception {
        TestSupport.waitFor(() -> {
            AbsListView grid = (AbsListView) activity.findViewById(R.id.grid);
            return grid != null && TestSupport.titles(grid.getAdapter()).equals(Arrays.asList(titles));
        });
    }

    @Test
    public void allVideosAreSortedByTitleAndEachSortItemReorders() throws Exception {
        // Screen 0 opens sorted by title even though setUp added bravo before alpha.
        Logic_AllvideosActivity activity = TestSupport.open(0);
        waitForTitles(activity, "alpha", "bravo", "charlie");

        int[] items = {R.id.name_asce, R.id.name_dece, R.id.date_added_new, R.id.date_added_old,
                R.id.duration_short, R.id.duration_long, R.id.size_small, R.id.size_large};
        // orders[i] is the expected list after tapping items[i]; each pair of items gives mirror
        // orders, for example name_asce alpha, bravo, charlie and name_dece the reverse.
        String[][] orders = {{"alpha", "bravo", "charlie"}, {"charlie", "bravo", "alpha"},
                {"alpha", "charlie", "bravo"}, {"bravo", "charlie", "alpha"},
                {"charlie", "alpha", "bravo"}, {"bravo", "alpha", "charlie"},
                {"bravo", "charlie", "alpha"}, {"alpha", "charlie", "bravo"}};
        for (int i = 0; i < items.length; i++) {
            // The settings button is clicked on every pass, because only the most recent popup
            // gets the menu click.
            activity.findViewById(R.id.btn_settings).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(items[i]));
            waitForTitles(activity, orders[i]);
        }
        // After eight re-sorts the screen must hold only one active loader, so re-sorting must not
        // leave extra loaders behind.
        assertEquals(1, TestSupport.activeLoaders(activity));
    }

    @Test
    public void folderPickerShowsOneFolder() throws Exception {
        // Screen 1 opens on All and lists the videos in the order setUp added them: bravo, alpha,
        // charlie.
        Logic_AllvideosActivity activity = TestSupport.open(1);
        TestSupport.waitFor(() -> activity.findViewById(R.id.grid) != null);
        TextView title = (TextView) activity.findViewById(R.id.txt_title);
        assertEquals("All", title.getText().toString());
        waitForTitles(activity, "bravo", "alpha", "charlie");

        // Picking Movies keeps bravo and charlie, whose files sit in temp/Movies, and drops alpha,
        // which is in Clips.
        TestSupport.popup(activity.findViewById(R.id.btn_settings), "Movies");
        waitForTitles(activity, "bravo", "charlie");
        assertEquals("Movies", title.getText().toString());
    }

    @Test
    public void draggedFavouriteKeepsItsNewPlace() throws Exception {
        // Each track is added with an empty playlist name and is expected on screen 3 in the order
        // one, two, three.
        for (String name : new String[]{"one", "two", "three"}) {
            Track track = new Track();
            track.setId(name);
            track.setTitle(name);
            track.setPath("/videos/" + name + ".mp4");
            PlaylistDatabase.addTrackToPlaylist(RuntimeEnvironment.getApplication(), track, "");
        }
        final Logic_AllvideosActivity activity = TestSupport.open(3);
        // The drag dialog has its own DragSortListView, also with id grid, separate from the
        // screen's grid.
        activity.findViewById(R.id.favoriteDrag).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        DragSortListView list = (DragSortListView) dialog.findViewById(R.id.grid);
        TestSupport.waitFor(() -> list.getChildCount() == 3);
        // Pressing row 0 and releasing over row 2 calls moveItem(0, 2): the order list [0, 1, 2]
        // becomes [1, 2, 0], so the rows read two, three, one.
        drag(list, list.getChildAt(0), MotionEvent.ACTION_DOWN);
        drag(list, list.getChildAt(2), MotionEvent.ACTION_UP);
        // The screen's own grid, not the dialog, is checked afterwards, so confirming has to save
        // the new order.
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);

        TestSupport.waitFor(() -> {
            AbsListView grid = (AbsListView) activity.findViewById(R.id.grid);
            return TestSupport.column(grid.getAdapter(), "track_name").equals(Arrays.asList("two", "three", "one"));
        });
    }

    /**
     * Sends one touch one pixel in from the row's left edge at its vertical middle, so that
     * pointToPosition resolves to that row.
     */
    private static void drag(View list, View row, int action) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getLeft() + 1, row.getTop() + row.getHeight() / 2f, 0));
    }
}
