/*
 * Wraps a payload in an XOR-masked frame and unwraps it again. encodeMessage writes 'T', then the
 * payload length plus one XORed with 'T', then 'T' XORed with a random key from 0 to 9, then each
 * payload byte XORed with that key. decodeMessage reverses this in place and returns the payload
 * as lowercase hex.
 */
package com.quavaria.bluetoothcommunication.util;

public class encodeUtil {

	// 异或算法解密
	public static String decodeMessage(byte[] buf) {
		// Modifies buf itself and needs at least three bytes. For example, payload 01 02 with key
		// 5 arrives as 54 57 51 04 07; buf[1] becomes 2, buf[2] becomes 5, and the result is
		// "0102".
		buf[1] = (byte) ((buf[1] ^ buf[0]) - 1);
		buf[2] = (byte) (buf[2] ^ buf[0]);
		for (int i = 3; i < buf.length; i++) {
			buf[i] = (byte) (buf[i] ^ buf[2]);
		}
		String s = "";
		for (int i = 3; i < buf.length; i++) {
			int value = buf[i];
			if (value < 0) {
				value += 256;
				buf[i] = (byte) value;
			}
			String tempString = Integer.toHexString(value);
			if (tempString.length() == 1) {
				tempString = "0" + tempString;
			}
			s += tempString;
		}
		return s;
	}

	// 异或算法加密
	public static byte[] encodeMessage(byte[] payload) {
		byte[] frame = new byte[payload.length + 3];
		frame[0] = 'T';
		frame[1] = (byte) payload.length;
		frame[1] = (byte) (frame[1] + 1);
		frame[1] = (byte) (frame[1] ^ 'T');
		int key = (int) (Math.random() * 10);
		frame[2] = (byte) (frame[0] ^ key);

		for (int i = 0; i < payload.length; i++) {
			frame[i + 3] = (byte) (payload[i] ^ key);
		}

		String s = "";
		for (int i = 0; i < frame.length; i++) {
			if (frame[i] < 0) {

				frame[i] += 256;
			}

			String tempString = Integer.toHexString(frame[i]);

			if (tempString.length() == 1) {
				tempString = "0" + tempString;
			}
			s += tempString;
		}
		return frame;
	}

	/**
	 * 字符串转换字节数组
	 * 
	 * @param hexString
	 *            16进制字符串
	 * @return byte[]
	 */
	public static final byte[] hexToBytes(String hexString) {
		// Unlike GattAttributes.hexToBytes, the 0 goes before the last digit: "ABC" becomes "AB0C"
		// and yields 0xAB, 0x0C.
		if (hexString.length() % 2 != 0) {
			String allButLast = hexString.substring(0, hexString.length() - 1);
			String lastDigit = hexString
					.substring(hexString.length() - 1, hexString.length());
			hexString = allButLast + "0" + lastDigit;
		}
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = (byte) Integer.parseInt(
					hexString.substring(2 * i, 2 * i + 2), 16);
		return result;
	}

}
