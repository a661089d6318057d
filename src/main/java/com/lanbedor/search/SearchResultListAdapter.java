/*
 * Binds search result rows: after the parent fills the text, the picture whose url sits at the
 * same index in resultImgUrl is shown from cache or fetched the first time it is seen.
 */
package com.lanbedor.search;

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
 * Search results: each row's picture loads from resultImgUrl's url at the same index.
 */
public class SearchResultListAdapter extends RowImageAdapter {

	private Vector<String> resultImgUrl;

	public SearchResultListAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, XActivity activity, Vector<String> resultImgUrl) {
		super(context, data, resource, from, to, activity);
		this.resultImgUrl = resultImgUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Downloads are tracked per url, so rows sharing a url share one fetch; elementAt throws
		// if resultImgUrl has fewer entries than rows.
		showImage(row, R.id.resultImage, resultImgUrl.elementAt(position), position);
		return row;
	}
}
