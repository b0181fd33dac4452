/*
 * Wraps the DAO from BaseDAOFactory so callers get a boolean, an object, a list or null instead of
 * exceptions. Most methods take a TransactionManager from DbUtils, call beginTransaction, call the
 * DAO, then commitAndClose. On any exception they log it, reset the result to false or null, and
 * call rollbackAndClose, logging a failed rollback as well. The NoTransaction variants call the
 * DAO with no begin, commit or rollback and only log errors. Save methods use
 * BaseOperator.hasPrimaryKeyValue to pick DAO update or create, and batch methods throw on the
 * first false result so the whole batch rolls back.
 */
package com.framework.system.db.manager;

import com.framework.system.db.connect.DbUtils;
import com.framework.system.db.dao.IBaseDAO;
import com.framework.system.db.dao.factory.BaseDAOFactory;
import com.framework.system.db.dao.operator.BaseOperator;
import com.framework.system.db.query.OrderByCondition;
import com.framework.system.db.query.QueryCondition;
import com.framework.system.db.transaction.TransactionManager;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 数据库管理类，统一管理所有数据库操作
 * 主要有CRUD等操作
 */
public class DBManager {
	private static Logger logger = Logger.getLogger(DBManager.class);
	/**
	 * Receives every statement and query. It is fetched once when the DBManager instance is built.
	 */
	private IBaseDAO dbDAO = BaseDAOFactory.getInstance();
	
	private static DBManager dbManager;
	
	private BaseOperator baseOperator=BaseOperator.getInstance();
	
	/**
	 * Creates the shared instance on first call and returns the same one afterwards.
	 */
	public static DBManager getInstance() {
		if(dbManager==null){
			dbManager=new DBManager();
		}
		return dbManager;
	}
	
	//=============CRUD操作开始================================
	/**
	 * 保存，既有插入又有更新操作
	 * @param obj
	 */
	public boolean save(Object obj){
		boolean result=false;
		if(obj!=null){
			TransactionManager tx = DbUtils.getTranManager();
			try {
				tx.beginTransaction();
				// A positive Long or Integer key means update, and anything else means insert.
				// Example: key 5 leads to update, while key 0 or null leads to create.
				if(baseOperator.hasPrimaryKeyValue(obj)){
					result=this.dbDAO.update(obj);
				}else{
					result=this.dbDAO.create(obj);
				}
				// A false from the DAO is still committed, because only an exception leads to
				// rollback here.
				tx.commitAndClose();
			} catch (Exception e) {
				logger.error("数据库提交失败！");
				logger.error(e);
				// Also covers a commit that fails after the DAO succeeded, so the caller sees
				// false.
				result=false;
				try {
					tx.rollbackAndClose();
				} catch (Exception ex) {
					logger.error("数据库回滚失败！");
					logger.error(ex);
				}
			}
		}
		return result;
	}
	
	/**
	 * 保存，既有插入又有更新操作,非事务操作
	 * @param obj
	 * @return
	 */
	public boolean saveNoTransaction(Object obj){
		// Makes the same update-or-create choice with no begin, commit or rollback, leaving
		// transaction handling to the caller. An exception is logged and gives false.
		boolean result=false;
		if(obj!=null){
			try {
				if(baseOperator.hasPrimaryKeyValue(obj)){
					result=this.dbDAO.update(obj);
				}else{
					result=this.dbDAO.create(obj);
				}
			} catch (Exception e) {
				logger.error(e);
			}
		}
		return result;
	}
	
	/**
	 * 批量保存，既有插入又有更新操作
	 * @param list
	 */
	public boolean saveList(List<?> list){
		boolean result=false;
		// An empty or null list returns false without opening a transaction.
		if(list==null||list.size()<=0){
			return result;
		}else{
			TransactionManager tx = DbUtils.getTranManager();
			try {
				tx.beginTransaction();
				for(int i=0;i<list.size();i++){
					Object obj=list.get(i);
					// Null elements are skipped. A list holding only nulls still commits and
					// returns false.
					if(obj!=null){
						if(baseOperator.hasPrimaryKeyValue(obj)){
							result=this.dbDAO.update(obj);
						}else{
							result=this.dbDAO.create(obj);
						}
						//一个失败则整批回滚
						if(!result){
							throw new Exception("批量保存失败！");
						}
					}
				}
				// Reached only when every non-null element returned true, so the result is the
				// last element's true. Example: [a with key 5, b with key 0] updates a, creates b
				// and commits both together.
				tx.commitAndClose();
			} catch (Exception e) {
				logger.error("数据库提交失败！");
				logger.error(e);
				result=false;
				try {
					tx.rollbackAndClose();
				} catch (Exception ex) {
					logger.error("数据库回滚失败！");
					logger.error(ex);
				}
			}
		}
		return result;
	}
	
