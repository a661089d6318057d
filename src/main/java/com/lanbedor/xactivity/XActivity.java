/*
 * Base class that screens extend to share a top button bar, a background network call and result
 * dialogs. onCreate hides the title and registers the instance with ActivitysListManager.
 * doGlobalBar wires the five bar buttons to the jump methods. doNetwork runs a NetConnection whose
 * messages come back through a Handler, either to the subclass's doNetSucceed or to a result
 * dialog built by Tools.onCreateDialog. Subclasses must set the layout and xActivity before
 * doGlobalBar, and must set url before doNetwork.
 */
package com.lanbedor.xactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lanbedor.MainActivity;
import com.lanbedor.R;
import com.lanbedor.activitymannagar.ActivitysListManager;
import com.lanbedor.barcode.BarcodeActivity;
import com.lanbedor.category.CategoryLevel1Activity;
import com.lanbedor.constant.Const;
import com.lanbedor.feedback.FeedbackActivity;
import com.lanbedor.net.NetConnection;
import com.lanbedor.search.SearchChannelActivity;
import com.lanbedor.tools.Tools;
import com.lanbedor.tools.Util;

public abstract class XActivity extends Activity implements Const{

	/**
	 * 定义activity之间跳转时，判别信息的常量
	 */
	public static final int GLOBAL_BARCODE = 2;
	public static final int GLOBAL_FEEDBACK = 4;
	public static final int GLOBAL_MAIN = 0;
	public static final int GLOBAL_CATEGORY = 1;
	public static final int GLOBAL_SEARCH = 3;
	
	public static final byte GOODS_TYPE_GOODS = 0;
	public static final byte GOODS_TYPE_PRODUCT = 1;
	public static final String GOODS_TYPE_TAG = "goodsType";
	
	public static final String IFRAME_DETAIL = "detail";
	public static final String IFRAME_TITLE = "name";
	
	public static final int RESULT_BACK = 0;
	public static final int RESULT_CANCEL = 1;
	
	/**
	 * crtModuleType takes these values: jumpToCategoryActivity sets MODULE_CATEGORY and
	 * jumpToSearchActivity sets MODULE_SEARCH_CHANNEL.
	 */
	public static final int MODULE_FAVOTATE = 0;
	public static final int MODULE_GROUP = 1;
	public static final int MODULE_CATEGORY = 2;
	public static final int MODULE_POPULAR = 3;
	public static final int MODULE_SOFTWARE_CHANNEL = 4; //软件
	public static final int MODULE_SEARCH_CHANNEL = 5; 

	public static final String SEARCH_TAR = "searchType";
	public static final byte SEARCH_TYPE_SEARCH = 1;
	public static final byte SEARCH_TYPE_CATEGORY = 2;
	public static final byte SEARCH_TYPE_BARCODE = 3;

	public static int screen_width = 0;
	public static int screen_height = 0;
	

	/**
	 * Id of the dialog last built by onCreateDialog. The handler removes it before showing the
	 * result dialog.
	 */
	public int crtDialogId = -1;
	public Handler handler = null;
	public NetConnection netConnection = null;
	/**
	 * Text that onCreateDialog hands to Tools for the result dialog. It is set just before
	 * MODE_DIALOG_RESULT is shown.
	 */
	public String result = "";
	public String url = "";
	public int data_type = 0;
	public final int TYPE_TEXT = 0;
	public final int TYPE_PICTURE = 1;


	/**
	 * 顶部状态条
	 */
	// 主页图片按钮
	public ImageButton mainIB = null;
	// 类型图片按钮
	public ImageButton categoryIB = null;
	// barcode图片按钮
	public ImageButton barcodeIB = null;
	// search图片按钮
	public ImageButton searchIB = null;
	// 反馈图片按钮
	public ImageButton feedbackIB = null;

	
	public EditText searchEditText = null;
	
	/**
	 * Set by subclasses to themselves. jumpToMainActivity, jumpToSearchActivity,
	 * jumpToFeedbackActivity and doGlobalBar read it, so it must not be null when they run.
	 */
	public XActivity xActivity = null;
	
	public boolean isShowNetworkingDialog = true;
	
	public int crtGlobalType = -1;
	
