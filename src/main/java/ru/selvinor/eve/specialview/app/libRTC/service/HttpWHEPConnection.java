/*
 * Drives the HTTP side of a WHEP session on background threads. loadICEServers sends OPTIONS to
 * the endpoint and collects ICE servers from its Link headers, sendRemoteOffer POSTs an SDP offer
 * and keeps the answer and Location header, and sendPatch PATCHes trickle ICE to a session URL
 * built from that Location value. Results come back only through the weakly held listener, on the
 * worker thread that made the request. sendPatch depends on eTag, so it must follow a successful
 * sendRemoteOffer.
 */
package ru.selvinor.eve.specialview.app.libRTC.service;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import su.eldelio.eve.Config;

/**
 * Установка WHEP подключения
 */
public class HttpWHEPConnection {
    private String mUrl;

    private final Config mConfig;
    /**
     * Listener and logger are held weakly, so the caller must keep them alive; once collected,
     * callbacks and log lines are silently dropped.
     */
    private final WeakReference<IHttpWHEPConnectionListener> mListener;
    private List<PeerConnection.IceServer> mICEServers;          /* ICE-серверы из заголовков Link ответа OPTIONS */


    private boolean mOverrideDns;

    public HttpWHEPConnection setOverrideDNS(boolean overrideDNS) {
        this.mOverrideDns = overrideDNS;
        return this;
    }

    private HashMap<String, String> mDns = null;
    /**
     * Holds the exception from the most recent failed request; read it after onWHEPError.
     */
    private Exception mLastError = null;
    /**
     * Holds the POST response's Location header, null until an offer succeeds or when the header
     * is absent; sendPatch puts it into the session URL.
     */
    private String eTag = null;
    public Exception getLastError() { return this.mLastError;}


    public boolean isETagPresent() { return this.eTag != null;}
    public String getETag() {return this.eTag;}

    private SessionDescription sessionDescription; // ANSWER (с ICE )

    public SessionDescription getSessionDescription(){
        return sessionDescription;
    }


    /**
     * Every callback has an empty default, so listeners implement only what they need; all are
     * invoked on the request's worker thread.
     */
    public interface IHttpWHEPConnectionListener {
        default void onAnswerSDP(HttpWHEPConnection sender) {
        }

        default void onICERecover(HttpWHEPConnection sender) {
        }

        default void onWHEPError(HttpWHEPConnection sender) {
        }

        default void onWHEPSuccess(HttpWHEPConnection sender) {
        }

        default void onWHEP404(HttpWHEPConnection sender) {
        }
    }

    private void log(String line) {
        LogInterface li = mLog.get();
        if (li != null) {
            li.log(line);
        }
    }

    private final WeakReference<LogInterface> mLog;

    /**
     * Only stores its arguments; nothing is sent until one of the request methods is called.
     */
    public HttpWHEPConnection(Config config, String url, IHttpWHEPConnectionListener listener, LogInterface log) {

        this.mOverrideDns = false;
        this.mConfig = config;
        this.mListener = new WeakReference<>(listener);
        this.mLog = new WeakReference<>(log);
        this.mICEServers = new ArrayList<>();
        this.mUrl = url;


    }

    /**
     * The live list filled by loadICEServers on its own thread; read it after onICERecover.
     */
    public List<PeerConnection.IceServer> getICEServers() {
        return this.mICEServers;
    }

