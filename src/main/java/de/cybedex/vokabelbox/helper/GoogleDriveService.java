package de.cybedex.vokabelbox.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Picks a file from Google Drive for the import: signs the user in (result 100), lets the user
 * pick the file through the documents provider (result 101) and copies it to the cache folder.
 * The progress goes to the {@link ExportCallback}.
 */
public class GoogleDriveService {

    /**
     * Both codes share the hosting activity's result codes; handleActivityResult tells results
     * apart by these values alone.
     */
    private static final int REQUEST_CODE_SIGN_IN = 100;
    private static final int REQUEST_CODE_OPEN_ITEM = 101;

    private final Activity activity;
    private final GoogleDriveConfig config;
    /**
     * Must be set before a result arrives; handleActivityResult and copyFile call it without a
     * null check.
     */
    private ExportCallback callback;
    /**
     * Import request code of the file explorer (231 = database, otherwise a word or verb list).
     */
    private int importRequestCode;

    public GoogleDriveService(Activity activity, GoogleDriveConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public void setCallback(ExportCallback callback) {
        this.callback = callback;
    }

    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    public void signIn() {
        Intent signInIntent = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent();
        activity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
    }

    /**
     * Opens the picker for files of the given types (all types if null).
     */
    public void pickFile(List<String> mimeTypes, int importRequestCode) {
        // Kept until the result returns in handleActivityResult, where copyFile picks the target
        // file name from it.
        this.importRequestCode = importRequestCode;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (mimeTypes != null) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[mimeTypes.size()]));
        }
        activity.startActivityForResult(Intent.createChooser(intent, config.getActivityTitle()), REQUEST_CODE_OPEN_ITEM);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                // RESULT_OK is not enough: the account must also be readable afterwards.
                if (resultCode != Activity.RESULT_OK || !isSignedIn()) {
                    callback.onError(new Exception("Google sign-in failed"));
                }
                break;
            case REQUEST_CODE_OPEN_ITEM:
                // A cancelled pick, or one without a uri, reports nothing to the callback.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    copyFile(data.getData());
                }
                break;
        }
    }

    /**
     * Copies the picked file into the cache folder, under the name the import expects.
     */
    private void copyFile(Uri uri) {
        callback.onExportStart();
        // The name is fixed per kind, so each pick overwrites the previous copy in the cache
        // folder.
        File file = new File(activity.getCacheDir(), importRequestCode == 231 ? "vocabularyBox.db" : "import.xls");
        try {
            InputStream input = activity.getContentResolver().openInputStream(uri);
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.close();
            input.close();
            // onFinish always comes first, both before onFileReady and before onError.
            callback.onFinish();
            callback.onFileReady(file);
        } catch (Exception e) {
            callback.onFinish();
            callback.onError(e);
        }
    }
}
