package solravex.hdplay.Activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host a fragment. The static settings are read from the preferences by
 * MyApp at start.
 */
public abstract class BaseActivity extends FragmentActivity {

    public static boolean mainVideoViewer;
    public static boolean switchToNextVideo;
    public static boolean portraitMode;
    public static boolean keepScreenOn;
    public static int playerMode;
    public static int layoutIndex;

    protected abstract void showFragment(Fragment fragment);
}
