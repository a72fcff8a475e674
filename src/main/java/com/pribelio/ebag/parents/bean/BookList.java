/*
 * Serializable wrapper that holds a list of Book results in one private field.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

public class BookList implements Serializable {
	private static final long serialVersionUID = -8525813827081637772L;
	
	private List<Book> results;
	
}
