/*
 * Binds group-buy offer rows: the parent fills the text from each row's map, then the icon whose
 * url sits at the same index of iconUrlV is shown from cache or downloaded the first time it is
 * seen.
 */
package com.lanbedor.organizationbuy;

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
 * Group-buy offers: each row's icon loads from iconUrlV's url at the same index.
 */
public class OrganizationBuyLevel2Adapter extends RowImageAdapter {

	private Vector<String> iconUrlV;

	public OrganizationBuyLevel2Adapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, XActivity activity, Vector<String> iconUrlV) {
		super(context, data, resource, from, to, activity);
		this.iconUrlV = iconUrlV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// A null url leaves the icon as the layout has it; elementAt throws if iconUrlV holds
		// fewer entries than the list has rows.
		showImage(row, R.id.imgIcon, iconUrlV.elementAt(position), position);
		return row;
	}
}
