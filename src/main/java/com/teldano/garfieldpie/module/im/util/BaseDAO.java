/*
 * Contract for data-access objects that must be able to close their database.
 */
package com.teldano.garfieldpie.module.im.util;

public interface BaseDAO {
	/**
	 * 关闭数据库
	 */
	public void closeDB();
}
