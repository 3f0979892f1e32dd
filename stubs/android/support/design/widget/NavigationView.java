// Stand-in for the design library's android.support.design.widget.NavigationView: a FrameLayout holding
// a vertical list with the app:headerLayout header and one row per visible item of the app:menu menu
// (submenus as a title followed by their items). The menu is a framework Menu; rows follow its
// visibility, title and checked state before each draw.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import de.cybedex.vokabelbox.R;

public class NavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final LinearLayout list;
    private final List<View> headers = new ArrayList<>();
    private final List<TextView> rows = new ArrayList<>();
    private final List<MenuItem> rowItems = new ArrayList<>();
    private OnNavigationItemSelectedListener listener;
    private MenuItem checkedItem;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) setBackgroundColor(0xFFFFFFFF);
        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // the framework builds and holds the menu; the popup itself is never shown
        menu = new PopupMenu(context, this).getMenu();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        int headerLayout = a.getResourceId(R.styleable.NavigationView_headerLayout, 0);
        int menuRes = a.getResourceId(R.styleable.NavigationView_menu, 0);
        a.recycle();
        if (headerLayout != 0) {
            View header = LayoutInflater.from(context).inflate(headerLayout, list, false);
            headers.add(header);
            list.addView(header);
        }
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        // Rows are built once, here, from the menu as inflated; items added to the menu later get
        // no row, unlike the design library's NavigationView, which rebuilds its list when the
        // menu changes.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            addRow(item, item.hasSubMenu());
            if (item.hasSubMenu()) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    addRow(item.getSubMenu().getItem(j), false);
                }
            }
        }
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // a changed row cancels this draw; the next one shows the new layout
                return !syncRows();
            }
        });
        syncRows();
    }

    private void addRow(final MenuItem item, boolean title) {
        float density = getResources().getDisplayMetrics().density;
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight((int) (48 * density));
        row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        row.setCompoundDrawablePadding((int) (32 * density));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (!title) {
            row.setTextColor(0xDE000000);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onNavigationItemSelected(item)) {
                        setChecked(item);
                    }
                    invalidate();
                }
            });
        } else {
            row.setTextColor(0x8A000000);
        }
        rows.add(row);
        rowItems.add(item);
        list.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Brings the rows in line with the menu; returns whether anything changed. */
    private boolean syncRows() {
        boolean changed = false;
        for (int i = 0; i < rows.size(); i++) {
            TextView row = rows.get(i);
            MenuItem item = rowItems.get(i);
            String state = item.isVisible() + "|" + item.isChecked() + "|" + item.getTitle();
            if (!state.equals(row.getTag())) {
                row.setVisibility(item.isVisible() ? VISIBLE : GONE);
                row.setText(item.getTitle());
                row.setBackgroundColor(item.isChecked() ? 0x1F000000 : 0);
                row.setTag(state);
                changed = true;
            }
        }
        return changed;
    }

    private void setChecked(MenuItem item) {
        if (item == checkedItem || !item.isCheckable()) return;
        if (checkedItem != null) checkedItem.setChecked(false);
        checkedItem = item;
        item.setChecked(true);
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setCheckedItem(int id) {
        MenuItem item = menu.findItem(id);
        if (item != null) setChecked(item);
        // menu changes made right after this call show with the next draw
        invalidate();
    }

    public View getHeaderView(int index) {
        // An index with no header throws IndexOutOfBoundsException here, while the design
        // library's getHeaderView returns null.
        return headers.get(index);
    }
}
