package solravex.hdplay;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Adapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.MediaStoreStub;

/** What the tests share: the MediaStore stand-in, video files, and waiting for the app's threads. */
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
}
