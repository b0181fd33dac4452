package com.framework.system.db.dao;

import com.framework.system.db.query.OrderByCondition;
import com.framework.system.db.query.QueryCondition;

import java.util.List;

/**
 * 数据库基础操作相关接口
 */
public interface IBaseDAO {
	
	/**
	 * 创建一个对象到数据库，这里需要考虑一下从表对应JavaBean数据类型的问题
	 * @param obj
	 * @return
	 */
	public boolean create(Object obj) throws Exception;
	
	/**
	 * 更新一个对象到数据库，这里需要考虑一下从表对应JavaBean数据类型的问题
	 * @param obj
	 * @return
	 */
	public boolean update(Object obj) throws Exception;
	
	/**
	 * 根据id删除一个类对应关系的数据库对象
	 * @param id
	 * @param beanClass
	 * @return
	 */
	public boolean del(long id, Class<?> beanClass) throws Exception; 
	
	/**
	 * 根据id获取一个类对应关系的数据库对象
	 * @param id
	 * @param beanClass
	 * @return
	 */
	public Object getById(long id, Class<?> beanClass) throws Exception;
	
	/**
	 * 获得一个类对应数据库关系的全部数据集合
	 * @param beanClass
	 * @return
	 */
	public List<Object> listAll(Class<?> beanClass) throws Exception;
	
	/**
	 * 简单的根据条件查询数据库表
	 * @param beanClass
	 * @param qc
	 * @return
	 */
	public List<Object> queryByConditions(Class<?> beanClass, QueryCondition qc) throws Exception;
	
	/**
	 * 简单的根据条件查询并排序条件表数据，简单查询一般返回可能不需要进行分页，但是需要进行列排序，可以考虑在list页面插入此类功能
	 * @param beanClass
	 * @param qc
	 * @param oc
	 * @return
	 */
	public List<Object> queryByConditions(Class<?> beanClass, QueryCondition qc, OrderByCondition oc) throws Exception;
	
	/**
	 * 根据两个查询条件及其之间的并集方式对数据库表进行查询
	 * @param beanClass
	 * @param qc1
	 * @param queryType，一般为：and 或者 or
	 * @param qc2
	 * @return
	 */
	public List<Object> queryByConditions(Class<?> beanClass, QueryCondition qc1, String queryType, QueryCondition qc2) throws Exception;
	
	/**
	 * 根据两个查询条件及其之间的并集方式进行查询，并进行条件制定的排序
	 * @param beanClass
	 * @param qc1
	 * @param queryType，一般为：and 或者 or
	 * @param qc2
	 * @param oc
	 * @return
	 */
	public List<Object> queryByConditions(Class<?> beanClass, QueryCondition qc1, String queryType, QueryCondition qc2, OrderByCondition oc) throws Exception;
	
	/**
	 * 根据传入的SQL语句进行数据的查询，返回一个List对象集合
	 * @param beanClass
	 * @param sql
	 * @return
	 */
	public List<Object> queryBySql(Class<?> beanClass, String sql) throws Exception;

	/**
	 * 执行sql语句
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public boolean doSql(String sql) throws Exception;
	
}
