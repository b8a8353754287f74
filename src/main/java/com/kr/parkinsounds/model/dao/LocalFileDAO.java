/*
 * Stores and looks up LocalFile rows through the shared DataBaseManager, passing single-entity
 * writes straight to it.
 */
package com.kr.parkinsounds.model.dao;

import com.kr.parkinsounds.model.domain.LocalFile;

import java.sql.SQLException;
import java.util.List;

public class LocalFileDAO extends GenericDAO {

	public void persist(final LocalFile entity) throws SQLException {

		dbManager.persistOrUpdateObject(LocalFile.class, entity);
	}

	public void update(final LocalFile entity) throws SQLException {

		dbManager.updateObject(LocalFile.class, entity);
	}

	public void delete(final LocalFile entity) throws SQLException {

		dbManager.deleteObject(LocalFile.class, entity);
	}

	public void clearTable() throws SQLException{

		dbManager.clearTable(LocalFile.class);
	}

	public LocalFile getLocalFileByUrl(final String url) {
		// Looks up by the url_file column; when several rows share the URL the first one returned
		// is used, and no match or a null result gives null.
		List<LocalFile> localFilesByUrl = dbManager.getObjectsByField(LocalFile.class,
				"url_file", url);
		if (localFilesByUrl != null && !localFilesByUrl.isEmpty()){
			return localFilesByUrl.get(0);
		}
		return null;
	}


}
