/*
 * Lists the existing playlists and adds the incoming track to the one the user taps. Each database
 * write runs on a new Thread and reports back through a Handler on the main thread, which shows a
 * toast and may finish the screen. When LogicMakePlaylistActivity returns a new name, the playlist
 * is created in the same background way. Loader 12345 is then restarted so the list reloads, and
 * the loader callbacks pass each new cursor to PlaylistCursorAdapter.
 */
package solravex.hdplay.Activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.Database.MyContentProvider;
import solravex.hdplay.Database.PlaylistDatabase;
import solravex.hdplay.R;

/**
 * Adds the Track from "EXTRA_TRACK" to a chosen playlist, or creates a playlist through
 * LogicMakePlaylistActivity (request code 3340). The list is loaded from
 * MyContentProvider.PLAYLIST_URI with loader id 12345.
 */
public class LogicMoveToPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    /**
     * Replaced by a fresh instance on every loadInterstitial call.
     */
    private InterstitialAd interstitialAd;
    private Track track;
    private ListView listView;
    private ImageView newButton;
    protected PlaylistCursorAdapter adapter;
    /**
     * Created while the activity is constructed on the main thread. Runnables that worker threads
     * post here therefore run where Toast, setResult and finish must be called.
     */
    private Handler handler = new Handler();


    /**
     * Writes the track into playlistName on a background thread. Back on the main thread it shows
     * a toast naming the track and closes the screen, whether or not the write worked. RESULT_OK
     * is set only on success, so the caller can tell the two outcomes apart.
     */
    private void addTrackToPlaylist(final String playlistName) {
        (new Thread(new Runnable() {

            public void run() {
                final boolean success = PlaylistDatabase.addTrackToPlaylist(LogicMoveToPlaylistActivity.this.getApplicationContext(), LogicMoveToPlaylistActivity.this.track, playlistName);
                handler.post(new Runnable() {

                    public void run() {
                        if (success) {
                            Toast.makeText(LogicMoveToPlaylistActivity.this, track.getTitle() + " " + getResources().getString(R.string.added_in_favorite), Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                        } else {
                            Toast.makeText(LogicMoveToPlaylistActivity.this, track.getTitle() + " " + getResources().getString(R.string.cannot_add_into_favorite), Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }

                });
            }

        }
        )).start();
    }

    /**
     * Binds the "playlist_name" column to R.id.title in each row. The adapter starts with a null
     * cursor, and rows appear once loader 12345 delivers data through onLoadFinished.
     */
    private void initList() {
        String[] from = {"playlist_name"};
        int[] to = {R.id.title};
        adapter = new PlaylistCursorAdapter(this, R.layout.row_add_to_playlist_mplayer, null, from, to, 0);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // With a cursor adapter, the item at a position is the shared cursor moved to that
                // row, so the name is read from the current row.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if (cursor != null) {


                    // The ad request and the database write start together, and the ad shows on
                    // its own once it has loaded.
                    LogicMoveToPlaylistActivity.this.loadInterstitial();
                    String playlistName = cursor.getString(cursor.getColumnIndex("playlist_name"));
                    addTrackToPlaylist(playlistName);
                }
            }

        });
        getLoaderManager().initLoader(12345, null, this);
    }

    /**
     * Builds a new interstitial using the ad unit id from R.string.full and starts loading it. The
     * ad is shown from onAdLoaded as soon as it arrives.
     */
    public void loadInterstitial() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.full));


        AdRequest adRequest = new AdRequest.Builder().build();

        this.interstitialAd.loadAd(adRequest);

        this.interstitialAd.setAdListener(new AdListener() {

            public void onAdLoaded() {
                super.onAdLoaded();
                LogicMoveToPlaylistActivity.this.interstitialAd.show();
            }
        });
    }


    /**
     * Skips the swap when either the adapter or the cursor is null, so the list keeps its previous
     * rows in those cases.
     */
    public void swapCursor(Loader<Cursor> loader, Cursor cursor) {
        if (adapter != null && cursor != null)
            adapter.swapCursor(cursor);
    }

    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK reply to request 3340 is handled. That reply carries the new name
        // in "EXTRA_ALBUM_TITLE".
        if (resultCode == RESULT_OK && requestCode == 3340) {
            final String albumTitle = intent.getStringExtra("EXTRA_ALBUM_TITLE");
            // Held as a Context so both the worker thread and the posted Runnable can reach this
            // activity.
            final Context activity = this;
            (new Thread(new Runnable() {

                public void run() {
                    final boolean success = PlaylistDatabase.createPlaylist(activity.getApplicationContext(), albumTitle);

                    handler.post(new Runnable() {

                        public void run() {
                            if (success) {
                                // restartLoader makes the loader query again, unlike initLoader,
                                // so the newly created playlist appears in the list.
                                getLoaderManager().restartLoader(12345, null,LogicMoveToPlaylistActivity.this);
                                return;
                            } else {
                                Toast.makeText(activity, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    });
                }
            }
            )).start();
        }
    }

    /**
     * The ok button adds the track under an empty playlist name. Cancel breaks out to finish, and
     * any other id returns without doing anything.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;

            case R.id.ok:
                addTrackToPlaylist("");
                return;
            case R.id.cancel:
                break;
        }
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        track = getIntent().getParcelableExtra("EXTRA_TRACK");
        if (track == null)
            finish();
        setContentView(R.layout.activity_move_to_playlist_mplayer);
        listView = (ListView) findViewById(R.id.grid);
        newButton = (ImageView) findViewById(R.id.newButton);
        newButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(LogicMoveToPlaylistActivity.this, LogicMakePlaylistActivity.class);
                // Request code 3340 is the value onActivityResult checks to pick up the new
                // playlist name.
                startActivityForResult(intent, 3340);
            }
        });
        Button cancelButton = (Button) findViewById(R.id.cancel);
        Button okButton = (Button) findViewById(R.id.ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        initList();


    }

    /**
     * Queries all rows and columns of PLAYLIST_URI with no selection or sort order. The id and
     * args are ignored, so every loader id gets the same query.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, MyContentProvider.PLAYLIST_URI, null, null, null, null);
    }

    /**
     * The raw LoaderCallbacks type passes the data as an Object, so it is cast to Cursor before
     * the swap.
     */
    public void onLoadFinished(Loader loader, Object data) {
        swapCursor(loader, (Cursor) data);
    }

    /**
     * Clears the adapter's cursor when the loader resets, so the list stops referring to data the
     * loader is releasing.
     */
    public void onLoaderReset(Loader loader) {
        if (adapter != null)
            adapter.swapCursor(null);
    }


    /**
     * Behaves as a plain SimpleCursorAdapter; bindView only passes the call on to the parent.
     */
    protected class PlaylistCursorAdapter extends SimpleCursorAdapter {

        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
        }

        public PlaylistCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
            super(context, layout, cursor, from, to, flags);
            LayoutInflater.from(context).inflate(layout, null);
        }
    }
}
