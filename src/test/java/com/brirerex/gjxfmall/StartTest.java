/*
 * Follows the two ways into Main1Activity. The launcher intent goes through the manifest's
 * launcher activity, with the shop API served by ShopApiServer over HTTPS. A notification entry
 * goes through NoticeJump, which clears the notifications and asks for the message list. The
 * launcher test also prints which screen shows which URL.
 */
package com.brirerex.gjxfmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopapi.ShopApiServer;

/** Start from the launcher and from a notification; `mvn test -Dtest=StartTest` is also the README's start command and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensShopStartPage() throws Exception {
        ShopApiServer server = Bridge.shopApi();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the package's launch intent rather than being named here,
        // so the test starts whatever the manifest marks as the launcher.
        Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Main1Activity.class.getName(), next.getComponent().getClassName());
        // Must run before Main1Activity is built, so its static API URLs point at the local
        // server.
        Bridge.useApi(server.apiUrl());
        Main1Activity main = Robolectric.buildActivity(Main1Activity.class, next).setup().get();
        String url = Bridge.lastUrl(main);
        System.out.println("screen: " + main.getClass().getSimpleName() + " shows " + url);
        // The start page is the bundled asset index with a uuid query and an mr value of the form
        // 0.<digits>.
        assertTrue(url, url.matches("file:///android_asset/dist/index\\.html\\?uuid=.*&mr=0\\.\\d+"));
        try (InputStream page = app.getAssets().open("dist/index.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("gjxfmall"));
        }
        server.stop();
    }

    @Test
    public void notificationEntryOpensMessageList() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, new Notification());
        NoticeJump jump = Robolectric.buildActivity(NoticeJump.class).setup().get();
        // A count of 0 after the notify call shows that NoticeJump cleared the notification; it
        // then finishes and passes "msg" on.
        assertEquals(0, shadowOf(nm).size());
        assertTrue(jump.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("msg", next.getStringExtra("web_view_url"));
        // The closed-port API keeps this start off the network; the "msg" entry must load a URL
        // ending in /#/msg/list.
        Bridge.useApi(Bridge.NO_API);
        Main1Activity main = Robolectric.buildActivity(Main1Activity.class, next).setup().get();
        assertTrue(Bridge.lastUrl(main).endsWith("/#/msg/list"));
    }
}
