/*
 * Scans barcodes from the live camera preview and hands each result to the search screen. A Timer
 * fires every freqTime milliseconds on a background thread. Each tick sets the crop rectangle once
 * and calls BarcodeCamera, which was given previewCallback. The callback decodes the area under
 * centerView with ZXing; on success it cancels the Timer and posts the code to jumpHandler. Child
 * screens return result codes that either restart a fresh Timer or close this screen too.
 */
package com.lanbedor.barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbedor.R;
import com.lanbedor.search.SearchResultActivity;
import com.lanbedor.xactivity.XActivity;
import com.google.zxing.Android.PlanarYUVLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Timer;
import java.util.TimerTask;

public class BarcodeActivity extends XActivity
{

	private BarcodeCamera sfhCamera;
	private SurfaceView sfvCamera;
	private TextView txtScanResult;
	private Timer mTimer;
	private MyTimerTask mTimerTask;
	/**
	 * Preview frame size in pixels, passed to BarcodeCamera and used as the frame dimensions when
	 * cropping; centerView is also sized from these.
	 */
	int width = 480;
	int height = 320;
	int view_width = 0;
	int view_height = 0;
	/**
	 * Crop rectangle in frame coordinates; all four stay zero until the first timer tick fills
	 * them.
	 */
	int dstLeft,dstTop,dstWidth,dstHeight;
	private ImageView centerView;
	private TextView inputTV = null;
	private TextView scanRecordTV = null;
	private TextView cancelTV = null;
	private Handler handler = null;
	private final long freqTime = 80;	//单位：ms
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback()
	{
		
		public void onPreviewFrame(byte[] data, Camera arg1) 
		{
			try
			{
				// Only the region under centerView is decoded; a frame with no readable code makes
				// decode throw, which is caught below so the next tick simply tries again.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, dstLeft, dstTop,dstWidth, dstHeight);
				Bitmap mBitmap = source.renderCroppedGreyscaleBitmap();
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
				MultiFormatReader reader = new MultiFormatReader();
				Result result = reader.decode(bitmap);
				centerView.setImageBitmap(mBitmap);
				// Cancelling here stops further ticks, so one successful decode leads to one jump
				// to search.
				mTimer.cancel();
				String barcode = result.getText();
				txtScanResult.setText("扫描成功，条码值："+barcode);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = barcode;
				// The 1500 ms delay leaves the success text and captured image on screen before
				// the search screen opens.
				jumpHandler.sendMessageDelayed(msg, 1500);
			}
			catch(Exception e)
			{
				System.out.println(e.toString());
			}
			
		}
	};
	
	class MyTimerTask extends TimerTask
	{
		public void run()
		{
			// Scales centerView's screen bounds into frame coordinates, only while dstLeft is
			// still zero; for example, a left edge of 240 on a 960-pixel-wide display with width
			// 480 gives dstLeft = 240*480/960 = 120.
			if(dstLeft == 0)
			{
				dstLeft = centerView.getLeft()*width/getWindowManager().getDefaultDisplay().getWidth();
				dstTop = centerView.getTop()*height/getWindowManager().getDefaultDisplay().getHeight();
				dstWidth = (centerView.getRight() - centerView.getLeft())*width/getWindowManager().getDefaultDisplay().getWidth();
				dstHeight = (centerView.getBottom()-centerView.getTop())*height/getWindowManager().getDefaultDisplay().getHeight();
			}
			sfhCamera.AutoFocusAndPreviewCallback();

		}
	}
	

