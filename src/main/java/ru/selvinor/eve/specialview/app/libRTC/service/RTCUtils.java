/*
 * Builds the SDP fragment that RTCPlayer sends by PATCH to trickle candidates. It starts with the
 * offer's ufrag and pwd lines. Then, for each offer media line that has candidates, it writes the
 * m= line, an a=mid equal to the line's index, and those candidates as a= lines.
 */
package ru.selvinor.eve.specialview.app.libRTC.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.webrtc.IceCandidate;

public class RTCUtils {
    public static String generateSdpFragment(Offer od, List<IceCandidate> candidates) {
        // Candidates are grouped by sdpMLineIndex so each goes under the media section it belongs
        // to.
        HashMap<Integer,List<IceCandidate>> candidatesByMedia = new HashMap<>();
        for (IceCandidate candidate : candidates) {
            int mLine = candidate.sdpMLineIndex;

            if (!candidatesByMedia.containsKey(mLine)) {
                candidatesByMedia.put(mLine,new ArrayList<IceCandidate>());
            }

            candidatesByMedia.get(mLine).add(candidate);
        }

        StringBuilder frag = new StringBuilder();
        frag.append("a=ice-ufrag:" + od.iceUFrag +"\r\n");
        frag.append("a=ice-pwd:" + od.icePwd +"\r\n");
        // mline counts the offer's media lines so it can be matched against sdpMLineIndex. With
        // candidates only at index 0, just the first m= section is written, with a=mid:0.
        int mline = 0;
        for (String media : od.mediaList) {
            if (candidatesByMedia.containsKey(mline)) {
                frag.append("m=" + media +"\r\n");
                frag.append("a=mid:" + mline +"\r\n");

                for (IceCandidate candidate : candidatesByMedia.get(mline)) {
                    frag.append("a=" + candidate.sdp +"\r\n");
                }
            }
            mline += 1;
        }

        return frag.toString() + "\r\n";
    }
}
