package ru.selvinor.eve.specialview.app.libRTC.service.RTCBroadcast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.IceCandidate;

import ru.selvinor.eve.specialview.app.libRTC.service.Offer;

/**
 * Утилиты RTC
 */
public class RTCUtils {
    /**
     * Каким то магическим способом попрабуем пропатчить sdp
     * @param rawSdp перечисление медиа каналов
     * @return обработанная строка
     */
    public static String fixSDP(final String rawSdp) {

        // Splitting on "m=" leaves the session header in parts[0] and each media section without
        // its "m=" prefix, so a section is recognised by its leading media type.
        String[] parts = rawSdp.split("m=");

        for (int i=0; i<parts.length; i++) {
            // Video sections pass through unchanged.
            if (parts[i].startsWith("video")) {
                //we don't care about Video at the moment
            }
            else if (parts[i].startsWith("audio")) {
                // The codec filter runs before the bitrate step, so the first opus rtpmap left is
                // the one whose fmtp line gets rewritten. The voice profile at 8 gives
                // maxaveragebitrate=8192.
                parts[i] = fixSDPSetCodec(parts[i]);
                parts[i] = fixSDPSetBitrate(parts[i], 8, true);
            }
        }

        // Joining with the same separator puts back the "m=" prefixes that split removed.
        return String.join("m=", parts);
    }

    /**
     * Оставить в секции только кодек opus/48000
     * @param in секция sdp
     * @return обработанная секция
     */
    public static String fixSDPSetCodec(String in) {
        // The match is a substring test on the lower-cased line, so "opus/48000" also matches
        // "opus/48000/2".
        return fixSDPSetCodec(in,"opus/48000");
    }

    /**
     * Попытка поставить кодек...
     * @param in секция sdp
     * @param codecName имя кодека в нижнем регистре
     * @return обработанная секция
     */
    public static String fixSDPSetCodec(String in, String codecName) {
        String noSdpEol = "\r\n";
        // Only CRLF line ends are recognised.
        String[] lines = in.split(noSdpEol);
        ArrayList<String> filtered = new ArrayList<String>();

        ArrayList<String> allowedIds = new ArrayList<String>();
        for (String line: lines) {
            // Lines other than rtpmap are kept here. The fmtp and rtcp-fb lines are filtered in
            // the second pass, once every allowed payload id is known.
            if (!line.startsWith("a=rtpmap")) {
                filtered.add(line);
                continue;
            }
            if (line.toLowerCase().contains(codecName)) {
                String tmp = line.replace("a=rtpmap:", "");
                // The payload id is the text between "a=rtpmap:" and the first space, e.g.
                // "a=rtpmap:111 opus/48000/2" gives "111".
                allowedIds.add(tmp.split(" ")[0]);
                filtered.add(line);
            }
        }

        ArrayList<String> patched = new ArrayList<String>();

        for (String line: filtered) {
            if (line.startsWith("a=fmtp:")) {
                String id = line.replace("a=fmtp:", "").split(" ")[0];
                if (!allowedIds.contains(id)) {
                    continue;
                }
            }
            else if (line.startsWith("a=rtcp-fb:")) {
                String id = line.replace("a=rtcp-fb:", "").split(" ")[0];
                if (!allowedIds.contains(id)) {
                    continue;
                }
            }
            patched.add(line);
        }

        // A trailing CRLF is always appended, even if the input had none.
        return String.join(noSdpEol, patched) + noSdpEol;
    }

    /**
     * Поставить ограничение на битрейт
     * @param rawSdp перечисление медиа каналов
     * @return обработанная строка
     */
    public static String fixSDPSetBitrate(String rawSdp) {
        // Voice profile at 8 kilobits.
        return fixSDPSetBitrate(rawSdp, 8);
    }

