/*
 * Checks the SDP helpers. Offer takes the first ice-ufrag and ice-pwd and every m= line, and
 * generateSdpFragment builds the trickle patch body from them. The offer has two media lines so
 * the fragment test can show candidates placed under their own line.
 */
package ru.selvinor.eve.specialview.app.libRTC.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.webrtc.IceCandidate;

import java.util.List;

public class RTCUtilsTest {
    private static final String OFFER = "v=0\r\ns=-\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=ice-ufrag:abcd\r\na=ice-pwd:secret\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=ice-ufrag:other\r\n";

    @Test
    public void anOfferGivesItsFirstIceCredentialsAndItsMediaLines() {
        Offer o = new Offer(OFFER);
        assertEquals("abcd", o.iceUFrag);
        assertEquals("secret", o.icePwd);
        assertEquals(List.of("audio 9 UDP/TLS/RTP/SAVPF 111", "video 9 UDP/TLS/RTP/SAVPF 96"), o.mediaList);
        // An offer with plain newline endings and a ufrag but no ice-pwd gives empty strings for
        // both credentials.
        Offer bare = new Offer("v=0\nm=audio 9 X 0\na=ice-ufrag:z\n");
        assertEquals("", bare.iceUFrag);
        assertEquals("", bare.icePwd);
    }

    @Test
    public void theTrickleFragmentGroupsCandidatesUnderTheirMediaLine() {
        // The candidates arrive out of order, with mids 1, 0 and 9, and mid 9 matches no media
        // line. The fragment opens with the credentials. Each media line follows with a=mid set to
        // its index and its candidates, and the whole ends with a blank line. The mid 9 candidate
        // is left out.
        List<IceCandidate> candidates = List.of(
                new IceCandidate("1", 1, "candidate:2 1 udp 5 10.0.0.1 4000 typ relay"),
                new IceCandidate("0", 0, "candidate:1 1 udp 9 10.0.0.2 5000 typ relay"),
                new IceCandidate("9", 9, "candidate:3 1 udp 1 10.0.0.3 6000 typ relay"));
        assertEquals("a=ice-ufrag:abcd\r\na=ice-pwd:secret\r\n"
                        + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\na=candidate:1 1 udp 9 10.0.0.2 5000 typ relay\r\n"
                        + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\na=candidate:2 1 udp 5 10.0.0.1 4000 typ relay\r\n\r\n",
                RTCUtils.generateSdpFragment(new Offer(OFFER), candidates));
    }
}
