package com.lanbedor.top;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.lanbedor.R;
import com.lanbedor.xactivity.XActivity;

import java.util.List;
import java.util.Map;

/**
 * Popular keywords: the trend number shows as an arrow, up above 0, down below 0, same at 0.
 */
public class TopKeywordsAdapter extends SimpleAdapter {

	public TopKeywordsAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, XActivity activity) {
		super(context, data, resource, from, to);
	}

	@Override
	public void setViewImage(ImageView v, int trend) {
		v.setImageResource(trend > 0 ? R.drawable.up : (trend < 0 ? R.drawable.down : R.drawable.same));
	}
}
