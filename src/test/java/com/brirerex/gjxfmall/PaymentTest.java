package com.brirerex.gjxfmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Payments from the page and their return. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private final List<String> events = new ArrayList<>();

    /**
     * Collects every String event posted on the default bus while this instance is registered.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void register() {
        // Registered before each test and removed after it, so one test's instance never collects
        // another test's events.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** tapBuy on a started Main1Activity, then the NullActivity it starts. */
    private NullActivity buy(String payType, String data) throws Exception {
        Main1Activity main = Bridge.start("normal");
        // payType and data are spliced in raw, so each caller chooses whether they appear in the
        // JSON as a string, a number or an object.
        Bridge.call(main, "tapBuy", "{\"result\":{\"return_url\":\"https://shop.example/paid\","
                + "\"user_url\":\"https://shop.example/user\",\"pay_type\":" + payType + ",\"data\":" + data + "}}");
        // tapBuy starts NullActivity, but Robolectric does not run it, so the test builds it from
        // the started intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NullActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NullActivity.class, next).setup().get();
    }

    @Test
    public void alipayRunsAndItsResultReturnsToTheShop() throws Exception {
        // A pay_type given as the string "3" still sets pay_type_v to 3, and the data text is
        // handed on as the "json" extra.
        NullActivity pay = buy("\"3\"", "\"app_id=1&biz_content=order\"");
        assertEquals(3, DisplayUtil.pay_type_v);
        assertEquals("app_id=1&biz_content=order", pay.getIntent().getStringExtra("json"));
        // The payment result arrives after the call returns, so await runs the main looper until
        // the activity finishes. Then return_url_1 holds the user_url and exactly one "start"
        // event has been posted.
        Bridge.await(pay::isFinishing);
        assertTrue(ShadowLog.getLogsForTag("msp").get(0).msg.contains("resultStatus"));
        assertEquals("https://shop.example/user", DisplayUtil.return_url_1);
        assertEquals(List.of("start"), events);
    }

    @Test
    public void wechatPayIsFilledFromDataAndSent() throws Exception {
        // The fields of data are logged under their own tags, such as appId and sign, and the
        // activity finishes right after sending.
        NullActivity pay = buy("2", "{\"appid\":\"wx1\",\"partnerId\":\"p\",\"prepayId\":\"pp\",\"nonceStr\":\"n\","
                + "\"timestamp\":\"1\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"s1\"}");
        assertEquals("wx1", ShadowLog.getLogsForTag("appId").get(0).msg);
        assertEquals("s1", ShadowLog.getLogsForTag("sign").get(0).msg);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payTypeOneKeepsTypeAndStartsNoPayment() throws Exception {
        // Pay type 1 takes type from data and keeps both return URLs, but starts no payment, so
        // the activity stays open.
        NullActivity pay = buy("1", "{\"type\":\"5\"}");
        assertEquals(5, DisplayUtil.type);
        assertEquals("https://shop.example/paid", DisplayUtil.return_url_1);
        assertEquals("https://shop.example/user", DisplayUtil.return_url_s);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void returnLinkFinishesOnlyWithPayCodeTwo() {
        // The DisplayUtil statics outlive a test, so they are set here rather than left to earlier
        // tests.
        DisplayUtil.pay_type_v = 0;
        DisplayUtil.return_url_s = "https://shop.example/user";
        ActivityController<NullActivity> controller = Robolectric.buildActivity(NullActivity.class).setup();
        // A link with no payCode, or any value other than 2, leaves the activity open. payCode=2
        // finishes it, copies return_url_s into return_url_1, and posts "start".
        for (String query : new String[] {"", "?payCode=x", "?payCode=1"}) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gjxfmall://pay" + query)));
            assertFalse(query, controller.get().isFinishing());
        }
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gjxfmall://pay?payCode=2")));
        assertTrue(controller.get().isFinishing());
        assertEquals("https://shop.example/user", DisplayUtil.return_url_1);
        assertEquals(List.of("start"), events);
    }

    @Test
    public void unionPayResultIsShownAndConfirmed() {
        DisplayUtil.pay_type_v = 0;
        // Every result string, null included, shows a dialog with its message. Pressing the
        // negative button finishes the activity and posts one event, so five cases give five
        // events.
        String[][] cases = {{"success", "支付成功"}, {"fail", "支付失败"}, {"cancel", "用户取消支付"}, {"other", "支付异常"}, {null, "支付异常"}};
        for (String[] c : cases) {
            NullActivity pay = Robolectric.buildActivity(NullActivity.class).setup().get();
            pay.onActivityResult(NullActivity.UNION_CODE, Activity.RESULT_OK, new Intent().putExtra("pay_result", c[0]));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[1], shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(pay.isFinishing());
        }
        assertEquals(5, events.size());
    }

    @Test
    public void pageLinksSkipOtherSchemesAndOpenOtherSitesOutside() {
        Main1Activity main = Bridge.start("normal");
        WebView web = Bridge.webView(main);
        String start = Bridge.lastUrl(main);
        // A weixin: link is reported as handled and nothing new is loaded. An https link to
        // another site is also handled in-app but opened outside through a view intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?x=1"));
        assertEquals(start, Bridge.lastUrl(main));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/item/1"));
        assertEquals(start, Bridge.lastUrl(main));
        assertEquals(Uri.parse("https://shop.example/item/1"), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void wechatMiniProgramRequestIsSent() throws Exception {
        Main1Activity main = Bridge.start("normal");
        Bridge.call(main, "tapWeixinPay", "wx1", "gh_shop", "pages/index");
        // After the mini-program request is sent, "end" is logged under the minifq tag.
        assertEquals("end", ShadowLog.getLogsForTag("minifq").get(0).msg);
    }
}
