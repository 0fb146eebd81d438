/*
 * Parses an SDP offer, split on CRLF, into its m= lines and the first ICE ufrag and password it
 * finds. RTCUtils reads these fields when it builds each trickle fragment.
 */
package ru.selvinor.eve.specialview.app.libRTC.service;

import java.util.ArrayList;
import java.util.List;

public class Offer {
    public String iceUFrag = null;
    public String icePwd = null;
    public List<String> mediaList = new ArrayList<String>();

    public Offer(String offerTxt) {
        String[] lns = offerTxt.split("\r\n");
        for (String ln : lns) {
            if (ln.startsWith("m=")) {
                // The m= prefix is stripped here and added back by RTCUtils. For example, "m=audio
                // 9 UDP/TLS/RTP/SAVPF 111" is stored as "audio 9 UDP/TLS/RTP/SAVPF 111".
                mediaList.add(ln.replace("m=", ""));
            } else if (iceUFrag == null && ln.startsWith("a=ice-ufrag:")) {
                iceUFrag = ln.replace("a=ice-ufrag:", "");
            } else if (icePwd == null && ln.startsWith("a=ice-pwd:")) {
                icePwd = ln.replace("a=ice-pwd:", "");
            }
        }

        // A missing ufrag or pwd becomes an empty string, so the fragment prints nothing rather
        // than "null".
        if (icePwd == null) {
            icePwd = "";
        }

        if (iceUFrag == null) {
            iceUFrag = "";
        }
    }
}
