// Stand-in for com.futuremind.recyclerviewfastscroll.FastScroller: hands on to the framework ListView's own
// fast scroll thumb on the list that carries the RecyclerView stand-in, and stays hidden itself.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FastScroller extends LinearLayout {

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library, this needs a ListView as the RecyclerView's first child.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        ((ListView) recyclerView.getChildAt(0)).setFastScrollEnabled(true);
        setVisibility(GONE);
    }
}
