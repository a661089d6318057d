/*
 * Home screen that routes each button to a module. Search and scan buttons jump directly to their
 * screens, and category opens its screen through jumpToCategoryActivity. Sales, group-buy, top
 * keywords and software channel set crtModuleType and a request url, then call doNetwork.
 * doNetSucceed reads crtModuleType to pick the activity that receives the returned bytes as the
 * extra "data", then removes the dialog whose id onCreateDialog stored in crtDialogId. The back
 * key shows an exit dialog, and confirming it finishes the listed activities and ends the process.
 */
package com.lanbedor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lanbedor.activitymannagar.ActivitysListManager;
import com.lanbedor.category.CategoryLevel1Activity;
import com.lanbedor.favorate.FavorateListctivity;
import com.lanbedor.organizationbuy.OrganizationBuyLevel1Activity;
import com.lanbedor.software.SoftwareChannelListActivity;
import com.lanbedor.tools.Tools;
import com.lanbedor.top.TopKeywordsActivity;
import com.lanbedor.xactivity.XActivity;

// 类功能描述：主画面类
public class MainActivity extends XActivity {

	// 界面控件
	private Button searchBtn = null; // 搜索按钮
	private ImageButton searchBarIB = null; // 搜索条图标

	private EditText editSearchContent = null; // 输入内容

	private ImageButton scanIB = null; // 二维码扫描搜索图标

	private Button favorateBtn = null; // 首页特卖按钮
	private Button groupBtn = null; // 团购按钮
	private Button categoryBtn = null; // 分类按钮
	private Button popularBtn = null; // 热搜关键词按钮
	private Button channelBtn = null; // 软件频道按钮

	// 全局变量
	private boolean isWantToExit = false; // 想要退出系统

	// 建立界面
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// 这里需要对xActivity进行赋值
		xActivity = this;
		super.addInstanceToList();

		// 全局按钮处理
		doGlobalBar();

		// 查询内容
		editSearchContent = (EditText) this.findViewById(R.id.editSearchContent);
		// Tapping the text field opens the search screen instead of editing here; the search bar
		// icon and search button below do the same.
		editSearchContent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jumpToSearchActivity();
			}
		});

		// 底部搜索条处理
		searchBarIB = (ImageButton) this.findViewById(R.id.searchBarIB);
		searchBarIB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jumpToSearchActivity();
			}
		});

		// 搜索－按钮
		searchBtn = (Button) this.findViewById(R.id.btnSearch);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jumpToSearchActivity();
			}
		});

		// 扫描－按钮
		View scanView = this.findViewById(R.id.scanRL);
		// Both the scan row and its icon open the barcode screen, so a tap anywhere on the row
		// works.
		scanView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jumpToBarcodeActivity();
			}
		});

		scanIB = (ImageButton) this.findViewById(R.id.scanIB);
		scanIB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jumpToBarcodeActivity();
			}
		});

		// 特卖
		favorateBtn = (Button) this.findViewById(R.id.favorateBtn);
		favorateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// crtModuleType must be set before doNetwork, because doNetSucceed switches on it
				// to choose the target activity.
				crtModuleType = MODULE_FAVOTATE;
				// URL
				url = "http://shop.example/api/index/index-sales?";
				// 拼接参数
				url = getParam(url);
				// 访问网络
				doNetwork();
			}
		});

		// 团购
		groupBtn = (Button) this.findViewById(R.id.groupBtn);
		groupBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				crtModuleType = MODULE_GROUP;
				// URL
				url = "http://shop.example/api/index/index-group/";
				// 拼接参数
				url = getParam(url);
				// 访问网络
				doNetwork();
			}
		});

		// 分类
		categoryBtn = (Button) this.findViewById(R.id.categoryBtn);
		categoryBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Category sets the module type like the others but opens its screen directly,
				// with no request made here.
				crtModuleType = MODULE_CATEGORY;
				// 跳转至分类界面
				jumpToCategoryActivity();
			}
		});

		// 热搜
		popularBtn = (Button) this.findViewById(R.id.popularBtn);
		popularBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				crtModuleType = MODULE_POPULAR;
				// URL
				url = "http://shop.example/api/top/index/";
				// 拼接参数
				url = getParam(url);
				// 访问网络
				doNetwork();
			}
		});

		// 软件频道
		channelBtn = (Button) this.findViewById(R.id.channelBtn);
		channelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				crtModuleType = MODULE_SOFTWARE_CHANNEL;
				// URL
				url = "http://shop.example/api/index/index-soft?";
				// URL拼接参数
				url = getParam(url);
				// 访问网络
				doNetwork();
			}
		});
	}

	// 创建对话框，这里主要用于退出对话框
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		// 创建对话框
		crtDialogId = id;
		// crtDialogId keeps the id so the cancel button and doNetSucceed remove the same dialog;
		// any other id is built by Tools.onCreateDialog from the current connection and result.
		if (id == MODE_DIALOG_EXIT) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			createExitDialog(builder);
			dialog = builder.create();
		} else {
			dialog = Tools.onCreateDialog(id, this, netConnection, result);
		}
		return dialog;
	}

	// 捕获back键，弹出退出提示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果是想要退出系统
		if (isWantToExit) {
			// Once exit is confirmed, keys fall through to the default handling.
			return super.onKeyDown(keyCode, event);
		} else {
			// 按back键时弹出退出对话框
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				showDialog(MODE_DIALOG_EXIT);
			}
			// Returning true consumes every key, not only back, while exit has not been confirmed.
			return true;
		}
	}

	// 创建退出对话框
	private void createExitDialog(AlertDialog.Builder builder) {
		builder.setTitle("\u9000\u51fa\u63d0\u793a");
		builder.setMessage("\u662f\u5426\u9000\u51fa\u767e\u8d27\u67e5\u4ef7\u52a9\u624b");
		builder.setPositiveButton("\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// 退出系统
						isWantToExit = true;
						// 结束所有activity
						ActivitysListManager.getInstance().finshActivitys();
						// Ends the process after the listed activities are finished.
						System.exit(0);
					}
				}).setNegativeButton("\u53d6\u6d88",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Removing rather than dismissing means the next back press builds a fresh
						// exit dialog through onCreateDialog.
						removeDialog(crtDialogId);
					}
				});
	}

	// 网络访问回调函数
	public void doNetSucceed(byte[] data, int entity) {
		// 页面跳转
		Intent intent = new Intent();
		// Example: after the group button, crtModuleType is MODULE_GROUP, so the bytes go to
		// OrganizationBuyLevel1Activity under the extra "data".
		switch (crtModuleType) {
		case MODULE_FAVOTATE:
			intent.setClass(this, FavorateListctivity.class);
			intent.putExtra("data", data);
			break;

		case MODULE_GROUP:

			intent.setClass(this, OrganizationBuyLevel1Activity.class);
			intent.putExtra("data", data);
			break;

		case MODULE_CATEGORY:
			intent.setClass(this, CategoryLevel1Activity.class);
			intent.putExtra("data", data);
			break;

		case MODULE_POPULAR:
			intent.setClass(this, TopKeywordsActivity.class);
			intent.putExtra("data", data);
			break;

		case MODULE_SOFTWARE_CHANNEL:
			intent.setClass(this, SoftwareChannelListActivity.class);
			intent.putExtra("data", data);
		}

		this.startActivity(intent);
		// Clears the dialog last recorded in crtDialogId after the next screen is started.
		removeDialog(crtDialogId);
	}

	// 将要跳转至主界面
	public void jumpToMainActivity() {
		// Does nothing on this screen, since it is already the main one.
		return;
	}
}
