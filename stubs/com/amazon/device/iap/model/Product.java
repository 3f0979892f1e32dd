// Stand-in for the Amazon In-App Purchasing SDK's com.amazon.device.iap.model.Product: a product on sale.
package com.amazon.device.iap.model;

public final class Product {
    private final String price;

    public Product(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
