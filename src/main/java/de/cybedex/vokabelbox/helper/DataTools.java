/*
 * Copies the app's database file "vocabularyBox.db" between its private database location and
 * external storage, byte for byte, using FileChannel.transferFrom. The two import methods
 * overwrite the app's database file with a copy from outside and report the result in a snackbar
 * on the given view. The export method writes the database into the Download folder of external
 * storage and then opens a share chooser for that copy. The methods share no state; each builds
 * its own source and target files and runs the copy by itself.
 */
package de.cybedex.vokabelbox.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import de.cybedex.vokabelbox.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import kotlin.jvm.internal.Intrinsics;

public final class DataTools {
    /**
     * Single shared instance; the private constructor leaves INSTANCE as the only way in.
     */
    public static final DataTools INSTANCE = new DataTools();

    private DataTools() {
    }

    /**
     * Copies a fixed file under the external storage root over the app database. The success
     * snackbar shows only after a finished copy; any IOException, including a missing source file,
     * is only printed, so the user sees no message.
     */
    public final void importDefaultDatabase(Context context, View view) {
        FileInputStream fileInputStream;
        FileOutputStream fileOutputStream;
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(view, "view");
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File dataDirectory = Environment.getDataDirectory();
        File sourceFile = new File(externalStorageDirectory, "/com.example.smallapp/vocabularyBox.db");
        // This target path is built by hand from the data directory and the package name, while
        // the other two methods ask the context for getDatabasePath.
        File databaseFile = new File(dataDirectory, "data/de.cybedex.vokabelbox/databases/vocabularyBox.db");
        try {
            fileInputStream = new FileInputStream(sourceFile);
            FileChannel sourceChannel = fileInputStream.getChannel();
            Intrinsics.checkExpressionValueIsNotNull(sourceChannel, "FileInputStream(currentDB).channel");
            fileOutputStream = new FileOutputStream(databaseFile);
            FileChannel targetChannel = fileOutputStream.getChannel();
            Intrinsics.checkExpressionValueIsNotNull(targetChannel, "FileOutputStream(backupDB).channel");
            // Opening the FileOutputStream has already truncated the old database, and
            // transferFrom writes up to size() bytes starting at position 0, so the target ends up
            // as a copy of the source.
            targetChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
            sourceChannel.close();
            targetChannel.close();
            SnackbarHelper.showSnackbar(view, context.getString(R.string.database_imported));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the file at filePath over the app's database. With keepSourceFile false, the source
     * is deleted only after a successful copy, so a failed import leaves it where it was.
     */
    public final void importDatabaseFile(Context context, View view, String filePath, boolean keepSourceFile) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        Log.d("databaseImport", filePath);
        File sourceFile = new File(filePath);
        File databaseFile = context.getDatabasePath("vocabularyBox.db");
        // The input stream opens first, so a missing source throws before the output stream can
        // truncate the existing database; try-with-resources closes both streams on every path.
        try (FileInputStream fileInputStream = new FileInputStream(sourceFile);
             FileOutputStream fileOutputStream = new FileOutputStream(databaseFile)) {
            FileChannel sourceChannel = fileInputStream.getChannel();
            Intrinsics.checkExpressionValueIsNotNull(sourceChannel, "FileInputStream(currentDB).channel");
            FileChannel targetChannel = fileOutputStream.getChannel();
            Intrinsics.checkExpressionValueIsNotNull(targetChannel, "FileOutputStream(backupDB).channel");
            targetChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
            sourceChannel.close();
            targetChannel.close();
            SnackbarHelper.showSnackbar(view, context.getString(R.string.database_imported));
            if (!keepSourceFile) {
                sourceFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Unlike importDefaultDatabase, a failure here is shown to the user.
            SnackbarHelper.showSnackbar(view, context.getString(R.string.database_import_failed));
        }
    }

    /**
     * Copies the database to Download/vocabularyBox.db, replacing any earlier export, then offers
     * that copy through a share chooser. If the Download folder neither exists nor can be created,
     * nothing happens and no message is shown.
     */
    public final void exportDatabase(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File downloadDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/Download");
        // Because of the ||, mkdir runs only when exists() is false, and it creates just this one
        // folder level.
        if (downloadDirectory.exists() || downloadDirectory.mkdir()) {
            File databaseFile = context.getDatabasePath("vocabularyBox.db");
            File exportFile = new File(externalStorageDirectory, "/Download/vocabularyBox.db");
            try (FileInputStream fileInputStream = new FileInputStream(databaseFile);
                 FileOutputStream fileOutputStream = new FileOutputStream(exportFile)) {
                FileChannel sourceChannel = fileInputStream.getChannel();
                Intrinsics.checkExpressionValueIsNotNull(sourceChannel, "FileInputStream(currentDB).channel");
                FileChannel targetChannel = fileOutputStream.getChannel();
                Intrinsics.checkExpressionValueIsNotNull(targetChannel, "FileOutputStream(backupDB).channel");
                targetChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
                sourceChannel.close();
                targetChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.export_failed, Toast.LENGTH_LONG).show();
                // Returning here keeps the share intent from being sent after a failed copy.
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Attaches the exported copy as a file URI, typed as generic binary data, so the
            // chooser can offer any app that accepts arbitrary files.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(exportFile));
            intent.setType("application/octet-stream");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.export)));
        }
    }
}
