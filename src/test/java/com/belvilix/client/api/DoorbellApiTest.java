package com.belvilix.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.Fixtures.Recorder;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.DeviceList;
import com.belvilix.client.bean.MessageInfo;
import com.belvilix.client.bean.MessageList;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.bean.VerifyInfo;
import com.belvilix.client.bean.VisitorHandle;
import com.belvilix.client.bean.VisitorRecord;
import com.belvilix.client.bean.VisitorRecordList;
import com.belvilix.client.bean.VisitorStatisticsInfo;
import com.belvilix.client.session.UserSession;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class DoorbellApiTest {

    private interface Call {
        Object start(Recorder r) throws Exception;
    }

    private static final String DEMO = "demo@example.com";
    private static final String FRIEND = "friend@example.com";

    private CloudServer server;
    private AppHost host;
    private UserInfo demo;

    @Before
    public void setUp() throws Exception {
        server = Fixtures.reset();
        host = new AppHost();
        demo = Fixtures.login(host, DEMO, "demo1234");
    }

    @After
    public void tearDown() {
        host.close();
        CloudServer.shared();
    }

    private Recorder run(Call call) throws Exception {
        Recorder r = new Recorder();
        call.start(r);
        assertTrue("no callback", host.settle(r::done, 10000));
        return r;
    }

    @SuppressWarnings("unchecked")
    private <T> T ok(Call call) throws Exception {
        Recorder r = run(call);
        assertNotNull(r.success != null ? ((BaseInfo) r.success).getError_code() : r.failure, r.cache);
        return (T) r.cache;
    }

    private String error(Call call) throws Exception {
        Recorder r = run(call);
        assertNull(r.cache);
        BaseInfo info = (BaseInfo) r.success;
        assertNotNull(r.failure, info);
        assertFalse(info.getError_message().isEmpty());
        return info.getError_code();
    }

    private void as(UserInfo user) {
        UserSession.getInstance().setUser(user);
        UserSession.getInstance().setPassword(user.getAccess_token());
    }

    private boolean restartSent() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("action_restart".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    private List<String> devices() throws Exception {
        List<String> ids = new ArrayList<String>();
        DeviceList list = ok(r -> DoorbellApi.getDeviceList(r));
        for (DeviceInfo d : list.getData_list()) {
            ids.add(d.getDeivce_id() + "/" + d.getBelong_status());
        }
        return ids;
    }

    private MessageInfo message(String deviceId) throws Exception {
        MessageList list = ok(r -> DoorbellApi.getMessageList(0, r));
        for (MessageInfo m : list.getData_list()) {
            if (m.getType() == 1 && deviceId.equals(m.getDevice_id())) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void dispatchesEachAnswerToItsSlotAndCancels() throws Exception {
        assertEquals(1001, demo.getUser_id());
        assertEquals("1001", demo.getSipnum());
        assertEquals("127.0.0.1", demo.getSipip());
        assertEquals(5060, demo.getSipport());
        assertEquals(server.baseUrl() + "/pages/faq.html", demo.getQuestion_url());
        assertEquals(32, demo.getAccess_token().length());

        assertEquals("20003", error(r -> DoorbellApi.login(DEMO, "wrong123", r)));

        Recorder cancelled = new Recorder();
        DoorbellApi.getDeviceList(cancelled).a();
        run(r -> DoorbellApi.getDeviceList(r));
        host.settle(null, 500);
        assertEquals(0, cancelled.calls);

        ok(r -> DoorbellApi.logout(r));
        Recorder afterLogout = new Recorder();
        DoorbellApi.getDeviceList(afterLogout);
        assertTrue(host.settle(this::restartSent, 10000));
        host.settle(null, 300);
        assertEquals(0, afterLogout.calls);

        UserSession.getInstance().setUser(null);
        assertNull(DoorbellApi.updatePushId("cid-none"));
        assertTrue(server.pushIds(DEMO).isEmpty());

        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("doorbell.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        assertNotNull(run(r -> DoorbellApi.login(DEMO, "demo1234", r)).failure);
    }

    @Test
    public void verifyCodesAndPasswordResets() throws Exception {
        String account = "new@example.com";
        VerifyInfo reg = ok(r -> DoorbellApi.requestVerifyCode(account, "user_reg", r));
        assertEquals(reg.getTranid(), UserSession.getInstance().getAccount());
        String code = server.lastVerifyCode(account);
        assertTrue(code, code.matches("[0-9]{6}"));
        String wrong = code.equals("000000") ? "000001" : "000000";
        assertEquals("20004", error(r -> DoorbellApi.register(account, "newpass1", wrong, reg.getTranid(), r)));
        ok(r -> DoorbellApi.register(account, "newpass1", code, reg.getTranid(), r));
        assertEquals("20004", error(r -> DoorbellApi.register(account, "newpass1", code, reg.getTranid(), r)));
        assertNotNull(((UserInfo) ok(r -> DoorbellApi.login(account, "newpass1", r))).getAccess_token());
        assertEquals("20001", error(r -> DoorbellApi.requestVerifyCode(DEMO, "user_reg", r)));
        assertEquals("20002", error(r -> DoorbellApi.requestVerifyCode("nobody@example.com", "reset_pwd", r)));

        VerifyInfo reset = ok(r -> DoorbellApi.requestVerifyCode(DEMO, "reset_pwd", r));
        ok(r -> DoorbellApi.resetPassword("demo5678", server.lastVerifyCode(DEMO), reset.getTranid(), r));
        assertEquals("20003", error(r -> DoorbellApi.login(DEMO, "demo1234", r)));
        ok(r -> DoorbellApi.login(DEMO, "demo5678", r));
        DoorbellApi.getDeviceList(new Recorder());
        assertTrue(host.settle(this::restartSent, 10000));
    }

    @Test
    public void bindsDevicesTheDoorbellClaimed() throws Exception {
        VerifyInfo bind = ok(r -> DoorbellApi.applyBind(r));
        assertEquals("30004", error(r -> DoorbellApi.newBind(bind.getTranid(), r)));
        assertTrue(server.claimTranid(bind.getTranid(), "DB0100"));
        DeviceInfo bound = ok(r -> DoorbellApi.newBind(bind.getTranid(), r));
        assertEquals("DB0100", bound.getDeivce_id());
        assertEquals("1", bound.getDevice_type());
        assertEquals(0, bound.getBelong_status());

        assertEquals("30002", error(r -> DoorbellApi.bindDevice("T91S0003", 1, r)));
        assertEquals("30003", error(r -> DoorbellApi.updateDevice("DB0002", "Mine now", r)));
        assertEquals(List.of("DB0001/0", "T91S0001/0", "DB0100/0", "DB0002/1"), devices());
    }

    @Test
    public void sharesAreOfferedAcceptedAndWithdrawn() throws Exception {
        ok(r -> DoorbellApi.shareDevice(0, FRIEND, "DB0001", 0, r));
        assertEquals("40002", error(r -> DoorbellApi.shareDevice(0, FRIEND, "DB0001", 0, r)));
        assertEquals("40001", error(r -> DoorbellApi.shareDevice(0, "nobody@example.com", "DB0001", 0, r)));

        UserInfo friend = Fixtures.login(host, FRIEND, "friend1234");
        assertEquals("2", message("DB0001").getExt());
        ok(r -> DoorbellApi.shareDevice(2, null, "DB0001", 1, r));
        assertEquals("1", message("DB0001").getExt());
        assertTrue(devices().contains("DB0001/1"));
        assertEquals("40003", error(r -> DoorbellApi.shareDevice(2, null, "DB0001", 1, r)));

        as(demo);
        ok(r -> DoorbellApi.shareDevice(1, FRIEND, "DB0001", 0, r));
        as(friend);
        assertFalse(devices().contains("DB0001/1"));
    }

    @Test
    public void messagesComeNewestFirstTenAPage() throws Exception {
        MessageList first = ok(r -> DoorbellApi.getMessageList(1, r));
        MessageList second = ok(r -> DoorbellApi.getMessageList(2, r));
        MessageList all = ok(r -> DoorbellApi.getMessageList(0, r));
        assertEquals(10, first.getCount());
        assertEquals(11, first.getTotal());
        assertEquals(1, second.getData_list().size());
        assertEquals(11, all.getData_list().size());
        List<MessageInfo> pages = new ArrayList<MessageInfo>(first.getData_list());
        pages.addAll(second.getData_list());
        for (int i = 1; i < pages.size(); i++) {
            assertTrue(pages.get(i - 1).getTime() >= pages.get(i).getTime());
        }
        assertEquals(all.getData_list().get(10).getMessage_id(), pages.get(10).getMessage_id());

        Fixtures.login(host, FRIEND, "friend1234");
        MessageList friends = ok(r -> DoorbellApi.getMessageList(0, r));
        int foreign = friends.getData_list().get(0).getMessage_id();
        as(demo);
        assertEquals("60001", error(r -> DoorbellApi.deleteMessage(String.valueOf(foreign), r)));
    }

    @Test
    public void recordsFollowPagesDateRangesAndStatistics() throws Exception {
        VisitorRecordList first = ok(r -> DoorbellApi.getVisitorRecords("DB0001", 1, null, null, r));
        VisitorRecordList second = ok(r -> DoorbellApi.getVisitorRecords("DB0001", 2, null, null, r));
        assertEquals(10, first.getCount());
        assertEquals(12, first.getTotal());
        assertEquals(2, second.getCount());
        List<VisitorRecord> records = new ArrayList<VisitorRecord>(first.getData_list());
        records.addAll(second.getData_list());
        for (int i = 1; i < records.size(); i++) {
            assertTrue(records.get(i - 1).getVisitor_time() >= records.get(i).getVisitor_time());
        }

        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        Map<String, String> day = new HashMap<String, String>(), week = new HashMap<String, String>(),
                month = new HashMap<String, String>();
        int todays = 0;
        for (VisitorRecord v : records) {
            Date date = new Date(v.getVisitor_time() * 1000L);
            todays += today.equals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(date)) ? 1 : 0;
            count(day, "yyMMdd", date);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            count(week, "yyMMdd", c.getTime());
            count(month, "yyMM", date);
        }
        VisitorRecordList ranged = ok(r -> DoorbellApi.getVisitorRecords("DB0001", 1, today, today, r));
        assertNotEquals(0, todays);
        assertEquals(todays, ranged.getTotal());

        VisitorStatisticsInfo stats = ok(r -> DoorbellApi.getVisitorStatistics("DB0001", r));
        assertEquals(day, stats.getDay());
        assertEquals(week, stats.getWeek());
        assertEquals(month, stats.getMonth());
        assertEquals("30003", error(r -> DoorbellApi.getVisitorRecords("T91S0003", 1, null, null, r)));
    }

    private static void count(Map<String, String> counts, String pattern, Date date) {
        counts.merge(new SimpleDateFormat(pattern, Locale.US).format(date), "1",
                (a, one) -> String.valueOf(Integer.parseInt(a) + 1));
    }

    @Test
    public void visitorCallEndsWithTheRefusal() throws Exception {
        int vid = server.ring("DB0001");
        VisitorHandle answer = ok(r -> DoorbellApi.handleVisitorCall(vid, 3, 0, r));
        assertEquals(server.baseUrl() + "/img/capture/" + vid + "-1.png", answer.getImg_url());
        ok(r -> DoorbellApi.handleVisitorCall(vid, 2, 1, r));
        ok(r -> DoorbellApi.handleVisitorCall(vid, 4, 0, r));
        assertEquals("50202", error(r -> DoorbellApi.handleVisitorCall(vid, 1, 0, r)));
        assertEquals("50201", error(r -> DoorbellApi.handleVisitorCall(vid + 100, 1, 0, r)));
    }

    @Test
    public void serverHandsOutImagesAndResetsToItsSeed() throws Exception {
        assertEquals("http://127.0.0.1:" + server.port(), server.baseUrl());
        assertEquals(server.baseUrl(), System.getProperty("doorbell.server"));

        HttpURLConnection image = (HttpURLConnection) new URL(server.baseUrl() + "/img/visitor/3.png?query&e=1").openConnection();
        assertEquals(200, image.getResponseCode());
        assertEquals("image/png", image.getContentType());
        Bitmap bitmap = BitmapFactory.decodeStream(image.getInputStream());
        assertEquals(320, bitmap.getWidth());
        assertEquals(240, bitmap.getHeight());
        HttpURLConnection unknown = (HttpURLConnection) new URL(server.baseUrl() + "/img/other/3.png").openConnection();
        assertEquals(404, unknown.getResponseCode());
        HttpURLConnection file = (HttpURLConnection) new URL(server.baseUrl() + "/files/upgrade.apk").openConnection();
        assertEquals(200, file.getResponseCode());
        assertTrue(file.getContentLengthLong() > 0);

        ok(r -> DoorbellApi.updateDevice("DB0001", "Renamed", r));
        ok(r -> DoorbellApi.bindDevice("T91S0002", 1, r));
        server.reset();
        Fixtures.login(host, DEMO, "demo1234");
        DeviceInfo detail = ok(r -> DoorbellApi.getDeviceDetail("DB0001", r));
        assertEquals("Front door", detail.getDevice_name());
        assertEquals(List.of("DB0001/0", "T91S0001/0", "DB0002/1"), devices());
    }
}
