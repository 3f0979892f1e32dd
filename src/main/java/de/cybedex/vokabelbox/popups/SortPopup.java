/*
 * Shows a menu of three sort keys for a word list (NA word, FO word and date added), each with a
 * label and a direction arrow, and reports the chosen order back to the fragment. The state is a
 * single int from 0 to 5. The pairs 0/1, 2/3 and 4/5 belong to NA word, FO word and added, with
 * the even value drawing a downward arrow and the odd value an upward one. The constructor stores
 * the incoming state and sets up the window. It then calls bindViews, which looks up the rows,
 * labels the two word rows from the database languages, registers this popup as their click
 * listener and draws the arrows. A click computes the next state, passes it to
 * fragment.onActivityResult and closes the popup.
 */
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
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;

public class SortPopup extends PopupWindow implements View.OnClickListener{

    /**
     * Used for colors, strings and the database context, and as the receiver of the result in
     * onClick.
     */
    private Fragment fragment;
    private View popupView;
    private LinearLayout naWordLayout, foWordLayout, addedLayout;
    private TextView naWordText, foWordText, addedText;
    private ImageView naWordArrow, foWordArrow, addedArrow;

    /**
     * Ranges over 0 to 5 as described for updateArrows. The constructor accepts any int without
     * checking it.
     */
    private int sortState;

    public SortPopup(Fragment fragment, int sortState){
        super(fragment.getActivity());

        this.fragment = fragment;
        // Stored before bindViews, because updateArrows reads it at the end of binding.
        this.sortState = sortState;

        //Inflate layout
        popupView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_sort_word_list, null);

        //setContentView
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(popupView);

        //dismiss on clicking outside
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //set Animation for pop up menu
        setAnimationStyle(R.style.AnimationMenu);

        setOutsideTouchable(true);

        //set focusable
        setFocusable(true);

        // Needs popupView already inflated, since every lookup in bindViews searches inside it.
        bindViews(popupView);
    }

    /*
    Binds all views in the popupView
     */
    private void bindViews(View view){
        naWordLayout = view.findViewById(R.id.ll_sortNaWord);
        naWordText = view.findViewById(R.id.tv_SortNaWord);
        naWordArrow = view.findViewById(R.id.iv_SortNaWord);

        foWordLayout = view.findViewById(R.id.ll_sortFoWord);
        foWordText = view.findViewById(R.id.tv_sortFoWord);
        foWordArrow = view.findViewById(R.id.iv_sortFoWord);

        addedLayout = view.findViewById(R.id.ll_sortAdded);
        addedText = view.findViewById(R.id.tv_sortAdded);
        addedArrow = view.findViewById(R.id.iv_sortAdded);

        // The NA row is labeled with the language from getNaLanguage and the FO row with the
        // current language, each resolved through its string resource id.
        VocabularyDatabase db = VocabularyDatabase.getInstance(fragment.getContext());
        Language currentLanguage = db.getCurrentLanguage();
        Language naLanguage = db.getNaLanguage();
        naWordText.setText(fragment.getContext().getString(naLanguage.getNameResId()));
        foWordText.setText(fragment.getContext().getString(currentLanguage.getNameResId()));

        // All three rows share this popup's onClick, which tells them apart by view id.
        naWordLayout.setOnClickListener(this);
        foWordLayout.setOnClickListener(this);
        addedLayout.setOnClickListener(this);

        // Draws the state passed to the constructor before the popup is first shown.
        updateArrows();
    }

    /*
    Sets the arrows and text colors according to the sort state
     */
    private void updateArrows(){
        // The active key gets the arrow for its direction and the darker black_54 text, while the
        // other two keys hide their arrows (INVISIBLE keeps their space) and dim to black_38. A
        // value outside 0 to 5 matches no case, so nothing is changed and the layout's defaults
        // remain.
        switch (sortState){

            //Sort state: NA word
            case 0:
                naWordArrow.setImageResource(R.drawable.ic_arrow_downward);
                naWordText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_54));
                foWordArrow.setVisibility(View.INVISIBLE);
                addedArrow.setVisibility(View.INVISIBLE);
                foWordText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_38));
                addedText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_38));

                break;

            //Sort state: NA word, reversed
            case 1:
                naWordArrow.setImageResource(R.drawable.ic_arrow_upward);
                naWordText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_54));
                foWordArrow.setVisibility(View.INVISIBLE);
                addedArrow.setVisibility(View.INVISIBLE);
                foWordText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_38));
                addedText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_38));
                break;

            //Sort state: FO word
            case 2:
                foWordArrow.setImageResource(R.drawable.ic_arrow_downward);
                foWordText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_54));
                naWordArrow.setVisibility(View.INVISIBLE);
                addedArrow.setVisibility(View.INVISIBLE);
                naWordText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_38));
                addedText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_38));

                break;

            //Sort state: FO word, reversed
            case 3:
                foWordArrow.setImageResource(R.drawable.ic_arrow_upward);
                foWordText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_54));
                naWordArrow.setVisibility(View.INVISIBLE);
                addedArrow.setVisibility(View.INVISIBLE);
                naWordText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_38));
                addedText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_38));

                break;

            //Sort state: added
            case 4:
                addedArrow.setImageResource(R.drawable.ic_arrow_downward);
                addedText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_54));
                naWordArrow.setVisibility(View.INVISIBLE);
                foWordArrow.setVisibility(View.INVISIBLE);
                naWordText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_38));
                foWordText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_38));
                break;

            //Sort state: added, reversed
            case 5:
                addedArrow.setImageResource(R.drawable.ic_arrow_upward);
                addedText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_54));
                naWordArrow.setVisibility(View.INVISIBLE);
                foWordArrow.setVisibility(View.INVISIBLE);
                naWordText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_38));
                foWordText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black_38));
                break;
        }
    }

    /*
    Getters
     */

    /*
    Returns the width of the pop up menu
     */
    @Override
    public int getWidth() {
        // Measuring with UNSPECIFIED lets the content take its natural size. This returns a real
        // pixel width instead of the WRAP_CONTENT constant given to setWidth, so callers can use
        // it when placing the popup.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return popupView.getMeasuredWidth();
    }

    /*
    Sets the sort state if views get clicked
     */
    @Override
    public void onClick(View v) {
        // Tapping the active key flips its direction, and tapping any other key selects that key's
        // downward (even) state. For example, from 2 a tap on FO gives 3 and another tap gives 2,
        // while from 3 a tap on added gives 4.
        switch (v.getId()) {
            case R.id.ll_sortAdded:
                if(sortState == 4)
                    sortState = 5;
                else
                    sortState = 4;
                break;
            case R.id.ll_sortFoWord:
                if(sortState == 2)
                    sortState = 3;
                else
                    sortState = 2;
                break;
            case R.id.ll_sortNaWord:
                if(sortState == 0)
                    sortState = 1;
                else
                    sortState = 0;
                break;
        }
        // The Intent only carries the new state under the extra "rd_sort_list_nr".
        Intent data = new Intent();
        data.putExtra("rd_sort_list_nr", sortState);
        // The fragment's handler is called directly, with request and result code both 212. That
        // handler has to match these codes and read the extra to apply the order.
        fragment.onActivityResult(212, 212, data);
        // Dismisses after every click, so the popup never shows the updated arrows. A new popup
        // built with the new state would be needed for that.
        dismiss();
    }
}
