package de.cybedex.vokabelbox.fragments.imports;

import de.cybedex.vokabelbox.models.ImportVerbListModel;

/**
 * Callback definition for a listener interested in any import verb list events.
 */
public interface VerbListImportListener {

    /**
     * Callback method for a import verb list event.
     */
    void onVerbListImported(ImportVerbListModel importVerbModel);

}
