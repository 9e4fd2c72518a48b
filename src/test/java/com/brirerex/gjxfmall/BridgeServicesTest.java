/*
 * Exercises Main1Activity's page services by calling PingShopping bridge methods through Bridge,
 * then checking how the activity replies: the javascript: URL it loads back into the WebView, a
 * toast, a started intent or broadcast, or a change to the view. Each test starts its own activity
 * on the "normal" start page with the API at a closed port. Some tests prepare the outside world
 * first: a local HTTP server for image downloads, shadow location and package-manager state, or a
 * proxy WebView provider for the file chooser.
 */
package com.brirerex.gjxfmall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The page's native services through the PingShopping bridge. */
@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest {

    /**
     * This is the same application that Bridge.start builds activities from, so shadow settings on
     * its system services (location, clipboard, packages, permissions) reach the activities under
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each row holds a setter name, its getter, and the JavaScript callback the getter answers
     * through. The value stored is "v-" plus the callback name, which makes every row's value
     * different, so a key read from the wrong slot shows up as a mismatch.
     */
    private static final String[][] STORAGE = {
        {"setToken", "getToken", "callGetToken"},
        {"setRememberAP", "getRememberAP", "androidGetAPCallBack"},
        {"setDISKRIVILEGES", "getDISKPRIVILEGES", "androidGetDISKCallBack"},
        {"setCameraPrivileves", "getCameraPrivileges", "androidCameraPCallBack"},
        {"setLOCPRIVILEGES", "getLOCPRIVILEGES", "androidGetLOCPCallBack"}};

    @Test
    public void pageStorageSurvivesInPrivateFiles() throws Exception {
        // Writer and reader are two separate activity instances. A value the reader gets back must
        // therefore come from what the writer stored, not from a field of one activity.
        Main1Activity writer = Bridge.start("normal");
        for (String[] pair : STORAGE) {
            Bridge.call(writer, pair[0], "v-" + pair[2]);
        }
        Main1Activity reader = Bridge.start("normal");
        for (String[] pair : STORAGE) {
            Bridge.call(reader, pair[1]);
            // Example: setToken("v-callGetToken") on the writer, then getToken on the reader, must
            // load javascript:callGetToken('v-callGetToken'). lastUrl idles the main looper first,
            // so a reply that is posted rather than loaded at once is still seen.
            assertEquals("javascript:" + pair[2] + "('v-" + pair[2] + "')", Bridge.lastUrl(reader));
        }
    }

    @Test
    public void nothingStoredGivesEmptyTokenAndNotAllow() throws Exception {
        Main1Activity main = Bridge.start("normal");
        // The start page's URL is kept so the test can tell that getRememberAP, with nothing
        // stored, loads nothing at all.
        String start = Bridge.lastUrl(main);
        Bridge.call(main, "getRememberAP");
        assertEquals(start, Bridge.lastUrl(main));
        Bridge.call(main, "getToken");
        assertEquals("javascript:callGetToken('')", Bridge.lastUrl(main));
        // Rows 2 to 4 are the disk, camera and location privilege slots; with nothing stored, each
        // answers NOTALLOW rather than an empty string.
        for (String[] pair : new String[][] {STORAGE[2], STORAGE[3], STORAGE[4]}) {
            Bridge.call(main, pair[1]);
            assertEquals("javascript:" + pair[2] + "('NOTALLOW')", Bridge.lastUrl(main));
        }
    }

    @Test
    public void imageIsSavedAndAnnouncedOrRefused() throws Exception {
        // Gives the shadow environment an external storage directory to write to; the saved file's
        // parent is compared with it below.
        ShadowEnvironment.addExternalDir("sdcard");
        Main1Activity main = Bridge.start("normal");
        // An empty link is refused with a toast straight away, before any download.
        Bridge.call(main, "saveImage", "");
        assertEquals("图片链接为空", ShadowToast.getTextOfLatestToast());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which base reads back. Only /a.png gets the
        // PNG bytes; any other path gets a 404, where length -1 means no response body.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/a.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            exchange.getResponseBody().write(found ? png.toByteArray() : new byte[0]);
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        Bridge.call(main, "saveImage", base + "/a.png");
        // The success toast arrives later rather than during the call. await runs the main looper
        // and checks again, up to 200 rounds of 50 ms (about 10 seconds), before it fails.
        Bridge.await(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The first broadcast must be the media-scanner intent, and its data points at the saved
        // file. That file must be non-empty, end in .jpg even though a PNG was served, and sit
        // directly in the external storage directory.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertEquals(Environment.getExternalStorageDirectory(), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);

        // A path the server answers with 404 must end in the failure toast, not in the success
        // toast shown above.
        Bridge.call(main, "saveImage", base + "/gone.png");
        Bridge.await(() -> "图片保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        server.stop(0);
    }

    @Test
    public void scanResultGoesToThePageEscaped() throws Exception {
        Main1Activity main = Bridge.start("normal");
        ShadowActivity shadow = shadowOf(main);
        Bridge.call(main, "scanQrcode");
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "it's a\\b"));
        // The reply escapes the page text. "it's a\b" arrives as it\'s a\\b: the quote gets a
        // backslash, the backslash is doubled, and a newline is added before the closing quote.
        assertEquals("javascript:androidScanCallBack('it\\'s a\\\\b\n')", Bridge.lastUrl(main));

        Bridge.call(main, "scanQrcode");
        // A cancelled scan with no data intent gives a toast and no callback.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("没有扫码到任何内容", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The GPS switch is set on the shared LocationManager before the activity is created.
     */
    private Main1Activity startWithGps(boolean gpsOn) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        return Bridge.start("normal");
    }

    @Test
    public void locationIsAskedForAndItsFirstFixGoesToThePage() throws Exception {
        Main1Activity main = startWithGps(true);
        Bridge.call(main, "getLocation");
        // Without permission, getLocation requests it with code 200. Robolectric does not answer
        // that request, so the test grants the permission and delivers the result by hand; 0 in
        // grantResults is PERMISSION_GRANTED.
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(200, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {0});
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The same location is pushed through every provider, so the outcome does not depend on
        // which provider the activity listens to. The page gets "longitude|latitude", here
        // '116.5|39.75'.
        for (String provider : lm.getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLongitude(116.5);
            fix.setLatitude(39.75);
            shadowOf(lm).simulateLocation(fix);
        }
        assertEquals("javascript:getLocationCallBack('116.5|39.75')", Bridge.lastUrl(main));
    }

    @Test
    public void locationWithGpsOffOpensSettings() throws Exception {
        // Granting first lets the call get past the permission step and reach the GPS check, which
        // fails because GPS is off.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Main1Activity main = startWithGps(false);
        Bridge.call(main, "getLocation");
        assertEquals("请打开定位权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void navigationOpensAnInstalledMapAppElseToasts() throws Exception {
        Main1Activity main = Bridge.start("normal");
        // Each row gives the first nav field, the package checked for, the app name used in the
        // toast, and the URI scheme expected of the route.
        String[][] maps = {{"gaode", "com.autonavi.minimap", "高德", "androidamap"},
            {"baidu", "com.baidu.BaiduMap", "百度", "baidumap"}, {"tengxun", "com.tencent.map", "腾讯", "qqmap"}};
        for (String[] map : maps) {
            // The nav text is pipe-separated, and its first field chooses the map app. The test
            // only relies on the last two numbers, 116.39 and 39.9, appearing in the route URI.
            String nav = map[0] + "|1|2|3|天安门|116.39|39.9";
            Bridge.call(main, "openNav", nav);
            assertEquals("尚未安装" + map[2] + "地图", ShadowToast.getTextOfLatestToast());
            PackageInfo installed = new PackageInfo();
            installed.packageName = map[1];
            // Once the package is installed in the shadow package manager, the same call starts
            // the map app instead of showing the toast.
            shadowOf(app.getPackageManager()).installPackage(installed);
            Bridge.call(main, "openNav", nav);
            Uri route = shadowOf(main).getNextStartedActivity().getData();
            assertEquals(map[3], route.getScheme());
            assertTrue(route.toString(), route.toString().contains("39.9") && route.toString().contains("116.39"));
        }
    }

    @Test
    public void barColourAndTopMarginFollowThePage() throws Exception {
        Main1Activity main = Bridge.start("normal");
        // A zero height would make every margin check below pass without proving anything.
        assertTrue(main.statusBarHeight > 0);
        // Each case gives a page colour name and how many status-bar heights the WebView's top
        // margin should be. colorHome keeps the WebView flush at the top, while the others push it
        // down by one bar. A colour of 0 skips the bar-colour check for colorHome, and colorOther
        // is expected to use colorUser.
        String[][] cases = {{"colorUser", "1"}, {"colorWhite", "1"}, {"colorHome", "0"}, {"colorOther", "1"}};
        int[] colors = {R.color.colorUser, R.color.colorWhite, 0, R.color.colorUser};
        for (int i = 0; i < cases.length; i++) {
            Bridge.call(main, "setBarColor", cases[i][0]);
            // Called only to run the main looper, so margin and colour changes made by the call
            // are applied before the checks.
            Bridge.lastUrl(main);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) Bridge.webView(main).getLayoutParams();
            assertEquals(cases[i][0], Integer.parseInt(cases[i][1]) * main.statusBarHeight, params.topMargin);
            if (colors[i] != 0) {
                assertEquals(cases[i][0], main.getColor(colors[i]), main.getWindow().getStatusBarColor());
            }
        }
    }

    @Test
    public void smallServices() throws Exception {
        Main1Activity main = Bridge.start("normal");
        // Each service is checked by its side effect: the clipboard text plus a toast, a dial
        // intent with a tel: URI, and a view intent for the link.
        Bridge.call(main, "tapCopy", "ORDER-1");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ORDER-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        Bridge.call(main, "callPhone", "10086");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        Bridge.call(main, "tapOpenUrl", "https://shop.example/help");
        assertEquals("https://shop.example/help", shadowOf(main).getNextStartedActivity().getDataString());
        Bridge.call(main, "getNowVersion");
        // getNowVersion answers through setNowVersion with the version string the test expects.
        assertEquals("javascript:setNowVersion('1.6.6')", Bridge.lastUrl(main));
        String start = Bridge.lastUrl(main);
        Bridge.call(main, "refreshSite");
        String fresh = Bridge.lastUrl(main);
        // refreshSite must load HOST_DOMAIN with a new uuid query, so the URL differs from the one
        // before, and must also clear the WebView's cache.
        assertTrue(fresh.startsWith(Main1Activity.HOST_DOMAIN + "?uuid=") && !fresh.equals(start));
        assertTrue(shadowOf(Bridge.webView(main)).wasClearCacheCalled());
        Bridge.call(main, "checkKeyboard");
        // The keyboard reply carries two integers as strings, and the first may be negative.
        // hiddenKeyboard is only required not to throw.
        assertTrue(Bridge.lastUrl(main).matches("javascript:setKeybordHeight\\('-?\\d+','\\d+'\\)"));
        Bridge.call(main, "hiddenKeyboard");
    }

    @Test
    public void backGoesBackInTheWebView() {
        Main1Activity main = Bridge.start("normal");
        WebView web = Bridge.webView(main);
        for (String page : new String[] {"a", "b", "c"}) {
            shadowOf(web).pushEntryToHistory("https://shop.example/" + page);
        }
        // With three pages in history, the back key is consumed (onKeyDown returns true) and the
        // "back" event on the default EventBus goes back once more, giving two goBack calls in
        // all.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        EventBus.getDefault().post("back");
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        // An AppEvent.Finish event hands its URL to the activity, which keeps it in returnUrl.
        EventBus.getDefault().post(new AppEvent.Finish("https://shop.example/done"));
        assertEquals("https://shop.example/done", main.returnUrl);
    }

    @Test
    public void fileChooserHandsPickedFilesBackOrToasts() throws Exception {
        // Robolectric has no WebView provider: this one parses the chooser's result as WebView does.
        Object statics = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> new Uri[] {((Intent) args[1]).getData()});
        // Replaces WebViewFactory's static provider by reflection. Every method of the proxy
        // returns statics, whose every method returns the result intent's data as a one-element
        // array. The field is reset to null at the end so the proxy does not outlive this test.
        Field provider = WebViewFactory.class.getDeclaredField("sProviderInstance");
        provider.setAccessible(true);
        provider.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebViewFactoryProvider.class},
                (proxy, method, args) -> statics));
        Main1Activity main = Bridge.start("normal");
        WebView web = Bridge.webView(main);
        // These parameters describe a single image pick, and createIntent supplies the GET_CONTENT
        // intent the chooser is expected to start.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
            public int getMode() {
                return MODE_OPEN;
            }
            public String[] getAcceptTypes() {
                return new String[] {"image/*"};
            }
            public boolean isCaptureEnabled() {
                return false;
            }
            public CharSequence getTitle() {
                return null;
            }
            public String getFilenameHint() {
                return null;
            }
        };
        // A one-slot array lets the callback lambda store the URIs it receives.
        Uri[][] picked = new Uri[1][];
        // true means the chooser activity was started; its result must then reach the callback as
        // exactly the picked URI.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, params));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://media/external/images/1");
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, picked[0]);

        // With checkActivities on, starting an intent that no activity resolves throws. The
        // chooser launch then fails, so the client must return false and show the toast.
        shadowOf(app).checkActivities(true);
        assertFalse(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> { }, params));
        assertEquals("Cannot Open File Chooser", ShadowToast.getTextOfLatestToast());
        provider.set(null, null);
    }
}
