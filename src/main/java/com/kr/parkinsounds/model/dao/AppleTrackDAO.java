/*
 * Track table access through the shared DataBaseManager, with the same shape as TrackDAO but keyed
 * on the apple column for its like queries. Single-row methods delegate directly, while list
 * methods write each track with ORMLite createOrUpdate inside one callBatchTasks call. The
 * flag-setting persist overloads change the passed Track objects in place before saving them.
 */
package com.kr.parkinsounds.model.dao;

import com.j256.ormlite.dao.Dao;
import com.kr.parkinsounds.model.domain.Track;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class AppleTrackDAO extends GenericDAO {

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

		// A null or empty list writes nothing and starts no batch.
		if (trackList != null && !trackList.isEmpty()) {


			final Dao dao = dbManager.getDAO(Track.class);
			// callBatchTasks lets ORMLite run the whole loop in batch mode; createOrUpdate inserts
			// a track whose id is new and updates one whose id already exists.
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

						// Sets the apple flag to addLiked on every track before its write, so the
						// whole list gets the same value.
						track.setApple(addLiked);
						dao.createOrUpdate(track);
					}


					return null;
				}
			});


		}


	}

	/**
	 * Sets likeSpotify, the same as TrackDAO.persistLikeSpotify.
	 */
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

		// Selects rows whose playlist_tracks column equals the URI; the string is a column name
		// and has to match the Track mapping.
		return dbManager.getObjectsByField(Track.class, "playlist_tracks",playlistUri);
	}


	public List<Track> getTracksFromPlaylistId(final String playlistId) throws SQLException {

		return dbManager.getObjectsByField(Track.class, "albumId",playlistId);
	}

	public void deleteTracksFromPlaylistURI(final String playlistUri) throws SQLException {

		dbManager.deleteBuild(Track.class,"playlist_tracks",playlistUri);
	}

	public void deleteTracksFromPlaylist(final String playlistId) throws SQLException {

		// Deletes every row whose albumId column equals playlistId, the same column
		// getTracksFromPlaylistId reads.
		dbManager.deleteBuild(Track.class,"albumId",playlistId);
	}

	public List<Track> getTracksFromLike(final boolean isLike) throws SQLException {

		return dbManager.getObjectsByField(Track.class, "apple",isLike);
	}

	public Track getLikeTrack(final Track track) throws SQLException {

		// Finds rows with apple set to true and the same trackId; the first match is returned, or
		// null when there is none.
		final List<Track> trackList = dbManager.getObject(Track.class, "apple",true,"trackId",track.getTrackId());

		if (trackList != null && !trackList.isEmpty()){
			return trackList.get(0);
		}else {
			return null;
		}

	}

}
