/*
 * Stores TrackFav rows and looks them up by playlist URI, album id, like flag and track id,
 * handing each single-row or filtered call straight to dbManager. The two list overloads of
 * persist get the typed ORMLite Dao and call createOrUpdate for each element inside
 * callBatchTasks, so the writes run as one batch. The second overload also overwrites each
 * element's like flag before saving it. getLikeTrack narrows the like filter to one track id and
 * returns the first match.
 */
package com.kr.parkinsounds.model.dao;

import com.j256.ormlite.dao.Dao;
import com.kr.parkinsounds.model.domain.TrackFav;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the "tracks" table of TrackFav rows. Despite the class name, every call goes
 * through the dbManager inherited from GenericDAO.
 */
public class TrackFavDAO extends GenericDAO {

	/**
	 * Uses persistOrUpdateObject, so saving a row that already exists updates it, whereas update
	 * only goes through updateObject.
	 */
	public void persist(TrackFav track) throws SQLException {
		dbManager.persistOrUpdateObject(TrackFav.class, track);
	}

	public void update(TrackFav track) throws SQLException {
		dbManager.updateObject(TrackFav.class, track);
	}

	public void delete(TrackFav track) throws SQLException {
		dbManager.deleteObject(TrackFav.class, track);
	}

	/**
	 * A null or empty list does nothing and never fetches the Dao. Otherwise the elements are
	 * passed to createOrUpdate one by one in list order.
	 */
	public void persist(final List<TrackFav> entity) throws Exception {
		if (entity != null && !entity.isEmpty()) {
			final Dao<TrackFav, String> dao = dbManager.getDAO(TrackFav.class);
			dao.callBatchTasks(new Callable<Object>() {
				public Object call() throws Exception {
					for (TrackFav tracksss : entity) {
						dao.createOrUpdate(tracksss);
					}
					return null;
				}
			});
		}
	}

	/**
	 * setLike changes the caller's own objects, so after the batch runs, the in-memory elements
	 * carry the given flag as well as the stored rows.
	 */
	public void persist(final List<TrackFav> entity, final boolean like) throws Exception {
		if (entity != null && !entity.isEmpty()) {
			final Dao<TrackFav, String> dao = dbManager.getDAO(TrackFav.class);
			dao.callBatchTasks(new Callable<Object>() {
				public Object call() throws Exception {
					for (TrackFav track : entity) {
						track.setLike(like);
						dao.createOrUpdate(track);
					}
					return null;
				}
			});
		}
	}

	public List<TrackFav> getAllObjects() throws SQLException {
		return dbManager.getAllObjects(TrackFav.class);
	}

	public void clearTable() throws SQLException {
		dbManager.clearTable(TrackFav.class);
	}

	/**
	 * Filters on the "playlist_tracks" column, which TrackFav maps to playListTracksURI.
	 */
	public List<TrackFav> getTracksFromPlaylistURI(String playlistURI) throws SQLException {
		return dbManager.getObjectsByField(TrackFav.class, "playlist_tracks", playlistURI);
	}

	public List<TrackFav> getTracksFromPlaylistId(String playlistId) throws SQLException {
		return dbManager.getObjectsByField(TrackFav.class, "albumId", playlistId);
	}

	public void deleteTracksFromPlaylistURI(String playlistURI) throws SQLException {
		dbManager.deleteBuild(TrackFav.class, "playlist_tracks", playlistURI);
	}

	/**
	 * Deletes by the albumId column, the same column that getTracksFromPlaylistId filters on.
	 */
	public void deleteTracksFromPlaylist(String playlist_id) throws SQLException {
		dbManager.deleteBuild(TrackFav.class, "albumId", playlist_id);
	}

	public List<TrackFav> getTracksFromLike(boolean like) throws SQLException {
		return dbManager.getObjectsByField(TrackFav.class, "like", like);
	}

	/**
	 * Only trackId is taken from the argument. The query asks for rows with like true and that
	 * trackId. When several rows match, the first in the returned list is given, and no match
	 * yields null.
	 */
	public TrackFav getLikeTrack(TrackFav track) throws SQLException {
		List<TrackFav> tracks = dbManager.getObject(TrackFav.class, "like", true,
				"trackId", track.getTrackId());
		if (tracks != null && !tracks.isEmpty()) {
			return tracks.get(0);
		} else {
			return null;
		}
	}
}