	/**
	 * 根据主键删除对象
	 * @param id
	 * @param beanClass
	 */
	public boolean del(long id,Class<?> beanClass){
		boolean result=false;
		// A null class returns false without opening a transaction. The id goes to the DAO
		// unchecked.
		if(beanClass==null){
			return result;
		}else{
			TransactionManager tx = DbUtils.getTranManager();
			try {
				tx.beginTransaction();
				result=this.dbDAO.del(id, beanClass);
				tx.commitAndClose();
			} catch (Exception e) {
				logger.error("数据库提交失败！");
				logger.error(e);
				result=false;
				try {
					tx.rollbackAndClose();
				} catch (Exception ex) {
					logger.error("数据库回滚失败！");
					logger.error(ex);
				}
			}
		}
		return result;
	}
	
	/**
	 * 根据主键删除对象,非事务操作
	 * @param id
	 * @param beanClass
	 * @return
	 */
	public boolean delNoTransaction(long id,Class<?> beanClass){
		boolean result=false;
		if(beanClass==null){
			return result;
		}else{
			try {
				result=this.dbDAO.del(id, beanClass);
			} catch (Exception e) {
				logger.error(e);
			}
		}
		return result;
	}
	
	/**
	 * 根据多个主键删除对象
	 * @param ids
	 * @param beanClass
	 * @return
	 */
	public boolean delList(long[] ids,Class<?> beanClass){
		boolean result=false;
		// An empty or null id array returns false without opening a transaction.
		if(ids==null||ids.length<=0){
			return result;
		}else{
			TransactionManager tx = DbUtils.getTranManager();
			try {
				tx.beginTransaction();
				// All deletes share one transaction. Example: for ids {3, 7}, if the DAO reports
				// false for 7, the exception rolls back the delete of 3 and the method returns
				// false.
				for(int i=0;i<ids.length;i++){
					long id=ids[i];
					result=this.dbDAO.del(id, beanClass);
					if(!result){
						throw new Exception("批量删除失败！");
					}
				}
				tx.commitAndClose();
			} catch (Exception e) {
				logger.error("数据库提交失败！");
				logger.error(e);
				result=false;
				try {
					tx.rollbackAndClose();
				} catch (Exception ex) {
					logger.error("数据库回滚失败！");
					logger.error(ex);
				}
			}
		}
		return result;
	}
	
	/**
	 * 根据主键和对象类型获取对象
	 * @param id
	 * @param beanClass
	 * @return
	 */
	public Object getById(long id,Class<?> beanClass){
		Object obj=null;
		if(beanClass==null){
			return obj;
		}else{
			TransactionManager tx = DbUtils.getTranManager();
			try {
				// The read is also wrapped in begin and commit. The result is null for a null
				// class or on any exception.
				tx.beginTransaction();
				obj=this.dbDAO.getById(id, beanClass);
				tx.commitAndClose();
			} catch (Exception e) {
				logger.error("数据库提交失败！");
				logger.error(e);
				obj=null;
				try {
					tx.rollbackAndClose();
				} catch (Exception ex) {
					logger.error("数据库回滚失败！");
					logger.error(ex);
				}
			}
		}
		return obj;
	}
	
	/**
	 * 根据对象类型获取对象列表
	 * @param beanClass
	 * @return
	 */
	public List<Object> listAll(Class<?> beanClass){
		List<Object> list=null;
		if(beanClass==null){
			return list;
		}else{
			TransactionManager tx = DbUtils.getTranManager();
			try {
				tx.beginTransaction();
				// Returns null, not an empty list, for a null class or on failure.
				list=this.dbDAO.listAll(beanClass);
				tx.commitAndClose();
			} catch (Exception e) {
				logger.error("数据库提交失败！");
				logger.error(e);
				list=null;
				try {
					tx.rollbackAndClose();
				} catch (Exception ex) {
					logger.error("数据库回滚失败！");
					logger.error(ex);
				}
			}
		}
		return list;
	}
	
