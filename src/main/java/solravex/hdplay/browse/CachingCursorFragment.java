/*
 * Loader-driven cursor base. The raw LoaderCallbacks methods delegate loader creation to the
 * subclass's createCursorLoader, and each finished non-null cursor is swapped into the adapter and
 * also kept in the cursor field.
 */
package solravex.hdplay.browse;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

public abstract class CachingCursorFragment extends BaseMediaFragment implements LoaderManager.LoaderCallbacks {

	protected final String simpleName = getClass().getSimpleName();

	protected Class<?> clazz = getClass();

	/**
	 * Derived from the subclass's simple name, so every instance of one subclass gets the same
	 * loader id.
	 */
	protected int loaderId = clazz.getSimpleName().hashCode();

	protected boolean loaded = true;

	protected SimpleCursorAdapter adapter;

	protected Cursor cursor;

	protected abstract Loader<Cursor> createCursorLoader(int id, Bundle args);

	public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
		if (adapter != null && cursor != null) {
			adapter.swapCursor(cursor);
			this.cursor = cursor;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return createCursorLoader(id, args);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onLoadFinished(Loader loader, Object cursor) {
		bindCursor(loader, (Cursor) cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Clears the adapter on reset but leaves the cursor field pointing at the old cursor.
		if (adapter != null) {
			adapter.swapCursor(null);
		}
	}
}
