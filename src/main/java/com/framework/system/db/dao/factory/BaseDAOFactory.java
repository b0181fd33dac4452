/*
 * Lazily creates a single BaseDAOImpl on the first getInstance call and returns that same instance
 * afterwards.
 */
package com.framework.system.db.dao.factory;

import com.framework.system.db.dao.IBaseDAO;
import com.framework.system.db.dao.impl.BaseDAOImpl;

/**
 * 生产IBaseDAO实例的factory
 */
public class BaseDAOFactory {

	private static IBaseDAO dbDAO;
	
	public static IBaseDAO getInstance() {
		if(dbDAO == null) {
			dbDAO = new BaseDAOImpl();
		}
		return dbDAO;
	}
}
