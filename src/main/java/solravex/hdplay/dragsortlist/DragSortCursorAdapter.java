package solravex.hdplay.dragsortlist;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

/**
 * A SimpleCursorAdapter whose rows can be put in another order with moveItem. getItem and
 * getItemId follow the order the list shows; the cursor itself is not changed.
 */
public class DragSortCursorAdapter extends SimpleCursorAdapter {

    private final ArrayList<Integer> order = new ArrayList<Integer>();

    public DragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        for (int i = 0; c != null && i < c.getCount(); i++) {
            order.add(i);
        }
    }

    /** Moves the row shown at from to the place to; the rows between shift by one. */
    public void moveItem(int from, int to) {
        order.add(to, order.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(order.get(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(order.get(position));
    }
}
