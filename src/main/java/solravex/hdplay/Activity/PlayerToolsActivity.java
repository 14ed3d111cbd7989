/*
 * Presents a set of actions for one video track passed in the launching intent: opening the
 * playlist picker or removing it from a playlist, moving it to another playlist, opening its
 * folder, showing file details, sharing, renaming and deleting. onCreate inflates the layout, then
 * setUpViews reads the intent extras into fields and wires one click listener per action row.
 * Removing and renaming run their database writes on a new background thread while the activity
 * finishes straight away, whereas deletion runs on the UI thread and finishes only on success. The
 * move action returns through onActivityResult with request code 20, which broadcasts an update
 * and closes the screen.
 */
package solravex.hdplay.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.Database.PlaylistDatabase;
import solravex.hdplay.R;
import solravex.hdplay.util.ThumbnailCache;
import solravex.hdplay.util.Utils;

public class PlayerToolsActivity extends Activity{

    /**
     * Playlist the track was opened from; passed to the remove and rename database calls.
     */
    private String playlistName;
    /**
     * Set by the caller; together with MyApp's track set it decides both the favorite icon and
     * what a favorite tap does.
     */
    private Boolean isFavorite;
    private Boolean isFromPlayer;
    private Boolean isFromLastView;
    private Track track;
    /**
     * Body text loaded once in setUpViews; the remove dialog appends the track title and a
     * question mark to it.
     */
    private String favoriteDeleteMessage;
    private ThumbnailCache thumbnails;

    // Layout
    LinearLayout favoriteLayout,transferLayout,galleryLayout,infoLayout,shareLayout,renameLayout,deleteLayout;
    ImageView favoriteImage;


