/*
 * Receives the local file path that a download produced for a track URI.
 */
package com.kr.parkinsounds.controller.listener;

public interface IDownload {
    void resultPathTrack(String uri, String path);
}
