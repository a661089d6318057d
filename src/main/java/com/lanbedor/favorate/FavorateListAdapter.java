/*
 * Binds sales rows. The parent fills each row's text from its map. Then showImage shows, or
 * fetches, the goods picture and the merchant icon of the FavorateGoods at the same index in
 * favorateV.
 */
package com.lanbedor.favorate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanbedor.R;
import com.lanbedor.net.RowImageAdapter;
import com.lanbedor.xactivity.XActivity;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Sales rows: the goods picture and the merchant icon of favorateV's entry load from the net.
 */
public class FavorateListAdapter extends RowImageAdapter {

	/**
	 * Read by position with elementAt, so it needs at least as many entries as the adapter has
	 * rows, in the same order as the row maps.
	 */
	private Vector favorateV;

	public FavorateListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, XActivity activity, Vector favorateV) {
		super(context, data, resource, from, to, activity);
		this.favorateV = favorateV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		FavorateGoods goods = (FavorateGoods) favorateV.elementAt(position);
		showImage(row, R.id.favorateImage, goods.pic, position);
		showImage(row, R.id.merchantImage, goods.icon, position);
		return row;
	}
}
