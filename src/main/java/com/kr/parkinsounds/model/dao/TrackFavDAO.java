package com.kr.parkinsounds.model.dao;

import com.j256.ormlite.dao.Dao;
import com.kr.parkinsounds.model.domain.Tracksss;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the "tracks" table of Tracksss rows. Despite the class name, every call goes
 * through the dbManager inherited from GenericDAO.
 */
public class TrackFavDAO extends GenericDAO {

	public void persist(Tracksss track) throws SQLException {
		dbManager.persistOrUpdateObject(Tracksss.class, track);
	}

	public void update(Tracksss track) throws SQLException {
		dbManager.updateObject(Tracksss.class, track);
	}

	public void delete(Tracksss track) throws SQLException {
		dbManager.deleteObject(Tracksss.class, track);
	}

	/**
	 * A null or empty list does nothing. All rows are written in one callBatchTasks call, and
	 * createOrUpdate inserts a new row or updates an existing one by id.
	 */
	public void persist(final List<Tracksss> entity) throws Exception {
		if (entity != null && !entity.isEmpty()) {
			final Dao<Tracksss, String> dao = dbManager.getDAO(Tracksss.class);
			dao.callBatchTasks(new Callable<Object>() {
				public Object call() throws Exception {
					for (Tracksss tracksss : entity) {
						dao.createOrUpdate(tracksss);
					}
					return null;
				}
			});
		}
	}

	/**
	 * Works like persist(list), but first sets each track's like flag to the given value. The
	 * objects passed in are changed as well as the rows.
	 */
	public void persist(final List<Tracksss> entity, final boolean like) throws Exception {
		if (entity != null && !entity.isEmpty()) {
			final Dao<Tracksss, String> dao = dbManager.getDAO(Tracksss.class);
			dao.callBatchTasks(new Callable<Object>() {
				public Object call() throws Exception {
					for (Tracksss track : entity) {
						track.setLike(like);
						dao.createOrUpdate(track);
					}
					return null;
				}
			});
		}
	}

	public List<Tracksss> getAllObjects() throws SQLException {
		return dbManager.getAllObjects(Tracksss.class);
	}

	public void clearTable() throws SQLException {
		dbManager.clearTable(Tracksss.class);
	}

	/**
	 * Filters on the "playlist_tracks" column, which Tracksss maps to playListTracksURI.
	 */
	public List<Tracksss> getTracksFromPlaylistURI(String playlistURI) throws SQLException {
		return dbManager.getObjectsByField(Tracksss.class, "playlist_tracks", playlistURI);
	}

	/**
	 * Looks up rows whose albumId column equals the given playlist id.
	 */
	public List<Tracksss> getTracksFromPlaylistId(String playlistId) throws SQLException {
		return dbManager.getObjectsByField(Tracksss.class, "albumId", playlistId);
	}

	public void deleteTracksFromPlaylistURI(String playlistURI) throws SQLException {
		dbManager.deleteBuild(Tracksss.class, "playlist_tracks", playlistURI);
	}

	public void deleteTracksFromPlaylist(String playlist_id) throws SQLException {
		dbManager.deleteBuild(Tracksss.class, "albumId", playlist_id);
	}

	public List<Tracksss> getTracksFromLike(boolean like) throws SQLException {
		return dbManager.getObjectsByField(Tracksss.class, "like", like);
	}

	/**
	 * Returns the first liked row with the same trackId, or null if there is none; any further
	 * matches are ignored. The track argument must not be null.
	 */
	public Tracksss getLikeTrack(Tracksss track) throws SQLException {
		List<Tracksss> tracks = dbManager.getObject(Tracksss.class, "like", true,
				"trackId", track.getTrackId());
		if (tracks != null && !tracks.isEmpty()) {
			return tracks.get(0);
		} else {
			return null;
		}
	}
}
