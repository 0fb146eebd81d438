/*
 * Handles WHEP signalling over HTTP with the stream server on port 8889 for one TranslationAccess.
 * An OPTIONS request reads ICE servers from Link headers, a POST sends the SDP offer and returns
 * the answer plus a Location, and a PATCH sends trickled ICE candidates to that location. Each
 * call runs on its own new thread with a fresh OkHttpClient and reports to a weakly held Delegate
 * on that thread. Codes 200–210 mean success; 404 and 401/403 have their own callbacks, and any
 * other code or I/O error goes to onWHEPError with the exception kept for getError. sendCandidates
 * needs the location stored by a successful sendOffer.
 */
package ru.selvinor.eve.specialview.app.libRTC.service.RTCPlayer2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import ru.selvinor.eve.specialview.app.libRTC.data.TranslationAccess;
import ru.selvinor.eve.specialview.app.libRTC.service.Offer;
import ru.selvinor.eve.specialview.app.libRTC.service.RTCUtils;

import su.eldelio.eve.Config;

public class WHEPConnection {
    /**
     * Every callback runs on the worker thread that made the request, not on the caller's thread.
     */
    public interface Delegate {
        public void onICELoaded(WHEPConnection sender);

        public void onSDPAnswer(WHEPConnection sender, SessionDescription answer);

        public void onPatchComplete(WHEPConnection sender);

        public void onHTTP403(WHEPConnection sender);

        public void onHTTP404(WHEPConnection sender);

        public void onWHEPError(WHEPConnection sender);
    }

    public final TranslationAccess linkData;
    /**
     * Held weakly so this connection does not keep its owner alive; once the delegate is
     * collected, results are silently dropped.
     */
    private WeakReference<Delegate> mDelegate;
    private Config mConfig;
    /**
     * Filled from the Location header by a successful sendOffer, and null if that header is
     * absent; it is inserted into the PATCH path.
     */
    private String mWhipLocation = null;
    /**
     * Appended to from loadICEs' worker thread; getLoadedServers returns this same list, so read
     * it after onICELoaded.
     */
    private List<PeerConnection.IceServer> mIceServers = null;
    /**
     * The last IOException from any request, written by the worker threads just before
     * onWHEPError.
     */
    private Exception mLastError;

    public WHEPConnection(Config config, TranslationAccess linkData, Delegate delegate) {
        this.linkData = linkData;
        mConfig = config;
        mDelegate = new WeakReference<Delegate>(delegate);
        mIceServers = new ArrayList<>();
    }

    public boolean hasLocation() {
        return mWhipLocation != null;
    }

    public Exception getError() {

        return mLastError;
    }

    public List<PeerConnection.IceServer> getLoadedServers() {

        return mIceServers;
    }

    public void loadICEs() {
        Thread t = new Thread(() -> {
                    OkHttpClient client = new OkHttpClient.Builder().build();
                    String uri = String.format(Locale.US, "%s:8889/t%d/whep?signature=%s",
                            linkData.serverName,
                            linkData.id,
                            linkData.signature);
                    Request.Builder requestBuilder = new Request.Builder()
                            .url(uri)
                            .method("OPTIONS", null)
                            .addHeader("x-device-type", mConfig.getUUID());

                    Request request = requestBuilder.build();

                    try (Response response = client.newCall(request).execute()) {
                        if (response.code() >= 200 && response.code() <= 210) {
                            List<String> rawIceServers = response.headers("Link");
                            // Only Link values containing rel="ice-server" are used. From
                            // <turn:h:3478>; rel="ice-server"; username="u"; credential="c", the
                            // URL turn:h:3478 and both credentials are taken. When either
                            // credential is missing, the server is added without authentication.
                            Pattern linkPattern = Pattern.compile("^<([^>]{2,})>.*");
                            Pattern usernamePattern = Pattern.compile("username=\"([^\"]+)\"");
                            Pattern credentialPattern = Pattern.compile("credential=\"([^\"]+)\"");

                            for (String rawIceServer : rawIceServers) {
                                if (rawIceServer.contains("rel=\"ice-server\"")) {
                                    Matcher m = linkPattern.matcher(rawIceServer);
                                    if (m.find()) {
                                        String link = m.group(1);
                                        m = usernamePattern.matcher(rawIceServer);
                                        String username = null;
                                        String credential = null;

                                        if (m.find()) {
                                            username = m.group(1);
                                        }

                                        m = credentialPattern.matcher(rawIceServer);
                                        if (m.find()) {
                                            credential = m.group(1);
                                        }
                                        if (username != null && credential != null) {
                                            mIceServers.add(PeerConnection.IceServer.builder(link)
                                                    .setPassword(credential)
                                                    .setUsername(username)
                                                    .createIceServer());
                                        } else {
                                            mIceServers.add(PeerConnection.IceServer.builder(link)
                                                    .createIceServer());
                                        }
                                    }
                                }
                            }

                            Delegate d = mDelegate.get();
                            if (d != null) {
                                d.onICELoaded(this);
                            }
                        } else if (404 == response.code()) {
                            Delegate d = mDelegate.get();
                            if (d != null) {
                                d.onHTTP404(this);
                            }
                        } else if (401 == response.code() || 403 == response.code()) {
                            Delegate d = mDelegate.get();
                            if (d != null) {
                                d.onHTTP403(this);
                            }
                        } else {
                            // Thrown so the catch below reports the unexpected status through
                            // onWHEPError, like a network failure.
                            throw new IOException(String.format("HTTP/WHEP response code, 200 expected, %d received", response.code()));
                        }
                    } catch (IOException e) {
                        mLastError = e;
                        Delegate d = mDelegate.get();
                        if (d != null) {
                            d.onWHEPError(this);
                        }
                    }
                }
        );

        t.start();
    }

