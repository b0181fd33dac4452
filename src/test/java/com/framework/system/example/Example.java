/*
 * Builds t_book, saves two books, updates one, reads it back by id, runs a date-aware condition
 * query with ordering, lists all rows, deletes one and lists again, printing each result. It uses
 * one DBManager instance and runs in a fixed order: the update, lookup and delete depend on the
 * ids that the first saves write back into the objects.
 */
package com.framework.system.example;

import com.framework.system.db.manager.DBManager;
import com.framework.system.db.query.OrderByCondition;
import com.framework.system.db.query.QueryCondition;

/**
 * 示例：建表，保存、更新、按id读取、条件查询、列出全部、删除，并打印每一步的结果
 */
public class Example {

	public static void main(String[] args) {
		DBManager db = DBManager.getInstance();
		//建表
		System.out.println("create table: " + (db.doSql("DROP TABLE IF EXISTS t_book")
				&& db.doSql("CREATE TABLE t_book (id BIGINT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(100) NOT NULL, pages INT, published VARCHAR(10))")));
		//保存两个对象
		Book first = new Book("Java", 320, "2020-05-01");
		Book second = new Book("MariaDB", 410, "2023-09-15");
		System.out.println("save: " + db.save(first) + " " + first);
		System.out.println("save: " + db.save(second) + " " + second);
		//更新一个
		second.setPages(450);
		// second already has an id, so this save updates its row instead of inserting.
		System.out.println("update: " + db.save(second) + " " + second);
		//按id读取
		System.out.println("getById(" + second.getId() + "): " + db.getById(second.getId(), Book.class));
		//条件查询并排序
		QueryCondition qc = new QueryCondition("pages", QueryCondition.gt, 300);
		qc.andCondition(new QueryCondition("published", QueryCondition.ge, "2019-01-01", "%Y-%m-%d"));
		// Both books have over 300 pages and a date on or after 2019-01-01, so descending pages
		// prints MariaDB (450) before Java (320).
		System.out.println("pages > 300 and published >= 2019-01-01, by pages DESC: "
				+ db.queryByConditions(Book.class, qc, new OrderByCondition("pages", OrderByCondition.desc)));
		//列出全部
		System.out.println("listAll: " + db.listAll(Book.class));
		//删除一个
		System.out.println("del(" + first.getId() + "): " + db.del(first.getId(), Book.class));
		// Only the second book should remain.
		System.out.println("listAll: " + db.listAll(Book.class));
	}
}
