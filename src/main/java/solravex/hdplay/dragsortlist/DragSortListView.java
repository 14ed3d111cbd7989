package solravex.hdplay.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose rows are reordered by pressing one and releasing it over another: the row moves
 * there through the DragSortCursorAdapter's moveItem.
 */
public class DragSortListView extends ListView {

    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dragFrom = position;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (dragFrom != INVALID_POSITION && position != INVALID_POSITION && position != dragFrom) {
                ((DragSortCursorAdapter) getAdapter()).moveItem(dragFrom, position);
            }
            dragFrom = INVALID_POSITION;
        }
        return super.onTouchEvent(ev);
    }
}
