/*
 * Shows a drop-down popup with a vertical, scrolling list of the languages that
 * VocabularyDatabase.getSelectableLanguages returns, tied to the given fragment's activity. The
 * constructor inflates the shared recycler layout and sets up the window. It then calls
 * populateList, which needs the stored fragment for its context and the database. The
 * LanguageAdapter receives both the fragment and this popup, so its rows can reach either one.
 */
package de.cybedex.vokabelbox.popups;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.adapters.LanguageAdapter;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;

import java.util.ArrayList;

public class CollectionListPopup extends PopupWindow{

    private View popupView;
    private RecyclerView recyclerView;
    /**
     * Kept so that populateList can reach the activity and context after the constructor has
     * stored it.
     */
    private Fragment fragment;


    public CollectionListPopup(Fragment fragment){
        super(fragment.getActivity());

        // Must be assigned before populateList runs at the end of the constructor, since that
        // method dereferences it.
        this.fragment = fragment;

        //Inflate layout
        popupView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_recycler_view, null);

        //retrieve listview
        recyclerView = popupView.findViewById(R.id.recyclerView);

        //setContentView
        setContentView(popupView);
        // WRAP_CONTENT for both sides lets the window size itself to the list.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(popupView);

        //dismiss on clicking outside
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //set Animation for pop up menu
        setAnimationStyle(R.style.AnimationDropDown);

        // Together with the non-null background set above, outside touches close the window.
        setOutsideTouchable(true);

        //set focusable
        setFocusable(true);

        // Runs last, so the layout manager and adapter are attached to a view that is already
        // inflated and set as content.
        populateList();
    }

    /*
    Populates the list in the listview with its adapter
     */
    private void populateList(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(fragment.getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        VocabularyDatabase db = VocabularyDatabase.getInstance(fragment.getContext());

        ArrayList<Language> languages = db.getSelectableLanguages();
        LanguageAdapter languageAdapter = new LanguageAdapter(fragment, this, languages);

        // Lets the RecyclerView skip a relayout when adapter contents change, on the premise that
        // those changes never alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(languageAdapter);
    }

    //Getters
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
