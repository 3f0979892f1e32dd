/*
 * Shows the user's languages in a popup, each row with a flag, a localized name and a training
 * count. Tapping a row stores that language as current in the VocabularyDatabase singleton, then
 * settles the box selection. If a learning box id exists, that box is selected. If not, but a
 * current box id exists, the current box is reset. Result code 210 then goes to the fragment's
 * onActivityResult, and the popup is dismissed.
 */
package de.cybedex.vokabelbox.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter {
 
    private Fragment fragment;
    private PopupWindow popup;
    private List<Language> languages;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LanguageHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    
    public LanguageAdapter(Fragment fragment, PopupWindow popup, List<Language> languages) {
        this.fragment = fragment;
        this.popup = popup;
        this.languages = languages;
    }
 
    @Override
    public int getItemCount() {
        return languages.size();
    }
 

    public LanguageHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choose_language, parent, false);
        return new LanguageHolder(v);
    }
 

    public void bindHolder(LanguageHolder holder, int position) {
        Language language = languages.get(position);
        holder.flagImage.setImageResource(language.getFlagResId());
        holder.nameText.setText(fragment.getContext().getString(language.getNameResId()));
        // String.valueOf is needed because TextView.setText(int) would treat the count as a string
        // resource id.
        holder.wordCountText.setText(String.valueOf(language.getTrainingCount()));
    }
 
 
    //Holder
    class LanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        private LinearLayout row;
        private ImageView flagImage;
        private TextView nameText, wordCountText;
 
        LanguageHolder(View v) {
            super(v);
                    
            row = (LinearLayout) v.findViewById(R.id.ll_row);
            flagImage = (ImageView) v.findViewById(R.id.imageView);
            nameText = (TextView) v.findViewById(R.id.tv_languageName);
            wordCountText = (TextView) v.findViewById(R.id.tv_wordAmount);
            
            row.setOnClickListener(this);
        }
 
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_row:
                    VocabularyDatabase db = VocabularyDatabase.getInstance(fragment.getActivity());
                    // The language id is passed as a string. It is stored before the box queries
                    // below run, so they run against the newly stored language.
                    db.setCurrentLanguage(String.valueOf(languages.get(getAdapterPosition()).getId()));
                    
                    //Wenn es Lernkartenfächer gibt, welcher ist ausgewählt                    
                    if (db.getLearningBoxId() != null)
                    	db.selectBox(db.getLearningBoxId());
                    else if (db.getCurrentBoxId() != null)
                    	db.resetCurrentBox();
                    
                    // 210: a language was chosen
                    fragment.onActivityResult(210, 210, null);
                    // The popup closes only after the fragment has been notified.
                    popup.dismiss();
                    break;
            }        
        }
    }
}
