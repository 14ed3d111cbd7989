/*
 * Shared base for the browsing fragments. It picks a list or grid layout from the activity-wide
 * layout index, turns cursor rows into Track objects for playback, and swaps child fragments into
 * the activity's main or container layout. Both play methods read BaseActivity.mainVideoViewer to
 * choose a path. One path hands VideoPlayerActivity the whole cursor as a playlist with a start
 * position; the other opens only the current row through Utils.openFile. playVideo reads
 * MediaStore video columns, playStream reads named columns of an online track table, and either
 * can save the chosen Track as recent through Utils.saveTrackInBackground.
 */
package solravex.hdplay.browse;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.VideoColumns;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import solravex.hdplay.R;
import solravex.hdplay.Activity.BaseActivity;
import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.Player.VideoPlayerActivity;
import solravex.hdplay.util.Utils;

public class BaseMediaFragment extends Fragment {

	/**
	 * Holds the runtime class's simple name, so a subclass instance reports its own name rather
	 * than BaseMediaFragment.
	 */
	protected final String simpleName = getClass().getSimpleName();

	/**
	 * Maps the shared BaseActivity.layoutIndex to a layout resource; 1 to 3 give the grid layouts,
	 * while 0 and any value outside 0 to 3, such as -1 or 5, give the list layout.
	 */
	protected int getListLayout() {
		switch (BaseActivity.layoutIndex) {
		case 0:
			return R.layout.fragment_list_mplayer;
		case 1:
			return R.layout.fragment_grid_2;
		case 2:
			return R.layout.fragment_grid_3;
		case 3:
			return R.layout.fragment_grid_4;
		default:
			return R.layout.fragment_list_mplayer;
		}
	}

