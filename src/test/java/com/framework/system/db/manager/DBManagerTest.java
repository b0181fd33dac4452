/*
 * Runs DBManager against a live MariaDB database. Before every test, t_book is dropped and created
 * again, so each test starts with an empty table and fresh auto-increment ids. The tests cover
 * save choosing insert or update, lists saved or run in one transaction that roll back together,
 * deletes, lookups, condition chains with ordering, raw SQL, and the false or null results given
 * for bad input. Result lists are read in the order the database returns them, so tests without an
 * order by rely on insertion order.
 */
package com.framework.system.db.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.framework.system.db.dao.annotation.ColumnDescription;
import com.framework.system.db.dao.annotation.TableDescription;
import com.framework.system.db.query.OrderByCondition;
import com.framework.system.db.query.QueryCondition;
import com.framework.system.example.Book;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * DBManager的各项工作，连接db/start.sh启动的MariaDB
 */
public class DBManagerTest {

	/** 自增主键不在第一个、也不叫id */
	@TableDescription(name = "t_note")
	public static class Note {
		@ColumnDescription(name = "text")
		private String text;

		/**
		 * Save has to find this key by its annotation, not by position or name, and write the
		 * generated value back into noteId, which the lookup after the save relies on.
		 */
		@ColumnDescription(name = "note_id", isPrimaryKey = true, isAutoIncrement = true)
		private Long noteId;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public Long getNoteId() {
			return noteId;
		}

		public void setNoteId(Long noteId) {
			this.noteId = noteId;
		}
	}

	/**
	 * One shared instance from getInstance serves every test.
	 */
	private DBManager db = DBManager.getInstance();
	/**
	 * Rebuilt before each test, so their ids are null until they are saved.
	 */
	private Book java, mariadb, linux, maven;

	@Before
	public void createTable() {
		assertTrue(db.doSql("DROP TABLE IF EXISTS t_book"));
		// title is NOT NULL, which saveListIsOneTransaction uses to make the second insert of a
		// list fail.
		assertTrue(db.doSql("CREATE TABLE t_book (id BIGINT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(100) NOT NULL, pages INT, published VARCHAR(10))"));
		java = new Book("Java", 320, "2020-05-01");
		mariadb = new Book("MariaDB", 410, "2023-09-15");
		linux = new Book("Linux", 150, "2018-01-20");
		maven = new Book("Maven", 200, "2021-11-30");
	}

	private void saveAll() {
		// Inserted in this order, which listAllReturnsEveryRow and the unordered queries expect
		// back.
		assertTrue(db.saveList(Arrays.asList(java, mariadb, linux, maven)));
	}

	/** 按顺序取出书名 */
	private List<String> titles(List<Object> books) {
		List<String> result = new ArrayList<String>();
		for (Object book : books) {
			// Casts every element, so the list must hold only Book objects.
			result.add(((Book) book).getTitle());
		}
		return result;
	}

	@Test
	public void saveInsertsThenUpdates() {
		// The id is null, so this inserts and writes the generated id back into java.
		assertTrue(db.save(java));
		assertTrue(java.getId() > 0);
		java.setPages(330);
		// Now the id is set, so this updates the same row and the row count stays at 1.
		assertTrue(db.save(java));
		assertEquals(1, db.listAll(Book.class).size());
		assertEquals(Integer.valueOf(330), ((Book) db.getById(java.getId(), Book.class)).getPages());

		assertTrue(db.saveNoTransaction(maven));
		maven.setTitle("Maven 3");
		assertTrue(db.saveNoTransaction(maven));
		assertEquals(Arrays.asList("Java", "Maven 3"), titles(db.listAll(Book.class)));

		assertTrue(db.doSql(Arrays.asList("DROP TABLE IF EXISTS t_note", "CREATE TABLE t_note (text VARCHAR(20), note_id BIGINT AUTO_INCREMENT PRIMARY KEY)")));
		Note note = new Note();
		note.setText("a");
		assertTrue(db.save(note));
		assertEquals("a", ((Note) db.getById(note.getNoteId(), Note.class)).getText());
	}

	@Test
	public void saveListIsOneTransaction() {
		assertTrue(db.saveList(Arrays.asList(java, mariadb)));
		//书名不能为空，第二个失败时第一个也不入库
		assertFalse(db.saveList(Arrays.asList(linux, new Book(null, 1, null))));
		//更新已不存在的行也是失败
		Book gone = new Book("Gone", 1, null);
		// The fresh table has no row 9999, so this update changes no rows and counts as a failure;
		// maven is then rolled back with it.
		gone.setId(9999L);
		assertFalse(db.saveList(Arrays.asList(gone, maven)));
		// Only the first list survives: linux and maven were both rolled back.
		assertEquals(Arrays.asList("Java", "MariaDB"), titles(db.listAll(Book.class)));
	}

	@Test
	public void delById() {
		saveAll();
		assertTrue(db.del(java.getId(), Book.class));
		assertTrue(db.delNoTransaction(mariadb.getId(), Book.class));
		// delList takes a primitive long array, so each Long id is unboxed.
		assertTrue(db.delList(new long[] { linux.getId(), maven.getId() }, Book.class));
		// When no rows are left, listAll gives null, not an empty list.
		assertNull(db.listAll(Book.class));
	}

	@Test
	public void getByIdSetsEveryColumn() {
		saveAll();
		// Comparing toString checks that id, title, pages and published were all read back.
		assertEquals(mariadb.toString(), db.getById(mariadb.getId(), Book.class).toString());
		assertNull(db.getById(9999, Book.class));
	}

	@Test
	public void listAllReturnsEveryRow() {
		saveAll();
		assertEquals(Arrays.asList("Java", "MariaDB", "Linux", "Maven"), titles(db.listAll(Book.class)));
	}

