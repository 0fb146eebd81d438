/*
 * Declares a public class that has no members of its own.
 */
package su.eldelio.eve.tifManager.listener;

public class ChannelMuteAudioProcessor {
}
