/*
 * Declares an empty final class with no fields or methods, so it holds no state.
 */
package ru.selvinor.eve.specialview.app.libRTC.service.RTCBroadcast;

public final class RTCUtils$$ExternalSyntheticBackport0 {
}
