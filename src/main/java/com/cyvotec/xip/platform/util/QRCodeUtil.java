package com.cyvotec.xip.platform.util;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * Draws a QR code image of a text (e.g. the login address) as a JPEG.
 */
public class QRCodeUtil {
	private static final String CHARSET = "UTF-8";
	private static final String FORMAT_NAME = "JPG";
	// 二维码尺寸
	private static final int QRCODE_SIZE = 300;

	/**
	 * 生成二维码并写入输出流
	 * @param content 二维码内容
	 * @param output 输出流
	 */
	public static void encode(String content, OutputStream output) throws Exception {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Level H lets a reader recover the content with roughly 30% of the symbol damaged, which
		// makes the code denser for the same text.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, CHARSET);
		// A one-module quiet zone instead of the usual four leaves more of the 300-pixel square
		// for the code itself.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hints);
		MatrixToImageWriter.writeToStream(bitMatrix, FORMAT_NAME, output);
	}
}
