/*
 * Maps JavaBeans to table rows through reflection and plain JDBC, implementing the IBaseDAO CRUD
 * and query methods. BaseOperator supplies each class's SQL text and its parallel property and
 * column name lists. DbUtils hands out the connection and prepared statements, and ClassUtil reads
 * and writes bean properties by name. Each query builds SQL, binds parameters by position,
 * executes, then creates one bean per row and copies column i into property i. Condition values
 * are bound in the order addQueryConditionValue produces by walking each condition chain. Errors
 * raised inside the JDBC work are rewrapped in a plain Exception.
 */
package com.framework.system.db.dao.impl;

import com.framework.system.db.connect.DbUtils;
import com.framework.system.db.dao.IBaseDAO;
import com.framework.system.db.dao.operator.BaseOperator;
import com.framework.system.db.query.OrderByCondition;
import com.framework.system.db.query.QueryCondition;
import com.framework.system.db.query.QueryConditionToSQL;
import com.framework.system.util.ClassUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 封装基础的CRUD(create/read/update/delete)操作接口的实现
 */
public class BaseDAOImpl implements IBaseDAO {

	private static Logger logger = Logger.getLogger(BaseDAOImpl.class);
	/**
	 * Shared helper that derives SQL text and the property and column name lists from a bean
	 * class; every method depends on it.
	 */
	private BaseOperator baseOperator = BaseOperator.getInstance();
	
	/**
	 * 创建一个对象到数据库，这里需要考虑一下从表对应JavaBean数据类型的问题
	 * @param obj
	 * @return
	 */
	@Override
	public boolean create(Object obj) throws Exception{
		boolean result = false;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// A null obj, or a class with no mapped properties, skips the database entirely and
		// returns false.
		if(obj != null) {
			// Property names drive both the empty check and parameter binding, so their order must
			// match the column order in the SQL from createObjSQL.
			List<String> columns = baseOperator.classPropertyNameList(obj.getClass());
			if(columns != null && columns.size() > 0) {
				try {
					conn = DbUtils.getConnection();
					//创建对象入库sql
					String sql = baseOperator.createObjSQL(obj.getClass());
					logger.debug(sql);
					pstmt = DbUtils.createPreparedStmt(conn, sql);
					//如果主键是自动增长的，先去掉主键的set值
					if(baseOperator.priIsAutoInc(obj.getClass())) {
						// With an auto-increment key the INSERT leaves out the key column, so
						// index j advances only for non-key properties; e.g. properties [id, name,
						// age] with key id bind name to 1 and age to 2.
						String primaryKeyPropertyName = baseOperator.getPrimaryKeyPropertyName(obj.getClass());
						int j = 0;
						for (int i = 0; i < columns.size(); i++) {
							if(primaryKeyPropertyName != null && primaryKeyPropertyName.equals(columns.get(i))) {
								continue;
							} else {
								j++;
								pstmt.setObject(j, ClassUtil.getPropertyValue(obj, columns.get(i)));
							}
						}
					} else {
						// Otherwise every property, key included, is bound in list order at i + 1,
						// because JDBC parameters are 1-based.
						for (int i = 0; i < columns.size(); i++) {
							pstmt.setObject(i + 1, ClassUtil.getPropertyValue(obj, columns.get(i)));
						}
					}
					pstmt.execute();
					//如果没有没有报错，查询本次入库数据的ID，取出来存储到JavaBean实例中，这里需要考虑一下从表对应JavaBean中，主键是不能改动的
					String sqlId = "SELECT LAST_INSERT_ID()";
					// The insert statement is closed before pstmt is reused for the id query on
					// the same conn, which matters because MySQL's LAST_INSERT_ID is tracked per
					// connection.
					DbUtils.closePreparedStmt(pstmt);
					pstmt = DbUtils.createPreparedStmt(conn, sqlId);
					rs = pstmt.executeQuery();
					while(rs.next()) {
						// The generated id is read as a long and written into the key property, so
						// after create the caller's bean carries the new id; this write-back runs
						// whether or not the key is auto-increment.
						Object id = rs.getLong(1);
						//将id写回发来的javabean对象
						ClassUtil.setPropertyValue(obj, baseOperator.getPrimaryKeyPropertyName(obj.getClass()), id);
					}
					// True only once both the insert and the id lookup have run without throwing.
					result = true;
				} catch(Exception e) {
					// Any JDBC or reflection error reaches callers as a plain Exception whose
					// cause is the original.
					throw new Exception(e);
				} finally {
					//释放资源
					DbUtils.closePreparedStmt(pstmt);
				}
			}
		}
		return result;
	}
	
