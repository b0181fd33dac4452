/*
 * A sample entity mapped to t_book, with an auto-increment id that stays null until a save fills
 * it in. Dates are kept as text in published.
 */
package com.framework.system.example;

import com.framework.system.db.dao.annotation.ColumnDescription;
import com.framework.system.db.dao.annotation.TableDescription;

/**
 * 调用者的JavaBean示例，对应表t_book，日期以'yyyy-MM-dd'文本存储
 */
@TableDescription(name = "t_book")
public class Book {

	/**
	 * Save treats a null or 0 id as new and inserts; any other id makes it update.
	 */
	@ColumnDescription(name = "id", isPrimaryKey = true, isAutoIncrement = true)
	private Long id;

	@ColumnDescription(name = "title")
	private String title;

	@ColumnDescription(name = "pages")
	private Integer pages;

	@ColumnDescription(name = "published")
	private String published;

	public Book() {
	}

	public Book(String title, Integer pages, String published) {
		this.title = title;
		this.pages = pages;
		this.published = published;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getPages() {
		return pages;
	}

	public void setPages(Integer pages) {
		this.pages = pages;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	/**
	 * DBManagerTest compares this text to check that every column was read back from the database.
	 */
	public String toString() {
		return "Book[id=" + id + ", title=" + title + ", pages=" + pages + ", published=" + published + "]";
	}
}
