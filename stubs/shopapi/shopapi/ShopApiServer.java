// Stand-in for the shop's API server (https://api.shop.example/api/), which cannot be had here:
// a small HTTPS server on localhost doing that server's part of what the app calls. Tests and the
// start command run it and point Main1Activity.HTTP_UPDATE_URL and HTTP_API_URL at it.
package shopapi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * GET /api/edition answers the newest edition it holds and where to download it, GET /api/apk/N
 * serves that APK, and POST /api/uploadvoice (multipart file and uid) stores a voice message and
 * answers its new id as plain text. It makes a certificate for localhost when it starts.
 */
public class ShopApiServer extends NanoHTTPD {

    private final HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
    private final TreeMap<Integer, byte[]> apks = new TreeMap<>();
    private final Map<String, String> voiceUids = new ConcurrentHashMap<>();
    private final AtomicInteger lastVoiceId = new AtomicInteger();
    private final Path voiceDir = Files.createTempDirectory("voices");

    public ShopApiServer() throws IOException {
        super(0);
        makeSecure(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                .sslContext().getServerSocketFactory(), null);
        start(SOCKET_READ_TIMEOUT, true);
    }

    /** The base that Main1Activity.HTTP_API_URL takes. */
    public String apiUrl() {
        return "https://localhost:" + getListeningPort() + "/api/";
    }

    /** What a client must trust to reach this server. */
    public HandshakeCertificates clientCertificates() {
        return new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
    }

    public synchronized void holdApk(int edition, byte[] apk) {
        apks.put(edition, apk);
    }

    public String voiceUid(String id) {
        return voiceUids.get(id);
    }

    public File voiceFile(String id) {
        return voiceDir.resolve(id).toFile();
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (uri.equals("/api/edition") && !apks.isEmpty()) {
            int edition = apks.lastKey();
            return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"status\":200,\"data\":{\"edition\":"
                    + edition + ",\"url\":\"" + apiUrl() + "apk/" + edition + "\"}}");
        }
        byte[] apk = uri.startsWith("/api/apk/") ? apks.get(Integer.valueOf(uri.substring(9))) : null;
        if (apk != null) {
            return newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive",
                    new ByteArrayInputStream(apk), apk.length);
        }
        if (uri.equals("/api/uploadvoice") && session.getMethod() == Method.POST) {
            try {
                Map<String, String> files = new HashMap<>();
                session.parseBody(files);
                List<String> uid = session.getParameters().get("uid");
                String id = String.valueOf(lastVoiceId.incrementAndGet());
                Files.copy(Paths.get(files.get("file")), voiceDir.resolve(id), StandardCopyOption.REPLACE_EXISTING);
                voiceUids.put(id, uid == null ? "" : uid.get(0));
                return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, id);
            } catch (IOException | ResponseException e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }
}
