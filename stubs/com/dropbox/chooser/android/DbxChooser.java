// Stand-in for the Dropbox Chooser SDK's com.dropbox.chooser.android.DbxChooser. The Dropbox app is not
// available here: launching the chooser reports at once that the user picked nothing (RESULT_CANCELED).
package com.dropbox.chooser.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class DbxChooser {

    public enum ResultType {
        FILE_CONTENT
    }

    /** A file picked in the chooser, read from the activity result's data. */
    public static class Result {
        private final Intent data;

        public Result(Intent data) {
            this.data = data;
        }

        public Uri getLink() {
            return data != null ? data.getData() : null;
        }
    }

    public DbxChooser(String appKey) {
    }

    public DbxChooser forResultType(ResultType resultType) {
        return this;
    }

    public void launch(Fragment fragment, int requestCode) {
        // Unlike the SDK, the cancelled result arrives inside this call, not later from the
        // Dropbox app.
        fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
    }
}
