/*
 * Declares notifications for an export's start, ready file, finish and failure.
 */
package de.cybedex.vokabelbox.helper;

import java.io.File;

/**
 * Export callback.
 * 
 */
public interface ExportCallback {

    void onExportStart();
    void onFinish();
    void onFileReady(File file);
    void onError(Exception exception);
}
