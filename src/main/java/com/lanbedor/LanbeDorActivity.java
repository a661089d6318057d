/*
 * Shows a full-screen splash view, then after a delay opens MainActivity for a result, and ends
 * the whole process once that activity returns. onCreate posts a message with code 0 to
 * splashHandler, the handler starts MainActivity, and onActivityResult calls System.exit.
 */
package com.lanbedor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.lanbedor.xactivity.XActivity;

// 类功能描述：界面调度类
public class LanbeDorActivity extends XActivity {

	/**
	 * Delay in milliseconds passed to sendMessageDelayed, so with 1000 MainActivity opens one
	 * second after onCreate.
	 */
	private int SPALASH_DELAY = 1000; // 延迟跳转的Splash时间
	private LogoView logoView = null; // 启动界面类对象

	// 跳转Handler
	private Handler splashHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only code 0, the one onCreate sends, starts the next screen.
			if (msg.what == 0) {
				Intent intent = new Intent();
				// Started for a result so that onActivityResult runs when MainActivity closes,
				// which ends the app.
				intent.setClass(LanbeDorActivity.this, MainActivity.class);
				// 开启Intent
				startActivityForResult(intent, 0);
			}
			super.handleMessage(msg);
		}
	};

	// 创建活动
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 添加当前实例至队列中
		super.addInstanceToList();

		// 设置全屏显示
		Window myWindow = this.getWindow();
		// Set before setContentView so the splash view is laid out without the status bar.
		myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 获取屏幕分辨率
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Written into inherited fields, read from the default display.
		screen_width = display.getWidth();
		screen_height = display.getHeight();

		// 设置ContentView
		logoView = new LogoView(LanbeDorActivity.this);
		logoView.setBackgroundResource(R.drawable.splash);
		setContentView(logoView);

		// 延时1000毫秒跳转
		Message msg = new Message();
		msg.what = 0;
		splashHandler.sendMessageDelayed(msg, SPALASH_DELAY);
	}

	// 关闭当前界面时触发函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 退出系统
		System.exit(0);
	}

	// 网络访问回调函数
	public void doNetSucceed(byte[] data, int listTpye) {
		return;
	}
}
