// Stand-in for the Amazon In-App Purchasing SDK's com.amazon.device.iap.model.UserDataResponse.
package com.amazon.device.iap.model;

/**
 * Lacks the SDK's request id and FAILED status.
 */
public final class UserDataResponse {
    public enum RequestStatus {
        SUCCESSFUL, NOT_SUPPORTED
    }

    private final RequestStatus requestStatus;
    private final UserData userData;

    public UserDataResponse(RequestStatus requestStatus, UserData userData) {
        this.requestStatus = requestStatus;
        this.userData = userData;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }
}
