/*
 * Lists the MediaStore external videos whose ids appear in the track_id column of
 * MyContentProvider.RECENT_URI. onCreateView inflates getListLayout(), then setupAdapter attaches
 * a MediaCursorAdapter with no cursor and restarts the loader, passing this fragment as its
 * callbacks. Tapping a row passes its cursor to playVideo.
 */
package solravex.hdplay.browse;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import solravex.hdplay.Database.MyContentProvider;
import solravex.hdplay.R;
import solravex.hdplay.adapter.MediaCursorAdapter;

public class RecentFragment extends CachingCursorFragment {
	protected static int mainLastViewKey;

	static {
		mainLastViewKey = "MainLastView".hashCode();
	}

	protected AbsListView gridView;

	protected void setupAdapter() {
		String[] PROJECTION = { MediaStore.Video.Media.TITLE };
		int[] VIEWS = {R.id.title};
        adapter = new MediaCursorAdapter(getActivity(), R.layout.adapter_all_video_list, null, PROJECTION, VIEWS);
		gridView.setAdapter(adapter);
		getActivity().getLoaderManager().restartLoader(nextLoaderId(), null, this);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Cursor cursor = (Cursor) parent
						.getItemAtPosition(position);
				playVideo(getActivity(), cursor, position, false);
			}
		});
	}

	/**
	 * Each call returns the same id, so restartLoader replaces the loader of an earlier view instead
	 * of leaving it running.
	 */
	protected int nextLoaderId() {
		return mainLastViewKey;
	}

	@Override
	protected Loader<Cursor> createCursorLoader(int id, Bundle args) {
		StringBuilder stringBuilder = new StringBuilder();
		// This provider query runs directly when the loader is created, not inside the loader;
		// only the MediaStore query below is loaded by the CursorLoader.
		Cursor cursor = getActivity().getContentResolver().query(MyContentProvider.RECENT_URI, null, null,
                null, MediaStore.MediaColumns.DATE_ADDED + " DESC");

		// Ids are joined with commas, with none after the last one. For example, rows 12 and 7
		// give "12,7".
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(cursor.getColumnIndex("track_id")));
				if (!cursor.isLast()) {
					stringBuilder.append(",");
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		// The DATE_ADDED DESC order above only orders the ids inside the IN list. The loader
		// passes no sort order, so rows come back in the provider's default order.
		String SELECTION = MediaStore.MediaColumns._ID + " IN (" + stringBuilder + ")";
		return new CursorLoader(getActivity(),
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    SELECTION, null,  null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View v = inflater.inflate(getListLayout(), container, false);
		gridView = (AbsListView) v.findViewById(R.id.grid);
		setupAdapter();
		return v;
	}
}
