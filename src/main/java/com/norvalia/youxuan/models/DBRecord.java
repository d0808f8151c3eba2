/*
 * Base for ORMLite records, supplying an id column that the database generates.
 */
package com.norvalia.youxuan.models;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class DBRecord implements Serializable {
	private static final long serialVersionUID = 2835920726564179802L;

	/**
	 * id
	 */
	@DatabaseField(generatedId = true)
	public int id;
	
	/**
	 * ORMLite builds rows through this no-argument constructor.
	 */
	public DBRecord(){
		
	}
	
}
