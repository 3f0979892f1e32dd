/*
 * Connects Amazon In-App Purchasing callbacks to a local PurchaseStore and to the ad-free state of
 * the VokabelBox activity. updatePurchase tracks the signed-in user, and the product and
 * unavailable-SKU callbacks set fullVersionOwned. ENTITLED receipts go through handleReceipt,
 * which either records a cancellation or stores the purchase and reports fulfillment. refreshState
 * reads the cancel time of the stored record and passes both flags to setAdFree. onStart, onStop
 * and onDestroy forward the activity lifecycle to open, close and release the store.
 */
package de.cybedex.vokabelbox.purchase;

import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.activities.VokabelBox;

import java.util.Map;
import java.util.Set;

public class PurchaseManager
{

    /**
     * Set from catalog callbacks, not from receipts: true once the full-version SKU appears among
     * loaded products, and false when it is reported unavailable or on reset.
     */
    private boolean fullVersionOwned;

    private final VokabelBox activity;
    private final PurchaseStore store;

    /**
     * Holds the current user and marketplace. It is null while no user is known, and refreshState
     * then reports the full version as inactive.
     */
    private UserPurchase purchase;

    public PurchaseManager(final VokabelBox activity)
    {
        this.activity = activity;
        this.store = new PurchaseStore(activity.getApplicationContext());
    }

    /**
     * A new or different user id replaces the purchase and refreshes. The same user id with a
     * different marketplace changes nothing.
     */
    public void updatePurchase(final String currentUserId, final String currentMarketplace)
    {
        if (currentUserId == null)
        {
            if (purchase != null)
            {
                purchase = null;
                refreshState();
            }
        }
        else if (purchase == null || !currentUserId.equals(purchase.getUserId()))
        {
            purchase = new UserPurchase(currentUserId, currentMarketplace);
            refreshState();
        }
    }

    /**
     * Only ever sets the flag to true. A map without the SKU keeps the previous value, and this
     * method does not call refreshState.
     */
    public void onProductsLoaded(final Map<String, Product> products)
    {
        if (products.containsKey(UpgradeProduct.FULL_VERSION.getSku()))
        {
            fullVersionOwned = true;
        }
    }

    public void onUnavailableSkus(Set<String> unavailableSkus)
    {
        if (unavailableSkus.contains(UpgradeProduct.FULL_VERSION.getSku()))
        {
            fullVersionOwned = false;
            activity.showToast("the FULL_VERSION product isn't available now! ");
        }
    }


    public void onPurchaseReceived(final String requestId, final Receipt receipt, final UserData userData)
    {
        // Only ENTITLED receipts are handled, and receipts of other product types are ignored
        // without any message.
        switch (receipt.getProductType())
        {

            case ENTITLED:
                handleReceipt(receipt, userData);
                break;
        }
    }

    public void onPurchaseFailed(final String requestId)
    {
        activity.showToast(activity.getString(R.string.purchase_failed));
    }

    public void setFullVersionOwned(boolean fullVersionOwned) {
        this.fullVersionOwned = fullVersionOwned;
    }

    public void reset()
    {
        setFullVersionOwned(false);
        refreshState();
    }

    public void refreshState() {
        boolean activePurchase = purchase != null;

        // the full version is active while its stored purchase has no cancel time (-1)
        boolean fullVersionActive = false;
        if (activePurchase) {
            fullVersionActive = (store.findRecord(purchase.getUserId(), UpgradeProduct.FULL_VERSION.getSku()).cancelTime  == -1);
        }
        activity.setAdFree(fullVersionOwned, fullVersionActive);
    }

    public void onStart() {
        store.open();
    }

    public void onStop() {
        store.close();
    }

    public void onDestroy() {
        store.release();
    }



