// Stand-in for the app's Google Play billing helper (package billing): the store details of a SKU.
package billing;

public class SkuDetails {
    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
