/*
 * Builds the word-list action menu from the shared menu layout, with add, rename, move-words and
 * delete rows. It reads the current box type from the database once in the constructor and hides
 * rename and delete when that type is 1 or 2. The window settings match the other popups:
 * wrap-content size, a transparent background, dismissal on outside touch, and focus. No listeners
 * are attached here. The root view and all four rows are exposed through getters so the owner can
 * attach actions.
 */
package de.cybedex.vokabelbox.popups;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;

public class WordMenuPopup extends PopupWindow {

    private View popupView;
    /**
     * All four rows are kept as fields because each has a getter, including the ones that may be
     * hidden.
     */
    private LinearLayout addButton, renameButton, moveWordsButton, deleteButton;

    public WordMenuPopup(Fragment fragment) {
        super(fragment.getActivity());

        //Inflate layout
        popupView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_menu, null);

        //retrieve buttons
        addButton = popupView.findViewById(R.id.ll_add);
        renameButton = popupView.findViewById(R.id.ll_rename);
        moveWordsButton = popupView.findViewById(R.id.ll_moveWords);
        deleteButton = popupView.findViewById(R.id.ll_delete);

        //hide rename and delete for box types 1 and 2
        int boxType = VocabularyDatabase.getInstance(fragment.getActivity()).getCurrentBoxType();
        // For box types 1 and 2 only add and move-words stay visible; any other type shows
        // all four entries.
        if(boxType == 1 || boxType == 2){
            // GONE removes the rows from layout, so the wrap-content popup shrinks. The getters
            // still return these hidden rows.
            renameButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        //setContentView
        setContentView(popupView);
        // Sizes the window to whatever rows remain visible after the box-type check.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(popupView);

        //dismiss on clicking outside
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //set Animation for pop up menu
        setAnimationStyle(R.style.AnimationMenu);

        // Works with the transparent background so that a touch outside closes the menu.
        setOutsideTouchable(true);

        //set focusable
        setFocusable(true);
    }

    /*
    Getters
     */
    public View getPopupView() {
        return popupView;
    }

    public LinearLayout getDeleteButton() {
        return deleteButton;
    }

    public LinearLayout getAddButton() {
        return addButton;
    }

    /**
     * Returns the row even when it was hidden for box types 1 and 2.
     */
    public LinearLayout getRenameButton() {
        return renameButton;
    }

    /**
     * Move-words is never hidden by this class, unlike in ReducedMenuPopup.
     */
    public LinearLayout getMoveWordsButton() {
        return moveWordsButton;
    }
}
