/*
 * Lists favourite tracks from MyContentProvider.TRACK_URI in a list or grid layout picked by
 * BaseActivity.layoutIndex. The screen shows either every track, ordered by position_video, or the
 * tracks of one playlist, ordered by position_playlist. initViews always resets the screen to
 * every track and builds the playlist popup. Picking a popup entry swaps in a new
 * FavoriteCursorAdapter and sets playlistName, the shared state that the rename, delete and
 * reorder dialogs act on. Rename and delete do their database work on a new thread and then
 * broadcast, so the receiver calls initViews again.
 */
package solravex.hdplay.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;

import solravex.hdplay.Activity.BaseActivity;
import solravex.hdplay.Database.MyContentProvider;
import solravex.hdplay.Database.PlaylistDatabase;
import solravex.hdplay.R;
import solravex.hdplay.adapter.FavoriteCursorAdapter;
import solravex.hdplay.adapter.PlaylistAdapter;
import solravex.hdplay.dragsortlist.DragSortListView;
import solravex.hdplay.util.Utils;

/**
 * Shows either all favourite tracks or the tracks of one playlist. A popup switches between them,
 * and buttons rename, delete or reorder the shown playlist. Other code refreshes it by
 * broadcasting "ACTION_UPDATE_MAIN_FAVORITE", which reloads it on all videos.
 */
public class FavoriteFragment extends BaseMediaFragment {
    protected static int favoriteKey;
    /**
     * Replaced rather than updated whenever the shown rows change. The old adapter is first given
     * a null cursor so it lets go of the previous one.
     */
    private FavoriteCursorAdapter videoAdapter;

    static {
        favoriteKey = "FavoriteAll".hashCode();
    }

    private AbsListView gridView;
    /**
     * Name of the playlist on screen, or "---inc---" while every track is shown. The dialogs read
     * it again when their action runs, not only when they open.
     */
    private String playlistName;
    private ImageView dragButton;
    private ImageView renameButton;
    private ImageView deleteButton;
    private ImageView settingButton;
    private TextView titleView;
    private IntentFilter updateFilter = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // retry every second until the fragment is attached again, then start over on all videos
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (isAdded()) {
                        FavoriteFragment.this.initViews(getView());
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    };
    /**
     * Created with the fragment and bound to the looper of the thread that builds it. The
     * receiver's retry runnables run on it, and onDestroy drops any that are still pending.
     */
    private Handler handler = new Handler();

    /**
     * Layout index 0, and any value other than 1 to 3, gives the list layout; 1, 2 and 3 give the
     * grid_2, grid_3 and grid_4 layouts. Every one of these must contain the ids that onCreateView
     * and initViews look up.
     */
    private int getLayoutResId() {
        switch (BaseActivity.layoutIndex) {
            case 0:
                return R.layout.fragment_favorite_list_mplayer;
            case 1:
                return R.layout.fragment_favorite_grid_2;
            case 2:
                return R.layout.fragment_favorite_grid_3;
            case 3:
                return R.layout.fragment_favorite_grid_4;
            default:
                return R.layout.fragment_favorite_list_mplayer;
        }
    }

    /**
     * Reads the playlist names once per call and builds the popup from that snapshot on every
     * click, so a playlist added later appears only after initViews runs again. Each menu item's
     * id equals its index in titles: 0 is the all_videos entry, and 1 to n follow the cursor's row
     * order.
     */
    private void populatePlaylists() {

        final ArrayList<String> titles = new ArrayList<>();
        String[] projection = {"playlist_name"};

        titles.add(getString(R.string.all_videos));

        Cursor cursor = getActivity().getContentResolver().query(MyContentProvider.PLAYLIST_URI,
                projection, null, null,  null);
        // A null or empty cursor leaves only the all_videos entry. The cursor is closed in either
        // case, before any click happens.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                titles.add(cursor.getString(cursor.getColumnIndex("playlist_name")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.PopupMenu);
                PopupMenu menu = new PopupMenu(ctw, view);
                for(int i = 0; i < titles.size(); i++){
                    // The item id doubles as the index later stored under
                    // SPINNER_POSITION_FAVORITE.
                    menu.getMenu().add(0, i, 0, titles.get(i));
                }
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        String SELECTION = null;
                        String[] SELECTION_ARGS = null;
                        String ORDER_BY = null;
                        String[] PROJECTION = {"track_name", "publishedAt"};
                        int[] VIEWS = {R.id.title,R.id.titlePublishedAt};
                        String adapterPlaylist = "";

                        // The visible title is the playlist name itself. It feeds the selection
                        // argument, the adapter and playlistName.
                        String title = item.getTitle().toString();

                        // Id 0 is the all_videos entry: no selection, ordered by position_video,
                        // with rename and delete hidden. Any other id filters on playlist_name and
                        // orders by position_playlist. For example, id 2 selects the second name
                        // the playlist cursor returned.
                        if (item.getItemId() != 0) {
                            SELECTION = "playlist_name = ?";
                            SELECTION_ARGS = new String[] {
                                    title
                            };
                            ORDER_BY = "position_playlist";
                            adapterPlaylist = title;
                            playlistName = title;
                            renameButton.setVisibility(View.VISIBLE);
                            deleteButton.setVisibility(View.VISIBLE);
                        } else {
                            ORDER_BY = "position_video";
                            // marker for the "all videos" entry
                            playlistName = "---inc---";
                            renameButton.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.GONE);
                        }

