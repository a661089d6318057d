/*
 * Checks the barcode scanner screen, manual barcode input and the scan record list under
 * Robolectric, in landscape. The scanner tests raise its camera surface by hand and take the
 * opened camera out of the screen by reflection. They then feed it autofocus results and NV21
 * preview frames, some with an EAN-13 code that zxing's writer draws where the screen's scan box
 * lies. The input screen answers the scanner with result code 0, which resets its text, or 1,
 * which closes it. Opening a barcode search's result records the scan, and the record list shows,
 * reopens and clears those records.
 */
package com.lanbedor.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.lanbedor.R;
import com.lanbedor.Screens;
import com.lanbedor.search.SearchResultActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** The scanner (in landscape, as the manifest declares), manual input and scan records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class BarcodeTest {

	/**
	 * Thirteen digits, so EAN13Writer takes the last one as the check digit; the same code must
	 * come back as the search's barcode extra.
	 */
	private static final String CODE = "6901234567892";

	@BeforeClass
	public static void server() throws Exception {
		Screens.serverUp();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Brings the scanner's surface up, as the device does, and returns the camera it opened. */
	private static Camera openSurface(BarcodeActivity scanner) throws Exception {
		SurfaceView surface = scanner.findViewById(R.id.sfvCamera);
		SurfaceHolder holder = surface.getHolder();
		// Robolectric's fake holder never calls the callbacks itself, so each callback the screen
		// registered is called as a device would: created, then changed to 480 x 320, the size the
		// frames below use.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 480, 320);
		}
		// The camera sits in the private camera field of the BarcodeCamera kept in
		// BarcodeActivity's private sfhCamera; both fields are read by reflection.
		Field cameraField = BarcodeCamera.class.getDeclaredField("camera");
		cameraField.setAccessible(true);
		Field scannerCamera = BarcodeActivity.class.getDeclaredField("sfhCamera");
		scannerCamera.setAccessible(true);
		return (Camera) cameraField.get(scannerCamera.get(scanner));
	}

	/** A 480x320 NV21 preview frame, white, with code drawn as EAN-13 in the middle of the scan box. */
	private static byte[] frame(BarcodeActivity scanner, String code) {
		// NV21 holds a full-size luminance plane followed by half as many chroma bytes: 480 × 320
		// × 3 / 2 = 230400 bytes, of which the first 153600 are luminance.
		byte[] frame = new byte[480 * 320 * 3 / 2];
		// 255 makes the luminance plane white; only that plane is drawn on, since zxing decodes
		// from luminance alone.
		Arrays.fill(frame, (byte) 255);
		if (code != null) {
			// 226 x 100 is the requested size and the matrix can come out larger, so placement
			// uses getWidth and getHeight.
			BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 226, 100);
			// Centres the bars in the box given by dstLeft, dstTop, dstWidth and dstHeight, so the
			// code lies inside what the scanner crops.
			int left = scanner.dstLeft + (scanner.dstWidth - bars.getWidth()) / 2;
			int top = scanner.dstTop + (scanner.dstHeight - bars.getHeight()) / 2;
			// Each black module sets luminance to 0 at row top + y, column left + x of the
			// 480-wide plane.
			for (int y = 0; y < bars.getHeight(); y++)
				for (int x = 0; x < bars.getWidth(); x++)
					if (bars.get(x, y))
						frame[(top + y) * 480 + left + x] = 0;
		}
		return frame;
	}

	@Test
	public void aFrameWithACodeOpensItsBarcodeSearch() throws Exception {
		BarcodeActivity scanner = Screens.start(BarcodeActivity.class, new Intent());
		Camera camera = openSurface(scanner);
		ShadowCamera device = shadowOf(camera);
		// Waits until the camera has asked for focus and dstLeft is set, since frame() places the
		// code by the scan box.
		Screens.waitFor(() -> device.hasRequestedAutoFocus() && scanner.dstLeft > 0);
		assertTrue(device.isPreviewing());

		// A successful focus followed by a blank frame finds no code, so the result line shows the
		// barcode prompt string.
		device.invokeAutoFocusCallback(true, camera);
		device.invokePreviewCallback(frame(scanner, null));
		assertEquals(scanner.getString(R.string.barcode), text(scanner, R.id.txtScanResult));

		// After a miss the scanner asks for focus again, and only then is the next frame fed.
		Screens.waitFor(device::hasRequestedAutoFocus);
		device.invokeAutoFocusCallback(true, camera);
		device.invokePreviewCallback(frame(scanner, CODE));
		assertEquals("扫描成功，条码值：" + CODE, text(scanner, R.id.txtScanResult));
		// The search starts only after the main looper's clock moves on; 1.5 s is enough for the
		// test to see it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent search = Screens.opened(scanner, SearchResultActivity.class);
		assertEquals(3, search.getByteExtra("searchType", (byte) 0));
		assertEquals(CODE, search.getStringExtra("barcode"));

		scanner.findViewById(R.id.cancelTV).performClick();
		assertTrue(scanner.isFinishing());
		assertTrue(device.isReleased());
	}

	@Test
	public void leavingTheScannerOtherwiseStopsTheTimerAndReleasesTheCamera() throws Exception {
		ActivityController<BarcodeActivity> controller = Robolectric.buildActivity(BarcodeActivity.class, new Intent()).setup();
		BarcodeActivity scanner = controller.get();
		Camera camera = openSurface(scanner);
		// Leaving through pause, stop and destroy, without cancel, must still release the camera
		// and cancel the private mTimer; a cancelled java.util.Timer throws IllegalStateException
		// on schedule, which the check relies on.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
		Field timerField = BarcodeActivity.class.getDeclaredField("mTimer");
		timerField.setAccessible(true);
		Timer timer = (Timer) timerField.get(scanner);
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void scannerRestartsOrClosesOnTheInputsAnswer() throws Exception {
		BarcodeActivity scanner = Screens.start(BarcodeActivity.class, new Intent());
		scanner.findViewById(R.id.inputTV).performClick();
		Intent input = Screens.opened(scanner, InputBarcodeActivity.class);
		((TextView) scanner.findViewById(R.id.txtScanResult)).setText("扫描成功");
		// Result code 0 from the input screen resets the result line to the prompt; code 1
		// finishes the scanner.
		shadowOf(scanner).receiveResult(input, 0, null);
		assertEquals(scanner.getString(R.string.barcode), text(scanner, R.id.txtScanResult));
		shadowOf(scanner).receiveResult(input, 1, null);
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void manualInputChecksTheCodeAndAnswersTheScanner() {
		InputBarcodeActivity input = Screens.start(InputBarcodeActivity.class, new Intent());
		EditText code = input.findViewById(R.id.barcodeET);
		// An empty code and 1234 each give their own toast and start nothing; 12345 is accepted
		// and opens a barcode search.
		input.findViewById(R.id.okIB).performClick();
		assertEquals("请输入条码", ShadowToast.getTextOfLatestToast());
		code.setText("1234");
		input.findViewById(R.id.okIB).performClick();
		assertEquals("条码格式有误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(input).getNextStartedActivity());
		code.setText("12345");
		input.findViewById(R.id.okIB).performClick();
		assertEquals("12345", Screens.opened(input, SearchResultActivity.class).getStringExtra("barcode"));

		// back2ScanTV answers 0 and cancelTV answers 1, the codes the scanner test feeds back;
		// both finish the input screen.
		input.findViewById(R.id.back2ScanTV).performClick();
		assertEquals(0, shadowOf(input).getResultCode());
		assertTrue(input.isFinishing());
		InputBarcodeActivity again = Screens.start(InputBarcodeActivity.class, new Intent());
		again.findViewById(R.id.cancelTV).performClick();
		assertEquals(1, shadowOf(again).getResultCode());
		assertTrue(again.isFinishing());
	}

	@Test
	public void openedBarcodeResultsAreRecordedListedSearchedAndCleared() throws Exception {
		Intent intent = new Intent();
		// A barcode search is searchType 3, stored as a byte for getByteExtra, with the code in
		// the barcode extra.
		intent.putExtra("searchType", (byte) 3);
		intent.putExtra("name", "条码搜索");
		intent.putExtra("barcode", CODE);
		SearchResultActivity results = Screens.start(SearchResultActivity.class, intent);
		ListView list = results.findViewById(R.id.resultListView);
		// Two adapter entries are the single result plus the list's header or footer view.
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		// Opening the result records the scan; the record list then shows one entry named after
		// that goods.
		Screens.clickRow(list, 0);

		BarcodeRecordActivity records = Screens.start(BarcodeRecordActivity.class, new Intent());
		ListView recordList = records.findViewById(R.id.scanRecordLV);
		assertEquals(1, recordList.getCount());
		assertEquals("星辰智能手机X1 黑色", Screens.text(Screens.row(recordList, 0), R.id.nameTV));
		Screens.clickRow(recordList, 0);
		assertEquals(CODE, Screens.opened(records, SearchResultActivity.class).getStringExtra("barcode"));

		// Clearing empties both the list on screen and the stored history that
		// BarcodeTools.loadScanHistory reads.
		records.findViewById(R.id.codeClearIB).performClick();
		assertEquals(0, recordList.getCount());
		assertEquals(0, BarcodeTools.loadScanHistory(records).size());
	}
}
