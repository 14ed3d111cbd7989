/*
 * Lists every external MediaStore video in one of eight orders, picked by the index passed to
 * newInstance. onCreate reads the index back from the arguments before createCursorLoader uses it.
 */
package solravex.hdplay.browse;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class SortedVideosFragment extends VideoMediaFragment {

	private int sortOrder;

	public static SortedVideosFragment newInstance(int sortOrder) {
		Bundle args = new Bundle();
		args.putInt("EXTRA_ID", sortOrder);
		SortedVideosFragment fragment = new SortedVideosFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected Loader<Cursor> createCursorLoader(int id, Bundle args) {

		String SORT_ORDER = null;

		// Indices pair a column with a direction: 0 and 1 sort by title, 2 and 3 by date added, 4
		// and 5 by duration, 6 and 7 by size. Within each pair the even index is ascending, except
		// for date added, where 2 is newest first. Any other value passes a null order, leaving
		// the provider's default.
		switch (sortOrder) {
			case 0:
				SORT_ORDER = MediaStore.Video.Media.TITLE + " ASC";
				break;
			case 1:
				SORT_ORDER = MediaStore.Video.Media.TITLE + " DESC";
				break;
			case 2:
				SORT_ORDER = MediaStore.Video.Media.DATE_ADDED + " DESC";
				break;
			case 3:
				SORT_ORDER = MediaStore.Video.Media.DATE_ADDED + " ASC";
				break;
			case 4:
				SORT_ORDER = MediaStore.Video.Media.DURATION + " ASC";
				break;
			case 5:
				SORT_ORDER = MediaStore.Video.Media.DURATION + " DESC";
				break;
			case 6:
				SORT_ORDER = MediaStore.Video.Media.SIZE + " ASC";
				break;
			case 7:
				SORT_ORDER = MediaStore.Video.Media.SIZE + " DESC";
				break;
			default:
				SORT_ORDER = null;
				break;
		}

		return new CursorLoader(getActivity(),
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				null, null,  SORT_ORDER);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		// A missing argument defaults to 0 (title ascending). It is set before super.onCreate so the
		// loader sees it.
		this.sortOrder = args.getInt("EXTRA_ID", 0);
		super.onCreate(savedInstanceState);
	}
}
