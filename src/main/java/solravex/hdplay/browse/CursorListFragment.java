/*
 * Same loader-to-adapter wiring as CachingCursorFragment, with a list view field but without
 * keeping the delivered cursor. Finished non-null cursors are swapped into the adapter, and a
 * reset clears it.
 */
package solravex.hdplay.browse;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class CursorListFragment extends BaseMediaFragment implements
		LoaderManager.LoaderCallbacks {

	/**
	 * Static, so one value is shared by every subclass and instance.
	 */
	protected static int sharedId = 3242234;
	protected final String simpleName = getClass().getSimpleName();
	protected Class<?> clazz = getClass();
	protected boolean active = true;

	protected AbsListView listView;
	protected SimpleCursorAdapter adapter;

	protected abstract Loader<Cursor> createCursorLoader(int id, Bundle args);

	public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
		if (adapter != null && cursor != null) {
			adapter.swapCursor(cursor);
		}
	}

	/**
	 * Only delegates to the superclass; nothing extra is saved.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return createCursorLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		bindCursor(loader, (Cursor) cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		if (adapter != null) {
			adapter.swapCursor(null);
		}
	}
}
