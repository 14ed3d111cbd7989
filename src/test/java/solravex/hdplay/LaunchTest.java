/*
 * Checks two start-up paths with Robolectric. First, MyApp.onCreate must copy preference values
 * into the static settings of BaseActivity, and the browse screen must pick its grid from
 * layoutIndex. Second, MainActivity must request only the permissions not yet granted, and its
 * all-videos button must open the browse screen.
 */
package solravex.hdplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.AbsListView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import solravex.hdplay.Activity.BaseActivity;
import solravex.hdplay.Activity.Logic_AllvideosActivity;
import solravex.hdplay.Activity.MainActivity;
import solravex.hdplay.Activity.MyApp;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void settingsAreReadAtStartAndPickTheGrid() {
        TestSupport.registerMediaStore();
        // layout is stored as the string "2" and must come out as the int 2; commit writes
        // synchronously, so the onCreate call below reads the new values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("layout", "2").putBoolean("main_video_viewer", false).commit();
        ((MyApp) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(2, BaseActivity.layoutIndex);
        assertEquals(false, BaseActivity.mainVideoViewer);

        Logic_AllvideosActivity activity = Robolectric.buildActivity(Logic_AllvideosActivity.class).setup().get();
        AbsListView grid = (AbsListView) activity.findViewById(R.id.grid);
        assertTrue(grid instanceof GridView);
        // Layout index 2 is expected to give a grid with three columns.
        assertEquals(3, ((GridView) grid).getNumColumns());
    }

    @Test
    public void asksOnlyForMissingPermissionsAndOpensAllVideos() {
        // With these two granted, the request must name exactly the five others, in this order,
        // under request code 100.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.VIBRATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        activity.findViewById(R.id.allvideos).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Logic_AllvideosActivity.class.getName(), next.getComponent().getClassName());
        // The button must start the browse screen with the value extra set to 0.
        assertEquals(0, next.getIntExtra("value", -1));
    }
}
