package com.lanbedor.favorate;

/**
 * One favorited product parsed from JSON; every field is kept as a string.
 */
public class FavorateGoods {
	public String name;	//产品名称
	public String pic;	//商品图
	public String url;	//详情链接url
	public String price;	//产品价格

	public String description;	//说明
	public String merchant;	//商家
	public String icon;	//商家图标
	
}