    /**
     * Must run after setContentView, since every findViewById here expects the tools layout. The
     * track extra must be present, because the icon check and the listeners dereference it without
     * a null check.
     */
    private void setUpViews() {
        thumbnails = MyApp.getInstance().getThumbnailCache();
        final Intent i = getIntent();
        favoriteDeleteMessage = getString(R.string.dialog_delete_from_favorite_body);
        track = i.getParcelableExtra("EXTRA_TRACK");
        isFavorite = i.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        isFromPlayer = i.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        isFromLastView = i.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        playlistName = i.getStringExtra("EXTRA_PLAYLIST_NAME");

        // Layout
        favoriteLayout = (LinearLayout) findViewById(R.id.linfav);
        transferLayout = (LinearLayout) findViewById(R.id.lintransfer);
        galleryLayout = (LinearLayout) findViewById(R.id.lingall);
        infoLayout = (LinearLayout) findViewById(R.id.lininfo);
        shareLayout = (LinearLayout) findViewById(R.id.linshare);
        renameLayout = (LinearLayout) findViewById(R.id.linrename);
        deleteLayout = (LinearLayout) findViewById(R.id.lindelete);
        favoriteImage = (ImageView) findViewById(R.id.imgfav);

        track.getData();
        // A track counts as favorite if the caller flagged it or MyApp already holds it; the click
        // handler repeats the same test so the icon and the action agree.
        if (!isFavorite && !MyApp.getInstance().containsTrack(track)) {
            favoriteImage.setImageResource(R.drawable.fav_deselect);
        } else {
            favoriteImage.setImageResource(R.drawable.fav_select);
        }

        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFavorite && !MyApp.getInstance().containsTrack(track)) {
                    // Not a favorite yet: hand the track to the playlist picker and close this
                    // screen. CLEAR_TOP closes any activities above an existing instance of the
                    // target in the task instead of stacking another one.
                    startActivity(new Intent(PlayerToolsActivity.this, LogicMoveToPlaylistActivity.class)
                            .putExtra("EXTRA_TRACK", track)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                } else {
                    showRemoveFavoriteDialog(track);
                }
            }
        });

        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 20 is the one onActivityResult checks; RefactorPlaylistActivity
                // sets RESULT_OK only after the database move reports success.
                startActivityForResult(
                        new Intent(PlayerToolsActivity.this, RefactorPlaylistActivity.class)
                                .putExtra("EXTRA_TRACK", track),
                        20);
            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a Track that describes the track's folder rather than a file: path and
                // display name are both the folder, with album set to media, and this is what
                // LogicFoldersVideoActivity receives as EXTRA_TRACK.
                Track folderTrack = new Track();
                folderTrack.setPath(track.getFolder());
                folderTrack.setDisplayName(track.getFolder());
                folderTrack.setAlbum("media");
                startActivity(new Intent(PlayerToolsActivity.this, LogicFoldersVideoActivity.class)
                        .putExtra("EXTRA_TRACK", folderTrack));
                finish();
            }
        });

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileInfoDialog(track.getTitle(), track.getData());
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + track.getData()));
                // The chooser is launched only when some activity can handle the send intent;
                // otherwise a toast says sharing is not possible. In both cases the tools screen
                // closes.
                if (Utils.hasActivityFor(PlayerToolsActivity.this, intent)) {
                    startActivity(Intent.createChooser(intent,
                            getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(PlayerToolsActivity.this,
                            R.string.cannot_share, Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });

        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog(track);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete dialog needs the title for its message, and the id and path for the
                // database removal.
                showDeleteDialog(track.getTitle(), track.getData(), track.getId());
            }
        });
    }



    /** Show dialog to remove selected track. */
    private void showRemoveFavoriteDialog(final Track track) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_delete_from_favorite_title);
        builder.setMessage(favoriteDeleteMessage + track.getTitle() + " ?");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The removal runs on a fresh thread and finish() follows at once, so the screen
                // closes without waiting for or reporting the database result.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PlaylistDatabase.removeTrackFromPlaylist(getApplicationContext(),
                                track,
                                playlistName);
                    }
                }).start();
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Prefills an edit box with the display name and places the cursor at its end; on OK the
     * trimmed text becomes the new title.
     */
    private void showRenameDialog(final Track track) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_video_mplayer, null);
        final EditText titleEdit = (EditText) view.findViewById(R.id.titleEdit);
        // If the display name is null, length() throws and the catch leaves the field empty with
        // no preset selection.
        try {
            String fileName = track.getDisplayName();
            titleEdit.setText(fileName);
            titleEdit.setSelection(fileName.length());
        } catch (Exception e) {

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.rename);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                final String title = titleEdit.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected with a toast; the default
                // dialog button still closes the dialog, so the user has to open rename again to
                // retry.
                String error = TextUtils.isEmpty(title) ? getString(R.string.empty_field) : null;
                if (error != null) {
                    Toast.makeText(PlayerToolsActivity.this, error, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // As with removal, the rename runs off the UI thread and the activity finishes
                    // immediately without awaiting the result.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PlaylistDatabase.renameTrack(getApplicationContext(),
                                    track,
                                    playlistName,
                                    title);
                        }
                    }).start();
                    finish();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        builder.setView(view);
        builder.show();
    }

    /**
     * Builds an HTML message of bold labels and values separated by <br> and shows it in a dialog;
     * a null or empty path shows nothing. If opening the file or reading its metadata throws, the
     * catch branch builds only the file-system lines, without width, height or duration.
     */
    protected void showFileInfoDialog(String trackName, String trackData) {
        if (TextUtils.isEmpty(trackData)) {
            return;
        }

        // show file properties
        StringBuilder message = new StringBuilder();
        File file = new File(trackData);
        String filePath = file.getAbsolutePath();
        MediaMetadataRetriever mRetriever = null;
        try {
            mRetriever = new MediaMetadataRetriever();
            // The stream is needed only while setDataSource reads its descriptor, and
            // try-with-resources closes it right after. A missing or unreadable file throws here
            // and jumps to the fallback branch.
            try (FileInputStream inputStream = new FileInputStream(file)) {
                mRetriever.setDataSource(inputStream.getFD());
            }

            // get width
            String width = mRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // Metadata the file lacks comes back empty or null, and then the line is left out.
            if (!TextUtils.isEmpty(width)) {
                message.append(Utils.toBoldHtml(this, R.string.video_width)).append(": ")
                        .append(width).append("<br>");
            }

            // get height
            String height = mRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (!TextUtils.isEmpty(height)) {
                message.append(Utils.toBoldHtml(this, R.string.video_height)).append(": ")
                        .append(height).append("<br>");
            }

            try {
                // get duration
                String duration = mRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration makes Integer.valueOf throw, and the inner catch drops just
                // this line. Integer division truncates: 125900 ms becomes 125 seconds.
                int videoDuration = Integer.valueOf(duration);
                videoDuration = videoDuration / 1000; //millisecond to second
                message.append(Utils.toBoldHtml(this, R.string.duration)).append(": ")
                        .append(Utils.formatDuration(videoDuration)).append("<br>");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // get file size
            try {
                String fileSize = Utils.formatFileSize(file.length());
                message.append(Utils.toBoldHtml(this, R.string.size)).append(": ")
                        .append(fileSize).append("<br>");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // get readable state
            String readable = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
            message.append(Utils.toBoldHtml(this, R.string.can_read)).append(": ")
                    .append(readable).append("<br>");

            // get writable state
            String writable = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
            message.append(Utils.toBoldHtml(this, R.string.can_write)).append(": ")
                    .append(writable).append("<br>");

            // get executable state
            String executable = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
            message.append(Utils.toBoldHtml(this, R.string.can_execute)).append(": ")
                    .append(executable).append("<br>");

            // get last modified time
            Date lastModifiedDate = new Date(file.lastModified());
            // The pattern gives an unpadded day, a short month name and a four-digit year, then
            // 24-hour time in parentheses, with month names in the device locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy (HH:mm)",
                    Locale.getDefault());
            message.append(Utils.toBoldHtml(this, R.string.modified)).append(": ")
                    .append(dateFormat.format(lastModifiedDate)).append("<br>");

            // get full path
            if (!TextUtils.isEmpty(filePath)) {
                message.append(Utils.toBoldHtml(this, R.string.fullPath)).append(": ")
                        .append(filePath).append("<br>");
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Appending an empty string turns a null name into the text null instead of passing
            // null as the title.
            builder.setTitle(trackName + "");
            builder.setMessage(Html.fromHtml(message.toString()));
            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // On the main path, closing the details dialog also closes the tools screen.
                    finish();
                }
            });
            builder.create().show();

        } catch (Exception e) {
            // Fallback path: it repeats the size, permission, modified-time and path lines from
            // the main branch, so a change to any of those lines has to be made in both places.
            e.printStackTrace();

            // get file size
            try {
                String fileSize = Utils.formatFileSize(file.length());
                message.append(Utils.toBoldHtml(this, R.string.size)).append(": ")
                        .append(fileSize).append("<br>");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // get readable state
            String readable = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
            message.append(Utils.toBoldHtml(this, R.string.can_read)).append(": ")
                    .append(readable).append("<br>");

            // get writable state
            String writable = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
            message.append(Utils.toBoldHtml(this, R.string.can_write)).append(": ")
                    .append(writable).append("<br>");

            // get executable state
            String executable = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
            message.append(Utils.toBoldHtml(this, R.string.can_execute)).append(": ")
                    .append(executable).append("<br>");

            // get last modified time
            Date lastModifiedDate = new Date(file.lastModified());
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy (HH:mm)",
                    Locale.getDefault());
            message.append(Utils.toBoldHtml(this, R.string.modified)).append(": ")
                    .append(dateFormat.format(lastModifiedDate)).append("<br>");

            // get full path
            if (!TextUtils.isEmpty(filePath)) {
                message.append(Utils.toBoldHtml(this, R.string.fullPath)).append(": ")
                        .append(filePath).append("<br>");
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(trackName + "");
            builder.setMessage(Html.fromHtml(message.toString()));
            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Unlike the main branch, closing here only dismisses the dialog and leaves
                    // the tools screen open.
                    dialog.dismiss();
                }
            });
            builder.create().show();

        } finally {
            // The retriever is created before the file is opened, so it is normally non-null here
            // and is released whichever branch ran; release errors are only logged.
            if (mRetriever != null) {
                try {
                    mRetriever.release();
                    Log.i("mRetriever", "mRetriever release()");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("mRetriever", "mRetriever is null");
            }
        }

    }
    /**
     * Asks for confirmation with the localized title followed by the track name and path. The
     * deletion runs synchronously on the UI thread inside the OK handler; a false result or any
     * exception keeps the screen open and shows a toast, while success finishes it.
     */
    protected void showDeleteDialog(String trackName, final String trackData, final String trackId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title string gets a trailing space so it can also serve as the message prefix before
        // the track name.
        String title = getString(R.string.dialog_delete_from_media_title) + " ";
        builder.setTitle(title);
        builder.setMessage(title + trackName + " ?\n" + trackData);
        final Activity activity = this;
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    boolean deleted = PlaylistDatabase.deleteVideo(activity, trackId, trackData);
                    if (deleted) {
                        finish();
                    } else {
                        Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful move from RefactorPlaylistActivity arrives here with RESULT_OK. The
        // broadcast lets any receiver registered for ACTION_UPDATE_MAIN_FAVORITE refresh before
        // this screen closes.
        if (requestCode == 20
                && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setUpViews, whose view lookups would otherwise return
        // null.
        setContentView(R.layout.activity_tools_player);
        setUpViews();
    }


}
