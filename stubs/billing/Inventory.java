// Stand-in for the app's Google Play billing helper (package billing): the purchases and SKU details
// that a query found.
package billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
