/*
 * Lets the user pick a playlist to move the track received in EXTRA_TRACK into. A CursorLoader
 * queries the playlist URI and feeds a cursor adapter that shows each playlist_name. Tapping a row
 * runs the move on a background thread and posts back to the main thread to set the result and
 * finish. The add button opens LogicMakePlaylistActivity with request 3340; a returned title is
 * created as a playlist in the background, and loader 12345 is then restarted to refresh the list.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.Database.MyContentProvider;
import solravex.hdplay.Database.PlaylistDatabase;
import solravex.hdplay.R;

public class RefactorPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks, View.OnClickListener {
	private String albumTitle;
	private Track track;

    private ListView playlistList;
    private ImageView newButton;
    private LinearLayout promptLayout;
    /**
     * Created on the UI thread when the activity is constructed, so it is bound to the main looper
     * and the runnables posted to it can update the UI and call finish.
     */
    private Handler mainHandler = new Handler();
    protected PlaylistAdapter adapter;

    /**
     * The adapter starts with no cursor, and rows appear once the loader delivers one through
     * onLoadFinished. Loader id 12345 must match the id restarted after a playlist is created.
     */
    private void setUpList() {
        String[] from = new String[] {"playlist_name"};
        int[] to = new int[] {R.id.title};

        adapter = new PlaylistAdapter(this,
                R.layout.row_add_to_playlist_mplayer,
                null,
                from,
                to,
                0);

        playlistList.setAdapter(adapter);
        playlistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For a cursor adapter the item is the adapter's cursor, already moved to the
                // tapped row, so the name is read from that row.
                Cursor c = (Cursor) parent.getItemAtPosition(position);

                if (c != null) {
                    String playlistName = c.getString(c.getColumnIndex("playlist_name"));
                    moveTrackToPlaylist(playlistName);
                }
            }
        });
        getLoaderManager().initLoader(12345, null, this);
    }

    /**
     * setFavoritePlaylist runs off the UI thread. Its boolean result is carried into the posted
     * runnable, which shows a toast and sets RESULT_OK on success, or sets RESULT_CANCELED
     * otherwise, then closes. PlayerToolsActivity reacts only to RESULT_OK.
     */
    private void moveTrackToPlaylist(final String playlistName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean moved = PlaylistDatabase.setFavoritePlaylist(getApplicationContext(),
                        track,
                        playlistName);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (moved) {
                            Toast.makeText(RefactorPlaylistActivity.this,
                                    track.getTitle()+" "+getResources().getString(R.string.moved_to_playlist)+" "+playlistName,
                                    Toast.LENGTH_SHORT).show();
                            setResult(Activity.RESULT_OK);
                        } else {
                            setResult(Activity.RESULT_CANCELED);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is ignored, so the list keeps its previous rows.
        if (adapter != null && cursor != null) {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3340 comes from the add button. data is read without a null check, so the
        // creating activity must return an intent along with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 3340) {
            final String title = data.getStringExtra("EXTRA_ALBUM_TITLE");
            final Context activity = this;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean created = PlaylistDatabase.createPlaylist(getApplicationContext(), title);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (created) {
                                getLoaderManager().restartLoader(12345, null,
                                        RefactorPlaylistActivity.this);
                            } else {
                                Toast.makeText(activity, R.string.playlist_created_fail,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			moveTrackToPlaylist("");
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		track = getIntent().getParcelableExtra("EXTRA_TRACK");

		// Every later step uses the track, so a launch without one closes immediately.
		if (track == null) {
			finish();
			return;
		}
		albumTitle = track.getAlbum();

		setContentView(R.layout.activity_move_to_other_playlist_mplayer);
		playlistList = (ListView) findViewById(R.id.grid);

        promptLayout = (LinearLayout) findViewById(R.id.promptSec);

		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
        newButton = (ImageView) findViewById(R.id.newButton);
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RefactorPlaylistActivity.this, LogicMakePlaylistActivity.class);
                startActivityForResult(intent, 3340);
            }
        });

		setUpList();
	}

	/** Playlist adapter. */
	protected class PlaylistAdapter extends SimpleCursorAdapter {

		public PlaylistAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			LayoutInflater.from(context).inflate(layout, null);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(this,
				MyContentProvider.PLAYLIST_URI,
				null,
				null,
				null,
				null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks type delivers an Object, which is cast here to the Cursor the
        // loader produces.
        onCursorLoaded(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
        // Dropping the cursor on reset stops the adapter from reading a cursor the loader is about
        // to close.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
	}

}