    /**
     * Each call appends to the same list without clearing it.
     */
    public void loadICEServers() {
        new Thread(() -> {
            OkHttpClient client = new OkHttpClient.Builder().build();
            HttpWHEPConnection.this.log("HTTP/WHEP: requesting OPTIONS...");
            Request request = new Request.Builder()
                    .url(this.mUrl)
                    .method("OPTIONS", null)
                    .build();
            try (Response response=client.newCall(request).execute()) {

                // Any code from 200 to 210 is accepted, e.g. 204; a 404 calls onWHEP404 without
                // setting mLastError, and any other code, e.g. 500, goes through the catch to
                // onWHEPError.
                if(response.code()<200 || response.code()>210) {
                    if (404 == response.code()) {
                        IHttpWHEPConnectionListener l = mListener.get();
                        if (l != null) l.onWHEP404(this);
                        return;
                    }
                    log(String.format("bad HTTP/WHEP OPTIONS response,code 200 expected, %s returned", response.code()));
                    throw new IOException(String.format("HTTP/WHEP response code, 200 expected, %d received", response.code()));
                }
                List<String> links = response.headers("Link");
                // For a header such as <turn:example.org:3478>; rel="ice-server"; username="u";
                // credential="c" the patterns yield the URL turn:example.org:3478, user u and
                // credential c; the URL needs at least two characters inside the brackets.
                Pattern searchUrl = Pattern.compile("^<([^>]{2,})>.*");
                Pattern searchUser = Pattern.compile("username=\"([^\"]+)\"");
                Pattern searchCredential = Pattern.compile("credential=\"([^\"]+)\"");

                for (String link : links) {
                    if (link.contains("rel=\"ice-server\"")) {
                        Matcher matcherUrl = searchUrl.matcher(link);

                        if (matcherUrl.find()) {
                            String gotURL = matcherUrl.group(1);
                            Matcher matcherUser = searchUser.matcher(link);

                            String username = matcherUser.find() ? matcherUser.group(1) : null;
                            Matcher matcherCredential = searchCredential.matcher(link);
                            String credential = matcherCredential.find() ? matcherCredential.group(1) : null;
                            // Credentials are attached only when both username and credential were
                            // found; otherwise the server is added without them.
                            if (username != null && credential != null)
                                this.mICEServers.add(PeerConnection.IceServer.builder(gotURL).
                                        setPassword(credential).setUsername(username).
                                        createIceServer());
                            else this.mICEServers.add(PeerConnection.IceServer.builder(gotURL).
                                    createIceServer());
                        }
                    }
                }
                if (!this.mICEServers.isEmpty()) {
                    log("found ICE servers:");
                    for (PeerConnection.IceServer server : this.mICEServers) {
                        log(" -" + server.urls.get(0));
                    }
                    log("--------------");
                } else {
                    log("no ICE servers found. Only sources in direct local networks can be accessed");
                }
                // Called even when no server was found.
                IHttpWHEPConnectionListener l = this.mListener.get();
                if (l != null) l.onICERecover(this);
            } catch (IOException e) {
                log("error:" + e.getMessage());
                this.mLastError = e;
                IHttpWHEPConnectionListener l = this.mListener.get();
                if (l != null) l.onWHEPError(this);
                return;
            }
        }).start();
    }



    /**
     * POSTs the offer and expects 201: the body becomes the ANSWER description and the Location
     * header becomes eTag; 404 calls onWHEP404, and any other code or network failure calls
     * onWHEPError.
     */
    public void sendRemoteOffer(final String offerSDP) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().build();
                log("building SDP/POST body");
                Request request = new Request.Builder()
                        .url(HttpWHEPConnection.this.mUrl)
                        .addHeader("Content-Type", "application/sdp")
                        .method("POST", RequestBody.create(offerSDP,null))
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    if (response.code()!=201){
                        if (response.code() == 404) {
                            IHttpWHEPConnectionListener l = mListener.get();
                            if (l != null) l.onWHEP404(HttpWHEPConnection.this);
                            return;
                        }
                        throw new IOException(String.format("Error: SDP/POST status 201 expected, %s returned.", response.code()));

                    }
                    String body = response.body().string();
                    String tag = response.headers().get("Location");
                    SessionDescription sd = new SessionDescription(
                            SessionDescription.Type.ANSWER,
                            body
                    );
                    log("SDP/POST complete");

                    log(String.format("SessionTag: %s", tag));

                    // Both are stored before onAnswerSDP so the listener can read them through the
                    // getters.
                    eTag = tag;
                    sessionDescription = sd;
                    IHttpWHEPConnectionListener l=mListener.get();
                    if(l!=null)l.onAnswerSDP(HttpWHEPConnection.this);
                } catch (IOException e) {
                    log(String.format("NetworkError:%s",e.getMessage()));
                    mLastError = e;
                    IHttpWHEPConnectionListener l=mListener.get();
                    if(l!=null)l.onWHEPError(HttpWHEPConnection.this);
                }

            }
        }).start();
    }


    public void sendPatch(final String answerSDP) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().build();

                log("sending application/trickle-ice-sdpfrag/PATCH...");

                String urlForm = mUrl.replace("whep?", String.format("%s?", eTag));
                // The fragment is trimmed and ended with CRLF.
                Request request = new Request.Builder()
                        .url(urlForm)
                        .patch(RequestBody.create(answerSDP.trim()+"\r\n", null))
                        .addHeader("Content-Type", "application/trickle-ice-sdpfrag")
                        .build();
                try (Response response=client.newCall(request).execute()) {
                    // Only 204 counts as success; any other code, 404 included, ends in
                    // onWHEPError.
                    if(204!=response.code()){
                        throw new IOException(String.format("Error:WHEP/PATCH 204 expected, %d retuned",response.code()));
                    }
                    log("connected");
                    IHttpWHEPConnectionListener l=mListener.get();
                    if(l!=null)l.onWHEPSuccess(HttpWHEPConnection.this);
                }catch(IOException e){
                    log(String.format("NetworkError:%s",e.getMessage()));
                    mLastError = e;
                    IHttpWHEPConnectionListener l=mListener.get();
                    if(l!=null)l.onWHEPError(HttpWHEPConnection.this);
                }
            }
        }).start();
    }
}
