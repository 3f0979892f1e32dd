// Stand-in for the Amazon In-App Purchasing SDK's com.amazon.device.iap.model.ProductType.
package com.amazon.device.iap.model;

/**
 * The SDK also has CONSUMABLE and SUBSCRIPTION.
 */
public enum ProductType {
    ENTITLED
}
