// Stand-in for the support library's android.support.v7.widget.RecyclerView (+ Adapter, ViewHolder,
// LayoutManager, Recycler, State). The app shows only vertical lists, so a framework ListView inside this
// FrameLayout carries the rows: the Adapter is bridged into a BaseAdapter that creates a ViewHolder per
// row view and binds it. The bridge keeps the item count it read at the last notify, as RecyclerView
// does, so an adapter whose list changes before it notifies does not trip ListView's check; the
// ListView's layout passes through LayoutManager.onLayoutChildren, where a subclass may guard it.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

public class RecyclerView extends FrameLayout {
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    final Rows rows;
    private final Recycler recycler;
    private final State state = new State();
    private final Bridge bridge = new Bridge();
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new Rows(context);
        rows.setDivider(null);
        rows.setSelector(android.R.color.transparent);
        // android:scrollbars given to this view goes to the list
        rows.setVerticalScrollBarEnabled(isVerticalScrollBarEnabled());
        setVerticalScrollBarEnabled(false);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recycler = new Recycler(rows);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager != null) layoutManager.recyclerView = this;
        rows.requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.bridges.remove(bridge);
        this.adapter = adapter;
        if (adapter != null) adapter.bridges.add(bridge);
        bridge.count = adapter != null ? adapter.getItemCount() : 0;
        rows.setAdapter(adapter != null ? bridge : null);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Rows are laid out by the ListView; nothing to fix. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void scrollToPosition(int position) {
        rows.setSelection(position);
    }

    /** The ListView that carries the rows. */
    class Rows extends ListView {
        Rows(Context context) {
            super(context);
        }

        @Override
        protected void layoutChildren() {
            if (layoutManager != null) {
                layoutManager.onLayoutChildren(recycler, state);
            } else {
                super.layoutChildren();
            }
        }

        void layoutRows() {
            super.layoutChildren();
        }
    }

    /** Hands the adapter's rows to the ListView. */
    private class Bridge extends BaseAdapter {
        private final HashMap<View, ViewHolder> holders = new HashMap<>();
        private final List<Integer> viewTypes = new ArrayList<>();
        int count;

        void changed() {
            count = adapter != null ? adapter.getItemCount() : 0;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // At most eight distinct view types: a ninth index falls outside ListView's range,
            // while RecyclerView takes any number.
            return 8;
        }

        @Override
        public int getItemViewType(int position) {
            Integer type = adapter.getItemViewType(position);
            if (!viewTypes.contains(type)) viewTypes.add(type);
            return viewTypes.indexOf(type);
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = convertView != null ? holders.get(convertView) : null;
            if (holder == null) {
                holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
                holders.put(holder.itemView, holder);
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView.Bridge> bridges = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView.Bridge bridge : new ArrayList<>(bridges)) bridge.changed();
        }

        /**
         * Rebinds every row with no item animation, unlike RecyclerView's change of one item.
         */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Gives the position last bound, even after a notify and before the rebind; RecyclerView
         * gives NO_POSITION then.
         */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        /** Lays out the rows; the ListView does the work. */
        public void onLayoutChildren(Recycler recycler, State state) {
            recycler.rows.layoutRows();
        }
    }

    /** Keeps the row views; here the ListView's own recycling does that. */
    public static final class Recycler {
        final Rows rows;

        Recycler(Rows rows) {
            this.rows = rows;
        }
    }

    /** The state of a layout pass; the ListView keeps it. */
    public static class State {
    }
}
