package com.kr.parkinsounds.model.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of every entity. Rows stored with ORMLite are keyed by the generated idEntity, so
 * createOrUpdate inserts an entity read from JSON (id 0) and updates one read from the database.
 */
public abstract class AbstractEntity implements Serializable {

	@DatabaseField(generatedId = true, columnName = "id_entity")
	private long idEntity;
}
