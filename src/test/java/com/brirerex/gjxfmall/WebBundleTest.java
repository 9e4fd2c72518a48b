/*
 * Writes a two-file bundle into files/dist, starts Main1Activity, and checks that the page loaded
 * is index.html on a localhost port with uuid and mr query parameters. It then checks that a link
 * on that host is loaded in the same WebView and that the local server returns the right content
 * types and a 404. Finally it checks that the port is free again once the activity is destroyed.
 */
package com.brirerex.gjxfmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A downloaded web bundle in files/dist is served on localhost. */
@RunWith(RobolectricTestRunner.class)
public class WebBundleTest {

    @Test
    public void bundleIsServedUntilTheActivityEnds() throws Exception {
        File dist = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dist");
        dist.mkdirs();
        Files.writeString(new File(dist, "index.html").toPath(), "<html>shop</html>");
        Files.writeString(new File(dist, "app.js").toPath(), "var shop = 1;");
        Bridge.useApi(Bridge.NO_API);
        ActivityController<Main1Activity> controller = Robolectric.buildActivity(Main1Activity.class,
                new Intent().putExtra("web_view_url", "normal")).setup();
        Matcher url = Pattern.compile("http://localhost:(\\d+)/index\\.html\\?uuid=.*&mr=.*").matcher(Bridge.lastUrl(controller.get()));
        assertTrue(url.matches());
        int port = Integer.parseInt(url.group(1));
        assertTrue(port >= 8080);
        WebView web = Bridge.webView(controller.get());
        String cart = "http://localhost:" + port + "/index.html#/cart";
        // The WebViewClient claims the cart link, and the next line shows it then loaded that URL
        // in the WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, cart));
        assertEquals(cart, Bridge.lastUrl(controller.get()));
        HttpURLConnection page = get(port, "/index.html");
        // The content type follows the file extension: html gives text/html and js gives
        // application/javascript.
        assertEquals("text/html", page.getContentType());
        assertEquals("<html>shop</html>", new String(page.getInputStream().readAllBytes()));
        assertEquals("application/javascript", get(port, "/app.js").getContentType());
        // A path with no file in dist gets 404, not an empty page.
        assertEquals(404, get(port, "/missing.css").getResponseCode());
        controller.destroy();
        // After destroy the port is reported free, so the server does not outlive the activity.
        assertTrue(Main1Activity.isPortAvailable(port));
    }

    /**
     * openConnection sends nothing yet; the request goes out when the caller first asks for the
     * content type, the response code or the body.
     */
    private static HttpURLConnection get(int port, String path) throws Exception {
        return (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
    }
}
