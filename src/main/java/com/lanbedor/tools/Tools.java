package com.lanbedor.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanbedor.constant.Const;
import com.lanbedor.net.NetConnection;
import com.lanbedor.xactivity.XActivity;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Helpers the screens share: the network dialogs, the network state, string splitting and
 * row-map lookups.
 */
public class Tools {

	/**
	 * Id 2 is the progress dialog of a request (cancelling it cancels the request), id 3 shows
	 * result with an OK button; other ids have no dialog.
	 */
	public static Dialog onCreateDialog(int id, final XActivity activity,
			final NetConnection netConnection, String result) {
		switch (id) {
		case Const.MODE_DIALOG_NETWORKING:
			ProgressDialog progress = new ProgressDialog(activity);
			progress.setMessage("正在连接网络，请稍候...");
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					netConnection.cancelNetwork();
				}
			});
			return progress;
		case Const.MODE_DIALOG_RESULT:
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage(result);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.removeDialog(Const.MODE_DIALOG_RESULT);
				}
			});
			return builder.create();
		default:
			return null;
		}
	}

	/**
	 * True while the active network is connected.
	 */
	public static boolean haveInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Splits s at each occurrence of the literal separator; empty parts are kept.
	 */
	public static String[] split(String s, String separator) {
		return s.split(Pattern.quote(separator), -1);
	}

	public static Object gotFromMapObjectDepandKey(String key, Map<?, ?> map) {
		return map.get(key);
	}

	/**
	 * The value under key as text, or null when there is none.
	 */
	public static String gotFromMapValueDepandKey(String key, Map<?, ?> map) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}
}
