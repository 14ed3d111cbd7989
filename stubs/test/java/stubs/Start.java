/*
 * The start: runs the app under Robolectric as the phone does (MyApp, then the launcher activity)
 * with the MediaStore stand-in filled from a folder of video files, taps "All videos" and prints
 * what the screens show. It plays the phone's part and no more.
 * Usage: mvn -q test-compile exec:java -Dexec.args=FOLDER
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solravex.hdplay.R;

public class Start {

    public static void main(String[] args) {
        System.setProperty("start.folder", args.length > 0 ? args[0] : ".");
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {

        @Test
        public void start() throws Exception {
            Robolectric.setupContentProvider(MediaStoreStub.class, "media");
            File[] files = new File(System.getProperty("start.folder")).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isFile()) {
                    // Every file in the folder goes in as a video with duration 0, whatever its
                    // type, where the phone's scanner lists only media files and reads their real
                    // length.
                    MediaStoreStub.addVideo(RuntimeEnvironment.getApplication(), files[i], 0);
                }
            }
            Activity main = open(RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
            System.out.println("== " + main.getClass().getSimpleName());
            print(main.getWindow().getDecorView().findViewById(android.R.id.content), "");

            main.findViewById(R.id.allvideos).performClick();
            Activity list = open(shadowOf(main).getNextStartedActivity());
            // Idles the main looper 100 times, 20 ms apart (about two seconds), so queued work can
            // finish; on the phone the looper runs by itself.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("== " + list.getClass().getSimpleName());
            print(list.findViewById(R.id.container), "");
        }

        /** Builds the activity that intent names, as the phone starts it. */
        @SuppressWarnings("unchecked")
        private static Activity open(Intent intent) throws Exception {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        }

        private static void print(View view, String indent) {
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
