package com.kr.parkinsounds.util;

/**
 * Told whether the device is online after a connection test or a connectivity change.
 */
public interface IConnectionTestListener {

    void endConnectionTest(Boolean connection);
}
