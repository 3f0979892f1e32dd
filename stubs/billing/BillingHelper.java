// Stand-in for the app's Google Play billing helper (package billing). There is no Play billing service
// here: setup, queries and purchases all answer at once with "billing unavailable", so nothing is
// ever bought and no result is left to handle.
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class BillingHelper {

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    private static BillingResult unavailable() {
        return new BillingResult(BillingResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
    }

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(unavailable());
    }

    public void endAsyncOperation() {
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(unavailable(), null);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(unavailable(), null);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) {
        listener.onPurchaseFinished(unavailable(), null);
    }

    /** No purchase flow is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