	/**
	 * 更新一个对象到数据库，这里需要考虑一下从表对应JavaBean数据类型的问题
	 * @param obj
	 * @return
	 */
	@Override
	public boolean update(Object obj) throws Exception {
		boolean result = false;
		Connection conn = null;
		PreparedStatement pstmt = null;
		// obj must not be null here, since getClass is called before any check.
		List<String> columns = baseOperator.classPropertyNameList(obj.getClass());
		if(columns != null && columns.size() > 0) {
			try {
				conn = DbUtils.getConnection();
				//创建对象更新sql
				String sql = baseOperator.updateObjByPrimaryKeySQL(obj.getClass());
				logger.debug(sql);
				pstmt = DbUtils.createPreparedStmt(conn, sql);
				
				//去掉更新对象的主键
				String primaryKeyPropertyName = baseOperator.getPrimaryKeyPropertyName(obj.getClass());
				// Every non-key property is bound in order and the key goes last; e.g. properties
				// [id, name, age] with key id bind name to 1, age to 2 and id to 3, which equals
				// columns.size() and fills the WHERE placeholder of the update SQL.
				int j = 0;
				for (int i = 0; i < columns.size(); i++) {
					if(primaryKeyPropertyName == null || !primaryKeyPropertyName.equals(columns.get(i))) {
						j++;
						pstmt.setObject(j, ClassUtil.getPropertyValue(obj, columns.get(i)));
					}
				}
				//设置更新ID
				pstmt.setObject(columns.size(), ClassUtil.getPropertyValue(obj, primaryKeyPropertyName));
				
				//没有更新到行（该主键的行不存在）则为失败
				result = pstmt.executeUpdate() > 0;
			} catch(Exception e) {
				throw new Exception(e);
			} finally {
				//释放资源
				DbUtils.closePreparedStmt(pstmt);
			}
		}
		return result;
	}
	