	public int crtModuleType = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Android requires this before setContentView, so subclasses must call super.onCreate
			// first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			addInstanceToList();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void jumpToMainActivity(){
		System.out.println("super jumpToMainActivity");
		Intent intent = new Intent();
		intent.setClass(xActivity, MainActivity.class);
		XActivity.this.startActivity(intent);
	}
	
	public void jumpToCategoryActivity(){
		System.out.println("super jumpToCategoryActivity");
		crtModuleType = MODULE_CATEGORY;
		Intent intent = new Intent();
		intent.setClass(this, CategoryLevel1Activity.class);
		this.startActivity(intent);
	}
	
	public void jumpToBarcodeActivity(){
		System.out.println("super jumpToBarcodeActivity");
		Intent intent = new Intent();
		intent.setClass(this, BarcodeActivity.class);
		this.startActivity(intent);
	}
	
	public void jumpToSearchActivity(){
		System.out.println("super jumpToSearchActivity");
		crtModuleType = MODULE_SEARCH_CHANNEL;
		Intent intent = new Intent();
		intent.setClass(xActivity, SearchChannelActivity.class);
		XActivity.this.startActivity(intent);
	}
	
	public void jumpToFeedbackActivity(){
		System.out.println("super jumpToFeedbackActivity");
		Intent intent = new Intent();
		intent.setClass(xActivity, FeedbackActivity.class);
		XActivity.this.startActivity(intent);
	}
	

	public void doNetwork() {
		System.out.println("url= " + url);
		// The connection is created first, but it only runs after the handler is attached at the
		// end of this method.
		netConnection = new NetConnection(url,XActivity.this);
		if(isShowNetworkingDialog){
			// connecting dialog
			this.showDialog(MODE_DIALOG_NETWORKING);
		}
		// A Handler built this way binds to the calling thread's Looper. doNetwork must therefore
		// run on a thread with a Looper, and the callbacks come back on that thread.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// 0: succeed, 1: failed, 2: exception; dialog 3 shows the failure
				switch (msg.what) {
				case MESSAGE_TYPE_NET_RESULT:
					// arg1 is forwarded as the data_type argument.
					XActivity.this.doNetSucceed((byte[])msg.obj, msg.arg1);
					break;
				case MESSAGE_TYPE_NO_CONNECTIVITY:
					result = (String) msg.obj;
					// Removing the cached dialog makes showDialog call onCreateDialog again, so
					// the dialog picks up the new result text.
					XActivity.this.removeDialog(crtDialogId);
					showDialog(MODE_DIALOG_RESULT);
					break;
				case MESSAGE_TYPE_NET_EXCEPTION:
					try {
						Exception ex = (Exception) msg.obj;
						// A null message or a non-Exception payload throws here, and the catch
						// then shows a fixed fallback text.
						result = ex.getMessage().toString();
						XActivity.this.removeDialog(crtDialogId);
						showDialog(MODE_DIALOG_RESULT);
					} catch (Exception e) {
						XActivity.this.removeDialog(crtDialogId);
						result = "返回数据异常！";
						showDialog(MODE_DIALOG_RESULT);
						e.printStackTrace();
					}
					break;
				default:
					break;
				}

				// Drops any still-queued messages of the same kind, so only the first one is
				// handled.
				handler.removeMessages(msg.what);
				return false;
			}
		});
		netConnection.setHandler(handler);
		netConnection.start();
		
		
	}
	
	/**
	 * Subclasses receive the raw response bytes here, on the Handler's thread.
	 */
	public abstract void doNetSucceed(byte[] data, int data_type);
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		crtDialogId = id;
		
		// Each dialog id, including the networking and result dialogs, is built by Tools from the
		// current connection and result text.
		return Tools.onCreateDialog(id, this, netConnection, result);
	}

	/**
	 * 把创建的实例到添加到列表中，方便管理
	 */
	public void addInstanceToList() {
		ActivitysListManager.getInstance().addInstanceToList(this);
	}
	
	/**
	 * Each button id must exist in the subclass's layout, or findViewById returns null and
	 * setOnClickListener throws.
	 */
	public void doGlobalBar(){
		
		mainIB = (ImageButton) xActivity.findViewById(R.id.mainIB);
		mainIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				jumpToMainActivity();
			}
		});
		
		categoryIB = (ImageButton) xActivity.findViewById(R.id.categoryIB);
		categoryIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToCategoryActivity();
			}
		});
		
		barcodeIB = (ImageButton) xActivity.findViewById(R.id.barCodeIB);
		barcodeIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToBarcodeActivity();
			}
		});
		
		searchIB = (ImageButton) xActivity.findViewById(R.id.searchIB);
		searchIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToSearchActivity();
			}
		});
		
		feedbackIB = (ImageButton) xActivity.findViewById(R.id.feedbackIB);
		feedbackIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToFeedbackActivity();
			}
		});
		
	}

	public String getParam(String urlPrefix) {
		// The string begins with '&', so urlPrefix must already contain the query start. uid comes
		// from Util.getIMEI and refid from a string resource.
		String param = "&cid=android.app&uid=";
		param += Util.getIMEI(null);
		param += "&refid=";
		param += getResources().getString(R.string.refid);
		// A fresh 16-character token is made on every call, so the sign value differs each time.
		String token = Util.randomString(16);
		param += "&token=";
		param += token;
		param += "&sign=";
		// The sign is Util.hash of the token followed by a fixed suffix.
		String md5seed = token + "SIGN_SALT_PLACEHOLDER";
		param += Util.hash(md5seed.getBytes());
		return urlPrefix + param;
	}
	
	
	
}
