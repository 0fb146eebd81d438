// Plain stand-in for org.webrtc (its native engine can't load on a JVM): key/value constraints as
// the callers fill them. The stand-in's offer has one audio section per transceiver whatever they
// say, which is what the callers' constraints ask for.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
}
