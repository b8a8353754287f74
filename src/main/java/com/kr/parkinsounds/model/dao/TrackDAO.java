/*
 * Reads and writes Track rows through the shared DataBaseManager, using ORMLite directly for list
 * writes. It keeps two like flags apart: the like column, set by persist(list, flag) and queried
 * by getTracksFromLike and getLikeTrack, and the like1 column, queried by the Spotify methods and
 * set through persistLikeSpotify. The task threads create a fresh TrackDAO on each run, and all of
 * them share the same DataBaseManager.
 */
package com.kr.parkinsounds.model.dao;

import com.j256.ormlite.dao.Dao;
import com.kr.parkinsounds.model.domain.Track;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class TrackDAO extends GenericDAO {

	public void persist(final Track entity) throws SQLException {

		dbManager.persistOrUpdateObject(Track.class, entity);
	}

	public void update(final Track entity) throws SQLException {

		dbManager.updateObject(Track.class, entity);
	}

	public void delete(final Track entity) throws SQLException {

		dbManager.deleteObject(Track.class, entity);
	}

	public void persist(final List<Track> trackList) throws Exception{

		// A null or empty list is skipped, so no batch is started.
		if (trackList != null && !trackList.isEmpty()) {


			final Dao dao = dbManager.getDAO(Track.class);
			// All createOrUpdate calls run inside one ORMLite callBatchTasks call; createOrUpdate
			// inserts a track whose id is new and updates one whose id exists.
			dao.callBatchTasks(new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					for (Track track : trackList) {
						dao.createOrUpdate(track);
					}


					return null;
				}
			});


		}


	}

	public void persist(final List<Track> trackList, final boolean addLiked) throws Exception{

		if (trackList != null && !trackList.isEmpty()) {


			final Dao dao = dbManager.getDAO(Track.class);
			dao.callBatchTasks(new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					for (Track track : trackList) {

						// Each track object is changed in place before its write, so every track
						// in the caller's list that has been written carries addLiked.
						track.setLike(addLiked);
						dao.createOrUpdate(track);
					}


					return null;
				}
			});


		}


	}

	public void persistLikeSpotify(final List<Track> trackList, final boolean addLiked) throws Exception{

		if (trackList != null && !trackList.isEmpty()) {


			final Dao dao = dbManager.getDAO(Track.class);
			dao.callBatchTasks(new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					for (Track track : trackList) {

						track.setLikeSpotify(addLiked);
						dao.createOrUpdate(track);
					}


					return null;
				}
			});


		}


	}
	public List<Track> getAllObjects() throws SQLException {

		return dbManager.getAllObjects(Track.class);
	}

	/**
	 * Clear track table in DB.
	 * @throws java.sql.SQLException
	 */
	public void clearTable() throws SQLException{
		dbManager.clearTable(Track.class);

	}

	public List<Track> getTracksFromPlaylistURI(final String playlistUri) throws SQLException {

		return dbManager.getObjectsByField(Track.class, "playlist_tracks",playlistUri);
	}


	public List<Track> getTracksFromPlaylistId(final String playlistId) throws SQLException {

		// Matches playlistId against the albumId column; GetTracksThread calls this for
		// non-premium users.
		return dbManager.getObjectsByField(Track.class, "albumId",playlistId);
	}

	public void deleteTracksFromPlaylistURI(final String playlistUri) throws SQLException {

		// GetTracksThread calls this right after reading the same URI, so premium track rows are
		// removed once they have been loaded.
		dbManager.deleteBuild(Track.class,"playlist_tracks",playlistUri);
	}

	public void deleteTracksFromPlaylist(final String playlistId) throws SQLException {

		dbManager.deleteBuild(Track.class,"albumId",playlistId);
	}

	public List<Track> getTracksFromLike(final boolean isLike) throws SQLException {

		return dbManager.getObjectsByField(Track.class, "like",isLike);
	}

	public List<Track> getTracksFromLikeSpotify(final boolean isLike) throws SQLException {

		return dbManager.getObjectsByField(Track.class, "like1",isLike);
	}

	public Track getLikeTrack(final Track track) throws SQLException {

		// Returns the first row with like set to true and the given trackId, or null; track must
		// be non-null because its id is read here.
		final List<Track> trackList = dbManager.getObject(Track.class, "like",true,"trackId",track.getTrackId());

		if (trackList != null && !trackList.isEmpty()){
			return trackList.get(0);
		}else {
			return null;
		}

	}

	public Track getLikeSpotifyTrack(final Track track) throws SQLException {

		final List<Track> trackList = dbManager.getObject(Track.class, "like1",true,"trackId",track.getTrackId());

		if (trackList != null && !trackList.isEmpty()){
			return trackList.get(0);
		}else {
			return null;
		}

	}

}
