// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import com.google.protobuf.ByteString;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The websocket broker the app's centrifuge-java client connects to, speaking Centrifugo's client
 * protocol: protobuf over wss://localhost:<port>/connection/websocket (subprotocol
 * centrifuge-protobuf), each command and reply length-delimited, with the protocol classes that
 * centrifuge-java carries. The connection token (token(), given by getWSOptions) is an HS256 JWT
 * whose "channels" claim names the server-side subscriptions. Every channel keeps its publications
 * in this process (offsets from 1, one epoch per run): connect answers each subscription with its
 * stream position, history gives them (newest first with reverse), publish() pushes a new one to
 * the connected clients. The port is free-chosen; url() names it. The server pings every 25 s.
 */
public class broker {
    static final String PATH = "/connection/websocket";
    private static final int PING_SECONDS = 25;
    private static final long TOKEN_SECONDS = 24 * 3600;
    private static final String EPOCH = UUID.randomUUID().toString().substring(0, 8);

    /**
     * Each channel's list grows for the whole run with no size or time limit, whereas Centrifugo
     * keeps history only as configured and trims it by size and TTL.
     */
    private static final Map<String, List<Protocol.Publication>> channels = new HashMap<>();
    private static final Set<session> sessions = ConcurrentHashMap.newKeySet();
    private static volatile String url;

    private MockWebServer web;
    private ScheduledExecutorService pinger;

    /** wss://localhost:port/connection/websocket of the running broker, null when none runs. */
    public static String url() {
        return url;
    }

