package de.cybedex.vokabelbox.popups;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;

/**
 * Lets the user choose the sort order of the box list; the new state is reported back to the
 * fragment with request code 260 and the popup closes itself.
 */
public class SortMenuPopup extends PopupWindow implements View.OnClickListener {

    /**
     * The result goes straight to this fragment's onActivityResult, not through the activity.
     */
    private Fragment fragment;
    private View popupView;
    private LinearLayout nameLayout, createdLayout;
    private TextView nameText, createdText;
    private ImageView nameArrow, createdArrow;

    /**
     * Sort states as read by VocabularyDatabase.getBoxesSorted: 0/1 name ascending/descending,
     * 2/3 newest/oldest first; even values use a downward arrow, odd values an upward one.
     */
    private int sortState;

    public SortMenuPopup(Fragment fragment, int sortState) {
        super(fragment.getActivity());

        this.fragment = fragment;
        this.sortState = sortState;

        // With no parent, the layout root's own layout_* sizes are dropped; the popup sets its
        // size below.
        popupView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_sort_box_list, null);

        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //dismiss on clicking outside
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.AnimationMenu);
        // Outside touches dismiss the popup only when a background drawable is set, hence the
        // transparent one above.
        setOutsideTouchable(true);
        // Focusable so the popup takes the back key and closes on it.
        setFocusable(true);

        bindViews(popupView);
    }

    private void bindViews(View view) {
        nameLayout = (LinearLayout) view.findViewById(R.id.ll_sortNaWord);
        nameText = (TextView) view.findViewById(R.id.tv_SortNaWord);
        nameArrow = (ImageView) view.findViewById(R.id.iv_SortNaWord);

        createdLayout = (LinearLayout) view.findViewById(R.id.ll_sortAdded);
        createdText = (TextView) view.findViewById(R.id.tv_sortAdded);
        createdArrow = (ImageView) view.findViewById(R.id.iv_sortAdded);

        nameLayout.setOnClickListener(this);
        createdLayout.setOnClickListener(this);

        updateArrows();
    }

    /*
    Highlights the row of the sort state and shows its arrow
     */
    private void updateArrows() {
        int active = ContextCompat.getColor(fragment.getActivity(), R.color.black_54);
        int inactive = ContextCompat.getColor(fragment.getActivity(), R.color.black_38);
        // Example: state 1 is odd and gets the upward arrow; state 2 is even and gets the downward
        // one.
        int arrow = sortState % 2 == 0 ? R.drawable.ic_arrow_downward : R.drawable.ic_arrow_upward;

        // Only 0 and 1 belong to the name row; every other value highlights the created row.
        if (sortState == 0 || sortState == 1) {
            nameArrow.setImageResource(arrow);
            nameText.setTextColor(active);
            createdArrow.setVisibility(View.INVISIBLE);
            createdText.setTextColor(inactive);
        } else {
            createdArrow.setImageResource(arrow);
            createdText.setTextColor(active);
            nameArrow.setVisibility(View.INVISIBLE);
            nameText.setTextColor(inactive);
        }
    }

    /*
    Returns the width of the pop up menu, measured before it is shown
     */
    @Override
    public int getWidth() {
        // UNSPECIFIED lets the content take its natural width, which WRAP_CONTENT alone does not
        // give as a number.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return popupView.getMeasuredWidth();
    }

    /*
    Tapping the active row toggles its direction; tapping the other row picks it
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_sortNaWord) {
            // Only 0 toggles, to 1; from 1, 2 or 3 the name row goes to 0. Likewise only 2 toggles
            // to 3 below.
            sortState = sortState == 0 ? 1 : 0;
        } else if (v.getId() == R.id.ll_sortAdded) {
            sortState = sortState == 2 ? 3 : 2;
        }
        Intent data = new Intent();
        data.putExtra("rd_sort_list_nr", sortState);
        // 260 is passed as both request and result code; the fragment reads the state from the
        // "rd_sort_list_nr" extra.
        fragment.onActivityResult(260, 260, data);
        dismiss();
    }
}
