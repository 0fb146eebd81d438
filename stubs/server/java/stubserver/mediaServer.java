// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

/**
 * The media server's WebRTC signalling on https://localhost:8889 (the same certificate), as the
 * listener's player reaches it through the org.webrtc stand-in: WHEP on /t{id}/whep?signature=...
 * The signature is the one getClientAccessData gave for the translation and the device (header
 * x-device-type); a wrong or missing one answers 401.
 * - OPTIONS: 204 with the TURN server in a Link header (rel="ice-server", time-limited username and
 *   credential).
 * - POST, an SDP offer: 201 with the answer (per offered section: mid, sendonly when the offer
 *   receives, opus, ICE credentials, the certificate's DTLS fingerprint, a UDP host candidate) and
 *   Location whep/{session}, which the app puts between /t{id}/ and the query.
 * - PATCH /t{id}/whep/{session}, a trickle-ice-sdpfrag with the offer's ICE credentials: 204;
 *   404 for an unknown session.
 * - DELETE /t{id}/whep/{session}: 200, ends the session.
 * WHIP, the commentator's publishing, is the same on /t{id}/whip with the signature
 * requestPermission gave (publishSignature); its answer receives (recvonly) what the offer sends.
 * No media flows: the stand-in moves none.
 */
public class mediaServer {
    public static final int PORT = 8889;
    private static final Pattern PATH = Pattern.compile("/t(\\d+)/(whep|whip)(?:/([0-9a-f-]+))?");
    private static final String TURN = "turn:localhost:3478?transport=udp";
    private static final long TURN_SECONDS = 3600;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** WHEP and WHIP sessions by id: the translation, the offer's ICE ufrag and whep or whip. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private HttpsServer https;
    private String fingerprint;

    /** The signature of a translation's access for one device. */
    public static String signature(long translationId, String device) {
        return sign.hex("t" + translationId + ":" + device);
    }

    /** The signature of a commentator's publishing of a translation from one device. */
    public static String publishSignature(long translationId, String device) {
        return sign.hex("whip:t" + translationId + ":" + device);
    }

    public void start(SSLContext ssl, Executor executor) throws Exception {
        fingerprint = fingerprint();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(executor);
        https.start();
    }