	// With the built-in player the whole cursor becomes the playlist;
	// otherwise only the selected file is opened.
	protected void playVideo(Context context, Cursor cursor, int position,
			boolean saveRecent) {
		// Read from the row the cursor points at on entry, before the loop below moves it; only
		// the single-file branch uses this value.
		String path = cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
		if (BaseActivity.mainVideoViewer) {
			ArrayList<Track> videos = new ArrayList<Track>();
			// The loop starts at the first row whatever the current row was, so each list entry's
			// index equals its cursor row and position can index the list directly; afterwards the
			// cursor is left past the last row.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String filePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.DATA));
					String videoId = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media._ID));
					String title = cursor.getString(cursor
							.getColumnIndex(VideoColumns.TITLE));
					String bucketId = cursor.getString(cursor
							.getColumnIndex(VideoColumns.BUCKET_ID));
					String bucketName = cursor
							.getString(cursor
									.getColumnIndex(VideoColumns.BUCKET_DISPLAY_NAME));
					long videoDuration = cursor.getLong(cursor
							.getColumnIndex(VideoColumns.DURATION));
					long dateAdded = cursor.getLong(cursor
							.getColumnIndex(VideoColumns.DATE_ADDED));
					Track video = new Track();
					// Width and height are read only on Jelly Bean or later and stored as
					// width_height, for example 1920_1080; on older devices the resolution stays
					// unset.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						int width = cursor.getInt(cursor
								.getColumnIndex(VideoColumns.WIDTH));
						int height = cursor.getInt(cursor
								.getColumnIndex(VideoColumns.HEIGHT));
						video.setResolution(width + "_" + height);
					}
					// The stored duration is in milliseconds and is cut to whole seconds before
					// formatting, so 125400 becomes 125.
					video.setDuration(Utils.formatDuration(videoDuration / 1000));
					video.setDate(Utils.formatDate(dateAdded));
					video.setId(videoId);
					video.setTitle(title);
					video.setAlbumName(bucketName);
					video.setAlbumId(bucketId);
					video.setPath(filePath);
					video.setType("media");
					videos.add(video);
				} while (cursor.moveToNext());
			}
			// The player receives the whole list plus the tapped index, and it picks the starting
			// track from these itself.
			startActivity(new Intent(context, VideoPlayerActivity.class)
					.putParcelableArrayListExtra("EXTRA_VIDEOS",
							videos).putExtra("EXTRA_POSITION",
							position));
			// The player has already been started here, so a position outside the list only throws
			// IndexOutOfBoundsException, which is caught and printed, and the recent entry is
			// skipped.
			try {
				Track video = videos.get(position);
				if (saveRecent) {
					Utils.saveTrackInBackground(context, video);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Same field mapping as the loop, but for the current row only and without moving the
			// cursor.
			String bucketId = cursor.getString(cursor
					.getColumnIndex(VideoColumns.BUCKET_ID));
			String bucketName = cursor.getString(cursor
					.getColumnIndex(VideoColumns.BUCKET_DISPLAY_NAME));
			String filePath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.DATA));
			String videoId = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media._ID));
			String title = cursor.getString(cursor
					.getColumnIndex(VideoColumns.TITLE));
			long videoDuration = cursor.getLong(cursor
					.getColumnIndex(VideoColumns.DURATION));
			long dateAdded = cursor.getLong(cursor
					.getColumnIndex(VideoColumns.DATE_ADDED));
			Track video = new Track();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				int width = cursor.getInt(cursor
						.getColumnIndex(VideoColumns.WIDTH));
				int height = cursor.getInt(cursor
						.getColumnIndex(VideoColumns.HEIGHT));
				video.setResolution(width + "_" + height);
			}
			video.setDuration(Utils.formatDuration(videoDuration / 1000));
			video.setDate(Utils.formatDate(dateAdded));
			video.setId(videoId);
			video.setTitle(title);
			video.setAlbumName(bucketName);
			video.setAlbumId(bucketId);
			video.setPath(filePath);
			video.setType("media");
			if (saveRecent) {
				try {
					Utils.saveTrackInBackground(context, video);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Opens the file path captured at entry, after the optional save of the recent entry.
			Utils.openFile(getActivity(), path);
		}
	}

	/**
	 * Mirrors playVideo for online tracks: columns are looked up by their literal names, the
	 * duration and date strings are stored as read without formatting, and each Track is flagged
	 * online.
	 */
	protected void playStream(Context context, Cursor cursor, int position,
			boolean saveRecent) {
		if (BaseActivity.mainVideoViewer) {
			ArrayList<Track> videos = new ArrayList<Track>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String published = cursor.getString(cursor
							.getColumnIndex("publishedAt"));
					String trackId = cursor.getString(cursor
							.getColumnIndex("track_id"));
					String trackName = cursor.getString(cursor
							.getColumnIndex("track_name"));
					String stream_url = cursor.getString(cursor
							.getColumnIndex("stream"));
					String type = cursor.getString(cursor
							.getColumnIndex("type"));
					String artwork = cursor.getString(cursor
							.getColumnIndex("artwork"));
					String duration = cursor.getString(cursor
							.getColumnIndex("track_duration"));
					String channelId = cursor.getString(cursor
							.getColumnIndex("channel_id"));
					String channelName = cursor.getString(cursor
							.getColumnIndex("channel_title"));

					Track video = new Track();
					video.setType("media");
					video.setId(trackId);
					video.setOnline(true);
					video.setDuration(duration);
					video.setPath(stream_url);
					// Replaces the "media" type set above with the row's own type column value.
					video.setType(type);
					video.setArtwork(artwork);
					video.setTitle(trackName);
					video.setAlbumId(channelId);
					video.setAlbumName(channelName);
					video.setDate(published);
					videos.add(video);
				} while (cursor.moveToNext());
			}
			startActivity(new Intent(context, VideoPlayerActivity.class)
					.putParcelableArrayListExtra("EXTRA_VIDEOS",
							videos).putExtra("EXTRA_POSITION",
							position));
			// As in playVideo, an out-of-range position is caught after the player has started and
			// only skips saving the recent entry.
			try {
				Track video = videos.get(position);

				if (saveRecent) {
					Utils.saveTrackInBackground(context, video);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String published = cursor.getString(cursor
					.getColumnIndex("publishedAt"));
			String trackId = cursor.getString(cursor
					.getColumnIndex("track_id"));
			String trackName = cursor.getString(cursor
					.getColumnIndex("track_name"));
			String stream_url = cursor.getString(cursor
					.getColumnIndex("stream"));
			String type = cursor.getString(cursor
					.getColumnIndex("type"));
			String artwork = cursor.getString(cursor
					.getColumnIndex("artwork"));
			String duration = cursor.getString(cursor
					.getColumnIndex("track_duration"));
			String channelId = cursor.getString(cursor
					.getColumnIndex("channel_id"));
			String channelName = cursor.getString(cursor
					.getColumnIndex("channel_title"));
			Track video = new Track();
			video.setType("media");
			video.setId(trackId);
			video.setOnline(true);
			video.setDuration(duration);
			video.setPath(stream_url);
			video.setType(type);
			video.setArtwork(artwork);
			video.setTitle(trackName);
			video.setAlbumId(channelId);
			video.setAlbumName(channelName);
			video.setDate(published);
			if (saveRecent) {
				try {
					Utils.saveTrackInBackground(context, video);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Hands the stream URL, not a local file path, to Utils.openFile.
			Utils.openFile(getActivity(), stream_url);
		}
	}

	/**
	 * Replaces whatever fragment sits in R.id.mainLayout, and a null fragment is ignored; the
	 * fragment must be attached, since getActivity() is dereferenced.
	 */
	protected void showInMainLayout(Fragment fragment) {
		if (fragment != null) {
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.mainLayout, fragment).commit();
		}
	}

	/**
	 * Same as showInMainLayout but targets R.id.container.
	 */
	protected void showInContainer(Fragment fragment) {
		if (fragment != null) {
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, fragment)
					.commit();
		}
	}
}
