/*
 * Wraps one BillingClient, which the constructor creates and connects with this object as its
 * purchase listener. Screens query product details and launch purchases through it, and the
 * store's answers come back through onPurchasesUpdated, which acknowledges them and forwards them.
 * state is written only by the connection callbacks and read through getState. After destroy the
 * client's connection is ended, so further queries or launches go to a closed client.
 */
package unnamed;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Play Billing for the premium screen. getState() is -1 until the client has connected. The
 * listener's onBillingError runs once the setup has finished, on a failed connection (at once where
 * no Play Store is installed) and on a working one, whose prices the screen then loads.
 */
public class BillingHelper implements PurchasesUpdatedListener {
    private final Activity activity;
    private final PurchaseListener listener;
    private final BillingClient billingClient;
    /**
     * Only a setup with an OK response makes it 0; a failed setup or a dropped service sets it to
     * -1, and nothing here reconnects.
     */
    private int state = -1;

    public BillingHelper(Activity activity, PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        // This object receives every purchase update. Pending purchases are allowed and reach the
        // listener without being acknowledged, since only PURCHASED ones are.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    state = 0;
                } else {
                    Logger2.logError("billing setup failed: " + result.getResponseCode());
                    state = -1;
                }
                listener.onBillingError();
            }

            @Override
            public void onBillingServiceDisconnected() {
                state = -1;
            }
        });
    }

    public int getState() {
        return state;
    }

    public void querySkuDetailsAsync(String skuType, List<String> skus, SkuDetailsResponseListener callback) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skus).build();
        // Nothing checks getState() here; the query is forwarded whatever the connection state,
        // and the callback receives the store's answer.
        billingClient.querySkuDetailsAsync(params, callback);
    }

    public void launchPurchaseFlow(SkuDetails skuDetails) {
        // The BillingResult of the launch is ignored; the outcome arrives later through
        // onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    /**
     * Purchases the store reports as made are acknowledged, so they are not refunded, and handed to
     * the listener.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancelled or failed flow, or an OK result with no list, ends here without telling the
        // listener.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                // The acknowledgement runs asynchronously and the empty lambda drops its result,
                // so the listener hears of the purchases before acknowledgement completes.
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), r -> { });
            }
        }
        listener.onPurchasesUpdated(purchases);
    }

    public void destroy() {
        billingClient.endConnection();
    }

    public interface PurchaseListener {
        void onPurchasesUpdated(List<Purchase> purchases);

        void onBillingError();
    }
}
