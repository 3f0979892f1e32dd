/*
 * Read-only preview of words to import, with one row per word showing its front and back as
 * spannable text on alternating white and gray backgrounds. There is no click handling, and the
 * list given to the constructor is shown by reference in its own order.
 */
package de.cybedex.vokabelbox.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.models.Word;

import java.util.List;

public final class WordImportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds a row's two text views, looked up once when the layout is inflated.
     */
    public final class WordImportViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView translationView;

        public final TextView getNameView() {

            return this.nameView;
        }

        public final TextView getTranslationView() {

            return this.translationView;
        }

        public WordImportViewHolder(View view) {

            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_naWord);
            this.translationView = (TextView) view.findViewById(R.id.tv_foWord);
        }
    }

    /**
     * List index i is shown at adapter position i.
     */
    private final List<Word>     words;
    /**
     * Used both for the row colors and for building each word's spannable text.
     */
    private final Context           context;

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_import, viewGroup, false);
        return new WordImportViewHolder(v);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        int       backgroundColor;

        Word word = this.words.get(i);
        WordImportViewHolder importHolder = (WordImportViewHolder) viewHolder;

        // Even positions get white and odd ones gray; for example, position 7 gives 7 % 2 = 1,
        // gray.
        if (i % 2 == 0) {

            backgroundColor = ContextCompat.getColor(this.context, R.color.white);
        }
        else {

            backgroundColor = ContextCompat.getColor(this.context, R.color.black_06);
        }

        viewHolder.itemView.setBackgroundColor(backgroundColor);
        // The front side goes in the name view and the back side in the translation view.
        importHolder.getNameView().setText(word.frontSpannable(this.context));
        importHolder.getTranslationView().setText(word.backSpannable(this.context));
    }

    public int getItemCount() {

        return this.words.size();
    }

    /**
     * The cast lets a list of any Word subtype be stored as List<Word>. The adapter only reads
     * elements from it.
     */
    @SuppressWarnings("unchecked")
    public WordImportAdapter(Context context, List<? extends Word> wordList) {

        super();

        this.context = context;
        this.words = (List<Word>) wordList;
    }
}
