/*
 * Declares an empty public class with no fields or methods.
 */
package su.eldelio.eve.tifManager.listener;

public class PlayerThread {
}
