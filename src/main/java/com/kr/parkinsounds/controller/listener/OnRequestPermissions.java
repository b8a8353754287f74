/*
 * Receives whether the permission request identified by request was granted.
 */
package com.kr.parkinsounds.controller.listener;

public interface OnRequestPermissions {

    void onRequestPermissionsResult(boolean granted, int request);
}
