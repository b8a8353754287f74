/*
 * Turns a track URL into a playable path on a background thread and reports it, together with the
 * original URL, through IDownload.resultPathTrack. A file already recorded in LocalFileDAO and
 * still on disk is used first. Otherwise, if the device is connected, the content is downloaded
 * into the app cache directory and recorded in LocalFileDAO for later runs. If neither applies, or
 * the download fails, the listener receives the URL itself as the path.
 */
package com.kr.parkinsounds.controller.task;

import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.controller.listener.IDownload;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.dao.LocalFileDAO;
import com.kr.parkinsounds.model.domain.LocalFile;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadThread extends Thread {

  public DownloadThread(final Track track, final IDownload listener) {
    this.url = track.getTrackUri();
    this.listener = listener;
  }

  public DownloadThread(final String url, final IDownload listener) {
    this.url = url;
    this.listener = listener;
  }

  private final IDownload listener;
  private final String url;
  /**
   * Timeouts in milliseconds: 30 s to connect, and 5 s for any single read to block.
   */
  private static final int CONNECT_TIMEOUT = 30000;
  private static final int READ_TIMEOUT = 5000;



  @Override
  public void run() {
    if (url == null) {
      WrapperLog.error(" url is null " + url, this.getClass(), "run");
      return;
    }
    String current = url;
    LocalFileDAO dao = new LocalFileDAO();
    LocalFile localFile = getFileLocal(dao, url);
    // A recorded path whose file no longer exists is ignored, and the code falls through to a
    // fresh download.
    if (localFile!=null && Utils.isExists(localFile.getLocalFile())) {
      current = localFile.getLocalFile();
    } else if (Utils.isConnectedOrConnecting(ParkinSoundsApplication.getContext())) {
      current = downloadContent(url, dao);
    }
    // Reached on every path past the null-url check; the listener is called directly on this
    // background thread, not through a Handler.
    if (listener != null)
      listener.resultPathTrack(url, current);
  }

  private LocalFile getFileLocal(final LocalFileDAO dao, final String url) {
    if (url == null) {
      return null;
    }
    return dao.getLocalFileByUrl(url);
  }

  private String downloadContent(String url_aux, final LocalFileDAO dao) {
    // Null or empty input is returned unchanged, so the caller hands it to the listener as the
    // path.
    if (url_aux == null || "".equals(url_aux)) {
      return url_aux;
    }
    InputStream input = null;
    FileOutputStream output = null;
    try {
      final URL url = new URL(url_aux);
      final long tempoInicial = System.currentTimeMillis();
      WrapperLog.info("download beginning: " + url_aux, this.getClass(), "run");
      final URLConnection conexao = url.openConnection();
      conexao.setReadTimeout(READ_TIMEOUT);
      conexao.setConnectTimeout(CONNECT_TIMEOUT);
      // The target file sits in the cache directory under the name Utils.getName derives from the
      // URL.
      File file = new File(getFilePath(url_aux));
      input = new BufferedInputStream(conexao.getInputStream(), 5120);
      output = new FileOutputStream(file);
      byte[] data = new byte[5120];
      int count;
      // Copies in 5120-byte chunks until read returns -1 at the end of the stream.
      while ((count = input.read(data)) != -1) {
        output.write(data, 0, count);
      }
      // The row is written only after the whole stream has been copied, so a transfer that throws
      // records no LocalFile entry.
      if (dao != null) {
        final LocalFile localFile = new LocalFile();
        localFile.setUrlFile(url_aux);
        localFile.setLocalFile(file.getPath());
        dao.persist(localFile);
      }
      // url_aux is replaced only on success; on any exception the method returns the original URL.
      url_aux = file.getPath();
      final long time = (System.currentTimeMillis() - tempoInicial) / 1000;
      WrapperLog.info("download completed in " + time + " sec", this.getClass(), "run");
      WrapperLog.info("File: " + file.getPath(), this.getClass(), "downloadContent");
    } catch (final Exception e) {
      WrapperLog.error("Error1: " + e.getMessage(), this.getClass(), "downloadContent");
    } finally {
      // Both streams are closed in finally whether or not the copy succeeded; output is flushed
      // before it is closed.
      if (output != null) {
        try {
          output.flush();
          output.close();
        } catch (IOException e1) {
          WrapperLog.error("Error: " + e1.getMessage(), this.getClass(), "downloadContent.finally");
        }
      }
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
          WrapperLog
              .error("Error: " + e.getMessage(), this.getClass(), "downloadContent.finally");
        }
      }
    }
    return url_aux;
  }


  private String getFilePath(final String url) {
    final String dir = ParkinSoundsApplication.getContext().getCacheDir().getPath();
    return dir + File.separator + Utils.getName(url);
  }

}
