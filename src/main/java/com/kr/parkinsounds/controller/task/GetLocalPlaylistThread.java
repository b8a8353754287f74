/*
 * Seeds the local database with the free-user playlists and tracks bundled as JSON assets, then
 * delivers the stored user to OnRequestListener on the Handler's thread. The configuration asset
 * carries a version number that is compared with the stored one; a newer asset clears the
 * LocalFileDAO table and forces a reload. If no update is needed and the first stored playlist
 * already carries the free marker in its collaborative field, the stored data is reused and
 * nothing is parsed. Any exception ends in onFailure with the token-creation error string.
 */
package com.kr.parkinsounds.controller.task;

import android.os.Handler;

import com.google.gson.Gson;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.controller.listener.OnRequestListener;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.ConfAppFree;
import com.kr.parkinsounds.model.dao.ConfAppFreeDAO;
import com.kr.parkinsounds.model.dao.LocalFileDAO;
import com.kr.parkinsounds.model.dao.PlaylistDAO;
import com.kr.parkinsounds.model.dao.TrackDAO;
import com.kr.parkinsounds.model.dao.UserDAO;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.model.domain.User;
import com.kr.parkinsounds.util.Utils;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class GetLocalPlaylistThread extends Thread {

  /**
   * This constructor leaves the listener and handler null, so the database is still seeded but
   * both result methods stop at the null-handler check and only log.
   */
  public GetLocalPlaylistThread() {}

  /**
   * Package-private, so only classes in this package can attach a listener and handler.
   */
  GetLocalPlaylistThread(final OnRequestListener onRequestListener, final Handler handler) {
    this.onRequestListener = onRequestListener;
    this.handler = handler;
  }

  /** Read playlists */
  private static final transient String JSON_PLAYLIST = "json/playlist_user_free.json";

  /** Read tracks */
  private static final transient String JSON_TRACKS = "json/tracks_playlist_user_free.json";

  /** App Free Player */
  private static final transient String JSON_CONF_FREE_PLAYLIST = "json/app_free_player.json";

  /** On Request Listener */
  private transient OnRequestListener onRequestListener;

  /** Handler */
  private transient Handler handler;

  /**
   * @see java.lang.Thread#run()
   */
  @Override
  public void run() {
    try {
      final Gson gson = new Gson();

      final ConfAppFreeDAO confAppFreeDAO = new ConfAppFreeDAO();
      final PlaylistDAO playlistDAO = new PlaylistDAO();

      final List<Playlist> playlists = playlistDAO.getPlaylists();

      final String jsonConfAppFree = getJSONFromAssets(JSON_CONF_FREE_PLAYLIST);

      final ConfAppFree storedConfAppFree = confAppFreeDAO.getConfAppFree();
      final ConfAppFree assetConfAppFree = gson.fromJson(jsonConfAppFree, ConfAppFree.class);

      boolean updateJson = false;
      // If either configuration is missing, as when nothing is stored yet, updateJson stays false
      // and the playlist check below decides. Example: asset version 3 against stored version 2
      // gives true.
      if (assetConfAppFree != null && storedConfAppFree != null) {
        updateJson = assetConfAppFree.getJsonVersion() > storedConfAppFree.getJsonVersion();
      }

      if (updateJson) {
        WrapperLog.info("Json Version: " + assetConfAppFree.getJsonVersion(), this.getClass(),
            "run");
        WrapperLog.info("Update Date.: " + assetConfAppFree.getDate(), this.getClass(), "run");
        WrapperLog.info("Desc........: " + assetConfAppFree.getText(), this.getClass(), "run");
        final LocalFileDAO localFileDAO = new LocalFileDAO();
        // Empties the LocalFileDAO records that DownloadThread looks up, so tracks are downloaded
        // again instead of being served from earlier recorded paths.
        localFileDAO.clearTable();
      }

      // Only the first playlist is checked for the marker; a forced update skips this shortcut
      // even when the marker is present.
      if (!updateJson && playlists != null && !playlists.isEmpty()
          && playlists.get(0).getCollaborative() != null
          && playlists.get(0).getCollaborative().contains("user:free:parkinsounds")) {
        resultSuccess(new UserDAO().getUser());
        return;
      }
      final TrackDAO trackDAO = new TrackDAO();

      final String jsonPlaylist = getJSONFromAssets(JSON_PLAYLIST);
      final String jsonTracks = getJSONFromAssets(JSON_TRACKS);
      WrapperLog.debug("json Playlist: " + jsonPlaylist, this.getClass(), "run");
      WrapperLog.debug("json Tracks..: " + jsonTracks, this.getClass(), "run");

      // If an asset could not be read, its JSON is null and Gson yields null; Arrays.asList then
      // throws, and the run ends in resultOnFailure.
      final Playlist[] listPlaylist = gson.fromJson(jsonPlaylist, Playlist[].class);
      final Track[] listTracks = gson.fromJson(jsonTracks, Track[].class);

      playlistDAO.persist(Arrays.asList(listPlaylist), PlaylistDAO.KEY_PLAYLIST);
      trackDAO.persist(Arrays.asList(listTracks));
      // The asset configuration is stored last, so its version is recorded only after playlists
      // and tracks were persisted; an earlier failure leaves the old version in place and the
      // update runs again next time.
      confAppFreeDAO.persist(assetConfAppFree);
      resultSuccess(new UserDAO().getUser());
    } catch (final Exception e) {
      WrapperLog.error("Error: " + e, this.getClass(), "run");
      resultOnFailure();
    }
  }

  /**
   * Read JSON from asstes
   * 
   * @param fileName
   * 
   * @return content of the JSON file
   */
  private String getJSONFromAssets(final String fileName) {
    InputStream is = null;
    String json = null;
    try {
      is = ParkinSoundsApplication.getContext().getAssets().open(fileName);
      // The buffer is sized from available() and filled by one read call. If no bytes are read, or
      // the asset cannot be opened, json stays null.
      final int size = is.available();
      final byte[] buffer = new byte[size];
      final int read = is.read(buffer);
      if (read > 0) {
        json = new String(buffer, "UTF-8");
      }
    } catch (final Exception e) {
      WrapperLog.error("Error: " + e.getMessage(), this.getClass(), "loadJSONFromAssets");
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (final Exception e) {
          WrapperLog.error("Error: " + e.getMessage(), this.getClass(),
              "loadJSONFromAssets.finally");
        }
      }
    }
    return json;
  }

  /**
   * Delivers the user to the listener on success
   * @param user Entity object to user.
   */
  private void resultSuccess(final User user) {
    // Without a handler the user cannot be delivered on the listener's thread, so the result is
    // only logged.
    if (handler == null) {
      WrapperLog.error("Error: Handler is null", this.getClass(), "resultSuccess");
      return;
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (onRequestListener != null) {
          onRequestListener.onSuccess(user);
        } else {
          WrapperLog.error("Error: listener is null", this.getClass(), "resultSuccess");
        }
      }
    });
  }

  /**
   * Method will be executed on error
   */
  private void resultOnFailure() {
    if (handler == null) {
      WrapperLog.error("Error: Handler is null", this.getClass(), "resultOnFailure");
      return;
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (onRequestListener != null) {
          // The error text is resolved on the Handler's thread. Unlike resultSuccess, a null
          // listener is skipped here without logging.
          onRequestListener.onFailure(Utils.getStringByRes(R.string.error_create_token));
        }
      }
    });
  }
}
