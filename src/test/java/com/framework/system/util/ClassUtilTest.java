/*
 * Checks that ClassUtil copies properties with matching names from a Book into a different class.
 * Properties that the target class lacks are ignored.
 */
package com.framework.system.util;

import static org.junit.Assert.assertEquals;

import com.framework.system.example.Book;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ClassUtilTest {

	/** 只有书名的另一个类 */
	public static class BookTitle {
		private String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	@Test
	public void converCopiesSameNamedProperties() {
		// Only title exists on both classes; pages and published are dropped.
		BookTitle title = (BookTitle) ClassUtil.converObject(BookTitle.class, new Book("Java", 320, "2020-05-01"));
		assertEquals("Java", title.getTitle());

		// The converted list keeps the source order, so index 1 holds B.
		List<Object> list = ClassUtil.converList(BookTitle.class, Arrays.asList(new Book("A", 1, null), new Book("B", 2, null)));
		assertEquals("B", ((BookTitle) list.get(1)).getTitle());
	}
}
