/*
 * Performs the HTTP signalling for publishing a WebRTC stream over WHIP. An OPTIONS request
 * collects ICE servers from Link headers, a POST sends the SDP offer and stores the SDP answer
 * plus the Location value, and a PATCH sends trickle ICE fragments addressed by that value. Each
 * call runs its request on a new thread and reports the outcome through listener callbacks on that
 * thread, where callers read results through the getters. The listener and logger are held weakly;
 * once either is collected, callbacks or log lines are skipped. patchOffer depends on an earlier
 * successful postOffer.
 */
package ru.selvinor.eve.specialview.app.libRTC.service.RTCBroadcast;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import ru.selvinor.eve.specialview.app.libRTC.service.LogInterface;
import ru.selvinor.eve.specialview.app.libRTC.voice.authorization.Auth;

import su.eldelio.eve.Config;

public class HttpWHIPConnection {

    private final String logTag = "RTCBroadcastService:WHIP";
    private final boolean useLog = true;
    private final Config mConfig;

    /**
     * baseURLTemplate is a String.format pattern with one %s slot, filled with "whip" for OPTIONS
     * and POST and with the stored Location value for PATCH.
     */
    public HttpWHIPConnection(Config config,
                              String baseURLTemplate,
                              IHttpWHIPConnectionListener listener,
                              LogInterface log) {
        mConfig = config;
        mListener = new WeakReference<>(listener);
        mLog = new WeakReference<>(log);
        mICEServers = new ArrayList<>();
        mURLTemplate = baseURLTemplate;
    }

    /**
     * mLastError keeps the exception from the most recent failed request and is not reset on
     * success.
     */
    private Exception mLastError = null;
    /**
     * peerConnectionId holds the Location header of the POST response; it stays null until then,
     * or if the server sends no Location header.
     */
    private String peerConnectionId = null;

    public boolean hasSessionId() {
        return peerConnectionId != null;
    }


    /**
     * Returns the live list that loadICEServers appends to, not a copy, so it should be read after
     * onICERecover.
     */
    public List<PeerConnection.IceServer> getServers() {
        return mICEServers;
    }

    private SessionDescription sessionDescription;

    public SessionDescription getSessionDescription() {
        return sessionDescription;
    }

    private List<PeerConnection.IceServer> mICEServers;
    private String mURLTemplate;
    private final WeakReference<IHttpWHIPConnectionListener> mListener;
    private final WeakReference<LogInterface> mLog;


    /**
     * Every method has an empty default, so implementers override only the events they need;
     * onWHIPError covers failures of all three requests.
     */
    public interface IHttpWHIPConnectionListener {
        default void onICERecover(HttpWHIPConnection whipConnection){};
        default void onSDPAnswer(HttpWHIPConnection whipConnection){};
        default void onWHIPSuccess(HttpWHIPConnection whipConnection){};
        default void onWHIPError(HttpWHIPConnection whipConnection){};
    }


    private void log(String msg) {
        LogInterface logger = mLog.get();
        if (logger != null) logger.log(msg);
    }


    public void loadICEServers() {

        // Builds a new OkHttpClient for this request, and the whole exchange, parsing included,
        // runs off the calling thread.
        final Thread t = new Thread(() -> {
            OkHttpClient client = new OkHttpClient.Builder()
                    .build();

            log("HTTP/WHIP: requesting OPTIONS...");

            Request request = new Request.Builder()
                    .url(String.format(mURLTemplate, "whip"))
                    .method("OPTIONS", null)
                    .addHeader("x-device-type", mConfig.getUUID())
                    .addHeader("x-mcc", String.valueOf(Auth.F(mConfig.getContext().getApplicationContext()).getUserId()))
                    .build();

            try (Response response = client.newCall(request).execute()) {
                // Any status from 200 to 210 is accepted; anything else becomes an IOException,
                // which the catch below reports through onWHIPError.
                if (response.code() < 200 || response.code() > 210) { // example; 204
                    log(String.format("bad HTTP/WHIP OPTIONS response,code 200 expected, %s returned", response.code()));
                    throw new IOException(String.format("HTTP/WHIP response code, 200 expected, %d received", response.code()));
                }
                List<String> headers = response.headers("Link");

                // linkRegex takes the text between a leading '<' and the first '>' (at least two
                // characters) as the server URL; username and credential are searched anywhere in
                // the same header value.
                Pattern linkRegex = Pattern.compile("^<([^>]{2,})>.*");
                Pattern usernameRegex = Pattern.compile("username=\"([^\"]+)\"");
                Pattern passwordRegex = Pattern.compile("credential=\"([^\"]+)\"");


                // Only Link headers containing rel="ice-server" are used, and servers are appended
                // to the shared list, so calling this again adds to earlier results.
                for (var link : headers) {
                    if (link.contains("rel=\"ice-server\"")) {
                        Matcher linkMatcher = linkRegex.matcher(link);
                        if (linkMatcher.find()) {
                            String serverURL = linkMatcher.group(1);

                            Matcher usernameMatcher = usernameRegex.matcher(link);
                            String username = null;
                            if (usernameMatcher.find()) username = usernameMatcher.group(1);

                            Matcher passwordMatcher = passwordRegex.matcher(link);
                            String password = null;
                            if (passwordMatcher.find()) password = passwordMatcher.group(1);

                            // Credentials are attached only when both username and credential are
                            // present; a header with just one of them yields a server without
                            // credentials.
                            if (username != null && password != null) {
                                mICEServers.add(
                                        PeerConnection.IceServer.builder(serverURL)
                                                .setPassword(password)
                                                .setUsername(username)
                                                .createIceServer()
                                );
                            } else {
                                mICEServers.add(
                                        PeerConnection.IceServer.builder(serverURL)
                                                .createIceServer()
                                );
                            }
                        }
                    }
                }
                if (!mICEServers.isEmpty()) {
                    log("found ICE servers:");
                    for (var server : mICEServers) {
                        log(" -" + server.urls.get(0));
                    }
                    log("--------------");
                } else {
                    log("no ICE servers found. Only sources in direct local networks can be accessed");
                }
                Logger.getLogger(logTag).log(Level.SEVERE, "ICE servers loaded");
                IHttpWHIPConnectionListener listener = mListener.get();
                // onICERecover signals that getServers now holds the parsed list, which may be
                // empty.
                if (listener != null)  listener.onICERecover(this);
                return;
            } catch (IOException ex) {
                Logger.getLogger(logTag).log(Level.SEVERE, "ICE servers load error", ex);
                log("error:" + ex.getMessage());
                mLastError = ex;
                IHttpWHIPConnectionListener listener = mListener.get();
                if (listener != null) listener.onWHIPError(this);
                return;
            }

        });
        t.start();
    }


