// Stand-in for the app's Google Play billing helper (package billing): one purchase of a SKU.
package billing;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
