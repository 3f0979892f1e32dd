// Stand-in for the OneDrive picker SDK's com.microsoft.onedrivesdk.picker.Picker. The OneDrive app is not
// available here: picking returns at once to the activity as cancelled (RESULT_CANCELED), and no result
// ever holds a file.
package com.microsoft.onedrivesdk.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public final class Picker implements IPicker {
    private int requestCode;

    private Picker() {
    }

    public static IPicker createPicker(String appId) {
        return new Picker();
    }

    @Override
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /** Hands the activity a cancelled result under the request code, as a picker closed unused does. */
    @Override
    public void startPicking(final Activity activity, LinkType linkType) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, requestCode, Activity.RESULT_CANCELED, null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    @Override
    public IPickerResult getPickerResult(int requestCode, int resultCode, Intent data) {
        // Always null here, even for a RESULT_OK that the SDK would turn into a file.
        return null;
    }
}
