package com.lanbedor.organizationbuy;

import java.io.Serializable;

/**
 * One group-buy offer; every field is kept as a string.
 */
public class OrganizationbuyTabData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String url;
	public String name;
	public String description;
	public String pic;
	public String price;
	public String discount;
	public String new_price;
}
