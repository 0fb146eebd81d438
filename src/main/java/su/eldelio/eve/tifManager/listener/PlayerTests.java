/*
 * Declares a class with one package-private method whose body is empty.
 */
package su.eldelio.eve.tifManager.listener;

public class PlayerTests {
    void x() {
    }
}
