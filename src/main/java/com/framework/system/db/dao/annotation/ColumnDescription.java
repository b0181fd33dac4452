package com.framework.system.db.dao.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标示数据库表字段的注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
@Inherited
public @interface ColumnDescription {
	
	//数据库表字段名称
	String name() default "C_TEMP"; 
	
	//是否是主键字段
	boolean isPrimaryKey() default false;
	
	//是否是自动增长的主键字段
	boolean isAutoIncrement() default false;
	
	
}