    /**
     * Поставить ограничение на битрейт
     * @param rawSdp - секция sdp
     * @param bitratePerChannel - битрейт в килобитах
     * @param isVoice - это voice ?
     * @return обработанная строка
     */
    public static String fixSDPSetBitrate(String rawSdp, int bitratePerChannel, boolean isVoice) {

        String[] lines = rawSdp.split("\r\n");
        String opusOffer = null;

        for (int i=0; i<lines.length; i++) {

            // Only the first opus rtpmap is used. Other opus payload ids keep their fmtp lines
            // unchanged.
            if (lines[i].startsWith("a=rtpmap:") && lines[i].toLowerCase().contains("opus/")) {
                String tmp = lines[i].replace("a=rtpmap:", "");
                opusOffer = tmp.split(" ")[0];
                break;
            }
        }

        // Without an opus rtpmap the section is returned exactly as given, with no CRLF added.
        if (opusOffer == null) {
            return rawSdp;
        }

        for (int i=0; i<lines.length; i++) {
            // The trailing space keeps id "11" from matching "a=fmtp:111". The whole parameter
            // list is replaced, not merged. An opus payload without an fmtp line gets no limit.
            if (lines[i].startsWith("a=fmtp:" + opusOffer + " ")) {
                if (isVoice) {
                    // Kilobits are multiplied by 1024, so 8 gives 8192.
                    lines[i] = "a=fmtp:" + opusOffer + " " + "minptime=10;useinbandfec=1;maxaveragebitrate=" + Integer.toString((bitratePerChannel*1024));
                }
                else {
                    lines[i] = "a=fmtp:" + opusOffer + " " + "maxplaybackrate=48000;stereo=1;sprop-stereo=1;maxaveragebitrate=" + Integer.toString((bitratePerChannel*1024));
                }
            }
        }

        return String.join("\r\n", lines) + "\r\n";
    }

    /**
     * Поставить ограничение на битрейт для голоса
     * @param rawSdp - секция sdp
     * @param bitratePerChannel - битрейт в килобитах
     * @return обработанная строка
     */
    public static String fixSDPSetBitrate(String rawSdp, int bitratePerChannel) {
        return fixSDPSetBitrate(rawSdp, bitratePerChannel, true);
    }

    /**
     * Собрать фрагмент sdp с ice-кандидатами, сгруппированными по медиа-секциям
     * @param sdpOffer разобранный offer
     * @param candidates кандидаты
     * @return фрагмент sdp
     */
    public static String generateSdpFragment(Offer sdpOffer, List<IceCandidate> candidates) {

        // Groups candidates by sdpMLineIndex, keeping input order within each group.
        Map<Integer, ArrayList<IceCandidate>> candidatesByMedia = new HashMap<>();
        for (IceCandidate candidate : candidates) {
            int id = candidate.sdpMLineIndex;
            if (!candidatesByMedia.containsKey(id)) {
                candidatesByMedia.put(id, new ArrayList<>());
            }
            candidatesByMedia.get(id).add(candidate);
        }

        StringBuilder contentBuilder = new StringBuilder();
        // The ICE credentials are written once, before any media section.
        contentBuilder.append("a=ice-ufrag:" + sdpOffer.iceUFrag + "\r\n");
        contentBuilder.append("a=ice-pwd:" + sdpOffer.icePwd + "\r\n");
        int currMediaListIndex = 0;
        // The position in mediaList is both the key matched against sdpMLineIndex and the a=mid
        // value written. Sections with no candidates are left out entirely.
        for (String iMedia: sdpOffer.mediaList) {
            if (candidatesByMedia.containsKey(currMediaListIndex)) {
                contentBuilder.append("m=" + iMedia + "\r\n");
                contentBuilder.append("a=mid:" + currMediaListIndex + "\r\n");
                for (IceCandidate iCan :candidatesByMedia.get(currMediaListIndex)) {
                    contentBuilder.append("a=" + iCan.sdp + "\r\n");
                }
            }
            currMediaListIndex += 1;
        }

        // trim removes all trailing whitespace, so the result ends with exactly one CRLF.
        return contentBuilder.toString().trim() + "\r\n";
    }
}
