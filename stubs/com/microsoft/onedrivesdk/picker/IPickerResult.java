// Stand-in for the OneDrive picker SDK's com.microsoft.onedrivesdk.picker.IPickerResult: a picked file.
package com.microsoft.onedrivesdk.picker;

import android.net.Uri;

public interface IPickerResult {
    String getName();

    Uri getLink();
}
