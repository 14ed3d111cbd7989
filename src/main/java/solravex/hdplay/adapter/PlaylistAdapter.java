/*
 * Backs a drag-sortable playlist view from a cursor, keeping a separate list of row _id values in
 * display order. moveItem applies each drag to both the parent adapter and that list, so
 * getPlaylistIds returns the order the user arranged. getView builds rows through a view holder
 * showing the track name and thumbnail.
 */
package solravex.hdplay.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import solravex.hdplay.Activity.MyApp;
import solravex.hdplay.R;
import solravex.hdplay.dragsortlist.DragSortCursorAdapter;
import solravex.hdplay.util.ThumbnailCache;

public class PlaylistAdapter extends DragSortCursorAdapter {

	/**
	 * Index-aligned with the displayed order; filled once from the cursor and afterwards changed
	 * only by moveItem.
	 */
	final LinkedList<String> playlistIds = new LinkedList<String>();
	private ThumbnailCache thumbnails;
	protected LayoutInflater inflater;
	private Context context;
	private int layoutRes;

	public PlaylistAdapter(final Context context, final int layout_ID, final Cursor c,
			final String[] from, final int[] to, final int flags) {
		super(context, layout_ID, c, from, to, flags);

		this.context = context;
		inflater = LayoutInflater.from(context);
		layoutRes = layout_ID;
		thumbnails = MyApp.getInstance().getThumbnailCache();

		// All rows are read up front; an empty cursor leaves the list empty.
		if (c.moveToFirst()) {
			do {
				final String nextId = c.getString(c.getColumnIndex("_id"));
				playlistIds.add(nextId);
			} while (c.moveToNext());
		}
	}
	@Override
	public void moveItem(final int from, final int to) {
		super.moveItem(from, to);
		// Removing before inserting keeps the size unchanged; for example, [a, b, c] with from 0
		// and to 2 becomes [b, c, a].
		final String item = playlistIds.remove(from);
		playlistIds.add(to, item);
	}

	public LinkedList<String> getPlaylistIds() {
		return playlistIds;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		final View view;
		final PlaylistViewHolder holder;

		// inflate a new row or reuse the recycled one
		if (convertView == null) {

			view = inflater.inflate(layoutRes, parent,
					false);
			holder = new PlaylistViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.thumbnailView = (ImageView) view.findViewById(R.id.image);

			// The holder is stored on the row so a recycled row skips the findViewById lookups.
			view.setTag(holder);
		} else {
			// the getTag returns the viewHolder object set as a tag to the view
			view = convertView;
			holder = (PlaylistViewHolder) view.getTag();
		}


		final Cursor c = (Cursor) getItem(position);

		// Prefixing "" turns a null column into the text "null" rather than a null reference, both
		// for the thumbnail key and the title.
		final String stream = "" + c.getString(c.getColumnIndex("stream"));
		final String trackName = "" + c.getString(c.getColumnIndex("track_name"));

		holder.titleView.setText(trackName);
		
		thumbnails.loadThumbnail(stream, holder.thumbnailView);

		return view;
	}

	private static class PlaylistViewHolder {
		private TextView titleView;
		private ImageView thumbnailView;
	}
}