	/**
	 * Back, including the calls with a null event from the cancel button and onActivityResult,
	 * stops the Timer and releases the camera before the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mTimer.cancel();
			sfhCamera.release();
			return super.onKeyDown(keyCode, event);			
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * However the screen closes, the timer stops and the camera is released.
	 */
	@Override
	protected void onDestroy() {
		mTimer.cancel();
		sfhCamera.release();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.barcode);
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				String barcode = (String)msg.obj;
				Intent intent = new Intent();
				intent.putExtra("barcode", barcode);
				intent.setClass(BarcodeActivity.this, InputBarcodeActivity.class);
				startActivityForResult(intent,0);
				return false;
			}
		});
		inputTV = (TextView)findViewById(R.id.inputTV);
		// Both of these buttons cancel the Timer before opening a child screen for a result, so
		// scanning stays paused until onActivityResult restarts it.
		inputTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mTimer.cancel();
				Intent intent = new Intent();
				intent.setClass(BarcodeActivity.this, InputBarcodeActivity.class);
				startActivityForResult(intent,0);
			}
		});
		scanRecordTV = (TextView)findViewById(R.id.scanRecordTV);
		scanRecordTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTimer.cancel();
				Intent intent = new Intent();
				intent.setClass(BarcodeActivity.this, BarcodeRecordActivity.class);
				startActivityForResult(intent,0);
			}
		});
		cancelTV = (TextView)findViewById(R.id.cancelTV);
		cancelTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
		LinearLayout topView = (LinearLayout)findViewById(R.id.topView);
		// The top and bottom strips are a quarter of screen_width tall and the left and right
		// strips about a quarter of screen_height wide, framing the middle region; screen_width
		// and screen_height come from XActivity.
		android.widget.RelativeLayout.LayoutParams layoutParam_top = new android.widget.RelativeLayout.LayoutParams(screen_height, screen_width/4);
		topView.setLayoutParams(layoutParam_top);
		
		LinearLayout leftView = (LinearLayout)findViewById(R.id.leftView);
		android.widget.RelativeLayout.LayoutParams layoutParam_left = new android.widget.RelativeLayout.LayoutParams(screen_height/4, screen_width/2);
		layoutParam_left.setMargins(0, screen_width/4, 0, 0);
		leftView.setLayoutParams(layoutParam_left);
		
		LinearLayout bottomView = (LinearLayout)findViewById(R.id.bottomView);
		android.widget.RelativeLayout.LayoutParams layoutParam_bottom = new android.widget.RelativeLayout.LayoutParams(screen_height, screen_width/4);
		layoutParam_bottom.setMargins(0,screen_width/4*3, 0, 0);
		bottomView.setLayoutParams(layoutParam_bottom);
		
		LinearLayout rightView = (LinearLayout)findViewById(R.id.rightView);
		android.widget.RelativeLayout.LayoutParams layoutParam_right = new android.widget.RelativeLayout.LayoutParams(screen_height/4+(screen_height-width)/4, screen_width/2);
		layoutParam_right.setMargins(screen_height/4*3, screen_width/4, 0, 0);
		rightView.setLayoutParams(layoutParam_right);
		
		centerView = (ImageView)findViewById(R.id.centerView);
		// With width 480 and height 320 this gives a 240 by 160 box with margins of 120 and 80.
		android.widget.RelativeLayout.LayoutParams layoutParam_center = new android.widget.RelativeLayout.LayoutParams(width/2, height/2);
		layoutParam_center.setMargins(width/4, height/4, 0, 0);
		centerView.setLayoutParams(layoutParam_center);
		
		txtScanResult = (TextView)findViewById(R.id.txtScanResult);
		sfvCamera = (SurfaceView)findViewById(R.id.sfvCamera);
	    sfhCamera = new BarcodeCamera(sfvCamera.getHolder(), width, height, previewCallback);
        mTimer = new Timer();
		mTimerTask = new MyTimerTask();
		mTimer.schedule(mTimerTask, 0, freqTime);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result codes come from the child screens; any code other than these two leaves scanning
		// stopped.
		switch(resultCode)
		{
		case RESULT_BACK:
			txtScanResult.setText(getResources().getString(R.string.barcode));
			centerView.setImageBitmap(null);
			// A cancelled java.util.Timer cannot schedule again, so a new Timer and task are made
			// to resume scanning.
			mTimer = new Timer();
			mTimerTask = new MyTimerTask();
			mTimer.schedule(mTimerTask, 0, freqTime);
			break;
		case RESULT_CANCEL:
			// Cancel in a child screen closes the scanner as well.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		}
	}
	
	@Override
	public void doNetSucceed(byte[] data, int dataType) {
	}
	
	/**
	 * Created along with the activity on the main thread, so the delayed message is handled there
	 * and starts the search screen for the scanned code.
	 */
	private Handler jumpHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what == 0)
			{
				String barcode = (String)msg.obj;
				Intent intent = new Intent();
				intent.putExtra("searchType", SEARCH_TYPE_BARCODE);
				intent.putExtra("name", "条码搜索");
				intent.putExtra("barcode", barcode);
				intent.setClass(BarcodeActivity.this, SearchResultActivity.class);
				startActivityForResult(intent,0);
			}
		}
	};
}
