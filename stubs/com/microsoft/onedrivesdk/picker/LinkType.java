// Stand-in for the OneDrive picker SDK's com.microsoft.onedrivesdk.picker.LinkType.
package com.microsoft.onedrivesdk.picker;

public enum LinkType {
    DownloadLink
}
