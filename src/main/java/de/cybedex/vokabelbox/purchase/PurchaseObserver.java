/*
 * Translates each Amazon in-app purchasing callback into calls on one PurchaseManager. Successful
 * answers pass on the user, marketplace, products and receipts; failures end in reset,
 * onPurchaseFailed or a cleared user. Where the response carries user data, the manager receives
 * the user before any receipt of that user, and refreshState runs after the receipts are handed
 * over.
 */
package de.cybedex.vokabelbox.purchase;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * Receives the answers of the Amazon store and hands them to the {@link PurchaseManager}.
 */
public class PurchaseObserver implements PurchasingListener
{
    private final PurchaseManager manager;

    public PurchaseObserver(final PurchaseManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onUserDataResponse(final UserDataResponse response)
    {
        switch (response.getRequestStatus())
        {
            case SUCCESSFUL:
                manager.updatePurchase(response.getUserData().getUserId(),
                        response.getUserData().getMarketplace());
                break;
            // Any status other than SUCCESSFUL clears the user by passing null for both id and
            // marketplace.
            default:
                manager.updatePurchase(null, null);
                break;
        }
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response)
    {
        switch (response.getRequestStatus())
        {
            case SUCCESSFUL:
                manager.onUnavailableSkus(response.getUnavailableSkus());
                manager.onProductsLoaded(response.getProductData());
                // the price shown on the upgrade screen
                Product product = response.getProductData().get(UpgradeProduct.FULL_VERSION.getSku());
                // get returns null when the full version SKU is not among the loaded products, and
                // then nothing is passed on.
                if (product != null)
                {
                    manager.showError(product.getPrice());
                }
                break;
            default:
                manager.reset();
                break;
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse response)
    {
        // Read once up front because both the success and the failure branch need the id as a
        // string.
        final String requestId = response.getRequestId().toString();
        switch (response.getRequestStatus())
        {
            case SUCCESSFUL:
                manager.updatePurchase(response.getUserData().getUserId(),
                        response.getUserData().getMarketplace());
                manager.onPurchaseReceived(requestId, response.getReceipt(), response.getUserData());
                manager.refreshState();
                break;
            // No receipt is read in this case; the manager only refreshes its state.
            case ALREADY_PURCHASED:
                manager.refreshState();
                break;
            default:
                manager.onPurchaseFailed(requestId);
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response)
    {
        switch (response.getRequestStatus())
        {
            case SUCCESSFUL:
                manager.updatePurchase(response.getUserData().getUserId(),
                        response.getUserData().getMarketplace());
                // Every receipt of this page goes to the manager under the same request id.
                for (final Receipt receipt : response.getReceipts())
                {
                    manager.onPurchaseReceived(response.getRequestId().toString(), receipt, response.getUserData());
                }
                if (response.hasMore())
                {
                    // Asks for the next page with reset false, continuing after the receipts
                    // already delivered. That page arrives in a later call of this method, so
                    // refreshState below runs once per page.
                    PurchasingService.getPurchaseUpdates(false);
                }
                manager.refreshState();
                break;
            default:
                manager.reset();
                break;
        }
    }
}
