/*
 * Base for the database DAOs; each instance puts the DataBaseManager singleton into the public
 * dbManager field when it is constructed.
 */
package com.kr.parkinsounds.model.dao;

import com.kr.parkinsounds.model.persistence.DataBaseManager;

public abstract class GenericDAO {

	public DataBaseManager dbManager;
	
	public GenericDAO(){
		 this.dbManager = DataBaseManager.getInstance();
	}
}
