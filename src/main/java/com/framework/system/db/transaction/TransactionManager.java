/*
 * Wraps one JDBC connection for a single transaction: beginTransaction turns off auto-commit, and
 * commitAndClose or rollbackAndClose ends it, passing the connection to DbUtils.close in a finally
 * block even when commit or rollback throws.
 */
package com.framework.system.db.transaction;

import com.framework.system.db.connect.DbUtils;

import java.sql.Connection;
import java.sql.SQLException;

public class TransactionManager {

	private Connection conn;

	public TransactionManager(Connection conn) {
		this.conn = conn;
	}

	public void beginTransaction() throws SQLException {
		try {
			conn.setAutoCommit(false);
		} catch (SQLException e) {
			throw new SQLException(e);
		}
	}

	public void commitAndClose() throws SQLException {
		try {
			conn.commit();
		} catch (SQLException e) {
			throw new SQLException(e);
		} finally {
			DbUtils.close(conn);
		}
	}

	public void rollbackAndClose() throws SQLException {
		try {
			conn.rollback();
		} catch (SQLException e) {
			throw new SQLException(e);
		} finally {
			DbUtils.close(conn);
		}
	}

}
