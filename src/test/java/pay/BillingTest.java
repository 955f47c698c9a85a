/*
 * Robolectric tests of the billing flow reached through JGooglePlay's pay, subs, stuckOrder,
 * repairOrder and query, and of the ZeusGoogleBilling facade. Each test starts AppActivity so
 * YunbuPay is set up. The store's payNextPurchase hook decides whether the next purchase is paid.
 * The tests then check the codes sent to the script: 0 for a paid subscription, -1 for a request
 * that cannot be parsed, -2 for a refused purchase, and 1 from stuckOrder and query.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.googleiap.GoogleIapManager;
import com.cytenia.googleiap.api.GooglePurchase;
import com.cytenia.googleiap.api.PurchaseInfo;
import com.cytenia.googleiap.api.ZeusGoogleBilling;
import com.cytenia.googleiap.api.listener.OnVerifyPurchaseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.JGooglePlay;
import org.cocos2dx.javascript.TestApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Shared store singleton; payNextPurchase makes only the next purchase go through.
     */
    private final GoogleIapManager store = GoogleIapManager.getInstance();

    @Before
    public void startApp() {
        TestApp.start();
    }

    @Test
    public void unpaidPurchaseIsOnlyLoggedAsCanceled() {
        // Without payNextPurchase the purchase is cancelled, and a cancel is only logged, never
        // sent to the script.
        JGooglePlay.pay("{\"sku\":\"gem1\",\"isf\":\"x\"}");
        assertTrue(TestApp.logs().contains("YunbuPay:onPurchaseCanceled"));
        assertEquals(Collections.emptyList(), TestApp.scripts());
    }

    @Test
    public void paidPurchaseIsRefusedAtVerificationAndQueriedAgainWhileOwned() {
        store.payNextPurchase();
        JGooglePlay.pay("{\"sku\":\"gem2\",\"isf\":\"x\"}");
        // The paid purchase is refused at verification and reported as -2 with consume code 6.
        assertEquals(Arrays.asList("sdk_gp.payed('-2,payed onConsumeFail 6')"), TestApp.scripts());
        // The refused purchase is still owned, so buying it again fails with code 7 and a refresh
        // of owned purchases is logged.
        JGooglePlay.pay("{\"sku\":\"gem2\",\"isf\":\"x\"}");
        assertTrue(TestApp.logs().contains("YunbuPay:onPurchaseFailed: 7"));
        assertTrue(TestApp.logs().contains("YunbuPay:refreshPurchasesAsync: payed"));
    }

    @Test
    public void payWithoutIsfIsARequestError() {
        JGooglePlay.pay("{\"sku\":\"gem1\"}");
        // A missing isf fails JSON parsing, and the exception's message is sent after -1.
        assertEquals(Arrays.asList("sdk_gp.payed('-1,No value for isf')"), TestApp.scripts());
    }

    @Test
    public void subscriptionPaidUnpaidAndMalformed() {
        // An unpaid subscription sends nothing at all.
        JGooglePlay.subs("{\"sku\":\"vip\"}");
        assertEquals(Collections.emptyList(), TestApp.scripts());
        store.payNextPurchase();
        JGooglePlay.subs("{\"sku\":\"vip\"}");
        JGooglePlay.subs("x");
        List<String> scripts = TestApp.scripts();
        // A paid subscription sends 0, an order id starting with GPA. and a token of hex digits
        // and dashes; the malformed "x" then gives -1 with a message.
        assertTrue(scripts.get(0), scripts.get(0).matches("sdk_gp\\.subsed\\('0,GPA\\.[-0-9a-f]+,[-0-9a-f]+'\\)"));
        assertTrue(scripts.get(1), scripts.get(1).startsWith("sdk_gp.subsed('-1,"));
        assertEquals(2, scripts.size());
    }

    @Test
    public void stuckOrderRefusesUnsignedPurchasesAndRepairOrderSendsNothing() {
        store.payNextPurchase();
        JGooglePlay.pay("{\"sku\":\"gem3\",\"isf\":\"x\"}");
        // Clearing the log leaves only the lines written by stuckOrder and repairOrder.
        ShadowLog.clear();
        JGooglePlay.stuckOrder("");
        // The owned purchase carries no valid signature, so stuckOrder refuses it, logs the
        // signature error and reports 1.
        assertTrue(TestApp.logs().contains("YunbuPay:Invalid signature on purchase. Check to make sure your public key is correct."));
        assertEquals(Arrays.asList("sdk_gp.stuckOrdered('1,')"), TestApp.scripts());
        JGooglePlay.repairOrder("");
        // repairOrder adds no script and makes no consume attempt for the refused purchase.
        assertEquals(1, TestApp.scripts().size());
        assertTrue(TestApp.logs().stream().noneMatch(l -> l.contains("consumePurchase")));
    }

    @Test
    public void queryWithoutCheckedSubscription() {
        JGooglePlay.query("");
        // With no subscription checked, query reports 1 with an empty payload.
        assertEquals(Arrays.asList("sdk_gp.queryed('1,')"), TestApp.scripts());
    }

    @Test
    public void billingFacadeCallsAnswer() throws Exception {
        ZeusGoogleBilling billing = ZeusGoogleBilling.getInstance();
        // Only vip is a subscription id, so the subs query lists one item and the in-app query
        // lists none.
        billing.setSubProductIds(new String[]{"vip"});
        billing.queryInventorySubs();
        billing.queryInventoryInApp();
        assertTrue(TestApp.logs().contains("YunbuPay:onQuerySuccess: subs,list: 1"));
        assertTrue(TestApp.logs().contains("YunbuPay:onQuerySuccess: inapp,list: 0"));
        assertEquals("vip", billing.getSkuDetailById("vip").getProductId());
        assertEquals("vip", billing.getIdBySku("vip"));
        // An id the facade does not know gives null.
        assertNull(billing.getSkuDetailById("gem1"));

        int count = billing.getPayCount();
        store.payNextPurchase();
        JGooglePlay.pay("{\"sku\":\"gem4\",\"isf\":\"x\"}");
        // A paid purchase raises the pay count by exactly one.
        assertEquals(count + 1, billing.getPayCount());
        final List<String> answers = new ArrayList<>();
        billing.setOnQueryHistoryPurchaseListener((type, code, list) -> {
            for (PurchaseInfo p : list) answers.add(type + code + p.getGameProductId());
        });
        billing.queryHistoryInApp();
        // The paid gem4 appears in the in-app history with code 0 but not in the subscription
        // history.
        billing.queryHistorySubs();
        assertTrue(answers.contains("inapp0gem4"));
        assertFalse(answers.contains("subs0gem4"));

        answers.clear();
        // An empty signature is refused, the unchecked vip subscription is reported invalid, and
        // the cd key is refused; each listener answers once, in call order.
        billing.verifyPurchase(new Purchase("{\"productId\":\"gem4\"}", ""), "", new OnVerifyPurchaseListener() {
            @Override public void onVerifyFinish(GooglePurchase googlePurchase) { answers.add("verified"); }
            @Override public void onVerifyError(int code, String message) { answers.add("verify refused"); }
        });
        billing.isValidSubscription("vip", "", (productId, valid) -> answers.add(productId + valid));
        billing.useCdKey("KEY", "", new RequestCallback() {
            @Override public void onFailure(int errorCode, String errorMsg) { answers.add("cdkey refused"); }
            @Override public void onSuccess(String result) { answers.add("cdkey redeemed"); }
        });
        assertEquals(Arrays.asList("verify refused", "vipfalse", "cdkey refused"), answers);
        assertEquals(220, billing.getSdkVersionCode());
        assertEquals("v2.2.1", billing.getSdkVersionName());
    }
}
