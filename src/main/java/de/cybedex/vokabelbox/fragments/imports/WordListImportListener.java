package de.cybedex.vokabelbox.fragments.imports;

import de.cybedex.vokabelbox.models.ImportWordListModel;

/**
 * Callback definition for a listener interested in any import events.
 */
public interface WordListImportListener {

    /**
     * Callback method for a word import event.
     */
    void onWordListImported(ImportWordListModel importModel);

    /**
     * Callback method for a filtered word import event.
     */
    void onFilteredWordListImported(ImportWordListModel importModel);

}