    private void fulfillEntitlement(final Receipt receipt, final UserData userData) {
        // forSku ignores the marketplace, so only the SKU decides. Any SKU other than the full
        // version is reported UNAVAILABLE and nothing is stored.
        final UpgradeProduct product = UpgradeProduct.forSku(receipt.getSku(), purchase.getMarketplace());
        if (product != UpgradeProduct.FULL_VERSION) {
            Log.w("SampleIAPManager", "The SKU [" + receipt.getSku() + "] in the receipt is "
                    + "not valid anymore ");
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
            return;
        }

        try {
            // Storing first means FULFILLED is sent only once the record exists. If storing
            // throws, the error is logged and no fulfillment result is sent.
            recordPurchase(receipt, userData.getUserId());
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
        } catch (Throwable exception) {
            Log.e("SampleIAPManager", "Failed to grant entitlement purchase, with error "
                    + exception.getMessage());
        }
    }


    private void recordPurchase(final Receipt receipt, final String currentUserId) {
        // -1 marks a record as not cancelled, which is the value refreshState checks for.
        final long cancelTime = -1;

        final long purchaseTime = receipt.getPurchaseDate() != null ?
                receipt.getPurchaseDate().getTime() : -1;

        if (receipt.isCanceled())
        {
            final long cancelDate = receipt.getCancelDate().getTime();
            store.insertRecord(
                    receipt.getReceiptId(),
                    currentUserId,
                    receipt.getSku(),
                    purchaseTime,
                    cancelDate);
        }
        else {
            store.insertRecord(
                    receipt.getReceiptId(),
                    currentUserId,
                    receipt.getSku(),
                    purchaseTime,
                    cancelTime);
        }
    }

    /**
     * Any Throwable from either branch, including store errors inside handleCancellation, ends in
     * a generic retry toast.
     */
    private void handleReceipt(final Receipt receipt, final UserData userData) {

        try {
            if (receipt.isCanceled()) {
                handleCancellation(receipt, userData.getUserId());
            } else {
                final boolean validPurchase = verifyReceipt(receipt.getReceiptId(), userData);
                if (!validPurchase) {
                    activity.showToast("Purchase cannot be verified, please retry later.");
                    return;
                }

                fulfillEntitlement(receipt, userData);
            }
        } catch (Throwable e) {
            activity.showToast("Purchase cannot be completed, please retry");
        }
    }

    private void handleCancellation(final Receipt receipt, final String currentUserId)
    {
        String receiptId = receipt.getReceiptId();
        PurchaseRecord record;
        // Without a receipt id, the record is found by user and SKU, and its stored receipt id is
        // used for the update below.
        if (receiptId == null)
        {
            record = store.findRecord(currentUserId, receipt.getSku());
            receiptId = record.getReceiptId();
        }
        else
        {
            record = store.findRecordByReceiptId(receiptId);
        }

        if (record == null)
        {
            return;
        }

        // already cancelled in the past
        if (record.getCancelTime() != -1 && record.getCancelTime() <= System.currentTimeMillis()) {
            return;
        }

        final long cancelDate;
        if (receipt.getCancelDate()!=null) {
            cancelDate = receipt.getCancelDate().getTime();
        } else {
            // A receipt with no cancel date is cancelled as of now.
            cancelDate = System.currentTimeMillis();
        }


        store.setCancelDate(receiptId, cancelDate);
    }

    public void showError(String message) {
        // Shows the error text where the upgrade price would normally appear.
        activity.setUpgradePrice(message);
    }


    /**
     * Row holder for the store: cancelTime -1 means active, and any other value is the
     * cancellation time in epoch milliseconds.
     */
    public static class PurchaseRecord
    {
        private String receiptId;
        private String sku;
        private String userId;
        private long purchaseTime;
        private long cancelTime;

        public long getCancelTime() {
            return cancelTime;
        }

        public void setCancelTime(long cancelTime) {
            this.cancelTime = cancelTime;
        }

        public String getReceiptId() {
            return receiptId;
        }

        public void setReceiptId(String receiptId) {
            this.receiptId = receiptId;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
        }
    }


    // receipts are not verified; every receipt is accepted
    private boolean verifyReceipt(final String receiptId, final UserData userData) {
        return true;
    }
}
