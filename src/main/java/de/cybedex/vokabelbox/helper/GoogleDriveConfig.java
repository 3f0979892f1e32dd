/*
 * Immutable value holder for an activity title and a list of MIME types, either of which may be
 * null. Equality, hash code and text form all come from these two fields. The masked constructor
 * puts null in place of the arguments whose bits are set, and the no-argument constructor uses it
 * to leave both fields null.
 */
package de.cybedex.vokabelbox.helper;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GoogleDriveConfig {
    private final String activityTitle;
    private final List<String> mimeTypes;

    public GoogleDriveConfig(String activityTitle, List<String> mimeTypes) {
        this.activityTitle = activityTitle;
        this.mimeTypes = mimeTypes;
    }

    // Bits set in mask replace the matching argument with its default (null).
    public GoogleDriveConfig(String activityTitle, List list, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 keeps the given title and sets mimeTypes to null. The marker argument is
        // never read.
        this((mask & 1) != 0 ? null : activityTitle, (mask & 2) != 0 ? null : list);
    }

    public final String getActivityTitle() {
        return this.activityTitle;
    }

    public GoogleDriveConfig() {
        // Mask 3 sets both bits, so both fields become null.
        this(null, null, 3, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof GoogleDriveConfig) {
                GoogleDriveConfig googleDriveConfig = (GoogleDriveConfig) obj;
                // Intrinsics.areEqual counts two nulls as equal, so two default instances compare
                // equal.
                if (Intrinsics.areEqual(this.activityTitle, googleDriveConfig.activityTitle) && Intrinsics.areEqual(this.mimeTypes, googleDriveConfig.mimeTypes)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null field counts as 0, so a default instance hashes to 31*0+0 = 0.
        return ((this.activityTitle != null ? this.activityTitle.hashCode() : 0) * 31) + (this.mimeTypes != null ? this.mimeTypes.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "GoogleDriveConfig(activityTitle=" + this.activityTitle + ", mimeTypes=" + this.mimeTypes + ")";
    }
}