	/**
	 * 根据id删除一个类对应关系的数据库对象
	 * @param id
	 * @param beanClass
	 * @return
	 */
	@Override
	public boolean del(long id, Class<?> beanClass) throws Exception {
		boolean result = false;
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = DbUtils.getConnection();
			String sql = baseOperator.delObjByPrimaryKeySQL(beanClass);
			logger.debug(sql);
			pstmt = DbUtils.createPreparedStmt(conn, sql);
			// The id is the only parameter of the delete-by-key SQL.
			pstmt.setObject(1, id);
			pstmt.execute();
			// True means only that the statement ran without error; unlike update, it does not
			// check whether a row was removed.
			result = true;
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			DbUtils.closePreparedStmt(pstmt);
		}
		return result;
	}
	
	/**
	 * 根据id获取一个类对应关系的数据库对象
	 * @param id
	 * @param beanClass
	 * @return
	 */
	@Override
	public Object getById(long id, Class<?> beanClass) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Object obj = null;
		
		// The two lists are parallel: property i receives the value of column i, so BaseOperator
		// must return both in the same order.
		List<String> propertys = baseOperator.classPropertyNameList(beanClass);
		List<String> columns = baseOperator.classColumnNameList(beanClass);
		if(columns != null && columns.size() > 0) {
			try {
				conn = DbUtils.getConnection();
				String sql = baseOperator.getObjByPrimaryKeySQL(beanClass);
				logger.debug(sql);
				pstmt = DbUtils.createPreparedStmt(conn, sql);
				pstmt.setObject(1, id);
				rs = pstmt.executeQuery();
				// Each matching row replaces obj with a new bean, so the last row wins; when
				// nothing matches, the method returns null.
				while(rs.next()) {
					obj = beanClass.newInstance();
					for (int i = 0; i < columns.size(); i++) {
						// Values are read by column name, so the SELECT must return columns under
						// exactly those names.
						Object value = rs.getObject(columns.get(i));
						//将得到的值设置到JavaBean对象
						ClassUtil.setPropertyValue(obj, propertys.get(i), value);
					}
					
				}
			} catch (Exception e) {
				throw new Exception(e);
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closePreparedStmt(pstmt);
			}
		}
		return obj;
	}
	
	/**
	 * 获得一个类对应数据库关系的全部数据集合
	 * @param beanClass
	 * @return
	 */
	@Override
	public List<Object> listAll(Class<?> beanClass) throws Exception {
		// result stays null until the first row arrives, so an empty table yields null rather than
		// an empty list; callers must check for null.
		List<Object> result = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> propertys = baseOperator.classPropertyNameList(beanClass);
		List<String> columns = baseOperator.classColumnNameList(beanClass);
		if(columns != null && columns.size() > 0) {
			try {
				conn = DbUtils.getConnection();
				String sql = baseOperator.getAllListSQL(beanClass);
				logger.debug(sql);
				pstmt = DbUtils.createPreparedStmt(conn, sql);
				rs = pstmt.executeQuery();
				while(rs.next()) {
					// Beans come from the class's no-arg constructor; a class without an
					// accessible one fails here, and the error is rewrapped.
					Object obj = beanClass.newInstance();
					if(result == null) {
						result = new ArrayList<Object>();
					}
					for (int i = 0; i < columns.size(); i++) {
						Object value = rs.getObject(columns.get(i));
						ClassUtil.setPropertyValue(obj, propertys.get(i), value);
					}
					result.add(obj);
				}
			} catch(Exception e) {
				throw new Exception(e);
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closePreparedStmt(pstmt);
			}
		}
		return result;
	}
	
	/**
	 * 简单的根据条件查询数据库表
	 * @param beanClass
	 * @param qc
	 * @return
	 */
	@Override
	public List<Object> queryByConditions(Class<?> beanClass, QueryCondition qc) throws Exception {
		List<Object> result = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> propertys = baseOperator.classPropertyNameList(beanClass);
		List<String> columns = baseOperator.classColumnNameList(beanClass);
		if(columns != null && columns.size() > 0) {
			try {
				conn = DbUtils.getConnection();
				// The WHERE text from QueryConditionToSQL is appended to the base select, and its
				// placeholders are filled next from addQueryConditionValue in the same order.
				String sql = baseOperator.getObjSelectTableSQL(beanClass) + QueryConditionToSQL.queryConditionToSQL(qc);
				logger.debug(sql);
				pstmt = DbUtils.createPreparedStmt(conn, sql);
				//添加查询条件
				List<Object> valueList = addQueryConditionValue(qc);
				//添加设置到预编译SQL中
				if(valueList != null && valueList.size() > 0) {
					for (int i = 0; i < valueList.size(); i++) {
						pstmt.setObject(i + 1, valueList.get(i));
					}
				}
				//执行查询
				rs = pstmt.executeQuery();
				while(rs.next()) {
					Object obj = beanClass.newInstance();
					if(result == null) {
						result = new ArrayList<Object>();
					}
					for (int i = 0; i < columns.size(); i++) {
						Object value = rs.getObject(columns.get(i));
						ClassUtil.setPropertyValue(obj, propertys.get(i), value);
					}
					result.add(obj);
				}
			} catch(Exception e) {
				throw new Exception(e);
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closePreparedStmt(pstmt);
			}
		}
		return result;
	}
	
	/**
	 * 简单的根据条件查询并排序条件表数据，简单查询一般返回可能不需要进行分页，但是需要进行列排序，可以考虑在list页面插入此类功能
	 * @param beanClass
	 * @param qc
	 * @param oc
	 * @return
	 */
	@Override
	public List<Object> queryByConditions(Class<?> beanClass, QueryCondition qc, OrderByCondition oc) throws Exception {
		List<Object> result = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> propertys = baseOperator.classPropertyNameList(beanClass);
		List<String> columns = baseOperator.classColumnNameList(beanClass);
		if(columns != null && columns.size() > 0) {
			try {
				conn = DbUtils.getConnection();
				// The ORDER BY text goes after the conditions and adds no parameters, so binding
				// is the same as in the unordered variant.
				String sql = baseOperator.getObjSelectTableSQL(beanClass) + 
						QueryConditionToSQL.queryConditionToSQL(qc) + 
						QueryConditionToSQL.orderByConditionToSQL(oc);
				logger.debug(sql);
				pstmt = DbUtils.createPreparedStmt(conn, sql);
				//添加查询条件
				List<Object> valueList = addQueryConditionValue(qc);
				//添加设置到预编译SQL中
				if(valueList != null && valueList.size() > 0) {
					for (int i = 0; i < valueList.size(); i++) {
						pstmt.setObject(i + 1, valueList.get(i));
					}
				}
				//执行查询
				rs = pstmt.executeQuery();
				while(rs.next()) {
					Object obj = beanClass.newInstance();
					if(result == null) {
						result = new ArrayList<Object>();
					}
					for (int i = 0; i < columns.size(); i++) {
						Object value = rs.getObject(columns.get(i));
						ClassUtil.setPropertyValue(obj, propertys.get(i), value);
					}
					result.add(obj);
				}
			} catch(Exception e) {
				throw new Exception(e);
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closePreparedStmt(pstmt);
			}
		}
		return result;
	}
	
	/**
	 * 根据两个查询条件及其之间的并集方式对数据库表进行查询
	 * @param beanClass
	 * @param qc1
	 * @param queryType，一般为：and 或者 or
	 * @param qc2
	 * @return
	 */
	@Override
	public List<Object> queryByConditions(Class<?> beanClass, QueryCondition qc1, String queryType, QueryCondition qc2) throws Exception {
		List<Object> result = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> propertys = baseOperator.classPropertyNameList(beanClass);
		List<String> columns = baseOperator.classColumnNameList(beanClass);
		if(columns != null && columns.size() > 0) {
			try {
				conn = DbUtils.getConnection();
				String sql = null;
				// queryType must be non-null because it is trimmed; only a case-insensitive match
				// with QueryCondition.or selects OR, and any other value falls back to AND.
				if(QueryCondition.or.equalsIgnoreCase(queryType.trim())) {
					sql = baseOperator.getObjSelectTableSQL(beanClass) + QueryConditionToSQL.orConditionsToSQL(qc1, qc2);
				} else {
					sql = baseOperator.getObjSelectTableSQL(beanClass) + QueryConditionToSQL.andConditionsToSQL(qc1, qc2);
				}
				logger.debug(sql);
				pstmt = DbUtils.createPreparedStmt(conn, sql);
				//添加查询条件
				List<Object> valueList = addQueryConditionValue(qc1, qc2);
				//添加设置到预编译SQL中
				if(valueList != null && valueList.size() > 0) {
					// Parameters from the qc1 chain come before those from qc2, so the two
					// condition groups must appear in that order in the SQL.
					for (int i = 0; i < valueList.size(); i++) {
						pstmt.setObject(i + 1, valueList.get(i));
					}
				}
				//执行查询
				rs = pstmt.executeQuery();
				while(rs.next()) {
					Object obj = beanClass.newInstance();
					if(result == null) {
						result = new ArrayList<Object>();
					}
					for (int i = 0; i < columns.size(); i++) {
						Object value = rs.getObject(columns.get(i));
						ClassUtil.setPropertyValue(obj, propertys.get(i), value);
					}
					result.add(obj);
				}
			} catch(Exception e) {
				throw new Exception(e);
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closePreparedStmt(pstmt);
			}
		}
		return result;
	}
	
	/**
	 * 根据两个查询条件及其之间的并集方式进行查询，并进行条件制定的排序
	 * @param beanClass
	 * @param qc1
	 * @param queryType，一般为：and 或者 or
	 * @param qc2
	 * @param oc
	 * @return
	 */
	@Override
	public List<Object> queryByConditions(Class<?> beanClass, QueryCondition qc1, String queryType, QueryCondition qc2, OrderByCondition oc) throws Exception {
		List<Object> result = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> propertys = baseOperator.classPropertyNameList(beanClass);
		List<String> columns = baseOperator.classColumnNameList(beanClass);
		if(columns != null && columns.size() > 0) {
			try {
				conn = DbUtils.getConnection();
				String sql = null;
				// Same OR or AND choice as the four-argument overload, with the ORDER BY text
				// appended after either form.
				if(QueryCondition.or.equalsIgnoreCase(queryType.trim())) {
					sql = baseOperator.getObjSelectTableSQL(beanClass) 
							+ QueryConditionToSQL.orConditionsToSQL(qc1, qc2)
							+ QueryConditionToSQL.orderByConditionToSQL(oc);
				} else {
					sql = baseOperator.getObjSelectTableSQL(beanClass) 
							+ QueryConditionToSQL.andConditionsToSQL(qc1, qc2)
							+ QueryConditionToSQL.orderByConditionToSQL(oc);
				}
				
				logger.debug(sql);
				pstmt = DbUtils.createPreparedStmt(conn, sql);
				//添加查询条件
				List<Object> valueList = addQueryConditionValue(qc1, qc2);
				//添加设置到预编译SQL中
				if(valueList != null && valueList.size() > 0) {
					for (int i = 0; i < valueList.size(); i++) {
						pstmt.setObject(i + 1, valueList.get(i));
					}
				}
				//执行查询
				rs = pstmt.executeQuery();
				while(rs.next()) {
					Object obj = beanClass.newInstance();
					if(result == null) {
						result = new ArrayList<Object>();
					}
					for (int i = 0; i < columns.size(); i++) {
						Object value = rs.getObject(columns.get(i));
						ClassUtil.setPropertyValue(obj, propertys.get(i), value);
					}
					result.add(obj);
				}
			} catch(Exception e) {
				throw new Exception(e);
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closePreparedStmt(pstmt);
			}
		}
		return result;
	}

	
	/**
	 * 根据传入的SQL语句进行数据的查询，返回一个List对象集合
	 * @param beanClass
	 * @param sql
	 * @return
	 */
	@Override
	public List<Object> queryBySql(Class<?> beanClass, String sql) throws Exception {
		List<Object> result = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> propertys = baseOperator.classPropertyNameList(beanClass);
		List<String> columns = baseOperator.classColumnNameList(beanClass);
		if(columns != null && columns.size() > 0) {
			try {
				conn = DbUtils.getConnection();
				
				logger.debug(sql);
				// The caller's SQL is prepared with nothing bound, so it must contain no
				// placeholders, and it must return columns named like the class's mapped columns,
				// since each one is read by name.
				pstmt = DbUtils.createPreparedStmt(conn, sql);
				
				//执行查询
				rs = pstmt.executeQuery();
				while(rs.next()) {
					Object obj = beanClass.newInstance();
					if(result == null) {
						result = new ArrayList<Object>();
					}
					for (int i = 0; i < columns.size(); i++) {
						Object value = rs.getObject(columns.get(i));
						ClassUtil.setPropertyValue(obj, propertys.get(i), value);
					}
					result.add(obj);
				}
			} catch(Exception e) {
				throw new Exception(e);
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closePreparedStmt(pstmt);
			}
		}
		return result;
	}
	
	
	
	
	
	/**
	 * 添加单一条件查询中的查询参数
	 * @param qc
	 * @return
	 */
	private List<Object> addQueryConditionValue(QueryCondition qc) {
		// qc must not be null. Each node adds its parameters in chain order: a like operator wraps
		// the value in percent signs, e.g. abc becomes %abc% and matches anywhere in the column,
		// while other operators go through addValue.
		List<Object> valueList = new ArrayList<Object>();
		if(qc.getOperate() != null && QueryCondition.like.equals(qc.getOperate().trim())) {
			valueList.add("%" + qc.getValue() + "%");
		} else {
			addValue(valueList, qc.getValue());
		}
		// Follows getQueryNextCondition until it returns null, reassigning only the local qc, so
		// the caller's reference is untouched.
		while(qc.getQueryNextCondition() != null) {
			qc = qc.getQueryNextCondition();
			if(qc.getOperate() != null && QueryCondition.like.equals(qc.getOperate().trim())) {
				valueList.add("%" + qc.getValue() + "%");
			} else {
				addValue(valueList, qc.getValue());
			}
		}
		return valueList;
	}
	
	/**
	 * 添加多个条件查询（并集或交集）中的查询参数
	 * @param qc1
	 * @param qc2
	 * @return
	 */
	private List<Object> addQueryConditionValue(QueryCondition qc1, QueryCondition qc2) {
		// Same per-node rules as the single-chain version, applied to the whole qc1 chain and then
		// the whole qc2 chain; both must be non-null.
		List<Object> valueList = new ArrayList<Object>();
		if(qc1.getOperate() != null && QueryCondition.like.equals(qc1.getOperate().trim())) {
			valueList.add("%" + qc1.getValue() + "%");
		} else {
			addValue(valueList, qc1.getValue());
		}
		while(qc1.getQueryNextCondition() != null) {
			qc1 = qc1.getQueryNextCondition();
			if(qc1.getOperate() != null && QueryCondition.like.equals(qc1.getOperate().trim())) {
				valueList.add("%" + qc1.getValue() + "%");
			} else {
				addValue(valueList, qc1.getValue());
			}
		}
		if(qc2.getOperate() != null && QueryCondition.like.equals(qc2.getOperate().trim())) {
			valueList.add("%" + qc2.getValue() + "%");
		} else {
			addValue(valueList, qc2.getValue());
		}
		while(qc2.getQueryNextCondition() != null) {
			qc2 = qc2.getQueryNextCondition();
			if(qc2.getOperate() != null && QueryCondition.like.equals(qc2.getOperate().trim())) {
				valueList.add("%" + qc2.getValue() + "%");
			} else {
				addValue(valueList, qc2.getValue());
			}
		}
		return valueList;
	}
	
	/**
	 * 添加一个查询参数，集合（in、between）按顺序添加其元素
	 * @param valueList
	 * @param value
	 */
	private void addValue(List<Object> valueList, Object value) {
		// A collection expands into one parameter per element, e.g. an in condition holding [3, 5,
		// 8] adds three values, so the SQL needs one placeholder per element; anything else, null
		// included, becomes a single parameter.
		if(value instanceof Collection) {
			valueList.addAll((Collection<?>) value);
		} else {
			valueList.add(value);
		}
	}
	
	/**
	 * 执行SQL语句
	 * @param sql
	 * @return
	 */
	@Override
	public boolean doSql(String sql) throws Exception {
		boolean result = false;
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = DbUtils.getConnection();
			logger.debug(sql);
			pstmt = DbUtils.createPreparedStmt(conn, sql);
			// The statement text runs unchanged with no parameters; result is true whenever
			// execute does not throw, whatever the row count or the kind of result.
			pstmt.execute();
			result = true;
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			DbUtils.closePreparedStmt(pstmt);
		}
		return result;
	}
}