    /**
     * On success the body becomes the ANSWER description. The Location is stored before
     * onSDPAnswer, so a delegate can call sendCandidates straight from that callback.
     */
    public void sendOffer(SessionDescription offer) {
        Thread t = new Thread(() -> {
            OkHttpClient client = new OkHttpClient.Builder().build();
            String uri = String.format(Locale.US, "%s:8889/t%d/whep?signature=%s",
                    linkData.serverName,
                    linkData.id,
                    linkData.signature);
            Request request = new Request.Builder()
                    .url(uri)
                    .addHeader("Content-Type", "application/sdp")
                    .method("POST", RequestBody.create(offer.description, null))
                    .addHeader("x-device-type", mConfig.getUUID())
                    .build();

            try (Response response = client.newCall(request).execute()) {
                if (response.code() >= 200 && response.code() <= 210) {
                    String sdp = response.body().string();
                    String location = response.headers().get("Location");
                    SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, sdp);


                    mWhipLocation = location;
                    Delegate d = mDelegate.get();
                    if (d != null) {
                        d.onSDPAnswer(this, answer);
                    }
                } else if (response.code() == 404) {
                    Delegate d = mDelegate.get();
                    if (d != null) {
                        d.onHTTP404(this);
                    }
                } else if (response.code() == 403 || response.code() == 401) {
                    Delegate d = mDelegate.get();
                    if (d != null) {
                        d.onHTTP403(this);
                    }
                } else {
                    throw new IOException(String.format("Error: SDP/POST status 201 expected, %s returned.", response.code()));
                }
            } catch (IOException e) {
                mLastError = e;
                Delegate d = mDelegate.get();
                if (d != null) {
                    d.onWHEPError(this);
                }
            }
        });
        t.start();
    }

    public void sendCandidates(Offer offer, List<IceCandidate> candidates) {
        Thread t = new Thread(() -> {
            OkHttpClient client = new OkHttpClient.Builder().build();
            String uri = String.format(Locale.US, "%s:8889/t%d/%s?signature=%s",
                    linkData.serverName,
                    linkData.id,
                    mWhipLocation,
                    linkData.signature);
            String candidatesSDP = RTCUtils.generateSdpFragment(offer, candidates);
            Request request = new Request.Builder()
                    .url(uri)
                    .patch(RequestBody.create(candidatesSDP.trim() + "\r\n", null))
                    .addHeader("Content-Type", "application/trickle-ice-sdpfrag")
                    .addHeader("x-device-type", mConfig.getUUID())
                    .build();

            try (Response response = client.newCall(request).execute()) {
                if (200 <= response.code() && 210 >= response.code()) {
                    Delegate d = mDelegate.get();
                    if (d != null) {
                        d.onPatchComplete(this);
                    }
                } else if (404 == response.code()) {
                    Delegate d = mDelegate.get();
                    if (d != null) {
                        d.onHTTP404(this);
                    }
                } else if (401 == response.code() || 403 == response.code()) {
                    Delegate d = mDelegate.get();
                    if (d != null) {
                        d.onHTTP403(this);
                    }
                } else {
                    // Thrown to send unexpected PATCH statuses through the same onWHEPError path
                    // as I/O errors.
                    throw new IOException(String.format("Error:WHEP/PATCH 200..210 expected, %d retuned", response.code()));
                }

            } catch (IOException e) {
                mLastError = e;
                Delegate d = mDelegate.get();
                if (d != null) {
                    d.onWHEPError(this);
                }
            }
        });

        t.start();
    }
}
