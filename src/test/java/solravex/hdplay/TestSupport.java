package solravex.hdplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import solravex.hdplay.Activity.Logic_AllvideosActivity;
import stubs.MediaStoreStub;

/**
 * What the tests share: the MediaStore stand-in, video files, waiting for the app's threads, and
 * the screens, popups, dialogs and tables they work through.
 */
public class TestSupport {

    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    }

    /** Writes a file of the given size in folder and adds it to the MediaStore stand-in. */
    public static File addVideo(File folder, String name, int size, long durationMs, long dateAdded) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        file.setLastModified(dateAdded * 1000);
        MediaStoreStub.addVideo(RuntimeEnvironment.getApplication(), file, durationMs);
        return file;
    }

    /**
     * Runs the main looper, moving its clock on past posted delays, until the condition holds, letting
     * background threads finish meanwhile.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /** The values of a column, in the order the adapter shows its rows. */
    public static List<String> column(Adapter adapter, String column) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Cursor cursor = (Cursor) adapter.getItem(i);
            values.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        return values;
    }

    public static List<String> titles(Adapter adapter) {
        return column(adapter, MediaStore.Video.Media.TITLE);
    }

    /** Opens the browse screen on the page that value picks, as MainActivity's buttons do. */
    public static Logic_AllvideosActivity open(int value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Logic_AllvideosActivity.class)
                .putExtra("value", value);
        return Robolectric.buildActivity(Logic_AllvideosActivity.class, intent).setup().get();
    }

    /** Taps button, picks choice in the popup it opens if given, and returns the popup's titles. */
    public static List<String> popup(View button, String choice) {
        button.performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
            if (titles.get(i).equals(choice)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        return titles;
    }

    /** Presses a button of the latest dialog; its listener runs from the main looper. */
    public static void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The values of a column of one of the app's tables, in _id order. */
    public static List<String> values(Uri uri, String column) {
        List<String> values = new ArrayList<String>();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, "_id");
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        cursor.close();
        return values;
    }

    public static int count(Uri uri) {
        return values(uri, "_id").size();
    }

    /** How many loaders the activity's loader manager keeps running, as its dump lists them. */
    public static int activeLoaders(Activity activity) {
        StringWriter dump = new StringWriter();
        activity.getLoaderManager().dump("", null, new PrintWriter(dump), null);
        String active = dump.toString().split("Inactive Loaders:")[0];
        return active.split("\n  #", -1).length - 1;
    }
}
