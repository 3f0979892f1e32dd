// Stand-in for the OneDrive picker SDK's com.microsoft.onedrivesdk.picker.Picker. The OneDrive app is not
// available here: picking starts nothing and no result ever holds a file.
package com.microsoft.onedrivesdk.picker;

import android.app.Activity;
import android.content.Intent;

public final class Picker implements IPicker {
    private Picker() {
    }

    public static IPicker createPicker(String appId) {
        return new Picker();
    }

    @Override
    public void setRequestCode(int requestCode) {
        // no picking activity is started, so the code is never used
    }

    @Override
    public void startPicking(Activity activity, LinkType linkType) {
    }

    @Override
    public IPickerResult getPickerResult(int requestCode, int resultCode, Intent data) {
        return null;
    }
}
