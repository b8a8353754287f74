/*
 * Robolectric tests of the storage layer. They cover track rows through TrackDAO and ORMLite, the
 * upgrade of a version-1 track table by DataBaseHelper, and the user and playlists kept by UserDAO
 * and PlaylistDAO. Each test writes its own data and then closes a new AppHost in tearDown.
 */
package com.kr.parkinsounds.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.kr.parkinsounds.model.dao.PlaylistDAO;
import com.kr.parkinsounds.model.dao.TrackDAO;
import com.kr.parkinsounds.model.dao.UserDAO;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.model.domain.User;
import com.kr.parkinsounds.model.persistence.DataBaseHelper;

import com.kr.parkinsounds.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The storage the start rests on, opened by the app's own Application: tracks in the ORMLite
 * database, the user and the bundled playlists in the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @After
    public void tearDown() throws Exception {
        new AppHost().close();
    }

    @Test
    public void trackRowIsReadBackByPlaylistAndUpdatedInPlaceWhenLiked() throws Exception {
        Track track = new Track();
        track.setTrackId("t1");
        track.setTrackUri("tracks/t1.wav");
        track.setAlbumId("pace60");
        TrackDAO dao = new TrackDAO();
        dao.persist(Collections.singletonList(track));

        // Read back by the albumId set above, which is the value that getTracksFromPlaylistId
        // matches.
        List<Track> stored = dao.getTracksFromPlaylistId("pace60");
        assertEquals(1, stored.size());
        Track row = stored.get(0);
        // Before the like is set, no liked row is found for this track.
        assertNull(dao.getLikeTrack(row));

        row.setLike(true);
        dao.persist(row);
        // Persisting the row that was read back updates it in place, so the count stays at one
        // rather than becoming two.
        assertEquals(1, dao.getAllObjects().size());
        assertEquals(row, dao.getLikeTrack(row));
        assertEquals(1, dao.getTracksFromLike(true).size());
    }

    @Test
    public void aVersion1DatabaseGainsTheTrackColumnsAddedSince() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Deletes any earlier file, so the old schema is built from nothing under the name the
        // helper opens.
        app.deleteDatabase("parkin_sounds.sqlite");
        SQLiteDatabase old = app.openOrCreateDatabase("parkin_sounds.sqlite", Context.MODE_PRIVATE, null);
        // Holds only the columns of the first version; like1 is not among them.
        old.execSQL("CREATE TABLE `track` (`id_entity` INTEGER PRIMARY KEY AUTOINCREMENT, `playlist_tracks` VARCHAR,"
                + " `albumId` VARCHAR, `albumName` VARCHAR, `like` BOOLEAN, `albumUri` VARCHAR, `albumType` VARCHAR,"
                + " `artists` VARCHAR, `albumImage` VARCHAR, `durationMs` INTEGER, `trackHref` VARCHAR, `trackId` VARCHAR,"
                + " `trackName` VARCHAR, `trackType` VARCHAR, `trackUri` VARCHAR, `playlistAddedBy` VARCHAR,"
                + " `playlistAddedType` VARCHAR, `playlistAddedUri` VARCHAR, `trackTempo` VARCHAR)");
        // Marks the file as version 1; the like1 query below works only if opening it through
        // DataBaseHelper added that column.
        old.setVersion(1);
        old.close();

        DataBaseHelper helper = new DataBaseHelper(app);
        Dao<Track, ?> dao = helper.getDAO(Track.class);
        Track track = new Track();
        track.setTrackId("t1");
        // The like-Spotify flag is stored in the like1 column that the query reads.
        track.setLikeSpotify(true);
        dao.create(track);
        assertEquals(1, dao.queryForEq("like1", true).size());
        helper.close();
    }

    @Test
    public void userAndPlaylistsAreKeptUntilLogout() {
        User user = new User();
        user.setPace(90);
        new UserDAO().persist(user);
        Playlist playlist = new Playlist();
        playlist.setPlaylistId("pace90");
        playlist.setSnapshotId("90");
        new PlaylistDAO().persist(Arrays.asList(playlist), PlaylistDAO.KEY_PLAYLIST);

        assertEquals(90, new UserDAO().getUser().getPace());
        assertEquals("90", new PlaylistDAO().getPlaylists().get(0).getSnapshotId());

        new UserDAO().logout();
        assertNull(new UserDAO().getUser());
        // Logout clears the user, but the single stored playlist is still there.
        assertEquals(1, new PlaylistDAO().getPlaylists().size());
    }
}
