// Stand-in for the Amazon In-App Purchasing SDK's com.amazon.device.iap.PurchasingService. There is no
// Amazon Appstore here: every request is answered, on the main thread as the SDK does, with the status
// NOT_SUPPORTED, so no user, product or purchase ever arrives and nothing is bought.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Set;

/**
 * Unlike the SDK, the answers to getUserData and getProductData carry no request id, so they
 * cannot be matched to the id those methods return, and the skus passed in are never looked at.
 */
public final class PurchasingService {
    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    private static RequestId answer(final Runnable answer) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(answer);
        return new RequestId();
    }

    public static RequestId getUserData() {
        final PurchasingListener target = listener;
        return answer(new Runnable() {
            @Override
            public void run() {
                target.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.NOT_SUPPORTED, null));
            }
        });
    }

    public static RequestId getProductData(Set<String> skus) {
        final PurchasingListener target = listener;
        return answer(new Runnable() {
            @Override
            public void run() {
                target.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.NOT_SUPPORTED, null, null));
            }
        });
    }

    /**
     * The reset flag is ignored.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        final PurchasingListener target = listener;
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                target.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId,
                        PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED, null, null, false));
            }
        });
        return requestId;
    }

    public static RequestId purchase(String sku) {
        final PurchasingListener target = listener;
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                target.onPurchaseResponse(new PurchaseResponse(requestId,
                        PurchaseResponse.RequestStatus.NOT_SUPPORTED, null, null));
            }
        });
        return requestId;
    }

    /** Nothing was bought, so there is nothing to confirm. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
    }
}
