/*
 * Builds a small action menu from the shared menu layout, reduced to its add and delete rows, with
 * rename and move-words always hidden. Which of the two remaining rows shows is decided once in
 * the constructor from database state. No languages counted by countLanguagesWithoutNa hides add,
 * and otherwise a current language of Language.NOT_SET hides delete. The popup sets no click
 * listeners itself. It exposes the root view and both buttons through getters.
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
import de.cybedex.vokabelbox.model.Language;

public class ReducedMenuPopup extends PopupWindow {

    private View popupView;
    /**
     * Only these two rows are stored as fields, since they are the ones handed out through
     * getters.
     */
    private LinearLayout addButton, deleteButton;

    public ReducedMenuPopup(Fragment fragment) {
        super(fragment.getActivity());

        //Inflate layout
        popupView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_menu, null);

        //retrieve buttons
        addButton = popupView.findViewById(R.id.ll_add);
        // Rename and move-words stay locals because they are only hidden, never returned.
        LinearLayout renameButton = popupView.findViewById(R.id.ll_rename);
        deleteButton = popupView.findViewById(R.id.ll_delete);
        LinearLayout moveWordsButton = popupView.findViewById(R.id.ll_moveWords);


        //Hide buttons from original layout
        moveWordsButton.setVisibility(View.GONE);
        renameButton.setVisibility(View.GONE);

        VocabularyDatabase db = VocabularyDatabase.getInstance(fragment.getActivity());
        int languageCount = db.countLanguagesWithoutNa();
        // With a count of 0, add is hidden and the NOT_SET check is skipped, so delete stays
        // visible whatever the current language is. For example, count 3 with current NOT_SET
        // hides delete, and count 3 with any other current language keeps both rows.
        if(languageCount == 0){
            addButton.setVisibility(View.GONE);
        }else if(db.getCurrentLanguage() == Language.NOT_SET){
            deleteButton.setVisibility(View.GONE);
        }

        //setContentView
        setContentView(popupView);
        // Rows hidden with GONE take no space, so the wrap-content window shrinks to the rows that
        // remain.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(popupView);

        //dismiss on clicking outside
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //set Animation for pop up menu
        setAnimationStyle(R.style.AnimationMenu);

        // Combined with the transparent background, touches outside the window dismiss it.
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
}
