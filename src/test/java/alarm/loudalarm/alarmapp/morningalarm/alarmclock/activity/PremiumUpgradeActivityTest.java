/*
 * Tests reach PremiumUpgradeActivity from Settings or build it directly, and read its private
 * promotion and billingHelper fields by reflection. Play Billing never connects under Robolectric,
 * so the buy buttons start nothing and write nothing. Upgrades are granted only by passing
 * purchase lists straight into BillingHelper.onPurchasesUpdated, and each grant is counted by an
 * EventBus subscriber. The upgrade_user and PREMIUM_FLAG preferences are the visible outcome.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Promotion;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import unnamed.BillingHelper;
import unnamed.PrefKeys;
import unnamed.PreferenceHelper;
import unnamed.UpgradeEvent;

/**
 * The premium screen: reached from Settings and from the premium-sound dialog, unpaid while Play
 * Billing is unavailable (no Play Store here), upgraded only by a purchase its billing listener
 * reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumUpgradeActivityTest {

    @Test
    public void settingsUpgradeRowOpensTheScreenWithItsTextsAndNoSale() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.upgrade_group).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PremiumUpgradeActivity.class.getName(), next.getComponent().getClassName());

        PremiumUpgradeActivity screen = Robolectric.buildActivity(PremiumUpgradeActivity.class, next).setup().get();
        // texts gathers the text of every TextView in the window, so this check does not depend on
        // which views hold the labels.
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(List.of("Premium", "1 month", "1 year", "Lifetime")));
        // The shipped remote-config promotion (flag "0") is read and leaves the sale off.
        assertEquals("0", ((Promotion) field(screen, "promotion")).getFlag());
        // With the sale off, the one-year discount label stays empty and the sale message stays
        // hidden.
        assertEquals("", text(screen, R.id.one_year_discount_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.bargain_sale_msg_tv).getVisibility());

        screen.findViewById(R.id.action_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void buyButtonsWithBillingUnavailableBuyNothing() throws Exception {
        ActivityController<PremiumUpgradeActivity> controller = Robolectric.buildActivity(PremiumUpgradeActivity.class).setup();
        PremiumUpgradeActivity screen = controller.get();
        // Checked before any click, so the buttons below are pressed while the helper is in the
        // state it has without a Play Store.
        assertEquals(-1, ((BillingHelper) field(screen, "billingHelper")).getState());
        int[] buttons = {R.id.one_month_tv, R.id.one_year_tv, R.id.lifetime_tv};
        for (int id : buttons) {
            // Past the 500 ms double-tap guard, so each click reaches purchase().
            ShadowSystemClock.advanceBy(Duration.ofDays(1));
            screen.findViewById(id).performClick();
            // Runs the main-looper work each click posts before the next button is tapped.
            idle();
        }
        // No store activity was started, and the check-store message never appeared in the window.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.check_google_store_is_open)));
        assertFalse(PreferenceHelper.getBoolean("upgrade_user", false));
        // Runs the remaining lifecycle steps so that the activity ends the test destroyed.
        controller.pause().stop().destroy();
    }

    @Test
    public void onlyAReportedPurchaseGrantsTheUpgrade() throws Exception {
        PremiumUpgradeActivity screen = Robolectric.buildActivity(PremiumUpgradeActivity.class).setup().get();
        BillingHelper billing = (BillingHelper) field(screen, "billingHelper");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // A cancelled flow and a pending purchase grant nothing.
            billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), purchase("pro_lifetime", 1));
            billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), purchase("pro_lifetime", 4));
            assertFalse(PreferenceHelper.getBoolean("upgrade_user", false));
            assertEquals(0, events.count);

            // A purchased one-month product sets upgrade_user but not PREMIUM_FLAG, and it posts
            // exactly one UpgradeEvent.
            billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), purchase("premium_for_one_month", 1));
            assertTrue(PreferenceHelper.getBoolean("upgrade_user", false));
            assertFalse(PreferenceHelper.getBoolean(PrefKeys.PREMIUM_FLAG, false));
            assertEquals(1, events.count);

            // The lifetime product also sets PREMIUM_FLAG and posts the second event.
            billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), purchase("pro_lifetime", 1));
            assertTrue(PreferenceHelper.getBoolean(PrefKeys.PREMIUM_FLAG, false));
            assertEquals(2, events.count);
        } finally {
            // The default EventBus is a process-wide singleton, so the subscriber is removed even
            // when an assertion fails.
            EventBus.getDefault().unregister(events);
        }
        // Once lifetime is owned, tapping a plan shows the already-lifetime toast instead of
        // starting a purchase.
        screen.findViewById(R.id.one_year_tv).performClick();
        assertEquals(screen.getString(R.string.already_premium_lifetime), ShadowToast.getTextOfLatestToast());
    }

    public static class Events {
        int count;

        @Subscribe
        public void onEvent(UpgradeEvent event) {
            count++;
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * Builds a Purchase from hand-written JSON with a fixed token and signature; for example,
     * ("pro_lifetime", 1) gives productId "pro_lifetime" and purchaseState 1. The result is
     * wrapped in a one-element list because onPurchasesUpdated takes a list.
     */
    private static List<Purchase> purchase(String sku, int state) throws Exception {
        return Collections.singletonList(new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"t\",\"acknowledged\":true}", "sig"));
    }

    /**
     * getDeclaredField finds only fields declared on PremiumUpgradeActivity itself, not inherited
     * ones. setAccessible lets the test read private fields.
     */
    private static Object field(PremiumUpgradeActivity screen, String name) throws Exception {
        Field field = PremiumUpgradeActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    private static String text(PremiumUpgradeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth-first. A TextView, including subclasses such as buttons, adds its text
     * and is not searched further; other leaf views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
