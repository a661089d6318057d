// Stand-in for the scanner's luminance source, which no registry serves: it reads the Y plane of a
// preview frame through zxing core's PlanarYUVLuminanceSource and draws the crop as a bitmap.
package com.google.zxing.Android;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance of a width x height crop at (left, top) of a YUV frame.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

	private final com.google.zxing.PlanarYUVLuminanceSource source;

	public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left,
			int top, int width, int height) {
		super(width, height);
		source = new com.google.zxing.PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight,
				left, top, width, height, false);
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return source.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return source.getMatrix();
	}

	/**
	 * The crop as an opaque grey bitmap.
	 */
	public Bitmap renderCroppedGreyscaleBitmap() {
		byte[] luminance = getMatrix();
		int[] pixels = new int[luminance.length];
		for (int i = 0; i < luminance.length; i++) {
			int grey = luminance[i] & 0xff;
			pixels[i] = 0xff000000 | grey * 0x00010101;
		}
		return Bitmap.createBitmap(pixels, getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	}
}