    public void postOffer(String offerBody) {
        final Thread t = new Thread(() -> {
            OkHttpClient client = new OkHttpClient.Builder().build();

            log("sending WHIP SDP/POST body");

            // Passing a null media type to RequestBody.create gives the body no content type of
            // its own, so the Content-Type header added above is what describes it.
            Request request =
                    new Request.Builder()
                            .url(String.format(mURLTemplate, "whip"))
                            .addHeader("Content-Type", "application/sdp")
                            .addHeader("x-device-type", mConfig.getUUID())
                            .addHeader("x-mcc", String.valueOf(Auth.F(mConfig.getContext().getApplicationContext()).getUserId()))
                            .method("POST", RequestBody.create(offerBody, null))
                            .build();

            try (Response response = client.newCall(request).execute()) {
                // The server must answer 201; its body becomes the SDP answer, and the Location
                // header is kept for the later PATCH.
                if (response.code() != 201) {
                    throw new IOException(String.format("Error: WHIP SDP/POST status 201 expected, %s returned.", response.code()));
                }

                // The whole body is read as a string, and the answer is stored before onSDPAnswer
                // fires, so getSessionDescription returns it inside the callback.
                String answerBody = response.body().string();
                peerConnectionId = response.headers().get("Location");
                SessionDescription answerDesc = new SessionDescription(SessionDescription.Type.ANSWER, answerBody);

                log("WHIP SDP/POST complete");
                log(String.format("SessionTag: %s", peerConnectionId));

                sessionDescription = answerDesc;

                IHttpWHIPConnectionListener listener = mListener.get();
                if (listener != null) listener.onSDPAnswer(this);
            } catch (IOException ex) {
                Logger.getLogger(logTag).log(Level.SEVERE, "OFFER post error", ex);
                log(String.format("NetworkError:%s", ex.getMessage()));
                mLastError = ex;
                IHttpWHIPConnectionListener listener = mListener.get();
                if (listener != null) listener.onWHIPError(this);
            }
        });
        t.start();
    }

    public void patchOffer(String offerSdpBody) {
        final Thread t = new Thread(() -> {
            OkHttpClient client = new OkHttpClient.Builder()
                    .build();

            log("WHIP: sending application/trickle-ice-sdpfrag/PATCH...");

            // Requires postOffer to have stored the Location value first, since that value fills
            // the template slot. The fragment is trimmed and ended with one CRLF, so leading or
            // trailing whitespace from the caller is dropped.
            Request request = new Request.Builder()
                    .url(String.format(mURLTemplate, peerConnectionId))
                    .patch(RequestBody.create(
                            offerSdpBody.trim() + "\r\n", null
                    ))
                    .addHeader("Content-Type", "application/trickle-ice-sdpfrag")
                    .addHeader("x-device-type", mConfig.getUUID())
                    .addHeader("x-mcc", String.valueOf(Auth.F(mConfig.getContext().getApplicationContext()).getUserId()))
                    .build();

            try (Response response = client.newCall(request).execute()) {
                // Only 204 counts as success and triggers onWHIPSuccess; any other status goes to
                // onWHIPError with mLastError set.
                if (204 != response.code()) {
                    throw new IOException(String.format("Error:WHIP/PATCH 204 expected, %d retuned", response.code()));
                }
                log("connected");
                Logger.getLogger(logTag).log(Level.SEVERE, "PATCH 204 - connected");
                IHttpWHIPConnectionListener listener = mListener.get();
                if (listener != null)  listener.onWHIPSuccess(this);
            } catch (IOException ex) {
                Logger.getLogger(logTag).log(Level.SEVERE, "offer PATCH error", ex);
                log(String.format("NetworkError:%s", ex.getMessage()));
                mLastError = ex;
                IHttpWHIPConnectionListener listener = mListener.get();
                if (listener != null) listener.onWHIPError(this);
            }
        });
        t.start();
    }
}
