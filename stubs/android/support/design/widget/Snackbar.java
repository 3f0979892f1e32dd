// Stand-in for the design library's android.support.design.widget.Snackbar: a dark bar with the message
// in a TextView with the id snackbar_text, added at the bottom of the nearest suitable FrameLayout
// (the activity content or a dialog's decor view) and removed after its duration. One shows at a time.
package android.support.design.widget;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;

public final class Snackbar {
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static Snackbar current;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final int duration;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Unlike the design library's Snackbar, only the message is built here, with no action button.
     */
    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        float density = parent.getResources().getDisplayMetrics().density;
        view = new LinearLayout(parent.getContext());
        view.setBackgroundColor(0xFF323232);
        view.setClickable(true);
        TextView textView = new TextView(parent.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setMaxLines(2);
        textView.setPadding((int) (24 * density), (int) (14 * density), (int) (24 * density), (int) (14 * density));
        view.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(parent, text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    /** The activity's content view if the view is inside it, else the outermost FrameLayout above the view. */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            // A CoordinatorLayout on the way is not preferred here, while the design library
            // returns the first one it meets.
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) return (ViewGroup) view;
                fallback = (ViewGroup) view;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    public View getView() {
        return view;
    }

    public void show() {
        // The earlier bar goes at once and the new one appears, both without the slide animation
        // the design library shows.
        if (current != null && current != this) current.dismiss();
        current = this;
        if (view.getParent() == null) {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        view.removeCallbacks(hide);
        view.postDelayed(hide, duration == LENGTH_SHORT ? 1500 : 2750);
    }

    public void dismiss() {
        view.removeCallbacks(hide);
        if (view.getParent() != null) parent.removeView(view);
        if (current == this) current = null;
    }
}
