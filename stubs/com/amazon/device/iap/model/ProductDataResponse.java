// Stand-in for the Amazon In-App Purchasing SDK's com.amazon.device.iap.model.ProductDataResponse.
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

/**
 * Unlike the SDK's class, this has no request id and no FAILED status.
 */
public final class ProductDataResponse {
    public enum RequestStatus {
        SUCCESSFUL, NOT_SUPPORTED
    }

    private final RequestStatus requestStatus;
    private final Map<String, Product> productData;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestStatus requestStatus, Map<String, Product> productData, Set<String> unavailableSkus) {
        this.requestStatus = requestStatus;
        this.productData = productData;
        this.unavailableSkus = unavailableSkus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Map<String, Product> getProductData() {
        return productData;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }
}
