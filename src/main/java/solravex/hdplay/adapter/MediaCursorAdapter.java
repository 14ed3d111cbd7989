/*
 * Shows videos from a MediaStore cursor as list or grid rows with title, formatted duration, added
 * date and a thumbnail keyed by file path. The constructor picks the row layout once, newView
 * inflates it, and bindView fills each recycled row and tags its menu button with the cursor
 * position. onClick reads that position back, moves the adapter's cursor to it, and copies the
 * row's columns, including the folder bucket, into a new Track sent as not a favorite.
 */
package solravex.hdplay.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import solravex.hdplay.Activity.BaseActivity;
import solravex.hdplay.Activity.MyApp;
import solravex.hdplay.Activity.PlayerToolsActivity;
import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.R;
import solravex.hdplay.util.ThumbnailCache;
import solravex.hdplay.util.Utils;

/**
 * Binds MediaStore rows. The menu builds a Track from the tapped row and opens PlayerToolsActivity.
 */
public class MediaCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {
	protected LayoutInflater inflater;
	private int layoutRes;
	private ThumbnailCache thumbnails;
	private FragmentActivity activity;
	private boolean gridMode;


	public MediaCursorAdapter(final FragmentActivity activity, final int layout_ID, final Cursor c, final String[] from, final int[] to) {
		super(activity, layout_ID, c, from, to, 0);

		layoutRes = layout_ID;
		// Any nonzero layoutIndex means grid mode, and the layout id passed in is then never
		// inflated by newView.
		gridMode = BaseActivity.layoutIndex != 0;

		if (gridMode){
			layoutRes = R.layout.row_video_grid_mplayer;
		}

		this.activity = activity;


		inflater = LayoutInflater.from(activity);
		thumbnails = MyApp.getInstance().getThumbnailCache();
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {

		super.bindView(view, context, cursor);

		final ImageView menuButton = (ImageView) view.findViewById(R.id.menuButton);
		final TextView title = (TextView) view.findViewById(R.id.title);
		final TextView publishedAt = (TextView) view.findViewById(R.id.titlePublishedAt);
		final TextView time = (TextView) view.findViewById(R.id.time);

		final String titleStr = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
		final String stream = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

		// MediaStore stores DURATION in milliseconds and DATE_ADDED in seconds, so the duration is
		// divided by 1000 here and formatDate scales the timestamp itself.
		final long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

		final long timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

		title.setText(titleStr);

		menuButton.setTag(cursor.getPosition());
		menuButton.setOnClickListener(this);

		// List mode (layoutIndex 0) gets a "Duration: " label and grid rows show the bare time;
		// for example, 95000 ms becomes 95 s and then "01:35".
		time.setText(BaseActivity.layoutIndex == 0 ? "Duration: " + Utils.formatDuration(duration/1000) : Utils.formatDuration(duration/1000) );

		if (publishedAt != null) {
			publishedAt.setText("Date: " + Utils.formatDate(timestamp));
		}

		// The thumbnail is looked up by file path, so a moved or renamed file maps to a different
		// cache file.
		thumbnails.loadThumbnail(stream, (ImageView) view.findViewById(R.id.thumbnail));
	}

	@Override
	public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {

		return inflater.inflate(layoutRes, null);
	}

	@Override
	public void onClick(final View v)
	{
		if (v.getId() == R.id.menuButton)
		{
			final Integer pos = (Integer) v.getTag();
			final Cursor mCursor = getCursor();
			// bindView moves the same cursor while binding, so it must be placed at the tapped row
			// before any column is read.
			mCursor.moveToPosition(pos);

			final String id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media._ID));
			final String titleStr = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
			final String stream = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));

			final long duration = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));

			final long timestamp = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

			final String bucket_id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
			final String bucket_name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

			// Duration and date are stored already formatted as strings, so PlayerToolsActivity gets
			// display text, not raw numbers.
			final Track track = new Track();
			track.setId(id);
			// The video's bucket, the folder MediaStore groups it under, fills the album name and
			// id.
			track.setAlbumName(bucket_name);
			track.setAlbumId(bucket_id);


			track.setDuration(Utils.formatDuration(duration / 1000));
			track.setPath(stream);
			track.setType("media");
			track.setDate(Utils.formatDate(timestamp));
			track.setTitle(titleStr);

			// Unlike the favorites adapter, no playlist name is sent and EXTRA_IS_FAVORITE is
			// false.
			activity.startActivity(new Intent(activity, PlayerToolsActivity.class).putExtra("EXTRA_TRACK", track).putExtra("EXTRA_IS_FAVORITE", false));
		}
	}
}
