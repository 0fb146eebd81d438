/*
 * Receives diagnostic lines; HttpWHEPConnection holds it only weakly.
 */
package ru.selvinor.eve.specialview.app.libRTC.service;

public interface LogInterface {
    void log(String line);
}
