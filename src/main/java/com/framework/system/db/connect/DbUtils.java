/*
 * Hands out one JDBC connection per thread, opened with the url, user and password from
 * db.properties, which is loaded along with the driver class when the class initializes.
 * getConnection reuses the calling thread's connection or opens and stores a new one.
 * getTranManager wraps that connection in a TransactionManager. close clears the thread's entry
 * and closes the connection, so the next getConnection on that thread opens a new one.
 */
package com.framework.system.db.connect;

import com.framework.system.db.transaction.TransactionManager;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 数据库连接工具类，每个线程一个连接，配置读自classpath中的db.properties
 */
public class DbUtils {

	private static Logger logger = Logger.getLogger(DbUtils.class);
	private static Properties props = new Properties();
	/**
	 * Each thread sees only its own entry, which stays set until close is called from that same
	 * thread.
	 */
	private static ThreadLocal<Connection> threadConn = new ThreadLocal<Connection>();

	static {
		try {
			InputStream in = DbUtils.class.getClassLoader().getResourceAsStream("db.properties");
			props.load(in);
			in.close();
			// If loading fails, the error is only logged and the class still loads, so the failure
			// shows up later when a connection is opened.
			Class.forName(props.getProperty("driver"));
		} catch (Exception e) {
			logger.error("数据库配置db.properties读取失败！");
			logger.error(e);
		}
	}

	/**
	 * 获取当前线程的连接，没有则新建
	 * @return
	 * @throws SQLException
	 */
	public static Connection getConnection() throws SQLException {
		Connection conn = threadConn.get();
		if(conn == null) {
			conn = DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"), props.getProperty("password"));
			threadConn.set(conn);
		}
		return conn;
	}

	/**
	 * 获取当前线程连接上的事务管理器，连接失败时事务管理器无连接，由调用者的异常处理记录
	 * @return
	 */
	public static TransactionManager getTranManager() {
		Connection conn = null;
		try {
			conn = getConnection();
		} catch (SQLException e) {
			logger.error("数据库连接失败！");
			logger.error(e);
		}
		// conn is null here when connecting failed.
		return new TransactionManager(conn);
	}

	/**
	 * 创建预编译语句
	 * @param conn
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public static PreparedStatement createPreparedStmt(Connection conn, String sql) throws SQLException {
		return conn.prepareStatement(sql);
	}

	/**
	 * 关闭预编译语句
	 * @param pstmt
	 */
	public static void closePreparedStmt(PreparedStatement pstmt) {
		try {
			if(pstmt != null) {
				pstmt.close();
			}
		} catch (SQLException e) {
			logger.error(e);
		}
	}

	/**
	 * 关闭结果集
	 * @param rs
	 */
	public static void closeResultSet(ResultSet rs) {
		try {
			if(rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			logger.error(e);
		}
	}

	/**
	 * 关闭连接，并从当前线程移除
	 * @param conn
	 */
	public static void close(Connection conn) {
		// The entry is removed even when conn is null or closing fails, so a broken connection is
		// not reused.
		threadConn.remove();
		try {
			if(conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			logger.error(e);
		}
	}
}
