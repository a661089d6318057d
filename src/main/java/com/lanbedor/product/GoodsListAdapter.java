/*
 * Binds goods rows. A picture already stored in the row's Item is set at once; otherwise showImage
 * fetches it from the Item's url, and imageArrived stores the bitmap back into that Item so the
 * next bind takes the first branch.
 */
package com.lanbedor.product;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmerix.model.Item;
import com.lanbedor.R;
import com.lanbedor.net.RowImageAdapter;
import com.lanbedor.xactivity.XActivity;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Goods of a product: each row's picture loads from its Item's url and is kept in the Item.
 */
public class GoodsListAdapter extends RowImageAdapter {

	private Vector goodsV;

	public GoodsListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, XActivity activity, Vector goodsV) {
		super(context, data, resource, from, to, activity);
		this.goodsV = goodsV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		Item item = (Item) goodsV.elementAt(position);
		if (item.getImage() != null) {
			((ImageView) row.findViewById(R.id.productImage)).setImageBitmap(item.getImage());
		} else {
			showImage(row, R.id.productImage, item.getImageUrl(), position);
		}
		return row;
	}

	/**
	 * Keeps the picture in the Item rather than the parent's url cache; the cast assumes the
	 * arrived Drawable is a BitmapDrawable.
	 */
	@Override
	protected void imageArrived(int position, String url, Drawable d) {
		((Item) goodsV.elementAt(position)).setImage(((BitmapDrawable) d).getBitmap());
	}
}