    public void start(SSLContext ssl) throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        web = new MockWebServer();
        web.useHttps(ssl.getSocketFactory(), false);
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest rq) {
                if (!PATH.equals(rq.getRequestUrl().encodedPath())) return new MockResponse().setResponseCode(404);
                return new MockResponse().addHeader("Sec-WebSocket-Protocol", "centrifuge-protobuf")
                        .withWebSocketUpgrade(new session());
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        pinger = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "broker-ping");
            t.setDaemon(true);
            return t;
        });
        pinger.scheduleAtFixedRate(() -> {
            for (session s : sessions) if (s.connected) s.send(Protocol.Reply.getDefaultInstance());
        }, PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
        url = "wss://localhost:" + web.getPort() + PATH;
    }

    public void stop() {
        url = null;
        if (pinger != null) pinger.shutdownNow();
        for (session s : sessions) s.ws.close(1001, "server stops");
        sessions.clear();
        try {
            if (web != null) web.shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        }
        web = null;
        pinger = null;
    }

    /** The channel of a translation, as the app names it. */
    public static String channel(long translationId) {
        return "rtc:t" + translationId;
    }

    /**
     * Publishes {"command":command,"message":message} on the translation's channel: kept in its
     * history under the next offset and pushed to every connected client subscribed to it.
     */
    public static void publish(long translationId, String command, String message) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("command", command);
        data.put("message", message);
        String channel = channel(translationId);
        Protocol.Publication pub;
        synchronized (channels) {
            List<Protocol.Publication> list = channels.computeIfAbsent(channel, k -> new ArrayList<>());
            pub = Protocol.Publication.newBuilder()
                    .setData(ByteString.copyFromUtf8(json.write(data)))
                    .setOffset(list.size() + 1)
                    .build();
            list.add(pub);
        }
        Protocol.Reply push = Protocol.Reply.newBuilder()
                .setPush(Protocol.Push.newBuilder().setChannel(channel).setPub(pub))
                .build();
        for (session s : sessions) if (s.connected && s.channels.contains(channel)) s.send(push);
    }

    /** A connection token for the device, subscribing it to the translation's channel. */
    public static String token(String device, long translationId) {
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("sub", device == null ? "" : device);
        claims.put("channels", Collections.singletonList(channel(translationId)));
        claims.put("exp", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
        String head = sign.base64url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = sign.base64url(json.write(claims).getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + sign.base64url(sign.hmac(head + "." + body));
    }

    /** The claims of a token signed here, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> claims(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) return null;
        byte[] expected = sign.hmac(parts[0] + "." + parts[1]);
        try {
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) return null;
            Object o = json.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return o instanceof Map ? (Map<String, Object>) o : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Protocol.Error error(int code, String message) {
        return Protocol.Error.newBuilder().setCode(code).setMessage(message).build();
    }

    /** The publications of a channel: all, or those after since; reverse puts the newest first; limit caps them (negative: no cap). */
    static List<Protocol.Publication> history(String channel, Protocol.HistoryRequest rq) {
        List<Protocol.Publication> out = new ArrayList<>();
        synchronized (channels) {
            // The epoch given with since is never compared with this run's epoch, so any since is
            // read as an offset here; Centrifugo answers a stale epoch with an
            // unrecoverable-position error instead.
            for (Protocol.Publication p : channels.getOrDefault(channel, Collections.emptyList()))
                if (!rq.hasSince() || p.getOffset() > rq.getSince().getOffset()) out.add(p);
        }
        if (rq.getReverse()) Collections.reverse(out);
        int limit = rq.getLimit();
        return limit >= 0 && out.size() > limit ? out.subList(0, limit) : out;
    }

    static long top(String channel) {
        synchronized (channels) {
            return channels.getOrDefault(channel, Collections.emptyList()).size();
        }
    }

    /** One client connection. */
    private static class session extends WebSocketListener {
        WebSocket ws;
        volatile boolean connected;
        final Set<String> channels = ConcurrentHashMap.newKeySet();

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            ws = webSocket;
            sessions.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, okio.ByteString bytes) {
            try {
                InputStream in = new ByteArrayInputStream(bytes.toByteArray());
                while (in.available() > 0) {
                    Protocol.Command cmd = Protocol.Command.parseDelimitedFrom(in);
                    if (cmd.getId() > 0) send(answer(cmd)); // id 0 is the client's pong
                }
            } catch (IOException e) {
                webSocket.close(3501, "bad request");
            }
        }

        private Protocol.Reply answer(Protocol.Command cmd) {
            Protocol.Reply.Builder reply = Protocol.Reply.newBuilder().setId(cmd.getId());
            if (cmd.hasConnect()) {
                Map<String, Object> claims = claims(cmd.getConnect().getToken());
                if (claims == null) return reply.setError(error(101, "unauthorized")).build();
                Object exp = claims.get("exp");
                if (exp instanceof Number && ((Number) exp).longValue() < System.currentTimeMillis() / 1000)
                    return reply.setError(error(109, "token expired")).build();
                // No expires or ttl is set even when the token carries exp, so the client is never
                // told to refresh, unlike Centrifugo, which reports the remaining lifetime of a
                // token with exp.
                Protocol.ConnectResult.Builder result = Protocol.ConnectResult.newBuilder()
                        .setClient(UUID.randomUUID().toString())
                        .setVersion("stubserver")
                        .setPing(PING_SECONDS);
                Object list = claims.get("channels");
                if (list instanceof List) for (Object c : (List<?>) list) {
                    channels.add(String.valueOf(c));
                    result.putSubs(String.valueOf(c), Protocol.SubscribeResult.newBuilder()
                            .setRecoverable(true).setPositioned(true)
                            .setEpoch(EPOCH).setOffset(top(String.valueOf(c))).build());
                }
                connected = true;
                return reply.setConnect(result).build();
            }
            if (!connected) return reply.setError(error(101, "unauthorized")).build();
            if (cmd.hasHistory()) {
                String channel = cmd.getHistory().getChannel();
                if (!channels.contains(channel)) return reply.setError(error(103, "permission denied")).build();
                return reply.setHistory(Protocol.HistoryResult.newBuilder()
                        .addAllPublications(history(channel, cmd.getHistory()))
                        .setEpoch(EPOCH).setOffset(top(channel))).build();
            }
            if (cmd.hasRefresh()) {
                // Only the signature is checked, not exp nor whether sub matches the connected
                // user, both of which Centrifugo checks on refresh, and the result carries no new
                // expiry.
                if (claims(cmd.getRefresh().getToken()) == null) return reply.setError(error(101, "unauthorized")).build();
                return reply.setRefresh(Protocol.RefreshResult.newBuilder().setClient("").setVersion("stubserver")).build();
            }
            // Subscribe, publish, presence, RPC and every other command get 108 here, while
            // Centrifugo serves them where its configuration allows.
            return reply.setError(error(108, "not available")).build();
        }

        void send(Protocol.Reply reply) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                reply.writeDelimitedTo(out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ws.send(okio.ByteString.of(out.toByteArray()));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sessions.remove(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sessions.remove(this);
        }
    }
}
