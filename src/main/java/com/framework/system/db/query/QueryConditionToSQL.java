/*
 * Renders QueryCondition and OrderByCondition chains into SQL text against a table alias t,
 * leaving values as ? placeholders that the caller binds in chain order. Property names must look
 * like Java identifiers and operators must match a fixed list, or an IllegalArgumentException is
 * thrown. Date-formatted conditions wrap both sides in STR_TO_DATE with the pattern written as a
 * quoted literal.
 */
package com.framework.system.db.query;

import java.util.Collection;

public class QueryConditionToSQL {

	/**
	 * Allowed operators; matching ignores case and surrounding spaces and returns the spelling
	 * held in this list.
	 */
	private static final String[] OPERATES = { QueryCondition.eq, QueryCondition.gt, QueryCondition.ge,
			QueryCondition.lt, QueryCondition.le, QueryCondition.like, QueryCondition.in,
			QueryCondition.between, QueryCondition.regexp };

	/**
	 * Accepts only names whose first character is a Java identifier start and the rest identifier
	 * parts, so the name can follow t. directly; null or empty names throw.
	 */
	private static String column(String name) {
		if (name == null || name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0))) {
			throw new IllegalArgumentException("Invalid field name: " + name);
		}
		for (int i = 1; i < name.length(); i++) {
			if (!Character.isJavaIdentifierPart(name.charAt(i))) {
				throw new IllegalArgumentException("Invalid field name: " + name);
			}
		}
		return name;
	}

	private static String operate(String operate) {
		if (operate != null) {
			for (String op : OPERATES) {
				if (op.equalsIgnoreCase(operate.trim())) {
					return op;
				}
			}
		}
		throw new IllegalArgumentException("Invalid operator: " + operate);
	}

	/**
	 * Doubles backslashes and single quotes so the date pattern can sit inside a quoted SQL
	 * literal; for example it's becomes it''s.
	 */
	private static String literal(String value) {
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * 条件值的占位符：in 按集合的元素个数写出 (?,?)，between 写出 ? and ?，其余为一个
	 */
	private static String placeholder(QueryCondition qc, String mark) {
		String operate = operate(qc.getOperate());
		if (QueryCondition.between.equals(operate)) {
			return mark + " and " + mark;
		}
		if (QueryCondition.in.equals(operate)) {
			// A value under in that is not a Collection counts as one element; an empty collection
			// gives ().
			int count = qc.getValue() instanceof Collection ? ((Collection<?>) qc.getValue()).size() : 1;
			StringBuilder marks = new StringBuilder("(");
			for (int i = 0; i < count; i++) {
				marks.append(i == 0 ? "" : ",").append(mark);
			}
			return marks.append(")").toString();
		}
		return mark;
	}

	public static String queryConditionToSQL(QueryCondition qc) {
		StringBuffer sql = new StringBuffer();
		if (qc != null) {
			if(qc.getDateFormate() != null && !"".equals(qc.getDateFormate().trim())) {
				sql.append(new StringBuilder("(STR_TO_DATE(t.").append(column(qc.getName())).append(",'")
						.append(literal(qc.getDateFormate())).append("')").append(" ").append(operate(qc.getOperate()))
						.append(" ").append(placeholder(qc, "STR_TO_DATE(?,'" + literal(qc.getDateFormate()) + "')")).append(")").toString());
			}else {
				sql.append(new StringBuilder("(t.").append(column(qc.getName())).append(" ")
						.append(operate(qc.getOperate())).append(" ").append(placeholder(qc, "?")).append(")").toString());
			}
			// Each further node appends the previous node's connective, puts a new ( at the front
			// and closes its own text with an extra ), so a AND b OR c becomes (((t.a = ?)AND(t.b
			// = ?))OR(t.c = ?)), evaluated left to right.
			while (qc.getQueryNextCondition() != null) {
				sql.append(qc.getQueryType());
				qc = qc.getQueryNextCondition();
				sql.insert(0, "(");
				if(qc.getDateFormate() != null && !"".equals(qc.getDateFormate().trim())) {
					sql.append(new StringBuilder("(STR_TO_DATE(t.").append(column(qc.getName())).append(",'")
							.append(literal(qc.getDateFormate())).append("')").append(" ").append(operate(qc.getOperate()))
							.append(" ").append(placeholder(qc, "STR_TO_DATE(?,'" + literal(qc.getDateFormate()) + "')")).append("))").toString());
				}else {
					sql.append(new StringBuilder("(t.").append(column(qc.getName())).append(" ")
							.append(operate(qc.getOperate())).append(" ").append(placeholder(qc, "?")).append("))").toString());
				}
			}
		}
		return sql.toString();
	}

	public static String orderByConditionToSQL(OrderByCondition oc) {
		StringBuffer sql = new StringBuffer();
		if (oc != null) {
			sql.append(new StringBuilder(" order by t.").append(column(oc.getName())).toString());
			// Only ASC in any letter case gives ascending order; null or any other value falls
			// back to DESC.
			if (oc.getOrderType() != null && OrderByCondition.asc.equals(oc.getOrderType().toUpperCase())) {
				sql.append(" ASC");
			} else {
				sql.append(" DESC");
			}

			while (oc.getOrderByNextCondition() != null) {
				sql.append(",");
				oc = oc.getOrderByNextCondition();
				sql.append(new StringBuilder(" t.").append(column(oc.getName())).toString());
				if (oc.getOrderType() != null && OrderByCondition.asc.equals(oc.getOrderType().toUpperCase())) {
					sql.append(" ASC");
				} else {
					sql.append(" DESC");
				}
			}
		}
		return sql.toString();
	}
	/**
	 * Joins two separately rendered chains with AND inside one pair of parentheses; returns an
	 * empty string if either is null.
	 */
	public static String andConditionsToSQL(QueryCondition qc1,QueryCondition qc2){
		StringBuffer sql =new StringBuffer();
		if(qc1 != null && qc2 != null){
			String sql1 = queryConditionToSQL(qc1);
			String sql2 = queryConditionToSQL(qc2);
			sql.append(new StringBuilder("(").append(sql1).append(QueryCondition.and).append(sql2).append(")").toString());
			return sql.toString();
		}
		return sql.toString();
	}

	public static String orConditionsToSQL(QueryCondition qc1,QueryCondition qc2){
		StringBuffer sql =new StringBuffer();
		if(qc1 != null && qc2 != null){
			String sql1 = queryConditionToSQL(qc1);
			String sql2 = queryConditionToSQL(qc2);
			sql.append(new StringBuilder("(").append(sql1).append(QueryCondition.or).append(sql2).append(")").toString());
			return sql.toString();
		}
		return sql.toString();
	}
}