    public void stop() {
        if (https != null) https.stop(0);
        https = null;
        sessions.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Matcher m = PATH.matcher(ex.getRequestURI().getPath());
            if (!m.matches()) {
                text(ex, 404, "not found");
                return;
            }
            long id = Long.parseLong(m.group(1));
            String kind = m.group(2);
            String session = m.group(3);
            String device = ex.getRequestHeaders().getFirst("x-device-type");
            request rq = new request(ex);
            String given = rq.param("signature");
            if (given == null || device == null
                    || !given.equals(kind.equals("whip") ? publishSignature(id, device) : signature(id, device))) {
                text(ex, 401, "bad signature");
                return;
            }
            String method = ex.getRequestMethod();
            String body = rq.body;
            if (session == null && "OPTIONS".equals(method)) {
                ex.getResponseHeaders().add("Access-Control-Allow-Methods", "OPTIONS, POST");
                ex.getResponseHeaders().add("Link", iceServer(device));
                ex.sendResponseHeaders(204, -1);
                ex.close();
            } else if (session == null && "POST".equals(method)) {
                String ufrag = value(body, "a=ice-ufrag:");
                if (!body.contains("\nm=") || ufrag == null || value(body, "a=ice-pwd:") == null
                        || value(body, "a=fingerprint:") == null) {
                    text(ex, 400, "bad offer");
                    return;
                }
                String sid = UUID.randomUUID().toString();
                sessions.put(sid, new String[]{String.valueOf(id), ufrag, kind});
                ex.getResponseHeaders().set("Location", kind + "/" + sid);
                ex.getResponseHeaders().set("ETag", "\"" + sid + "\"");
                server.send(ex, 201, "application/sdp", answer(body, kind.equals("whip")).getBytes(StandardCharsets.UTF_8));
            } else if (session != null && ("PATCH".equals(method) || "DELETE".equals(method))) {
                String[] s = sessions.get(session);
                if (s == null || !s[0].equals(String.valueOf(id)) || !s[2].equals(kind)) {
                    text(ex, 404, "no such session");
                } else if ("DELETE".equals(method)) {
                    sessions.remove(session);
                    text(ex, 200, "");
                } else if (!s[1].equals(value(body, "a=ice-ufrag:"))) {
                    text(ex, 400, "ice-ufrag of another session");
                } else {
                    ex.sendResponseHeaders(204, -1);
                    ex.close();
                }
            } else {
                text(ex, 405, "method not allowed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            text(ex, 500, String.valueOf(e));
        }
    }

    private static void text(HttpExchange ex, int code, String message) throws IOException {
        server.send(ex, code, "text/plain", message.getBytes(StandardCharsets.UTF_8));
    }

    /** The value after the first line starting with prefix, or null. */
    static String value(String sdp, String prefix) {
        for (String line : sdp.split("\r?\n")) if (line.startsWith(prefix)) return line.substring(prefix.length()).trim();
        return null;
    }

    /** A TURN server entry with REST-style credentials: username "expiry:device", credential base64 HMAC of it. */
    static String iceServer(String device) {
        String username = (System.currentTimeMillis() / 1000 + TURN_SECONDS) + ":" + device;
        String credential = Base64.getEncoder().encodeToString(sign.hmac(username));
        return "<" + TURN + ">; rel=\"ice-server\"; username=\"" + username + "\"; credential=\"" + credential
                + "\"; credential-type=\"password\"";
    }

    /** The answer to an offer, one section for each of the offer's, in its order; publish for WHIP. */
    String answer(String offer, boolean publish) {
        String ufrag = chars(8);
        String pwd = chars(24);
        List<List<String>> sections = new ArrayList<>();
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("m=")) sections.add(new ArrayList<>());
            if (!sections.isEmpty()) sections.get(sections.size() - 1).add(line);
        }
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(RANDOM.nextLong() & Long.MAX_VALUE).append(" 1 IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\nt=0 0\r\n");
        StringBuilder bundle = new StringBuilder("a=group:BUNDLE");
        for (int i = 0; i < sections.size(); i++) {
            String mid = mid(sections.get(i), i);
            bundle.append(' ').append(mid);
        }
        sdp.append(bundle).append("\r\n");
        for (int i = 0; i < sections.size(); i++) {
            List<String> section = sections.get(i);
            String[] m = section.get(0).substring(2).split(" ");
            String opus = null;
            for (String line : section) {
                if (line.toLowerCase(Locale.US).matches("a=rtpmap:\\d+ opus/48000/2")) {
                    opus = line.substring(9, line.indexOf(' '));
                    break;
                }
            }
            String direction = "inactive";
            if (section.contains("a=recvonly") || section.contains("a=sendrecv")) direction = "sendonly";
            if (publish) direction = section.contains("a=sendonly") || section.contains("a=sendrecv") ? "recvonly" : "inactive";
            if (opus == null) {
                sdp.append("m=").append(m[0]).append(" 0 ").append(m[2]).append(' ').append(m.length > 3 ? m[3] : "0").append("\r\n");
                direction = "inactive";
            } else {
                sdp.append("m=").append(m[0]).append(" 8189 ").append(m[2]).append(' ').append(opus).append("\r\n");
            }
            sdp.append("c=IN IP4 127.0.0.1\r\n");
            sdp.append("a=mid:").append(mid(section, i)).append("\r\n");
            sdp.append("a=ice-ufrag:").append(ufrag).append("\r\n");
            sdp.append("a=ice-pwd:").append(pwd).append("\r\n");
            sdp.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n");
            sdp.append("a=setup:passive\r\n");
            sdp.append("a=").append(direction).append("\r\n");
            sdp.append("a=rtcp-mux\r\n");
            if (opus != null) sdp.append("a=rtpmap:").append(opus).append(" opus/48000/2\r\n");
            sdp.append("a=candidate:1 1 udp 2130706431 127.0.0.1 8189 typ host\r\n");
            sdp.append("a=end-of-candidates\r\n");
        }
        return sdp.toString();
    }

    private static String mid(List<String> section, int index) {
        for (String line : section) if (line.startsWith("a=mid:")) return line.substring(6);
        return String.valueOf(index);
    }

    private static String chars(int n) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }

    /** The SHA-256 fingerprint of the server's certificate, as SDP writes it. */
    private static String fingerprint() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stubserver.keystore", "stubs/server/localhost.p12")))) {
            ks.load(in, server.PASSWORD);
        }
        byte[] der = ks.getCertificate(ks.aliases().nextElement()).getEncoded();
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(der)) {
            if (hex.length() > 0) hex.append(':');
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
