/*
 * Signals a missing stream with error code 404; HLSService then retries in a minute.
 */
package ru.selvinor.eve.specialview.app.libRTC.service;

import androidx.media3.common.PlaybackException;

/**
 * 404 недоступен
 */
public class Http404Exception extends PlaybackException {
    public Http404Exception() {
        super("d", null, 404);
    }
}