	/**
	 * 根据条件查询
	 * @param beanClass
	 * @param queryCondition
	 * @return
	 */
	public List<Object> queryByCondition(Class<?> beanClass,QueryCondition queryCondition){
		List<Object> result=null;
		if(beanClass==null||queryCondition==null){
			return result;
		}else{
			TransactionManager tx = DbUtils.getTranManager();
			try {
				tx.beginTransaction();
				// Uses the DAO overload without ordering. A null condition returns null without
				// touching the database.
				result=this.dbDAO.queryByConditions(beanClass, queryCondition);
				tx.commitAndClose();
			} catch (Exception e) {
				logger.error("数据库提交失败！");
				logger.error(e);
				result=null;
				try {
					tx.rollbackAndClose();
				} catch (Exception ex) {
					logger.error("数据库回滚失败！");
					logger.error(ex);
				}
			}
		}
		return result;
	}
	
	/**
	 * 根据条件查询，数据库事务
	 * @param beanClass
	 * @param qc
	 * @param oc
	 * @return
	 */
	public List<Object> queryByConditions(Class<?> beanClass,QueryCondition qc,OrderByCondition oc){
		List<Object> result=null;
		if(beanClass==null||qc==null){
			return result;
		}else{
			TransactionManager tx = DbUtils.getTranManager();
			try {
				tx.beginTransaction();
				// The ordering is passed to the DAO as given, null included. Only the class and
				// the query condition are checked for null.
				result=this.dbDAO.queryByConditions(beanClass, qc, oc);
				tx.commitAndClose();
			} catch (Exception e) {
				logger.error("数据库提交失败！");
				logger.error(e);
				result=null;
				try {
					tx.rollbackAndClose();
				} catch (Exception ex) {
					logger.error("数据库回滚失败！");
					logger.error(ex);
				}
			}
		}
		return result;
	}
	
	/**
	 * 根据条件查询，非事务操作
	 * @param beanClass
	 * @param queryCondition
	 * @return
	 */
	public List<Object> queryByConditionNoTransaction(Class<?> beanClass,QueryCondition queryCondition){
		List<Object> result=null;
		if(beanClass==null||queryCondition==null){
			return result;
		}else{
			try {
				// With no transaction, an exception leaves result null after logging.
				result=this.dbDAO.queryByConditions(beanClass, queryCondition);
			} catch (Exception e) {
				logger.error(e);
			}
		}
		return result;
	}
	
