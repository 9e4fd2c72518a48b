package com.brirerex.gjxfmall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.tls.HandshakeCertificates;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopapi.ShopApiServer;

/** Starts Main1Activity as the app does and calls its PingShopping bridge as the page's script does. */
final class Bridge {

    /** The shop's API at a closed port of this machine. */
    static final String NO_API = "https://localhost:1/api/";

    /**
     * Main1Activity reads these statics, so they must be set before it is created; they keep their
     * values across tests.
     */
    static void useApi(String apiUrl) {
        Main1Activity.HTTP_UPDATE_URL = apiUrl + "edition";
        Main1Activity.HTTP_API_URL = apiUrl;
    }

    static Main1Activity start(String webViewUrl) {
        // Port 1 is closed, so API calls fail at once rather than reaching the network.
        return start(webViewUrl, NO_API);
    }

    static Main1Activity start(String webViewUrl, String apiUrl) {
        useApi(apiUrl);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main1Activity.class).putExtra("web_view_url", webViewUrl);
        return Robolectric.buildActivity(Main1Activity.class, intent).setup().get();
    }

    /** The shop API stand-in, trusted by HttpsURLConnection and, through the JVM trust store, by OkHttp. */
    static ShopApiServer shopApi() throws IOException {
        ShopApiServer server = new ShopApiServer();
        HandshakeCertificates client = server.clientCertificates();
        // HttpsURLConnection trusts the server through this factory; OkHttp builds its own, which
        // is why a trust store follows.
        HttpsURLConnection.setDefaultSSLSocketFactory(client.sslSocketFactory());
        try {
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            // Loading from null creates an empty store, which then holds only the server's issuer.
            trusted.load(null, null);
            trusted.setCertificateEntry("shopapi", client.trustManager().getAcceptedIssuers()[0]);
            File file = File.createTempFile("shopapi", ".p12");
            try (OutputStream out = new FileOutputStream(file)) {
                // This password must match the trustStorePassword property set below.
                trusted.store(out, "changeit".toCharArray());
            }
            // Default JVM trust now comes from this file alone, for code that reads these
            // properties from here on.
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        } catch (Exception e) {
            throw new IOException(e);
        }
        return server;
    }

    static Object call(Main1Activity activity, String name, Object... args) throws Exception {
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("PingShopping");
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            // Only the name and argument count are matched; the first declared method with that
            // count wins.
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                // The bridge class need not be public.
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static WebView webView(Main1Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    /** The URL the WebView loaded last, once the main thread has run what was posted to it. */
    static String lastUrl(Main1Activity activity) {
        // Page callbacks are posted to the main looper, so the last loaded URL is stale until it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Runs the main thread until the condition holds, for work that other threads post to it. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more so a condition met in the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
