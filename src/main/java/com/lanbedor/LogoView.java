/*
 * A bare View used as the splash screen's content, whose run method does nothing.
 */
package com.lanbedor;

import android.content.Context;
import android.view.View;

import com.lanbedor.constant.Const;

// 类功能描述：引导画面View类
class LogoView extends View implements Runnable, Const {

	// 构造函数
	public LogoView(Context context) {
		super(context);
	}

	// 线程执行函数（空实现）
	public void run() {
		return;
	}
}