                        Cursor trackCursor = getActivity().getContentResolver().query(
                                MyContentProvider.TRACK_URI, null, SELECTION, SELECTION_ARGS, ORDER_BY);


                        // videoAdapter is never null here, because initViews creates it before
                        // populatePlaylists sets this listener.
                        videoAdapter.changeCursor(null);
                        videoAdapter = new FavoriteCursorAdapter(getActivity(), R.layout.adapter_all_video_list,
                                trackCursor, PROJECTION, VIEWS, adapterPlaylist);
                        gridView.setAdapter(videoAdapter);
                        videoAdapter.notifyDataSetChanged();

                        // Records the picked item id, so it matches the index used to build the
                        // menu.
                        Utils.putActivityInt(getActivity(), "SPINNER_POSITION_FAVORITE",item.getItemId());
                        titleView.setText(title);

                        return false;
                    }
                });
                menu.show();
            }
        });
    }

    /**
     * Opens a dialog prefilled with playlistName, with the caret at the end; playlistName must be
     * non-null because its length is read. On OK the trimmed input is compared with the current
     * name. An unchanged name shows msg_nothing_update and an empty one shows
     * msg_cannot_edit_empty_filed. Any other name is renamed on a new thread, which then
     * broadcasts the refresh.
     */
    private void renamePlaylist() {

        final Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.dialog_edit_video_mplayer, null);
        final EditText input = (EditText) v.findViewById(R.id.titleEdit);
        input.setText(playlistName);
        input.setSelection(playlistName.length());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.dialog_edit_playlist);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final String name = input.getText().toString().trim();
                        if (!name.equals(playlistName)) {
                            if (!TextUtils.isEmpty(name)) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlaylistDatabase.renamePlaylist(activity,
                                                playlistName, name);
                                        // Sent from the worker thread after renamePlaylist
                                        // returns. The receiver reloads about one second later and
                                        // lands back on every track, not on the renamed playlist.
                                        activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                                    }
                                }).start();
                            } else {
                                Toast.makeText(activity, R.string.msg_cannot_edit_empty_filed,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, R.string.msg_nothing_update,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }
        );
        AlertDialog alert = builder.create();
        alert.setView(v);
        alert.show();
    }

    /**
     * Returns early when playlistName is null or empty. Otherwise it asks for confirmation and, on
     * OK, runs deletePlaylist when the checkbox is ticked or deletePlaylistKeepTracks when it is
     * not, each on a new thread. Only a true result resets SPINNER_POSITION_FAVORITE to 0 and
     * broadcasts the refresh. A false result leaves the screen as it is.
     */
    private void deletePlaylist() {
        if (TextUtils.isEmpty(playlistName)) {
            return;
        }
        final Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.dialog_remove_playlist_mplayer, null);
        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkboxIsRemoveItems);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getString(R.string.dialog_delete_playlist_body) + " " + playlistName + " ?");
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("checkbox.isChecked()", "" + checkBox.isChecked());
                        Thread thread;
                        if (checkBox.isChecked()) {
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PlaylistDatabase.deletePlaylist(activity.getApplicationContext(), playlistName)) {
                                        Utils.putActivityInt(activity,
                                                "SPINNER_POSITION_FAVORITE", 0);
                                        activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                                    }
                                }
                            });
                        } else {
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PlaylistDatabase.deletePlaylistKeepTracks(activity.getApplicationContext(),
                                            playlistName)) {
                                        Utils.putActivityInt(activity, "SPINNER_POSITION_FAVORITE", 0);
                                        activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                                    }
                                }
                            });
                        }
                        thread.start();
                    }
                }
        );

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }
        );
        AlertDialog alert = builder.create();
        alert.setView(v);
        alert.show();
    }

    /**
     * Shows the rows of the current adapter's own cursor in a DragSortListView, without a new
     * query, and does nothing when there is no adapter or cursor. On OK the dragged order of ids
     * and playlistName go to PlaylistDatabase.updatePositions on the dialog's click thread. Then a
     * new FavoriteFragment is handed to showInContainer. Cancel discards the new order.
     */
    private void showReorderDialog() {
        final Activity activity = getActivity();
        if (this.videoAdapter != null) {
            final Cursor cursor = videoAdapter.getCursor();
            if (cursor != null) {

                View v = LayoutInflater.from(activity).inflate(R.layout.fragment_list_drag, null);
                String[] projection = {"track_name"};
                int[] viewIds = {R.id.title};
                final PlaylistAdapter playlistAdapter = new PlaylistAdapter(activity,
                        R.layout.row_video_drag_mplayer, cursor, projection, viewIds, 0);
                DragSortListView listView = (DragSortListView) v.findViewById(R.id.grid);
                listView.setAdapter(playlistAdapter);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // While every track is shown, playlistName is "---inc---", and
                                // that is the value updatePositions receives.
                                LinkedList<String> playlistIds = playlistAdapter.getPlaylistIds();
                                Log.e("playlistName", "" + playlistName);
                                PlaylistDatabase.updatePositions(activity, playlistIds, playlistName);
                                // The new fragment's onCreateView runs initViews, so the screen
                                // returns to every track ordered by position_video.
                                showInContainer(new FavoriteFragment());
                                dialog.dismiss();
                            }
                        }
                );

                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }
                );

                AlertDialog dialog = builder.create();
                dialog.setView(v);
                dialog.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // gridView must be set before initViews, which attaches the click listener and the adapter
        // to it.
        View v = inflater.inflate(getLayoutResId(), container, false);
        gridView = (AbsListView) v.findViewById(R.id.grid);
        initViews(v);

        return v;
    }

    /**
     * Rebuilds the screen state from scratch. It looks up the buttons in v, loads every track
     * ordered by position_video into a new adapter and shows the all_videos title. It also hides
     * rename and delete, sets playlistName to the all-videos marker, stores 0 under
     * SPINNER_POSITION_FAVORITE and rebuilds the popup. It is called both from onCreateView and
     * from the receiver, with getView().
     */
    protected void initViews(View v) {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes clicks on the three action buttons. settingButton does not get this
                // listener; populatePlaylists sets its own.
                switch (v.getId()) {
                    case R.id.favoriteDelete:
                        FavoriteFragment.this.deletePlaylist();
                        break;
                    case R.id.favoriteDrag:
                        FavoriteFragment.this.showReorderDialog();
                        break;
                    case R.id.favoriteRename:
                        FavoriteFragment.this.renamePlaylist();
                        break;
                    default:
                        break;
                }
            }
        };
        dragButton = (ImageView) v.findViewById(R.id.favoriteDrag);
        renameButton = (ImageView) v.findViewById(R.id.favoriteRename);
        deleteButton = (ImageView) v.findViewById(R.id.favoriteDelete);
        settingButton = (ImageView) v.findViewById(R.id.img_setting);
        titleView = (TextView) v.findViewById(R.id.txt_title);
        dragButton.setOnClickListener(onClickListener);
        renameButton.setOnClickListener(onClickListener);
        deleteButton.setOnClickListener(onClickListener);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cast relies on the adapter returning its Cursor, already at that row, for an
                // item. That cursor and its position go to playStream.
                Cursor cursor =
                        (Cursor) parent.getItemAtPosition(position);
                playStream(getActivity(), cursor, position, true);
            }
        });

        String[] TRACK_PROJECTION = {"track_name", "publishedAt"};
        int[] VIEWS = {R.id.title,R.id.titlePublishedAt};

        ArrayList<String> titles = new ArrayList<>();

        String[] projection = {"playlist_name"};

        // titles.get(0) is always the all_videos string, because it is added before any playlist
        // name.
        titles.add(getString(R.string.all_videos));

        Cursor cursor = getActivity().getContentResolver().query(MyContentProvider.PLAYLIST_URI,
                projection, null, null,  null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                titles.add(cursor.getString(cursor.getColumnIndex("playlist_name")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // No selection, so every row of TRACK_URI is shown, in position_video order.
        Cursor trackCursor = getActivity().getContentResolver().query(
                MyContentProvider.TRACK_URI, null,  null, null,
                "position_video");


        // videoAdapter is still null on the first call. Later calls, such as from the receiver,
        // detach the old adapter from its cursor first.
        if (videoAdapter != null) {
            videoAdapter.changeCursor(null);
        }
        videoAdapter = new FavoriteCursorAdapter(getActivity(), R.layout.adapter_all_video_list,
                trackCursor, TRACK_PROJECTION, VIEWS, "");
        gridView.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();

        Utils.putActivityInt(getActivity(), "SPINNER_POSITION_FAVORITE",0);
        titleView.setText(titles.get(0));
        renameButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        playlistName = "---inc---";

        // Must come after the lookups above, since it sets the listener on settingButton.
        populatePlaylists();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy(). Keep the pair matched, since unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        this.getActivity().registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new broadcasts from queuing retries.
        // removeCallbacksAndMessages(null) then drops every retry already posted, so none runs on
        // a destroyed fragment.
        this.getActivity().unregisterReceiver(updateReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
