/*
 * Holds one sort key (a bean property name and a direction) and links further keys into a chain,
 * which QueryConditionToSQL walks from the head to build the order by list in chain order.
 */
package com.framework.system.db.query;

public class OrderByCondition {
	public final static String desc="DESC";
	public final static String asc="ASC";
	
	private String name;//排序字段名 对应实体bean属性
	
	private String orderType;//ASC DESC

	private OrderByCondition orderByNextCondition;
	
	public OrderByCondition(String name,String orderType){
		this.name=name;
		this.orderType=orderType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public OrderByCondition getOrderByNextCondition() {
		return orderByNextCondition;
	}

	public void setOrderByNextCondition(OrderByCondition orderByNextCondition) {
		this.orderByNextCondition = orderByNextCondition;
	}
	
	/**
	 * Walks the next links to the tail and attaches oc there; a null oc is ignored, and oc keeps
	 * its own next link, so a whole chain can be attached at once.
	 */
	public void orderByCondition(OrderByCondition oc){
		if(oc!=null){
			OrderByCondition nextCondition=this.getOrderByNextCondition();
			if(nextCondition!=null){
				while(nextCondition.getOrderByNextCondition()!=null){
					nextCondition=nextCondition.getOrderByNextCondition();
				}
				nextCondition.orderByNextCondition=oc;
			}else{
				this.orderByNextCondition=oc;
			}
		}
	}
	
}
