package com.zendavo.nullewbd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.zendavo.nullewbd.activity.HomeTestBase;
import com.zendavo.nullewbd.activity.user.MessageActivity;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.stub.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 推送：个推的 client id 与厂商通道的 token 上报云端，点开通知打开类型所指的界面，角标随之更新。
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends HomeTestBase {

    @Test
    public void clientIdAndVendorTokenReachTheCloudAndATappedNotificationOpensItsScreen() throws Exception {
        login();
        CloudServer.Account a = cloud.account(PHONE);
        String cid = SP_Utils.getString("cid", "");
        assertTrue(cid.startsWith("gt"));
        // The upload is checked through waitFor rather than once, because the client id and the
        // token land on the account after login returns.
        assertTrue(waitFor(() -> cid.equals(a.cid) && a.pushToken != null));
        assertEquals(Build.MANUFACTURER.toLowerCase(), a.pushBrand);

        // Sends a type 0 push whose data is an empty JSON object.
        steps("push 0 {}");

        assertTrue(waitFor(() -> app.front() instanceof MessageActivity));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
        // The number on the first posted notification is the badge count, 1 after the single push.
        assertEquals(1, shadowOf(nm).getAllNotifications().get(0).number);
    }

    @Test
    public void aNotificationWhoseDataIsNotJsonOpensItsScreen() throws Exception {
        login();
        // Same type as above, but the data is plain text rather than JSON.
        steps("push 0 新公告");
        assertTrue(waitFor(() -> app.front() instanceof MessageActivity));
    }
}
