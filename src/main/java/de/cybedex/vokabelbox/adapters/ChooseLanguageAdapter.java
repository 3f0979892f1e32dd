/*
 * Lists the languages held by a DialogChooseLanguageModel inside a Dialog, each row showing a flag
 * and a localized name. Tapping a row puts the chosen Language into an Intent as a Serializable
 * extra under the key "rd_language_id". That Intent goes to the fragment's onActivityResult, with
 * the model's selected index as both request and result code. The dialog is then dismissed.
 */
package de.cybedex.vokabelbox.adapters;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Dialogs.DialogChooseLanguageModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseLanguageAdapter extends RecyclerView.Adapter {
 
    private Fragment fragment;
    private Dialog dialog;
    private DialogChooseLanguageModel model;
    private ArrayList<Language> languages;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChooseLanguageHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChooseLanguageAdapter(Fragment fragment, Dialog dialog, DialogChooseLanguageModel model) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.model = model;
        // The list is read from the model once, here; the count, binding and clicks all use this
        // reference.
        this.languages = model.getLanguages();
    }
 
    @Override
    public int getItemCount() {
        return languages.size();
    }
 

    public ChooseLanguageHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_language, parent, false);
        return new ChooseLanguageHolder(v);
    }
 

    public void bindHolder(ChooseLanguageHolder holder, int position) {
        Language language = languages.get(position);
        holder.flagImage.setImageResource(language.getFlagResId());
        // The name comes from a string resource id, resolved with the fragment's context.
        holder.nameText.setText(fragment.getContext().getString(language.getNameResId()));
    }
 
 
    //Holder
    class ChooseLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout row;
        private ImageView flagImage;
        private TextView nameText;
 
        ChooseLanguageHolder(View v) {
            super(v);
            
            row = (LinearLayout) v.findViewById(R.id.ll_row);
            flagImage = (ImageView) v.findViewById(R.id.imageView);
            nameText = (TextView) v.findViewById(R.id.tv_languageName);
            
            // The whole row is the click target.
            row.setOnClickListener(this);
        }
 
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_row:
                    Intent i = new Intent();
                    // The cast needs Language to implement Serializable; otherwise it throws
                    // ClassCastException at tap time. The receiver must read the same key.
                    i.putExtra("rd_language_id", (Serializable) languages.get(getAdapterPosition()));
                    // The model's selected index is passed as both request and result code, with
                    // the Intent as data.
                    fragment.onActivityResult(model.getSelectedIndex(), model.getSelectedIndex(), i);
                    // The dialog closes only after the result has been delivered.
                    dialog.dismiss();
                    break;
            }        
        }
    }
}
