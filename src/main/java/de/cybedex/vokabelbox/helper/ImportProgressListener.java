/*
 * Callbacks through which an import reports its progress and hands over each imported verb list
 * and word list.
 */
package de.cybedex.vokabelbox.helper;

import de.cybedex.vokabelbox.models.ImportVerbListModel;
import de.cybedex.vokabelbox.models.ImportWordListModel;

public interface ImportProgressListener {
    void onProgress(float progress);

    void onVerbListImported(ImportVerbListModel importVerbListModel);

    void onWordListImported(ImportWordListModel importWordListModel);
}
