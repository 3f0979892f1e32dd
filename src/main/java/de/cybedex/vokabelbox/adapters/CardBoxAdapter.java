/*
 * Lists the words of a card box as read-only rows. Rows alternate between two background colours
 * and show the front and back text with spans, plus the overdue days coloured by due state. The
 * host activity must implement CardBoxCallback, because the constructor casts it and throws if it
 * does not. The speak button is the only view with a listener. A tap restarts the speaker
 * animation and asks the activity to read out the word's back text with id 218 and queueing on.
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
import de.cybedex.vokabelbox.fragments.VocabularyPracticeFragment;
import de.cybedex.vokabelbox.models.Word;

import java.util.ArrayList;

public class CardBoxAdapter extends RecyclerView.Adapter {
 
    private Fragment fragment;
    private ArrayList<Word> words;
    /**
     * The host activity, viewed through the callback interface; it receives every read-out
     * request.
     */
    private CardBoxCallback callback;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CardBoxHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
        
    public CardBoxAdapter(Fragment fragment, ArrayList<Word> words) {
        this.fragment = fragment;
        this.words = words;
        try {
            // If the fragment is not attached, getActivity() returns null and the cast succeeds,
            // which leaves callback null instead of throwing.
            callback = (CardBoxCallback) fragment.getActivity();
        } catch (ClassCastException e) {
            // The cast failure is replaced with a message that states the contract the host
            // activity must meet.
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
        
    }
 
    @Override
    public int getItemCount() {
        return words.size();
    }
 

    public CardBoxHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_card_box_list_view, parent, false);
        return new CardBoxHolder(v);
    }
 

    public void bindHolder(CardBoxHolder holder, int position) {
        Word word = words.get(position);
        int[] colors = new int[]{ContextCompat.getColor(fragment.getActivity(), R.color.white), 
            ContextCompat.getColor(fragment.getActivity(), R.color.black_06)};
        // Alternates the two colours by position, for example 0 → white, 1 → black_06, 2 → white.
        int i = position % colors.length;
        holder.row.setBackgroundColor(colors[i]);
        
        // BufferType.SPANNABLE keeps the spans produced by frontSpannable and backSpannable.
        holder.nativeText.setText(word.frontSpannable(fragment.getActivity()), TextView.BufferType.SPANNABLE);
        holder.foreignText.setText(word.backSpannable(fragment.getActivity()), TextView.BufferType.SPANNABLE);
               
        // The text and colour of the days both come from the word's due state, resolved with the
        // fragment's context.
        holder.daysText.setText(word.getOverdueDays(fragment.getContext()));
        holder.daysText.setTextColor(word.getDueColor(fragment.getContext()));
        
        // The edit button and the whole row are made non-clickable on each bind, so this list only
        // reads words.
        holder.editButton.setClickable(false);
        holder.itemView.setClickable(false);
        
        // Reads a static flag on VocabularyPracticeFragment; when it is false, GONE removes the
        // speak button from the layout.
        if (!VocabularyPracticeFragment.primaryLanguageReady)
            holder.speakButton.setVisibility(View.GONE);
    }
 
  
    //onClick Listener für CardBoxAdapter
    class CardBoxHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                
        /**
         * This itemView field shadows ViewHolder.itemView and is set to the same root view.
         */
        private View editButton, itemView;
        private RelativeLayout row;     
        private ImageView speakButton;
        private TextView daysText, nativeText, foreignText;

        CardBoxHolder(View v) {
            super(v);
            
            row = (RelativeLayout) v.findViewById(R.id.rl_row);
            
            speakButton = (ImageView) v.findViewById(R.id.iv_readOut);    
            daysText = (TextView) v.findViewById(R.id.tv_days);
            nativeText = (TextView) v.findViewById(R.id.tv_naWord);
            foreignText = (TextView) v.findViewById(R.id.tv_foWord);  
            editButton = v.findViewById(R.id.v_editWord);
     
            itemView = v;
            // Only the speak button is wired up, so onClick only ever sees the iv_readOut id.
            speakButton.setOnClickListener(this);
        }
 
        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position in the adapter, not the position
            // it was bound at.
            Word word = words.get(getAdapterPosition());
            switch (v.getId()) {
                case R.id.iv_readOut:
                    // The drawable is cleared before the animation resource is set and started, so
                    // each tap runs the animation from a freshly set drawable.
                    speakButton.setImageDrawable(null);
                    speakButton.setImageResource(R.drawable.speaker_animation);
                    ((AnimationDrawable) speakButton.getDrawable()).start();
                    // 218: read out the foreign text
                    callback.speak(218,
                    	word.getBackDisplay(), true);
                    break;
            }        
        }    
    }
 
 
    //Callback für Adapter
    public interface CardBoxCallback {
        /**
         * Adapters call this with the request id, the text to read and whether to queue it; this
         * adapter always passes 218 and true.
         */
        public void speak(int id, String word, boolean queueSpeak);
    }
}
