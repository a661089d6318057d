package com.lanbedor.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.lanbedor.constant.Const;
import com.lanbedor.xactivity.XActivity;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A SimpleAdapter whose rows show images from the net: each image is fetched once through
 * NetConnection, kept, and the rows are bound again when it arrives.
 */
public class RowImageAdapter extends SimpleAdapter {

	protected XActivity activity;
	private Hashtable<String, Drawable> images = new Hashtable<String, Drawable>();
	private Vector<String> requested = new Vector<String>();

	public RowImageAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, XActivity activity) {
		super(context, data, resource, from, to);
		this.activity = activity;
	}

	/**
	 * Puts the image at url into the row's view viewId once it has arrived; the first call for a
	 * url starts its download.
	 */
	protected void showImage(View row, int viewId, final String url, int position) {
		if (url == null)
			return;
		Drawable d = images.get(url);
		if (d != null) {
			((ImageView) row.findViewById(viewId)).setImageDrawable(d);
			return;
		}
		if (requested.contains(url))
			return;
		requested.add(url);
		NetConnection net = new NetConnection(url, activity, position);
		net.setHandler(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// arg1 1: an image, arg2: the row it was asked for
				if (msg.what == Const.MESSAGE_TYPE_NET_RESULT && msg.arg1 == activity.TYPE_PICTURE
						&& msg.obj != null) {
					imageArrived(msg.arg2, url, (Drawable) msg.obj);
					notifyDataSetChanged();
				}
				return false;
			}
		}));
		net.start();
	}

	protected void imageArrived(int position, String url, Drawable d) {
		images.put(url, d);
	}
}
