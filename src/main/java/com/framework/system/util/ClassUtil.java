/*
 * Copies and reads bean properties by reflection, pairing each field with a getX/setX accessor
 * built by upper-casing the first letter of the field name. converList applies converObject to
 * each list element, and the single-property helpers look up a declared field before calling its
 * accessor. Failures are logged through log4j rather than thrown, so callers get null or the
 * unchanged object back.
 */
package com.framework.system.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ClassUtil {

	private static Logger logger = Logger.getLogger(ClassUtil.class);
	
	// copies same-named declared fields from objOld into a new classNew instance via getters/setters
	public static Object converObject(Class<?> classNew,Object objOld){
		Object objNew=null;
		try {	
			if(objOld!=null){
				if(classNew!=null){
					objNew=classNew.newInstance();
					String newFieldName=null;
					String oldFieldName=null;
					// Only fields declared directly on each class are compared, so inherited
					// fields are not copied.
					Field[] objNewFields = objNew.getClass().getDeclaredFields();
					Field[] objOldFields = objOld.getClass().getDeclaredFields();
					for (Field objNewField : objNewFields) {
						newFieldName=objNewField.getName();
	    				for (Field objOldField : objOldFields) {
	    					oldFieldName=objOldField.getName();
			    			if(newFieldName.equals(oldFieldName)){
			    				// A field lacking a public getter on the source, or a setter
			    				// taking the target field's exact type, is skipped with a debug
			    				// log; the break then ends the inner search after the first name
			    				// match either way.
			    				try {
			    					String stringLetter = oldFieldName.substring(0, 1).toUpperCase();
			    					String getName="get" + stringLetter + oldFieldName.substring(1);  
			    					String setName="set" + stringLetter + oldFieldName.substring(1);  
			    					Method getMethod = objOld.getClass().getMethod(getName);
			    					Method setMethod = objNew.getClass().getMethod(setName,objNewField.getType());
			    					Object value = getMethod.invoke(objOld);
			    					setMethod.invoke(objNew, value);
			    				} catch (Exception e) {
			    					logger.debug(new StringBuilder("属性无法转换:").append(newFieldName).append("！！").toString());
			    				}
				    			break;
			    			}
	    				}
					}
				}else{
					logger.error("对象属性转换出错classNew为空！！");
				}
			}
		} catch (Exception e) {
			logger.error(new StringBuilder("对象属性转换出错:").append(classNew.getName()).append("！！").toString());
			logger.error(e);
		}
		return objNew;
	}
	
	public static List<Object> converList(Class<?> classNew,List<?> listOld){
		List<Object> listNew=null;
		try {
			// A null listOld returns null rather than an empty list.
			if(listOld!=null){
				listNew=new ArrayList<Object>();
				Object objOld=null;
				Object objNew=null;
				// Each element is converted on its own, so an element that cannot be instantiated
				// gives a null entry at the same index instead of shortening the list.
				for (int i = 0; i < listOld.size(); i++) {
					objOld=listOld.get(i);
					objNew=converObject(classNew, objOld);
					listNew.add(objNew);
				}
			}else{
				logger.error("对象属性list转换listOld为空！");
			}
		} catch (Exception e) {
			logger.error(new StringBuilder("对象属性list转换出错:").append(classNew.getName()).append("！！").toString());
			logger.error(e);
		}
		return listNew;
	}
	
	public static Object setPropertyValue(Object obj,String property,Object value){
		if (obj != null) {
			Class<?> fieldType = null;
			try {
				if(property!=null && !"".equals(property.trim())){
					// A property not declared on obj's own class throws NoSuchFieldException,
					// which lands in the catch and leaves obj unchanged; the setter must accept
					// exactly the field's declared type.
					Field field = obj.getClass().getDeclaredField(property);
					if(field!=null){
						String stringLetter = property.substring(0, 1).toUpperCase();  
						String setName="set" + stringLetter + property.substring(1);  
						fieldType = field.getType();
						Method setMethod = obj.getClass().getMethod(setName, field.getType());  
				        setMethod.invoke(obj, value);
					}
				}
			} catch (Exception e) {
				logger.error(new StringBuilder("对象属性赋值出错class:")
						.append(obj.getClass().getName()).append("！！property type is:")
						.append(fieldType).append(" ")
						.append(property).append(" Value type is:")
						.append(value == null ? null : value.getClass()).toString());
				logger.error(e);
			}
		}
		return obj;
	}
	
	
	public static Object getPropertyValue(Object obj,String property){
		Object value=null;
		if (obj != null) {
			try {
				if(property!=null && !"".equals(property.trim())){
					Field field = obj.getClass().getDeclaredField(property);
					if(field!=null){
						String stringLetter = property.substring(0, 1).toUpperCase();  
						String getName="get" + stringLetter + property.substring(1);  
						Method getMethod = obj.getClass().getMethod(getName);  
						// Null comes back for a null obj, blank property, missing field or getter,
						// or a getter returning null, so null alone does not tell these cases
						// apart.
						value = getMethod.invoke(obj);
					}
				}
			} catch (Exception e) {
				logger.error(new StringBuilder("对象属性赋值出错class:").append(obj.getClass().getName()).append("！！property:").append(property).toString());
				logger.error(e);
			}
		}
		return value;
	}
}
