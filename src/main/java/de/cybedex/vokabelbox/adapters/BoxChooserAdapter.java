/*
 * Shows the available boxes as a list inside a popup, with each row's name coloured and labelled
 * by its box. Tapping a name stores that box as the selected one in the VocabularyDatabase
 * singleton and marks it as the learning box. It then reports result code 211 to the host fragment
 * through onActivityResult and closes the popup. The RecyclerView callbacks pass straight through
 * to createHolder and bindHolder, which both work with BoxHolder.
 */
package de.cybedex.vokabelbox.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.Box;

import java.util.List;

public class BoxChooserAdapter extends RecyclerView.Adapter {
 
    private Fragment fragment;
    private PopupWindow popup;
    /**
     * Kept by reference from the constructor; the item count, binding and click lookups all read
     * this same list.
     */
    private List<Box> boxes;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder, which always builds a
        // BoxHolder.
        bindHolder((BoxHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BoxChooserAdapter(Fragment fragment, PopupWindow popup, List<Box> boxes) {
        this.fragment = fragment;
        this.popup = popup;
        this.boxes = boxes;
    }
 
    @Override
    public int getItemCount() {
        return boxes.size();
    }
 

    public BoxHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choose_box, parent, false);
        return new BoxHolder(v);
    }
 

    public void bindHolder(BoxHolder holder, int position) {
        Box box = boxes.get(position);
        // Colour and display name are both resolved with the fragment's activity, so binding
        // relies on the fragment being attached.
        holder.nameText.setTextColor(box.getColor(fragment.getActivity()));
        holder.nameText.setText(box.getDisplayName(fragment.getActivity()));
    }
 
 
    //Holder
    class BoxHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        private TextView nameText;
 
        BoxHolder(View v) {
            super(v);
                    
            // Only the name text gets the listener, so taps elsewhere in the row do nothing.
            nameText = (TextView) v.findViewById(R.id.tv_languageName);
            
            nameText.setOnClickListener(this);
        }
 
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_languageName:
                    VocabularyDatabase database = VocabularyDatabase.getInstance(fragment.getActivity());
                    // The box is looked up by its current adapter position when tapped, and its
                    // numeric id is passed to selectBox as a string.
                    database.selectBox(String.valueOf(boxes.get(getAdapterPosition()).getBoxId()));
                    // Runs after selectBox, so the selection is already stored when this call is
                    // made.
                    database.markCurrentBoxLearning();
                    // 211: a box was chosen
                    fragment.onActivityResult(211, 211, null);
                    // The popup closes only after the fragment has been told about the choice.
                    popup.dismiss();
                    break;
            }        
        }
    }
}
