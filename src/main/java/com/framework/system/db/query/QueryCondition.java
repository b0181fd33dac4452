/*
 * Describes one filter on a bean property (name, operator, value and optional date pattern) and
 * links further filters into a chain joined by AND or OR. Each node's queryType holds the
 * connective between it and its next node, so the last node's queryType stays unset.
 * QueryConditionToSQL reads the chain from the head and groups it left to right.
 */
package com.framework.system.db.query;

public class QueryCondition {
	public final static String and="AND";
	public final static String or="OR";
	public final static String eq="=";
	public final static String gt=">";
	public final static String ge=">=";
	public final static String lt="<";
	public final static String le="<=";
	public final static String like="like";
	public final static String in="in";
	public final static String between="between";
	public final static String regexp="regexp";
	
	
	private String name;//字段名   对应bean属性
	
	private String operate;
	
	private Object value;
	
	private String queryType;//AND OR

	private QueryCondition queryNextCondition;
	
	/**
	 * When non-blank, both the column and the bound value are passed through STR_TO_DATE with this
	 * pattern in the generated SQL.
	 */
	private String dateFormate;
	
	public QueryCondition(String name,String operate,Object value){
		this.name=name;
		this.operate=operate;
		this.value=value;
	}
	public QueryCondition(String name,String operate,Object value,String dateFormate){
		this.name=name;
		this.operate=operate;
		this.value=value;
		this.dateFormate = dateFormate;
	}
	public String getName() {
		return name;
	}
	public String getOperate() {
		return operate;
	}
	public Object getValue() {
		return value;
	}
	public String getQueryType() {
		return queryType;
	}
	public QueryCondition getQueryNextCondition() {
		return queryNextCondition;
	}
	
	public String getDateFormate() {
		return dateFormate;
	}
	public void setDateFormate(String dateFormate) {
		this.dateFormate = dateFormate;
	}
	/**
	 * Marks the tail's connective as AND and links qc after it; for example a.andCondition(b) then
	 * a.orCondition(c) renders as ((a AND b) OR c). A null qc is ignored.
	 */
	public void andCondition(QueryCondition qc){
		if(qc!=null){			
			QueryCondition nextCondition=this.getQueryNextCondition();
			if(nextCondition!=null){
				while(nextCondition.getQueryNextCondition()!=null){
					nextCondition=nextCondition.getQueryNextCondition();
				}
				nextCondition.queryType=and;
				nextCondition.queryNextCondition=qc;
			}else{
				this.queryNextCondition=qc;
				this.queryType=and;
			}
			
		}
	}
	/**
	 * Same tail append as andCondition, with OR as the connective stored on the old tail.
	 */
	public void orCondition(QueryCondition qc){
		if(qc!=null){			
			QueryCondition nextCondition=this.getQueryNextCondition();
			if(nextCondition!=null){
				while(nextCondition.getQueryNextCondition()!=null){
					nextCondition=nextCondition.getQueryNextCondition();
				}
				nextCondition.queryType=or;
				nextCondition.queryNextCondition=qc;
			}else{
				this.queryNextCondition=qc;
				this.queryType=or;
			}
			
		}
	}
}
