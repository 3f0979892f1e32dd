/*
 * Lists words with alternating row backgrounds, spannable front and back text, and a checkbox that
 * mirrors each word's flag. Tapping the checkbox flips the flag on the Word and saves the new
 * state through the VocabularyDatabase singleton, using the word's key. Tapping the speak button
 * animates it and asks the host activity, which must implement WordCallback, to read the back text
 * with id 218, queued. Tapping the edit button opens the word dialog through DialogHelper.
 */
package de.cybedex.vokabelbox.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.fragments.VocabularyPracticeFragment;
import de.cybedex.vokabelbox.models.Word;

import java.util.List;

public class WordListAdapter extends RecyclerView.Adapter {
 
    private Fragment fragment;
    private List<Word> words;
    /**
     * The singleton is fetched once in the constructor and reused for every checkbox tap.
     */
    private VocabularyDatabase database;
    private WordCallback callback;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WordHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    
    public WordListAdapter(Fragment fragment, List<Word> words) {
        this.fragment = fragment;
        this.words = words;
        database = VocabularyDatabase.getInstance(fragment.getActivity());
        try {
            // Casting a null activity does not throw, so a detached fragment would leave callback
            // null instead of failing here.
            callback = (WordCallback) fragment.getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
        
    }
 
    @Override
    public int getItemCount() {
        return words.size();
    }
 
    
    public WordHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_word_list_view, parent, false);
        return new WordHolder(v);
    }
 

    public void bindHolder(WordHolder holder, int position) {
        Word word = words.get(position);
        int[] colors = new int[]{ContextCompat.getColor(fragment.getActivity(), R.color.white), 
            ContextCompat.getColor(fragment.getActivity(), R.color.black_06)};
        // Position modulo two picks the colour: 0 and 2 white, 1 and 3 black_06.
        int i = position % colors.length;
        holder.row.setBackgroundColor(colors[i]);
        
        holder.nativeText.setText(word.frontSpannable(fragment.getActivity()), TextView.BufferType.SPANNABLE);
        holder.foreignText.setText(word.backSpannable(fragment.getActivity()), TextView.BufferType.SPANNABLE);
        
        // The check state is set from the word on every bind, so a recycled row never keeps a
        // previous word's state.
        holder.checkBox.setChecked(word.isFlagged());
        
        // Set on every bind, so recycled rows show the button again once speech is ready.
        holder.speakButton.setVisibility(VocabularyPracticeFragment.primaryLanguageReady ? View.VISIBLE : View.GONE);
    }
 
 
    //Holder
    class WordHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        private RelativeLayout row;
        private View editButton;
        private CheckBox checkBox;
        private ImageView speakButton;
        private TextView nativeText, foreignText;

        WordHolder(View v) {
            super(v);
            
            row = (RelativeLayout) v.findViewById(R.id.rl_row);
            editButton = v.findViewById(R.id.v_editWord);
            // The view is cast to AppCompatCheckBox but stored as CheckBox, so only CheckBox
            // methods are used.
            checkBox = (AppCompatCheckBox) v.findViewById(R.id.checkBox);
            speakButton = (ImageView) v.findViewById(R.id.iv_readOut);
            nativeText = (TextView) v.findViewById(R.id.tv_naWord);
            foreignText = (TextView) v.findViewById(R.id.tv_foWord);   
            
            checkBox.setOnClickListener(this);
            speakButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            // The root row also gets this listener. Its id matches no case below, so a row tap has
            // no effect beyond looking up the word.
            v.setOnClickListener(this);
        }
 
        @Override
        public void onClick(View v) {
            // The word is looked up by its current adapter position before the switch, on every
            // click.
            Word word = words.get(getAdapterPosition());
            switch (v.getId()) {
                case R.id.iv_readOut:
                    speakButton.setImageDrawable(null);
                    speakButton.setImageResource(R.drawable.speaker_animation);
                    ((AnimationDrawable) speakButton.getDrawable()).start();
                    // 218: read out the foreign text
                    callback.speak(218,
                    	word.getBackDisplay(), true);
                    break;                  
                case R.id.v_editWord:        
                    // Passes the word and its current adapter position to the dialog helper.
                    DialogHelper.showWordDialog(fragment, word, getAdapterPosition());
                    break;
                case R.id.checkBox:
                    // Toggling comes first, so isFlagged() already returns the new value. For
                    // example, unflagged → tap → true → saved as true. The CheckBox toggles its
                    // own check state on click, so the box and the word stay in step.
                    word.toggleFlag();
                    database.setVocableLearnStatus(word.getKey(), word.isFlagged());
                    break;
            }        
        }
        
    }
 
 
    //Callback für Adapter
    public interface WordCallback {
        /**
         * Adapters call this with the request id, the text to read and whether to queue it; this
         * adapter passes 218 and true.
         */
        public void speak(int id, String word, boolean queueSpeak);
    }
}
