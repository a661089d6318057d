/*
 * Plain data holder for one category entry read from the server's JSON list.
 */
package com.lanbedor.category;

public class Category {
	public String id;
	public String description;
	public String is_end;
}