	/**
	 * 多个条件查询
	 * @param beanClass
	 * @param queryCondition1
	 * @param queryType
	 * @param queryCondition2
	 * @return
	 */
	public List<Object> queryByConditions(Class<?> beanClass,QueryCondition queryCondition1,String queryType,QueryCondition queryCondition2){
		List<Object> result=null;
		if(beanClass==null){
			return result;
		}else{
			// With both conditions null, null is returned and no query runs.
			if(queryCondition1!=null||queryCondition2!=null){
				if(queryCondition1!=null&&queryCondition2==null){
					// A single condition goes to queryByCondition, which opens and commits its own
					// transaction.
					result=this.queryByCondition(beanClass, queryCondition1);
				}
				if(queryCondition1==null&&queryCondition2!=null){
					result=this.queryByCondition(beanClass, queryCondition2);
				}
				if(queryCondition1!=null&&queryCondition2!=null){
					// A null or blank joining word falls back to QueryCondition.and.
					if(queryType==null||"".equals(queryType.trim())){
						queryType=QueryCondition.and;
					}
					TransactionManager tx = DbUtils.getTranManager();
					try {
						tx.beginTransaction();
						result=this.dbDAO.queryByConditions(beanClass, queryCondition1, queryType, queryCondition2);
						tx.commitAndClose();
					} catch (Exception e) {
						logger.error("数据库提交失败！");
						logger.error(e);
						result=null;
						try {
							tx.rollbackAndClose();
						} catch (Exception ex) {
							logger.error("数据库回滚失败！");
							logger.error(ex);
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 多个条件查询
	 * @param beanClass
	 * @param queryCondition1
	 * @param queryType
	 * @param queryCondition2
	 * @param oc
	 * @return
	 */
	public List<Object> queryByConditions(Class<?> beanClass,QueryCondition queryCondition1,String queryType,QueryCondition queryCondition2,OrderByCondition oc){
		List<Object> result=null;
		if(beanClass==null){
			return result;
		}else{
			if(queryCondition1!=null||queryCondition2!=null){
				if(queryCondition1!=null&&queryCondition2==null){
					// Same delegation as the four-argument version, but through the ordered
					// single-condition query so the ordering is kept.
					result=this.queryByConditions(beanClass, queryCondition1, oc);
				}
				if(queryCondition1==null&&queryCondition2!=null){
					result=this.queryByConditions(beanClass, queryCondition2, oc);
				}
				if(queryCondition1!=null&&queryCondition2!=null){
					if(queryType==null||"".equals(queryType.trim())){
						queryType=QueryCondition.and;
					}
					TransactionManager tx = DbUtils.getTranManager();
					try {
						tx.beginTransaction();
						result=this.dbDAO.queryByConditions(beanClass, queryCondition1, queryType, queryCondition2,oc);
						tx.commitAndClose();
					} catch (Exception e) {
						logger.error("数据库提交失败！");
						logger.error(e);
						result=null;
						try {
							tx.rollbackAndClose();
						} catch (Exception ex) {
							logger.error("数据库回滚失败！");
							logger.error(ex);
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 根据sql查找
	 * @param beanClass
	 * @param sql
	 * @return
	 */
	public List<Object> queryBySql(Class<?> beanClass,String sql){
		List<Object> result=null;
		// A null or blank SQL string returns null without opening a transaction.
		if(beanClass==null||sql==null||"".equals(sql.trim())){
			return result;
		}else{
			TransactionManager tx = DbUtils.getTranManager();
			try {
				tx.beginTransaction();
				result=this.dbDAO.queryBySql(beanClass, sql);
				tx.commitAndClose();
			} catch (Exception e) {
				logger.error("数据库提交失败！");
				logger.error(e);
				result=null;
				try {
					tx.rollbackAndClose();
				} catch (Exception ex) {
					logger.error("数据库回滚失败！");
					logger.error(ex);
				}
			}
		}
		return result;
	}
	
	/**
	 * 执行sql
	 * @param sql
	 * @return
	 */
	public boolean doSql(String sql){
		boolean result=false;
		TransactionManager tx = DbUtils.getTranManager();
		try {
			tx.beginTransaction();
			// The SQL goes to the DAO unchecked, so any failure the DAO raises for null or bad
			// text is caught below and reported as false.
			result=this.dbDAO.doSql(sql);
			tx.commitAndClose();
		} catch (Exception e) {
			logger.error("数据库提交失败！");
			logger.error(e);
			result=false;
			try {
				tx.rollbackAndClose();
			} catch (Exception ex) {
				logger.error("数据库回滚失败！");
				logger.error(ex);
			}
		}
		return result;
	}
	
	/**
	 * 执行sql,非事务操作
	 * @param sql
	 * @return
	 */
	public boolean doSqlNoTransaction(String sql){
		boolean result=false;
		try {
			result=this.dbDAO.doSql(sql);
		} catch (Exception e) {
			logger.error(e);
		}
		return result;
	}
	
	/**
	 * 多个sql语句事务处理
	 * @param sqls
	 * @return
	 */
	public boolean doSql(List<String> sqls){
		boolean result=false;
		TransactionManager tx = DbUtils.getTranManager();
		try {
			tx.beginTransaction();
			// Every statement runs in one transaction, and the first false aborts and rolls back
			// the rest. A null list raises inside the try and so also ends in rollback and false.
			// An empty list commits nothing and returns false.
			for(String sql:sqls){
				result=this.dbDAO.doSql(sql);
				if(!result){
					throw new Exception("批量执行sql失败！");
				}
			}
			tx.commitAndClose();
		} catch (Exception e) {
			logger.error("数据库提交失败！");
			logger.error(e);
			result=false;
			try {
				tx.rollbackAndClose();
			} catch (Exception ex) {
				logger.error("数据库回滚失败！");
				logger.error(ex);
			}
		}
		return result;
	}
	
	//==============CRUD操作结束===============================
}
