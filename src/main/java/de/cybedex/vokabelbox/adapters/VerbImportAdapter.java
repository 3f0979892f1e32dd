/*
 * Read-only preview of verbs to import. Each row shows a verb's infinitive and forms text on
 * alternating white and gray backgrounds. There is a single view holder type and no click
 * handling, and the list passed to the constructor is shown by reference in its own order.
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
import de.cybedex.vokabelbox.models.Verb;

import java.util.List;

public final class VerbImportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds a row's two text views, looked up once when the layout is inflated.
     */
    public final class VerbImportViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView translationView;

        public final TextView getNameView() {

            return this.nameView;
        }

        public final TextView getTranslationView() {

            return this.translationView;
        }

        public VerbImportViewHolder(View view) {

            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_naWord);
            this.translationView = (TextView) view.findViewById(R.id.tv_foWord);
        }
    }

    /**
     * List index i is shown at adapter position i.
     */
    private final List<Verb> verbs;
    /**
     * Used only to resolve the row colors.
     */
    private final Context context;

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate

                (R.layout.row_import, viewGroup, false);
        return new VerbImportViewHolder(v);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        int       backgroundColor;
        Verb verb = this.verbs.get(i);
        VerbImportViewHolder vh = (VerbImportViewHolder) viewHolder;
        // Even positions get white and odd ones gray; for example, position 4 gives 4 % 2 = 0,
        // white.
        if (i % 2 == 0) {

            backgroundColor = ContextCompat.getColor(this.context, R.color.white);
        }
        else {

            backgroundColor = ContextCompat.getColor(this.context, R.color.black_06);
        }

        // Colors the whole row view rather than a single child.
        viewHolder.itemView.setBackgroundColor(backgroundColor);
        vh.getNameView().setText(verb.getInfinitive());
        vh.getTranslationView().setText(verb.formsText());
    }

    public int getItemCount() {

        return this.verbs.size();
    }

    /**
     * The cast lets a list of any Verb subtype be stored as List<Verb>. The adapter only reads
     * elements from it.
     */
    @SuppressWarnings("unchecked")
    public VerbImportAdapter(Context context, List<? extends Verb> verbList) {

        super();

        this.context = context;
        this.verbs = (List<Verb>) verbList;
    }
}
