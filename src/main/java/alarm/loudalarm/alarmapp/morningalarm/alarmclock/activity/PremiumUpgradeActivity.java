/*
 * Shows the premium upgrade screen, loads store prices for a monthly plan, one yearly variant and
 * a lifetime purchase, and starts the chosen purchase through BillingHelper. initViews runs first:
 * it decides sale or discount mode from intent extras and a remote-config promotion, fills the
 * default labels, creates the billing helper and wires the three plan buttons. Prices are queried
 * in a chain: subscriptions first, then the lifetime item. Purchase results reported to the
 * listener set the "upgrade_user" and PrefKeys.PREMIUM_FLAG preferences, and an UpgradeEvent is
 * posted on the default EventBus.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Promotion;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.XDialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.ToastHelper;
import unnamed.PreferenceHelper;
import unnamed.UpgradeEvent;
import unnamed.AlarmUtils;
import unnamed.BillingHelper;
import unnamed.PrefKeys;
import unnamed.Logger2;

public class PremiumUpgradeActivity extends BaseActivity {
    /**
     * Store product ids. The yearly plan has three variants, and skuToUpgrade decides which one
     * sale mode uses.
     */
    public static String PRO_LIFETIME_SKU = "pro_lifetime";
    private static String ONE_YEAR_SALE_SKU = "premium_for_one_year_sale";
    private static String ONE_YEAR_DISCOUNT_SKU = "premium_for_one_year_discount";
    private static String ONE_YEAR_SKU = "premium_for_one_year";
    private static String ONE_MONTH_SKU = "premium_for_one_month";

    private BillingHelper billingHelper;

    /**
     * Does nothing unless the helper exists and its getState() is above -1, so taps made before
     * billing is set up are dropped.
     */
    public void purchase(int type) {
        if (billingHelper != null && billingHelper.getState() > -1) {
            launchPurchase(type);
        }
    }

    /**
     * Maps the button code to one product id: 0 monthly, 2 yearly, 3 discounted yearly, 4 whatever
     * skuToUpgrade holds (the sale plan by default), 5 lifetime. It then queries that id's details
     * and opens the purchase flow for the first result.
     */
    private void launchPurchase(int type) {
        List<String> skuList = new ArrayList<>();
        switch (type) {
            case 0:
                skuList.add(ONE_MONTH_SKU);
                break;
            case 2:
                skuList.add(ONE_YEAR_SKU);
                break;
            case 3:
                skuList.add(ONE_YEAR_DISCOUNT_SKU);
                break;
            case 4:
                skuList.add(skuToUpgrade);
                break;
            case 5:
                skuList.add(PRO_LIFETIME_SKU);
                break;
        }
        // Only the lifetime plan is a one-time purchase; the others are subscriptions
        String billingType;
        if (type < 5) {
            billingType = "subs";
        } else {
            billingType = "inapp";
        }
        final String typeString = billingType;
        billingHelper.querySkuDetailsAsync(billingType, skuList, (result, skuDetailsList) -> {
            // A response code of 0 is the Play Billing OK code. Any other code is logged and the
            // store error dialog is shown instead of launching a purchase.
            if (result.getResponseCode() != 0) {
                Logger2.logError("Unsuccessful query for type: " + typeString + ". Error code: "
                                + result.getResponseCode());
                showStoreError();
            } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                Logger2.logDebug("skuDetailsList.size(): " + skuDetailsList.size());
                billingHelper.launchPurchaseFlow(skuDetailsList.get(0));
            }
        });

    }

    /**
     * Marks the user as upgraded in preferences and tells any registered EventBus subscribers.
     * This is called both for a first upgrade and when a lifetime purchase is added later.
     */
    private void grantUpgrade() {
        PreferenceHelper.putBoolean("upgrade_user", true);
        EventBus.getDefault().post(new UpgradeEvent());
    }

    private void showStoreError() {
        XDialog.Builder dialog = new XDialog.Builder(this);
        dialog.setTitle(R.string.error_title);
        dialog.setContent(R.string.check_google_store_is_open);
        dialog.setPositiveButton(R.string.sure, null);
        dialog.create().show();
    }

    /**
     * Product id for the sale yearly plan. initViews replaces it with the promotion's sku id when
     * one is given, and it is used both for purchase code 4 and for matching the queried yearly
     * price.
     */
    private String skuToUpgrade = ONE_YEAR_SALE_SKU;
    private boolean isSale;
    private boolean isDiscount;
    private Promotion promotion;

    private FirebaseRemoteConfig remoteConfig;

    /**
     * Sets a one-hour minimum fetch interval and the XML defaults, then reads "promotion" as JSON
     * into a Promotion. The read happens right after the async setters start, without waiting for
     * them or fetching. Any exception, including bad JSON, is only logged and leaves promotion as
     * it was.
     */
    public void initRemoteConfig() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new
                    FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600L)
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            String promotionS = remoteConfig.getString("promotion");
            if (!TextUtils.isEmpty(promotionS)) {
                promotion = new Gson().fromJson(promotionS, Promotion.class);
            }
        } catch (Exception e) {
            Logger2.logException(e.toString());
        }
    }

    /**
     * This is called only from the billing listener's onBillingError, and it uses the same
     * getState() check as purchase().
     */
    public void loadSubscriptionsIfReady() {
        if (billingHelper != null && billingHelper.getState() > -1) {
            loadSubscriptionPrices();
        }
    }

    /**
     * Queries the monthly plan plus exactly one yearly id. Sale is checked before discount, so
     * when both flags are set the sale id is queried.
     */
    private void loadSubscriptionPrices() {
        List<String> skuList = new ArrayList<>();
        skuList.add(ONE_MONTH_SKU);
        if (isSale) {
            skuList.add(skuToUpgrade);
        } else if (isDiscount) {
            skuList.add(ONE_YEAR_DISCOUNT_SKU);
        } else {
            skuList.add(ONE_YEAR_SKU);
        }
        billingHelper.querySkuDetailsAsync("subs", skuList, (result, skuDetailsList) -> {
            if (result.getResponseCode() != 0) {
                Logger2.logError("Unsuccessful query for type: subs. Error code: "
                                + result.getResponseCode());
            } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                Logger2.logDebug("skuDetailsList" + String.valueOf(skuDetailsList));
                // Each result is matched by id, not by position, because the store may return the
                // items in any order. Every yearly variant writes to the same one_year_tv label.
                for (SkuDetails skuDetails : skuDetailsList) {
                    String sku = skuDetails.getSku();
                    String price = skuDetails.getPrice();
                    if (ONE_MONTH_SKU.equals(sku)) {
                        ((TextView) findViewById(R.id.one_month_tv)).setText(getString(R.string.one_month, price));
                    } else if (ONE_YEAR_SKU.equals(sku) || ONE_YEAR_DISCOUNT_SKU.equals(sku) || skuToUpgrade.equals(sku)) {
                        ((TextView) findViewById(R.id.one_year_tv)).setText(getString(R.string.one_year, price));
                    }
                }
            }
            // This runs after every subscription response, failed or not, so the lifetime price is
            // always requested next.
            loadLifetimePrice();
        });
    }

    private void loadLifetimePrice() {
        List<String> skuList = new ArrayList<>();
        skuList.add(PRO_LIFETIME_SKU);
        billingHelper.querySkuDetailsAsync("inapp", skuList, (result, skuDetailsList) -> {
            // The callback can arrive after the screen is closing. Returning early avoids touching
            // views or showing a dialog on a finishing activity.
            if (isFinishing()) {
                return;
            }
            if (result.getResponseCode() != 0) {
                Logger2.logError("Unsuccessful query for type: inapp. Error code: "
                                + result.getResponseCode());
            } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                Logger2.logDebug("skuDetailsList" + String.valueOf(skuDetailsList));
                SkuDetails skuDetails = skuDetailsList.get(0);
                String sku = skuDetails.getSku();
                String price = skuDetails.getPrice();
                if (PRO_LIFETIME_SKU.equals(sku)) {
                    ((TextView) findViewById(R.id.lifetime_tv)).setText(getString(R.string.lifetime, price));
                }
            } else {
                showStoreError();
            }
        });
    }

    @Override
    public void initViews() {
        findViewById(R.id.action_cancel).setOnClickListener(view -> finish());

        // Both modes come from the caller's intent. Remote config can turn on sale mode only for
        // users who are not yet upgraded and did not already get sale mode from the intent, and
        // only when the promotion flag is "1".
        isDiscount = getIntent().getBooleanExtra("extra_discount", false);
        isSale = getIntent().getBooleanExtra("extra_sale", false);
        if (!isSale && !PreferenceHelper.getBoolean("upgrade_user", false)) {
            initRemoteConfig();
            if (promotion != null && "1".equals(promotion.getFlag())) {
                isSale = true;
            }
        }
        // Discount is checked before sale for the labels, but the yearly click handler checks
        // isSale first. If both are set, the screen shows discount text and buys the sale id.
        if (isDiscount) {
            ((TextView) findViewById(R.id.one_year_tv)).setText(getString(R.string.one_year_default_discount));
            TextView discount = (TextView) findViewById(R.id.one_year_discount_tv);
            discount.setText("-70%");
        } else if (isSale) {
            // A promotion passed in the intent is used only when remote config supplied none.
            if (promotion == null) {
                promotion = getIntent().getParcelableExtra("extra_promotion");
            }
            ((TextView) findViewById(R.id.one_year_tv)).setText(getString(R.string.one_year_default_sale));
            TextView sales = (TextView) findViewById(R.id.one_year_discount_tv);
            sales.setText("-70%");
            if (promotion != null) {
                // An empty saved text falls back to "-70%". An empty sku id keeps the default sale
                // plan. For example, a promotion with skuId "x" makes yearly taps buy "x".
                sales.setText(!TextUtils.isEmpty(promotion.getSaved()) ? promotion.getSaved() : "-70%");
                if (TextUtils.isEmpty(promotion.getSkuId())) {
                    skuToUpgrade = ONE_YEAR_SALE_SKU;
                } else {
                    skuToUpgrade = promotion.getSkuId();
                }
            }
        }
        billingHelper = new BillingHelper(this, new BillingHelper.PurchaseListener() {
            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                Logger2.logDebug("purchases: " + purchases);
                // isVip becomes true if any purchase is in the PURCHASED state. isLifetime becomes
                // true if any such purchase contains the lifetime id. The inner break only leaves
                // the sku loop of that purchase.
                boolean isVip = false;
                boolean isLifetime = false;
                for (Purchase purchase : purchases) {
                    if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                        for (String sku : purchase.getSkus()) {
                            if (PRO_LIFETIME_SKU.equals(sku)) {
                                isLifetime = true;
                                break;
                            }
                        }
                        isVip = true;
                    }
                }
                Logger2.logInfo("isVip: " + isVip);
                // A user not yet upgraded gets upgraded, plus the lifetime flag if a lifetime
                // purchase was seen. An already upgraded user, say from a monthly plan, who now
                // owns lifetime and lacks the flag gets the flag and a second UpgradeEvent.
                if (isVip && !PreferenceHelper.getBoolean("upgrade_user", false)) {
                    if (isLifetime) {
                        PreferenceHelper.putBoolean(PrefKeys.PREMIUM_FLAG, true);
                    }
                    grantUpgrade();
                } else if (isVip && isLifetime && !PreferenceHelper.getBoolean(PrefKeys.PREMIUM_FLAG, false)) {
                    PreferenceHelper.putBoolean(PrefKeys.PREMIUM_FLAG, true);
                    grantUpgrade();
                }
            }

            @Override
            public void onBillingError() {
                Logger2.logTrace();
                loadSubscriptionsIfReady();
            }
        });
        // All three buttons refuse with a toast once the lifetime flag is set, and they ignore
        // rapid repeat taps before calling purchase().
        findViewById(R.id.one_month_tv).setOnClickListener(v -> {
            if (PreferenceHelper.getBoolean(PrefKeys.PREMIUM_FLAG, false)) {
                ToastHelper.show(R.string.already_premium_lifetime);
                return;
            }
            if (AlarmUtils.isRapidClick()) {
                return;
            }
            purchase(0);
        });
        findViewById(R.id.one_year_tv).setOnClickListener(v -> {
            if (PreferenceHelper.getBoolean(PrefKeys.PREMIUM_FLAG, false)) {
                ToastHelper.show(R.string.already_premium_lifetime);
                return;
            }
            if (AlarmUtils.isRapidClick()) {
                return;
            }
            // In sale mode the button buys skuToUpgrade (code 4). Otherwise it buys the discount
            // (3) or regular (2) yearly plan.
            if (isSale) {
                purchase(4);
            } else {
                purchase(isDiscount ? 3 : 2);
            }
        });
        findViewById(R.id.lifetime_tv).setOnClickListener(v -> {
            if (PreferenceHelper.getBoolean(PrefKeys.PREMIUM_FLAG, false)) {
                ToastHelper.show(R.string.already_premium_lifetime);
                return;
            }
            if (AlarmUtils.isRapidClick()) {
                return;
            }
            purchase(5);
        });

        // The promotion detail banner appears only in sale mode, and only when there is a
        // promotion with non-empty detail text, whether it came from remote config or from the
        // intent.
        if (isSale && promotion != null && !TextUtils.isEmpty(promotion.getDetail())) {
            TextView tip = (TextView) findViewById(R.id.bargain_sale_msg_tv);
            tip.setText(promotion.getDetail());
            tip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_premium_upgrade;
    }

    @Override
    public void onDestroy() {
        Logger2.logDebug("Destroying helper.");
        // initViews may not have created the helper yet, so it is checked for null. It is released
        // before the superclass teardown.
        if (billingHelper != null) {
            billingHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
