/*
 * Holds a UUID-to-name table for GATT lookups, plus static references to the write characteristic
 * and the BluetoothLeService that sendMessage uses. sendMessage converts a hex string to bytes,
 * frames it with encodeUtil.encodeMessage and writes it without response. It returns false until
 * other code assigns both mBluetoothLeService and mobileToEquipmentCharacteristic. The remaining
 * helpers convert hex text and count bytes.
 */
package com.quavaria.bluetoothcommunication.util;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.quavaria.bluetoothcommunication.service.BluetoothLeService;

import java.util.HashMap;

public class GattAttributes {
	private static HashMap<String, String> attributes = new HashMap();
	public static String HEART_RATE_MEASUREMENT = "0000C004-0000-1000-8000-00805f9b34fb";
	public static  BluetoothGattCharacteristic mobileToEquipmentCharacteristic;
	public static  BluetoothGattCharacteristic equipmentToMobileCharacteristic;
	public static  String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
	static {
		// 自定义心率传感器
		attributes.put("0000fff0-0000-1000-8000-00805f9b34fb",
				"Heart Rate Service");
		attributes.put("0000180a-0000-1000-8000-00805f9b34fb",
				"Device Information Service");
		// 这里特征值UUID是自定义心率测量传感器
		attributes.put(HEART_RATE_MEASUREMENT, "Heart Rate Measurement");
		// 这里特征值UUID是设备制造商名字
		attributes.put("00002a29-0000-1000-8000-00805f9b34fb",
				"Manufacturer Name String");
	}

	// 通过传递UUID获取相关特征值识别名称
	public static String lookup(String uuid, String defaultName) {
		// Keys match case-sensitively, so a UUID must be passed in the same case it was stored
		// with.
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}
	public static BluetoothLeService mBluetoothLeService;
	public static boolean sendMessage(String msg) {		
		if (mBluetoothLeService == null||mobileToEquipmentCharacteristic==null)  {
			return false;
		}		
		if(msg==null||msg.length()<1){
			return false;
		}
		Log.v("qh","messge:"+msg);
		// Throws NumberFormatException if msg holds non-hex characters.
		byte[] frame = encodeUtil.encodeMessage(GattAttributes.hexToBytes(msg));

		mobileToEquipmentCharacteristic.setWriteType(20);
		// This later call replaces the write type set on the previous line.
		mobileToEquipmentCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		mBluetoothLeService.setServiceCharacteristicNotification(
				mobileToEquipmentCharacteristic, true);
		mobileToEquipmentCharacteristic.setValue(frame);
		return mBluetoothLeService.wirteCharacteristic(mobileToEquipmentCharacteristic);

	}

	/**
	 * 字符串转换字节数组
	 * 
	 * @param hexString
	 *            16进制字符串
	 * @return byte[]
	 */
	public static final byte[] hexToBytes(String hexString) {
		// An odd-length string gets a leading 0: "ABC" becomes "0ABC" and yields 0x0A, 0xBC.
		if (hexString.length() % 2 != 0) {
			hexString = "0" + hexString;
		}
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = (byte) Integer.parseInt(
					hexString.substring(2 * i, 2 * i + 2), 16);
		return result;
	}

	/**
	 * 
	 * 描述：不足10的数,前面补一个0
	 * 
	 * @param i
	 * @return
	 */
	public static String dataLength(int i) {
		String s = "";
			s += i;
		// 7 gives "07" while 12 gives "12".
		if (i < 10) {
			s = "0" + i;
		}
		return s;
	}

	public static int getLength(int hexDigits) {

		int bytes = 0;
		// Rounds up to whole bytes: 5 hex digits give 3.
		if (hexDigits % 2 == 0) {
			bytes = hexDigits / 2;
		} else {
			bytes = (hexDigits / 2) + 1;
		}
		return bytes;
	}

}
