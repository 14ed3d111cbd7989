/*
 * Application object that, at start-up, records a static instance, builds the ThumbnailCache, and
 * copies stored preferences into static BaseActivity settings. It also keeps a thread-safe map
 * from track path to track name, which other code can use to mark tracks. The player volume is
 * kept in the default shared preferences.
 */
package solravex.hdplay.Activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import java.util.concurrent.ConcurrentHashMap;

import solravex.hdplay.Controller.model.PrefKeys;
import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.util.ThumbnailCache;
import solravex.hdplay.util.Utils;

public class MyApp extends Application {

    /**
     * Keyed by path. putIfAbsent keeps the first name stored for a path, so adding the same path
     * later with another name leaves the original entry.
     */
    private ConcurrentHashMap<String, String> trackNames = new ConcurrentHashMap<>();
    private ThumbnailCache thumbnailCache;
    /**
     * Set in initSettings, which runs from onCreate.
     */
    private static MyApp instance;


    private SharedPreferences loadPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    public static MyApp getInstance() {
        return instance;
    }

    private void initSettings() {
        instance = this;
        thumbnailCache = new ThumbnailCache(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Each setting falls back to the default given here when its key is missing.
        BaseActivity.mainVideoViewer = sharedPreferences.getBoolean("main_video_viewer", true);
        BaseActivity.switchToNextVideo = sharedPreferences.getBoolean("switch_to_next_video", true);
        BaseActivity.portraitMode = sharedPreferences.getBoolean("portrait_mode_off", false);
        BaseActivity.keepScreenOn = sharedPreferences.getBoolean("sleep_mode_off", false);
        BaseActivity.playerMode = Utils.getSharedInt(this, PrefKeys.playerMode, 0);
        // The "layout" preference is stored as a string and parsed here, so a value that is not
        // numeric throws NumberFormatException.
        BaseActivity.layoutIndex = Integer.valueOf(sharedPreferences.getString("layout", "0"));
    }

    public ThumbnailCache getThumbnailCache() {
        return thumbnailCache;
    }

    public void setPlayerVolume(int volume) {
       // commit writes synchronously and blocks the calling thread until the value is saved.
       loadPrefs(this).edit().putInt("player_volum_video", volume).commit();
        }

    public void removeEntry(String key) {
        // Concatenating with "" turns a null key into the string "null", so no null is passed to
        // ConcurrentHashMap.remove.
        trackNames.remove("" + key);
    }

    public void addEntry(String key, String value) {
        // ConcurrentHashMap rejects null keys and values, so a null argument throws
        // NullPointerException.
        trackNames.putIfAbsent(key, value);
    }

    public void addTrack(Track track) {
        trackNames.putIfAbsent(track.getPath(), track.getName());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install has to run in attachBaseContext, before classes from secondary dex
        // files are loaded.
        MultiDex.install(this);
    }

    public void removeTrack(Track track) {
        trackNames.remove(track.getPath());
    }

    public void clearCache() {
        trackNames.clear();
    }

    public boolean containsTrack(Track track) {
        return trackNames.containsKey(track.getPath());
    }



    public int getPlayerVolume() {
        // Returns 100 when no volume has been saved yet.
        return loadPrefs(this).getInt("player_volum_video",100);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSettings();
    }
}
