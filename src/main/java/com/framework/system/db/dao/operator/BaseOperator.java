/*
 * Builds SQL text for an entity class and answers questions about its primary key. The table name
 * comes from the class's TableDescription annotation, and column names and key flags come from the
 * ColumnDescription annotation on each declared field. When the table annotation is missing, every
 * SQL builder returns a plain message string instead of SQL, so callers cannot tell the two apart
 * by type. Placeholders follow getDeclaredFields order, which reflection does not specify, so code
 * that binds values must walk the fields the same way. A single instance is shared through
 * getInstance and carries no other state.
 */
package com.framework.system.db.dao.operator;

import com.framework.system.db.dao.annotation.ColumnDescription;
import com.framework.system.db.dao.annotation.TableDescription;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseOperator {

	private static BaseOperator baseOperator=new BaseOperator();
	
	/**
	 * Returns the instance created when the class loads, creating one first only if the field is
	 * null.
	 */
	public static BaseOperator getInstance(){
		if(baseOperator==null){
			baseOperator=new BaseOperator();
		}
		return baseOperator;
	}
	
	/**
	 * 获取创建对象的sql语句
	 * @param beanClass
	 * @return
	 */
	public String createObjSQL(Class<?> beanClass){
		String sql="";
		String tableName="";
		// The message is returned in place of SQL, so the caller receives a non-SQL string it must
		// recognise itself.
		if(beanClass.isAnnotationPresent(TableDescription.class)==false){
			return "class of entity has no tableName";
		}
		TableDescription t_desc=beanClass.getAnnotation(TableDescription.class);
		tableName=t_desc.name();
		Field[] fields=beanClass.getDeclaredFields();
		if(fields==null||fields.length<=0){
			return "class of entity has no column";
		}
		int columnCount=fields.length;
		
		sql="insert into "+tableName+" ";
		StringBuffer colmstr = new StringBuffer("(");
		StringBuffer valuecolmstr = new StringBuffer(" values (");
		
		//组拼出insert sql 中的字段名称和字段值
		for (int j = 0; j < columnCount; j++) {
			Field f = fields[j];
			if (f.isAnnotationPresent(ColumnDescription.class)) {
				ColumnDescription c_desc = f.getAnnotation(ColumnDescription.class);
				if (c_desc != null) {
					// An auto-increment key gets no column and no placeholder, which leaves its
					// value to the database.
					if (c_desc.isPrimaryKey() == true && c_desc.isAutoIncrement() == true) {// 如果是主键且自增长，则不组装自增主键
						// When the skipped key is the last declared field, the trailing comma is
						// swapped for ')'. The substring below still drops that last character and
						// re-appends the parenthesis, so the text matches plain comma stripping.
						if (j == columnCount - 1) {// 如果是最后一个字段
							colmstr.replace(colmstr.length() - 1, colmstr.length(), ")");
							valuecolmstr.replace(valuecolmstr.length() - 1, valuecolmstr.length(), ")");
						}
					} else {
						colmstr.append(c_desc.name() + ",");
						valuecolmstr.append("?,");
					}
				}
			}
		}
		// Drops the trailing comma from each list and closes it. Example: id (auto-increment key),
		// name, age gives "insert into T (name,age)  values (?,?)".
		String colmsql=colmstr.toString().substring(0,colmstr.length()-1)+") ";
		String valuecolmsql=valuecolmstr.toString().substring(0,valuecolmstr.length()-1)+")";
		sql=sql+colmsql+valuecolmsql;
		
		return sql;
	}

	/**
	 * 根据主键获取修改对象的sql语句
	 * @param beanClass
	 * @return
	 */
	public String updateObjByPrimaryKeySQL(Class<?> beanClass){
		String sql="";
		String tableName="";
		if(beanClass.isAnnotationPresent(TableDescription.class)==false){
			return "class of entity has no tableName";
		}
		
		TableDescription t_desc=beanClass.getAnnotation(TableDescription.class);
		tableName=t_desc.name();
		Field[] fields=beanClass.getDeclaredFields();
		if(fields==null||fields.length<=0){
			return "class of entity has no column";
		}
		int columnCount=fields.length;
		
		// Example: id as key, then name and age, gives "update T t set t.name=?,t.age=? where
		// t.id=?". Bind the non-key values in field order, then the key last.
		sql="update "+tableName+" t"+" set";
		StringBuffer colmstr = new StringBuffer(" ");
		StringBuffer wherestr=new StringBuffer(" where t.");
		if(fields!=null&&fields.length>0){
			for(int j=0;j<columnCount;j++){
				Field f=fields[j];
				if(f.isAnnotationPresent(ColumnDescription.class)){
					ColumnDescription c_desc=f.getAnnotation(ColumnDescription.class);
					if(c_desc!=null){
						String columnName=c_desc.name();
						// The key only appears in the where clause and is never updated.
						if(c_desc.isPrimaryKey()==true){//主键只做条件
							wherestr.append(columnName+"=?");
						}else{
							colmstr.append("t."+columnName+"=?,");
						}
					}
				}
			}
			// The where buffer is unchanged only when no field is marked as key, so a message
			// comes back instead of an unconditioned update.
			if(" where t.".equals(wherestr.toString())){
				return "class of entity has no primaryKey";
			}
		}
		// The leading space in colmstr separates "set" from the first column, and the substring
		// removes the final comma.
		String colmsql=colmstr.toString().substring(0,colmstr.length()-1);
		sql=sql+colmsql+wherestr.toString();
		return sql;
	}
	
	/**
	 * 根据主键删除对象的sql
	 * @param beanClass
	 * @return
	 */
	public String delObjByPrimaryKeySQL(Class<?> beanClass){
		String sql="";
		String tableName="";
		if(beanClass.isAnnotationPresent(TableDescription.class)==false){
			return "class of entity has no tableName";
		}
		
		TableDescription t_desc=beanClass.getAnnotation(TableDescription.class);
		tableName=t_desc.name();
		sql="delete from "+tableName+" where ";
		// This is the key column of the first key field, or an empty string when there is none.
		// Unlike the select below, it uses no table alias.
		String primaryKey=this.getPrimaryKeyName(beanClass);
		StringBuffer wherestr=new StringBuffer(primaryKey+"=?");
		sql=sql+wherestr.toString();
		return sql;
	}
	
	/**
	 * 根据主键查询对象的sql语句
	 * @param beanClass
	 * @return
	 */
	public String getObjByPrimaryKeySQL(Class<?> beanClass){
		String sql="";
		String tableName="";
		if(beanClass.isAnnotationPresent(TableDescription.class)==false){
			return "class of entity has no tableName";
		}
		
		TableDescription t_desc=beanClass.getAnnotation(TableDescription.class);
		tableName=t_desc.name();
		// Example: "select * from T t where t.id=?".
		sql="select * from "+tableName+" t"+" where t.";
		String primaryKey=this.getPrimaryKeyName(beanClass);
		StringBuffer wherestr=new StringBuffer(primaryKey+"=?");
		sql=sql+wherestr.toString();
		return sql;
	}
	
	/**
	 * 获取所有Obj的SQL语句
	 * @param beanClass
	 * @return
	 */
	public String getAllListSQL(Class<?> beanClass){
		String sql="";
		String tableName="";
		if(beanClass.isAnnotationPresent(TableDescription.class)==false){
			return "class of entity has no tableName";
		}
		
		TableDescription t_desc=beanClass.getAnnotation(TableDescription.class);
		tableName=t_desc.name();
		sql="select * from "+tableName;
		return sql;
	}
	
	/**
	 * 获取查询所有的头语句
	 * @param beanClass
	 * @return
	 */
	public String getObjSelectTableSQL(Class<?> beanClass){
		String sql="";
		String tableName="";
		if(beanClass.isAnnotationPresent(TableDescription.class)==false){
			return "class of entity has no tableName";
		}
		
		TableDescription t_desc=beanClass.getAnnotation(TableDescription.class);
		tableName=t_desc.name();
		// Ends with "where " so the caller can append conditions that refer to the alias t.
		sql="select * from "+tableName +" t"+ " where ";
		return sql;
	}
	
	/**
	 * 判断主键是否是自增长
	 * @param beanClass
	 * @return
	 */
	public boolean priIsAutoInc(Class<?> beanClass){
		boolean result = false;
		Field[] fields = beanClass.getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				if (field.isAnnotationPresent(ColumnDescription.class)) {
					ColumnDescription c_desc = field.getAnnotation(ColumnDescription.class);
					// Only a field marked both key and auto-increment makes this true. The loop
					// stops at the first one.
					if (c_desc!=null&&c_desc.isPrimaryKey() == true && c_desc.isAutoIncrement() == true) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取主键的属性名称
	 * @param beanClass
	 * @return
	 */
	public String getPrimaryKeyPropertyName(Class<?> beanClass){
		String name="";
		Field[] fields=beanClass.getDeclaredFields();
		if(fields!=null&&fields.length>0){
			for(Field field:fields){
				if(field.isAnnotationPresent(ColumnDescription.class)){
					ColumnDescription c_desc=field.getAnnotation(ColumnDescription.class);
					// Returns the Java field name, while getPrimaryKeyName returns the annotated
					// column name of the same first key field. Both give an empty string when
					// there is no key.
					if(c_desc!=null&&c_desc.isPrimaryKey()==true){
						name=field.getName();
						break;
					}
				}
			}
		}
		return name;
	}
	
	/**
	 * 获取主键的字段名称
	 * @param beanClass
	 * @return
	 */
	public String getPrimaryKeyName(Class<?> beanClass){
		String name="";
		Field[] fields=beanClass.getDeclaredFields();
		if(fields!=null&&fields.length>0){
			for(Field field:fields){
				if(field.isAnnotationPresent(ColumnDescription.class)){
					ColumnDescription c_desc=field.getAnnotation(ColumnDescription.class);
					if(c_desc!=null&&c_desc.isPrimaryKey()==true){
						name=c_desc.name();
						break;
					}
				}
			}
		}
		return name;
	}
	
	/**
	 * 判断主键是否有值
	 * @param obj
	 * @return
	 */
	public boolean hasPrimaryKeyValue(Object obj){
		boolean result = false;
		
		// A null object counts as having no key value.
		if(obj==null){
			return result;
		}
		
		Field[] fields=obj.getClass().getDeclaredFields();
		if(fields!=null&&fields.length>0){
			for(Field field:fields){
				if(field.isAnnotationPresent(ColumnDescription.class)){
					ColumnDescription c_desc=field.getAnnotation(ColumnDescription.class);
					if(c_desc!=null&&c_desc.isPrimaryKey()==true){
						String primaryKeyPropertyName=field.getName();
						String stringLetter=primaryKeyPropertyName.substring(0, 1).toUpperCase();
						// Builds the bean getter name. Example: field userId gives getUserId,
						// which must be public because getMethod finds only public methods.
						String getName="get"+stringLetter+primaryKeyPropertyName.substring(1);
						
						try{
							Method getMethod=obj.getClass().getMethod(getName);
							Object value=getMethod.invoke(obj);
							
							// Only a positive Long or Integer counts as a value. Zero, negatives,
							// null and any other type, String included, give false, so the object
							// is treated as new.
							if(value instanceof Long){
								if(((Long)value)>0){
									result=true;
								}
							}
							if(value instanceof Integer){
								if(((Integer)value)>0){
									result=true;
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						// Only the first key field is checked.
						break;
					
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取属性字段名称列表
	 * @param beanClass
	 * @return
	 */
	public List<String> classPropertyNameList(Class<?> beanClass){
		// Stays null, not an empty list, when no field carries ColumnDescription, so callers must
		// check for null.
		List<String> result=null;
		
		Field[] fields=beanClass.getDeclaredFields();
		if(fields!=null&&fields.length>0){
			for(int i=0;i<fields.length;i++){
				Field field=fields[i];
				if(field!=null){
					if(field.isAnnotationPresent(ColumnDescription.class)){
						String propertyName=field.getName();
						if(result==null){
							result=new ArrayList<String>();
						}
						result.add(propertyName);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 获取数据库字段名称列表
	 * @param beanClass
	 * @return
	 */
	public List<String> classColumnNameList(Class<?> beanClass){
		// Uses the same field filter as classPropertyNameList, so entry i of each list refers to
		// the same field as long as getDeclaredFields returns the same order both times. Also
		// returns null when nothing matches.
		List<String> result=null;
		Field[] fields=beanClass.getDeclaredFields();
		if(fields!=null&&fields.length>0){
			for(int i=0;i<fields.length;i++){
				Field field=fields[i];
				if(field!=null){
					if(field.isAnnotationPresent(ColumnDescription.class)){
						ColumnDescription c_desc=field.getAnnotation(ColumnDescription.class);
						if(c_desc!=null){
							if(result==null){
								result=new ArrayList<String>();
							}
							result.add(c_desc.name());
						}
					}
				}
			}
		}
		return result;
	}
	
}
