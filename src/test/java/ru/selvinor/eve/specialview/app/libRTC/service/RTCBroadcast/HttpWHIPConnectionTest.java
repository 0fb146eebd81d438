/*
 * Exercises the WHIP connection against the stub server with a signed-in commentator: loading ICE
 * servers, posting an SDP offer, then patching in a trickled candidate. Every step reports through
 * one listener that queues a word for each callback, and next() takes the following word. The
 * server name and signature come from an access fetched first with the loader. A token for user 21
 * is saved before each test and cleared after it.
 */
package ru.selvinor.eve.specialview.app.libRTC.service.RTCBroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.libRTC.data.TranslationAccess;
import ru.selvinor.eve.specialview.app.libRTC.voice.authorization.Auth;
import su.eldelio.eve.Config;

@RunWith(RobolectricTestRunner.class)
public class HttpWHIPConnectionTest {
    /**
     * A minimal audio offer with ice-ufrag abcd and the sendrecv direction. The patches below are
     * accepted only when they repeat this ufrag and password.
     */
    private static final String OFFER = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"
            + "c=IN IP4 0.0.0.0\r\na=ice-ufrag:abcd\r\na=ice-pwd:abcdefghijklmnopqrstuvwx\r\na=fingerprint:sha-256 AA:BB\r\n"
            + "a=mid:0\r\na=sendrecv\r\na=rtpmap:111 opus/48000/2\r\n";
    private final Context app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Each callback records only which one fired, so the tests assert the order of outcomes rather
     * than their contents.
     */
    private final HttpWHIPConnection.IHttpWHIPConnectionListener listener = new HttpWHIPConnection.IHttpWHIPConnectionListener() {
        @Override public void onICERecover(HttpWHIPConnection c) { events.add("ice"); }
        @Override public void onSDPAnswer(HttpWHIPConnection c) { events.add("answer"); }
        @Override public void onWHIPSuccess(HttpWHIPConnection c) { events.add("patched"); }
        @Override public void onWHIPError(HttpWHIPConnection c) { events.add("error"); }
    };

    @Before
    public void signIn() throws Exception {
        Device.serve();
        Auth.F(app).saveToken(app, stubserver.identity.token(21, 3600));
    }

    @After
    public void signOut() {
        Auth.F(app).saveToken(app, null);
    }

    private String next() throws InterruptedException {
        // Gives null after ten seconds with no event, and that null then fails the comparison with
        // the expected word.
        return events.poll(10, TimeUnit.SECONDS);
    }

    /** Held as the app's screens hold theirs: the request keeps only a weak reference to it. */
    private TranslationAccess.Loader loader;

    /** The voice access the commentator gets for a translation of theirs. */
    private TranslationAccess access(int id) throws InterruptedException {
        BlockingQueue<TranslationAccess> got = new LinkedBlockingQueue<>();
        loader = new TranslationAccess.Loader(id, null, new TranslationAccess.Loader.Callback() {
            @Override public void translationAccessLoaderCallbackSuccess(TranslationAccess a) { got.add(a); }
        }, true);
        loader.run();
        // Only the success callback is overridden, so a failed load shows up here as null after
        // ten seconds.
        return got.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void onlyTheSignedLinkA201AnswerAndA204PatchCount() throws Exception {
        TranslationAccess a = access(101);
        Config config = Config.F(app);
        // A forged signature makes the ICE server load end in error.
        new HttpWHIPConnection(config, a.serverName + ":8889/t101/%s?signature=forged", listener, null).loadICEServers();
        assertEquals("error", next());

        // With the access's own signature, the load gives exactly one ICE server, and its username
        // is non-empty.
        HttpWHIPConnection whip = new HttpWHIPConnection(config, a.serverName + ":8889/t101/%s?signature=" + a.signature, listener, null);
        whip.loadICEServers();
        assertEquals("ice", next());
        assertEquals(1, whip.getServers().size());
        assertFalse(whip.getServers().get(0).username.isEmpty());

        // Text that is not SDP is refused and no session id is kept. The real offer gets an
        // answer, a session id, and an answer description that is recvonly.
        whip.postOffer("not an offer");
        assertEquals("error", next());
        assertFalse(whip.hasSessionId());
        whip.postOffer(OFFER);
        assertEquals("answer", next());
        assertTrue(whip.hasSessionId());
        assertTrue(whip.getSessionDescription().description.contains("a=recvonly"));

        // A patch whose ufrag differs from the offer's is refused. One with the matching
        // credentials, the mid and a relay candidate is accepted.
        whip.patchOffer("a=ice-ufrag:wxyz\r\na=ice-pwd:abcdefghijklmnopqrstuvwx\r\n");
        assertEquals("error", next());
        whip.patchOffer("a=ice-ufrag:abcd\r\na=ice-pwd:abcdefghijklmnopqrstuvwx\r\na=mid:0\r\n"
                + "a=candidate:1 1 udp 50331647 localhost 50000 typ relay raddr 0.0.0.0 rport 0\r\n");
        assertEquals("patched", next());
    }
}
