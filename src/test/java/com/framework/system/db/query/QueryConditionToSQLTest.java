/*
 * Checks the SQL fragments that QueryConditionToSQL builds from condition chains and ordering
 * chains, without a database. Columns get the alias t and values become ? placeholders. Each added
 * condition wraps what came before it in parentheses, and bad column names or operators throw
 * IllegalArgumentException.
 */
package com.framework.system.db.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class QueryConditionToSQLTest {

	@Test
	public void chainNestsInOrder() {
		QueryCondition qc = new QueryCondition("a", QueryCondition.eq, 1);
		qc.andCondition(new QueryCondition("b", QueryCondition.gt, 2));
		qc.orCondition(new QueryCondition("c", QueryCondition.in, Arrays.asList(1, 2, 3)));
		// a and b are grouped first, and that group is then ORed with c; the in list gets one
		// placeholder for each of its three values.
		assertEquals("(((t.a = ?)AND(t.b > ?))OR(t.c in (?,?,?)))", QueryConditionToSQL.queryConditionToSQL(qc));
	}

	@Test
	public void twoChainsJoinedByAndOr() {
		QueryCondition qc1 = new QueryCondition("a", QueryCondition.eq, 1);
		QueryCondition qc2 = new QueryCondition("b", QueryCondition.like, "x");
		assertEquals("((t.a = ?)AND(t.b like ?))", QueryConditionToSQL.andConditionsToSQL(qc1, qc2));
		assertEquals("((t.a = ?)OR(t.b like ?))", QueryConditionToSQL.orConditionsToSQL(qc1, qc2));
	}

	@Test
	public void dateFormatIsQuoted() {
		QueryCondition qc = new QueryCondition("d", QueryCondition.between, Arrays.asList("1", "2"), "%Y'%m");
		// The quote inside the format is doubled, and STR_TO_DATE wraps the column and both
		// between values.
		assertEquals("(STR_TO_DATE(t.d,'%Y''%m') between STR_TO_DATE(?,'%Y''%m') and STR_TO_DATE(?,'%Y''%m'))",
				QueryConditionToSQL.queryConditionToSQL(qc));
	}

	@Test
	public void orderByAscDesc() {
		OrderByCondition oc = new OrderByCondition("a", "asc");
		oc.orderByCondition(new OrderByCondition("b", OrderByCondition.desc));
		oc.orderByCondition(new OrderByCondition("c", null));
		// Lowercase "asc" gives ASC, and a null direction falls back to DESC.
		assertEquals(" order by t.a ASC, t.b DESC, t.c DESC", QueryConditionToSQL.orderByConditionToSQL(oc));
	}

	@Test
	public void rejectsBadNameAndOperator() {
		// A space in the name, a leading digit, an unknown operator and a null operator must each
		// throw.
		String[][] bad = { { "a b", "=" }, { "1a", "=" }, { "a", "!=" }, { "a", null } };
		for (String[] b : bad) {
			try {
				QueryConditionToSQL.queryConditionToSQL(new QueryCondition(b[0], b[1], 1));
				fail(b[0] + " " + b[1]);
			} catch (IllegalArgumentException e) {
			}
		}
	}
}
