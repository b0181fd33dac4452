/*
 * Checks the SQL text that BaseOperator builds from the table and column annotations on an entity
 * class, and how it decides whether an object already holds a primary key value. Book has an
 * auto-increment key and Code has a plain key. NoTable has no table annotation, and for it the SQL
 * builders return an error message string instead of SQL.
 */
package com.framework.system.db.dao.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.framework.system.db.dao.annotation.ColumnDescription;
import com.framework.system.db.dao.annotation.TableDescription;
import com.framework.system.example.Book;

import org.junit.Test;

public class BaseOperatorTest {

	private BaseOperator operator = BaseOperator.getInstance();

	/** 没有@TableDescription的类 */
	public static class NoTable {
	}

	/** 主键不是自增长的类 */
	@TableDescription(name = "t_code")
	public static class Code {
		@ColumnDescription(name = "code", isPrimaryKey = true)
		private Long code;

		@ColumnDescription(name = "label")
		private String label;
	}

	@Test
	public void insertAndUpdateSQL() {
		//插入去掉自增主键，更新以主键为条件
		assertEquals("insert into t_book (title,pages,published)  values (?,?,?)", operator.createObjSQL(Book.class));
		assertEquals("update t_book t set t.title=?,t.pages=?,t.published=? where t.id=?", operator.updateObjByPrimaryKeySQL(Book.class));
		// A class without @TableDescription gets this message back rather than an exception, so
		// callers must not run the result as SQL.
		assertEquals("class of entity has no tableName", operator.createObjSQL(NoTable.class));
		assertEquals("class of entity has no tableName", operator.updateObjByPrimaryKeySQL(NoTable.class));
		//主键不是自增长的也以主键为条件
		assertEquals("update t_code t set t.label=? where t.code=?", operator.updateObjByPrimaryKeySQL(Code.class));
		assertEquals("delete from t_code where code=?", operator.delObjByPrimaryKeySQL(Code.class));
		assertEquals("select * from t_code t where t.code=?", operator.getObjByPrimaryKeySQL(Code.class));
		assertEquals("code", operator.getPrimaryKeyPropertyName(Code.class));
	}

	@Test
	public void hasPrimaryKeyValueChoosesUpdate() {
		Book book = new Book("Java", 320, null);
		// A null id and an id of 0 both count as having no key value, which is what makes save
		// insert; 7 counts as a key, so save updates.
		assertFalse(operator.hasPrimaryKeyValue(book));
		book.setId(0L);
		assertFalse(operator.hasPrimaryKeyValue(book));
		book.setId(7L);
		assertTrue(operator.hasPrimaryKeyValue(book));
	}
}
