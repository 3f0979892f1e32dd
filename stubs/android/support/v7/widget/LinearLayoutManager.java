// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager. The RecyclerView
// stand-in lays its rows out in a vertical ListView, which this manager queries for positions.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * reverseLayout is ignored, unlike the support library.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
    }

    /** Only vertical lists are laid out. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView != null && recyclerView.rows.getChildCount() > 0
                ? recyclerView.rows.getFirstVisiblePosition() : RecyclerView.NO_POSITION;
    }
}
