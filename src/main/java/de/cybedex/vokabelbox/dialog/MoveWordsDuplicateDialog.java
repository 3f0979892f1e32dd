/*
 * Shows the duplicates found when moving words and returns the move data to the target fragment on
 * OK. The MoveWordsData from the "dialog_bundle" argument is listed in onStart through a
 * DuplicatePositionRadioAdapter, which gets this dialog and that same object. The positive button
 * sends the object back with 258 as the request and result code. The adapter therefore works on
 * the same moveData object that the OK button returns.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.adapters.DuplicatePositionRadioAdapter;
import de.cybedex.vokabelbox.models.MoveWordsData;

public class MoveWordsDuplicateDialog extends DialogFragment {

    private MoveWordsData moveData;
    private RecyclerView recyclerView;
    private DuplicatePositionRadioAdapter adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // dialog creation
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // get bundle from call
        Bundle args = getArguments();
        // check if bundle exists
        if (args != null) {
            moveData = args.getParcelable("dialog_bundle");
            assert moveData != null;
            View bodyView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_recycler_view, null);
            builder.setView(bodyView)
                    .setTitle(getString(R.string.dialog_box_duplicate_headline))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("move_words_data_bundle", moveData);
                            // The Intent carries the move data under "move_words_data_bundle", and
                            // 258 serves as both the request code and the result code.
                            getTargetFragment().onActivityResult(258, 258, intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // empty
                        }
                    });
            initViews(bodyView);
        }
        return builder.create();
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // set text
        TextView noWord = (TextView) view.findViewById(R.id.tv_naWord);
        // The subheading reuses the no-words text view of the shared recycler layout.
        noWord.setText(getString(R.string.dialog_box_duplicate_subhead));
    }

    @Override
    public void onStart() {
        super.onStart();

        // set recyclerView
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // set adapter
        adapter = new DuplicatePositionRadioAdapter(this, moveData);
        // The list's size is allowed to change with its content.
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
    }
}
