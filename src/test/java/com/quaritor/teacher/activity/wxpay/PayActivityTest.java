/*
 * Tests the pay flow against a fake WeChat API installed by swapping wxKit.api for a dynamic
 * proxy. The proxy records every sent request in sent. uninstallWeChat restores the saved API and
 * unsubscribes after each test. The first test buys one item per resource type and checks the
 * server's newest payOrders row against the PayReq the fake received. The second test sets where a
 * payment came from in HttpCache, opens WXPayEntryActivity with an errCode extra, and checks the
 * toast and the event posted on EventBus, which onEvent collects.
 */
package com.quaritor.teacher.activity.wxpay;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.wxapi.WXPayEntryActivity;
import com.quaritor.event.PayFromDetailEvent;
import com.quaritor.event.PayFromLiveEvent;
import com.quaritor.event.PayFromTeacherBookEvent;
import com.quaritor.event.PayFromZZDetailEvent;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.live.LiveVideoActivity;
import com.quaritor.teacher.activity.live.VideoDetailsActivity;
import com.quaritor.teacher.activity.live.ZZVideoDetailsActivity;
import com.quaritor.teacher.activity.teacherBook.TeacherBookIndexActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.json;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pay screen and WeChat's result screen, with WeChat played by the test: it takes the
 * PayReq it is sent and answers the result screen with the errCode of its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private final List<BaseReq> sent = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();
    private IWXAPI realApi;

    private void installWeChat() {
        // getInstance is called first so wxKit.api holds the real API before it is saved for
        // restoring.
        wxKit.getInstance();
        realApi = wxKit.api;
        wxKit.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getWXAppSupportAPI":
                            // Reports a version that supports pay, so a support check made before
                            // paying passes.
                            return Build.PAY_SUPPORTED_SDK_INT;
                        case "sendReq":
                            // Each request is kept in order, so the test can compare its PayReq
                            // with the order the server created.
                            sent.add((BaseReq) args[0]);
                            return true;
                        case "handleIntent":
                            PayResp resp = new PayResp();
                            // The errCode extra on the result screen's intent becomes the
                            // response's errCode; the fake replies at once through the handler it
                            // is given.
                            resp.errCode = ((Intent) args[0]).getIntExtra("errCode", 0);
                            ((IWXAPIEventHandler) args[1]).onResp(resp);
                            return true;
                        default:
                            // Any other boolean method answers false, because returning null for a
                            // primitive boolean would throw a NullPointerException on unboxing.
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    @After
    public void uninstallWeChat() {
        // realApi is null when a test never installed the fake, and then there is nothing to
        // restore.
        if (realApi != null) {
            wxKit.api = realApi;
        }
        // The default EventBus is shared by the whole process, so leaving this instance registered
        // would keep collecting events in later tests.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void eachResourceTypeGetsASignedUnpaidOrder() {
        logIn();
        installWeChat();
        // This signup pairs active_id 1 with the resource {3, 1} below.
        TestTeacherApplication.server.table("activitySignups").add(json("{\"id\": 1, \"userId\": 2, \"active_id\": 1}"));
        // Each pair is {resource_type, resource id}; for example {2, 4} must produce an order with
        // resource_type 2 and resource_id 4.
        int[][] resources = {{1, 2}, {2, 4}, {3, 1}, {4, 2}};
        for (int[] resource : resources) {
            LiveCourse course = new LiveCourse();
            course.id = resource[1];
            course.title = "商品";
            course.money = "1.00";
            Intent intent = new Intent().putExtra("liveCourse", course).putExtra("resource_type", resource[0]);
            PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
            pay.findViewById(R.id.pay_wx_btn).performClick();
            TestTeacherApplication.settle();

            assertTrue(pay.isFinishing());
            List<JsonObject> orders = new ArrayList<>();
            TestTeacherApplication.server.table("payOrders").forEach(o -> orders.add(o.getAsJsonObject()));
            // The table is copied into a list to take its last row, which is the order this pass
            // created.
            JsonObject order = orders.get(orders.size() - 1);
            assertEquals(resource[0], order.get("resource_type").getAsInt());
            assertEquals(resource[1], order.get("resource_id").getAsInt());
            assertEquals(0, order.get("paid").getAsInt());
            assertEquals(order.get("prepayId").getAsString(), ((PayReq) sent.get(sent.size() - 1)).prepayId);
        }
        // Four rows in total means each pass created exactly one order.
        assertEquals(4, TestTeacherApplication.server.table("payOrders").size());
    }

    @Test
    public void aPaidResultTellsTheScreenThatStartedThePayment() {
        logIn();
        installWeChat();
        EventBus.getDefault().register(this);
        // from and posted are parallel arrays: a payment started from from[i] must post an event
        // of class posted[i].
        Class<?>[] from = {LiveVideoActivity.class, VideoDetailsActivity.class, ZZVideoDetailsActivity.class, TeacherBookIndexActivity.class};
        Class<?>[] posted = {PayFromLiveEvent.class, PayFromDetailEvent.class, PayFromZZDetailEvent.class, PayFromTeacherBookEvent.class};
        for (int i = 0; i < from.length; i++) {
            HttpCache.getInstance().setPayFrom(from[i].getName());
            WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", 0)).setup().get();
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            assertTrue(result.isFinishing());
            assertEquals(posted[i], events.get(events.size() - 1).getClass());
        }

        // A cancelled payment shows its own toast and posts nothing, so the count stays at the
        // four events collected above.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", PayResp.ErrCode.ERR_USER_CANCEL)).setup();
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(4, events.size());
    }
}
