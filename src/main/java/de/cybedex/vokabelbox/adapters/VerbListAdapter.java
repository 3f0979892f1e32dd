/*
 * Lists verbs with alternating row backgrounds, showing each verb's infinitive next to its forms
 * text. The host activity must implement VerbCallback, because the constructor casts it and throws
 * if it does not. A tap on the speak button animates the speaker and asks the activity to read out
 * the forms text with id 218, queued. A tap on the edit button opens the verb dialog through
 * DialogHelper with the verb and its current position.
 */
package de.cybedex.vokabelbox.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.fragments.VocabularyPracticeFragment;
import de.cybedex.vokabelbox.models.Verb;

import java.util.List;

public class VerbListAdapter extends RecyclerView.Adapter {
 
    private Fragment fragment;
    private List<Verb> verbs;
    /**
     * The host activity, cast in the constructor; it receives every read-out request.
     */
    private VerbCallback callback;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VerbHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    
    public VerbListAdapter(Fragment fragment, List<Verb> verbs) {
        this.fragment = fragment;
        this.verbs = verbs;
        try {
            // A detached fragment yields a null activity, and casting null does not throw, so
            // callback would be null.
            callback = (VerbCallback) fragment.getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
        
    }
 
    @Override
    public int getItemCount() {
        return verbs.size();
    }
 
    
    public VerbHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_verb_list_view, parent, false);
        return new VerbHolder(v);
    }
 

    public void bindHolder(VerbHolder holder, int position) {
        Verb verb = verbs.get(position);
        int[] colors = new int[]{ContextCompat.getColor(fragment.getActivity(), R.color.white), 
            ContextCompat.getColor(fragment.getActivity(), R.color.black_06)};
        // With two colours, even positions get white and odd positions get black_06.
        int i = position % colors.length;
        holder.row.setBackgroundColor(colors[i]);
        
        holder.nativeText.setText(verb.getInfinitive());
        // The same forms text is shown here and read out on a speak tap.
        holder.foreignText.setText(verb.formsText());
        
        // Set on every bind, so a recycled row shows the button again once the primary language
        // becomes ready.
        holder.speakButton.setVisibility(VocabularyPracticeFragment.primaryLanguageReady ? View.VISIBLE : View.GONE);
    }
 
 
    //Holder
    public class VerbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        private RelativeLayout row;
        private View editButton;
        private ImageView speakButton;
        private TextView nativeText, foreignText;

        public VerbHolder(View v) {
            super(v);
            
            // The holder looks up its views once, so binding only sets values.
            row = (RelativeLayout) v.findViewById(R.id.rl_row);
            editButton = v.findViewById(R.id.v_editWord);
            speakButton = (ImageView) v.findViewById(R.id.iv_readOut);
            nativeText = (TextView) v.findViewById(R.id.tv_naWord);
            foreignText = (TextView) v.findViewById(R.id.tv_foWord);   
            
            speakButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            // The root row also gets this listener. Its id matches neither case below, so a row
            // tap only looks up the verb.
            v.setOnClickListener(this);
        }
 
        @Override
        public void onClick(View view) {
            // The verb is fetched for every click, including row taps the switch ignores.
            Verb verb = verbs.get(getAdapterPosition());
            switch (view.getId()) {
                case R.id.iv_readOut:
                    // The drawable is cleared, then the animation is set and started, so each tap
                    // runs it from a freshly set drawable.
                    speakButton.setImageDrawable(null);
                    speakButton.setImageResource(R.drawable.speaker_animation);
                    ((AnimationDrawable) speakButton.getDrawable()).start();
                    // 218: read out the foreign text
                    callback.speak(218,
                    	verb.formsText(), true);
                    break;                  
                case R.id.v_editWord:
                    // Passes the verb and its current adapter position to the dialog helper.
                    DialogHelper.showVerbDialog(fragment, verb, getAdapterPosition());
                    break;
            }
        }
    }
 

    public interface VerbCallback {
        /**
         * Adapters call this with the request id, the text to read and whether to queue it; this
         * adapter passes 218 and true.
         */
        public void speak(int id, String word, boolean queueSpeak);
    }
}
