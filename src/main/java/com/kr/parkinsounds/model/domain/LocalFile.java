/*
 * ORMLite entity for the local_file table that pairs a file URL string with a local file string,
 * exposed through plain getters and setters with no checks.
 */
package com.kr.parkinsounds.model.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "local_file")
public class LocalFile extends AbstractEntity{
	
	@DatabaseField(columnName = "url_file")
	private String urlFile;
	
	@DatabaseField(columnName = "local_file")
	private String localFile;

	public String getUrlFile() {
		return urlFile;
	}

	public void setUrlFile(String urlFile) {
		this.urlFile = urlFile;
	}

	public String getLocalFile() {
		return localFile;
	}

	public void setLocalFile(String localFile) {
		this.localFile = localFile;
	}
}
