/*
 * Shows a list of languages in a 300 dp wide dialog that has only a back button. The title comes
 * from a DialogChooseLanguageModel in the "dialog_bundle" argument. The list is filled in onStart
 * by a ChooseLanguageAdapter that gets the target fragment, this dialog and the model, so the
 * choice is handled in the adapter rather than by a dialog button.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.adapters.ChooseLanguageAdapter;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.models.Dialogs.DialogChooseLanguageModel;

/**
 * Dialog for choosing a language using the RecyclerView and a ChooseLanguageAdapter
 */
public class ChooseLanguageDialog extends DialogFragment {
    private RecyclerView recyclerView;
    private DialogChooseLanguageModel model;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // dialog creation
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // get bundle from call
        Bundle args = getArguments();
        // check if bundle exists
        if (args != null) {
            model = args.getParcelable("dialog_bundle");
            assert model != null;
            View bodyView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_add_language, null);
            builder.setView(bodyView)
                    .setTitle(model.getTitle())
                    .setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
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
    }

    @Override
    public void onStart() {
        super.onStart();

        // set dialog size
        getDialog().getWindow().setLayout(UiUtils.dpToPx(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);

        // set recyclerView
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // set adapter
        ChooseLanguageAdapter adapter = new ChooseLanguageAdapter(getTargetFragment(), getDialog(), model);
        // Fixed size tells the list that changes to its items do not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }
}
