package ru.selvinor.eve.specialview.app.telemetry;

import java.util.concurrent.ThreadLocalRandom;

import su.eldelio.eve.hmac.hMacCalc;

/**
 * The "telemetry" key set (header x-json-sign-keyset). A kid (header x-json-sign-kid) is the index
 * of a key in this table, and the signature (header x-json-sign) is the lowercase hex HMAC of the
 * exact body text under that key, as hMacCalc.calcHMAC computes it (SHA-512, 128 characters).
 */
public class keys {
    private static final String[] KEYS = {
            "TELEMETRY_KEY_PLACEHOLDER_0",
            "TELEMETRY_KEY_PLACEHOLDER_1",
            "TELEMETRY_KEY_PLACEHOLDER_2",
            "TELEMETRY_KEY_PLACEHOLDER_3"
    };

    /**
     * Picks one kid at random, so successive messages are spread over the whole set.
     */
    public static int selectKey() {
        return ThreadLocalRandom.current().nextInt(KEYS.length);
    }

    public static String signMessage(String message, int kid) {
        return new hMacCalc(KEYS[kid]).calcHMAC(message);
    }
}
