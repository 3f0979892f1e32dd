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
import de.cybedex.vokabelbox.adapters.BoxChooserAdapter;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;

/**
 * Dropdown list of boxes; BoxChooserAdapter receives this popup so it can act on it when an entry
 * is chosen.
 */
public class SelectionListPopup extends PopupWindow{

    private View popupView;
    private RecyclerView recyclerView;
    private Fragment fragment;

    public SelectionListPopup(Fragment fragment){
        // The popup is built from fragment.getActivity() while the database below is opened with
        // fragment.getContext(); both must be available when the constructor runs.
        super(fragment.getActivity());

        this.fragment = fragment;

        //Inflate layout
        popupView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_recycler_view, null);

        //retrieve listview
        recyclerView = popupView.findViewById(R.id.recyclerView);

        //setContentView
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(popupView);

        //dismiss on clicking outside
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //set Animation for pop up menu
        setAnimationStyle(R.style.AnimationDropDown);

        setOutsideTouchable(true);

        //set focusable
        setFocusable(true);

        // Runs last so the RecyclerView has been looked up before the adapter is attached.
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
        // Boxes come from getBoxesSorted with argument 0; the list is read once here and is not
        // refreshed while the popup stays open.
        BoxChooserAdapter boxAdapter = new BoxChooserAdapter(fragment, this, db.getBoxesSorted(0));

        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions,
        // so it can skip relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(boxAdapter);
    }

    /*
    Getters
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