	@Test
	public void queryByConditionChain() {
		saveAll();
		QueryCondition qc = new QueryCondition("pages", QueryCondition.gt, 150);
		qc.andCondition(new QueryCondition("title", QueryCondition.like, "av"));
		// pages > 150 drops Linux (150), and like "av" keeps Java and Maven, so the match is on
		// part of the title; ascending pages gives Maven (200), then Java (320).
		assertEquals(Arrays.asList("Maven", "Java"), titles(db.queryByConditions(Book.class, qc, new OrderByCondition("pages", OrderByCondition.asc))));

		qc = new QueryCondition("pages", QueryCondition.le, 150);
		qc.orCondition(new QueryCondition("title", QueryCondition.eq, "MariaDB"));
		qc.orCondition(new QueryCondition("pages", QueryCondition.lt, 0));
		// pages <= 150 gives Linux, the title test adds MariaDB, and pages < 0 adds nothing;
		// descending title gives MariaDB, then Linux.
		assertEquals(Arrays.asList("MariaDB", "Linux"), titles(db.queryByConditions(Book.class, qc, new OrderByCondition("title", OrderByCondition.desc))));

		qc = new QueryCondition("title", QueryCondition.regexp, "^M");
		qc.andCondition(new QueryCondition("pages", QueryCondition.ge, 200));
		// Both M titles have at least 200 pages (410 and 200); with no order by, they come back in
		// insertion order.
		assertEquals(Arrays.asList("MariaDB", "Maven"), titles(db.queryByConditionNoTransaction(Book.class, qc)));

		qc = new QueryCondition("published", QueryCondition.gt, "2020-12-31", "%Y-%m-%d");
		// The format makes published compare as a date: 2023-09-15 and 2021-11-30 are after
		// 2020-12-31, while 2020-05-01 and 2018-01-20 are not.
		assertEquals(Arrays.asList("MariaDB", "Maven"), titles(db.queryByCondition(Book.class, qc)));

		qc = new QueryCondition("pages", QueryCondition.in, Arrays.asList(320, 410, 999));
		// 320 matches Java, 410 matches MariaDB, and 999 matches nothing.
		assertEquals(Arrays.asList("Java", "MariaDB"), titles(db.queryByCondition(Book.class, qc)));

		qc = new QueryCondition("published", QueryCondition.between, Arrays.asList("2019-01-01", "2022-01-01"), "%Y-%m-%d");
		// Only 2020-05-01 and 2021-11-30 fall between the bounds; Linux (2018) and MariaDB (2023)
		// fall outside.
		assertEquals(Arrays.asList("Java", "Maven"), titles(db.queryByCondition(Book.class, qc)));
	}

	@Test
	public void queryByTwoChains() {
		saveAll();
		QueryCondition qc1 = new QueryCondition("pages", QueryCondition.gt, 300);
		QueryCondition qc2 = new QueryCondition("title", QueryCondition.eq, "Linux");
		// qc1 matches Java and MariaDB and qc2 matches only Linux, so AND finds nothing and gives
		// null; the joiner is accepted in either case.
		assertNull(db.queryByConditions(Book.class, qc1, "AND", qc2));
		assertEquals(Arrays.asList("Java", "MariaDB", "Linux"), titles(db.queryByConditions(Book.class, qc1, "or", qc2)));
		// Sorted by pages ascending: Linux 150, Java 320, MariaDB 410.
		assertEquals(Arrays.asList("Linux", "Java", "MariaDB"),
				titles(db.queryByConditions(Book.class, qc1, "or", qc2, new OrderByCondition("pages", OrderByCondition.asc))));
		//一个条件为空时只按另一个查询，仍然排序
		assertEquals(Arrays.asList("MariaDB", "Java"),
				titles(db.queryByConditions(Book.class, null, "OR", qc1, new OrderByCondition("pages", OrderByCondition.desc))));
	}

	@Test
	public void queryBySql() {
		saveAll();
		assertEquals(Arrays.asList("Linux", "Maven"), titles(db.queryBySql(Book.class, "select * from t_book where pages < 300 order by id")));
	}

	@Test
	public void doSqlListIsOneTransaction() {
		saveAll();
		assertTrue(db.doSqlNoTransaction("update t_book set pages=1 where title='Java'"));
		assertEquals(Integer.valueOf(1), ((Book) db.getById(java.getId(), Book.class)).getPages());
		assertTrue(db.doSql(Arrays.asList("delete from t_book where title='Java'", "delete from t_book where title='Linux'")));
		//第二条失败时第一条回滚
		assertFalse(db.doSql(Arrays.asList("delete from t_book where title='Maven'", "insert into t_missing values (1)")));
		// Java and Linux were removed by the earlier two-statement list; Maven is still there
		// after the rollback.
		assertEquals(Arrays.asList("MariaDB", "Maven"), titles(db.listAll(Book.class)));
	}

	@Test
	public void harmlessMistakesGiveFalseOrNull() {
		assertFalse(db.save(null));
		assertFalse(db.saveList(null));
		assertFalse(db.saveList(Collections.emptyList()));
		assertFalse(db.del(1, null));
		assertFalse(db.delList(null, Book.class));
		assertFalse(db.delList(new long[0], Book.class));
		assertNull(db.getById(1, null));
		assertNull(db.listAll(null));
		assertNull(db.queryBySql(Book.class, " "));
		assertFalse(db.doSql((String) null));
		assertFalse(db.doSql((List<String>) null));
		// A column name with a semicolon, or an operator outside the known set, gives null here
		// rather than an exception.
		assertNull(db.queryByCondition(Book.class, new QueryCondition("pages;drop", QueryCondition.eq, 1)));
		assertNull(db.queryByCondition(Book.class, new QueryCondition("pages", "!=", 1)));
	}
}
