package com.kr.parkinsounds.controller.listener;

/**
 * Receives per-axis acceleration values and separate shake events with their force.
 */
public interface AccelerometerListener{

    /**
     * Called when Accelerometer detects acceleration changed.
     *
     * @param x
     * @param y
     * @param z
     */
    void onAccelerationChanged(float x, float y, float z);

    /**
     * Called when Accelerometer detects a shake.
     *
     * @param force
     */
    void onShake(float force);

}
