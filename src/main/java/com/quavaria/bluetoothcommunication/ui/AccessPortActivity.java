/*
 * Sends text typed by the user over a Bluetooth GATT link through GattAttributes, either once per
 * button press or repeatedly on a Timer, and shows what arrives. Incoming data comes as
 * broadcasts, received only between onResume and onPause; their bytes are decoded, appended to a
 * capped text buffer and counted. Two handlers carry display updates: mHandler refreshes the sent
 * counter on message 1000, and handler refreshes the received text and counter on any message. The
 * click handler, the receiver and the timer task all share the sent and received counters, the
 * buffer and the timed-sending flag.
 */
package com.quavaria.bluetoothcommunication.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.R;

import com.quavaria.bluetoothcommunication.util.GattAttributes;
import com.quavaria.bluetoothcommunication.util.MyTextWatcher;
import com.quavaria.bluetoothcommunication.util.encodeUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AccessPortActivity extends Activity implements OnClickListener {
	/**
	 * Set by the receiver on connect and disconnect broadcasts.
	 */
	private boolean mConnected = false;
	private TextView reciveMsg, sentCountView, TX, RX;
	private Button send;
	private Button sendcancel;
	private Button tasksend;
	private String dataString = "";
	private EditText inputMsg;
	int sendPeriod;
	/**
	 * Both counters grow until the clear button resets them; sentBytes is also reset when the
	 * activity is destroyed while timed sending runs.
	 */
	private int sentBytes = 0;
	private int receivedBytes = 0;
	private EditText inputPeriod;
	private TextView mTvRSSI;

	/**
	 * Message 1000 refreshes the sent counter; the view update runs on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000) {
				sentCountView.setText("发送bytes：" + sentBytes);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// keep the screen on
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(welriro.rio.base.R.attr.actionBarPopupTheme);

		reciveMsg = findViewById(welriro.rio.base.R.layout.abc_dialog_title_material);

		mTvRSSI = findViewById(R.layout.abc_alert_dialog_button_bar_material);

		send = findViewById(welriro.rio.base.R.layout.abc_list_menu_item_layout);
		tasksend = findViewById(welriro.rio.base.R.layout.abc_list_menu_item_radio);
		sendcancel = findViewById(welriro.rio.base.R.layout.abc_popup_menu_header_item_layout);
		TX = findViewById(welriro.rio.base.R.layout.abc_expanded_menu_layout);
		RX = findViewById(com.selnetro.wristband.R.layout.abc_cascading_menu_item_layout);
		inputPeriod = findViewById(welriro.rio.base.R.layout.abc_screen_simple);
		sentCountView = findViewById(R.layout.abc_screen_content_include);

		inputMsg = findViewById(welriro.rio.base.R.layout.abc_list_menu_item_checkbox);

		// Passed to MyTextWatcher with the input field and the TX view; it lists the digits 0-9
		// and the letters A-F and a-f.
		String allInput = "0123456789ABCDEFabcdef";

		MyTextWatcher mMyTextWatcher = new MyTextWatcher(inputMsg, allInput,
				TX, "is_tx_t", this);

		inputMsg.addTextChangedListener(mMyTextWatcher);

		tasksend.setOnClickListener(this);
		send.setOnClickListener(this);
		sendcancel.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so broadcasts are received only while the
		// activity is in the foreground.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	@Override
	protected void onPause() {

		Log.e("tracer", "#######################onPause");
		unregisterReceiver(mGattUpdateReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops a running timer so no send task outlives the activity, then posts a final refresh
		// that shows the zeroed sent counter.
		if (mSendTimer != null) {
			mSendTimer.cancel();
			mSendTimer = null;
			isTimedSending = false;
			sentBytes = 0;
			Message sentBytesMsg = new Message();
			sentBytesMsg.what = 1000;
			mHandler.sendMessage(sentBytesMsg);
		}
		Log.e("tracer", "#######################onPause");
		super.onDestroy();
	}

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				mConnected = false;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// nothing to do on service discovery
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

				// Caps the buffer: once it holds more than 300 characters it is emptied before new
				// text is appended. For example, 290 plus 20 gives 310, and the next arrival
				// starts again from empty.
				if (dataString.length() > 300) {
					dataString = "";
				}
				byte[] buffer = intent
						.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
				if (buffer != null) {
					String result = encodeUtil.decodeMessage(buffer);
					dataString = dataString + result;
					// Two characters count as one byte: a 20-character result adds 10 to receivedBytes.
					receivedBytes = receivedBytes + result.length() / 2;
					// The views are refreshed by handler, whose handleMessage ignores the message
					// code.
					handler.sendEmptyMessage(0);
					Log.e("tracer", "#####################allCount : " + receivedBytes);
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_RSSI".equals(action)) {
				// A missing extra is shown as 0.
				int rssi = intent.getIntExtra(
						"com.example.bluetooth.le.EXTRA_DATA", 0);
				mTvRSSI.setText(String.valueOf(rssi));
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			reciveMsg.setText("" + dataString);
			// Appends the count and ".0bytes" to the fetched text, so 10 received bytes show as
			// that text followed by "10.0bytes".
			RX.setText(AccessPortActivity.this.getString(R.drawable.abc_item_background_holo_dark)+receivedBytes+".0"+"bytes");

		}
	};

	/**
	 * Lists exactly the five actions that onReceive tests for.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_RSSI");
		return intentFilter;
	}

	/**
	 * isTimedSending and mSendTimer change together: the timer exists only while the flag is true.
	 */
	boolean isTimedSending;
	Timer mSendTimer = null;
	/**
	 * Counts the sends that GattAttributes reported as successful; it is only logged, never shown
	 * or reset.
	 */
	private int successfulSends = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case welriro.rio.base.R.layout.abc_list_menu_item_layout:

			// A single send is refused with a toast while timed sending runs.
			if (!isTimedSending) {
				String sendData = "" + inputMsg.getText().toString();
				{
					// The counter is advanced before the send, whatever sendMessage returns, by
					// GattAttributes.getLength of the character count.
					sentBytes += GattAttributes.getLength(sendData.length());
					GattAttributes.sendMessage(sendData);
					Message sentBytesMsg = new Message();
					sentBytesMsg.what = 1000;
					mHandler.sendMessage(sentBytesMsg);
				}

			} else {
				Toast.makeText(this, "数据已经在发送！", Toast.LENGTH_LONG).show();
			}

			break;
		case welriro.rio.base.R.layout.abc_list_menu_item_radio:

			if (isTimedSending == false) {
				String inputDataStr = inputPeriod.getText().toString();
				int inputData = 0;
				// A value that fails to parse stays 0; an empty field goes to the toast below
				// instead.
				if (inputDataStr != null && !inputDataStr.equals("")) {
					try {
						inputData = Integer.parseInt(inputDataStr);
					} catch (NumberFormatException e) {
						// too large or not a number: stays 0, so it is out of range below
					}
				}

				if (inputDataStr == null || inputDataStr.equals("")) {
					Toast.makeText(this, "please input the data for ms!",
							Toast.LENGTH_LONG).show();
				} else {
					// Only periods from 1 to 5000 ms start the timer; 0, negative, larger or
					// unparsable values do nothing and show no message.
					if (inputData > 0 && inputData <= 5000) {
						InputMethodManager imm = (InputMethodManager) this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(this.getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// While the timer runs, the button label changes and the period field is
						// disabled and greyed, so the period cannot be edited.
						isTimedSending = true;
						tasksend.setText("定时发送开");
						inputPeriod.setEnabled(false);
						inputPeriod.setTextColor(Color.GRAY);
						sendPeriod = inputData;
						mSendTimer = new Timer();
						// The first send is immediate (delay 0), then one every sendPeriod ms; the
						// Timer's own thread only ticks, each send runs on the main thread, where
						// the input is read and the counter is also changed by single send and clear.
						mSendTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										String sendData = ""
												+ inputMsg.getText().toString();
										boolean isSend;
										{

											isSend = GattAttributes.sendMessage(sendData);

											Message sentBytesMsg = new Message();
											sentBytesMsg.what = 1000;
											// successfulSends counts only successful sends, while sentBytes adds the
											// length of every attempt.
											if (isSend)
												successfulSends++;
											Log.e("tracer",
													"###############cout :    "
															+ successfulSends);
											sentBytes += GattAttributes.getLength(sendData
													.length());
											mHandler.sendMessage(sentBytesMsg);
										}
									}
								});
							}
						}, 0, sendPeriod);
					}
				}
			} else {
				// Pressing the timed button again cancels the timer and restores the label and the
				// editable period field; sentBytes keeps its value.
				if (mSendTimer != null) {
					mSendTimer.cancel();
					mSendTimer = null;
					isTimedSending = false;
					tasksend.setText("定时发送关");
					inputPeriod.setEnabled(true);
					inputPeriod.setTextColor(Color.BLACK);
				}
			}
			break;
		case welriro.rio.base.R.layout.abc_popup_menu_header_item_layout:
			// Clears the received text and both byte counters; the RX label is rebuilt from the
			// now empty buffer, so it shows the fetched text followed by "0.0bytes".
			dataString = "";
			reciveMsg.setText("");
			sentBytes = 0;
			receivedBytes=0;
			Message sentBytesMsg = new Message();
			sentBytesMsg.what = 1000;
			mHandler.sendMessage(sentBytesMsg);
			RX.setText( AccessPortActivity.this.getString(R.drawable.abc_item_background_holo_dark)+ dataString.length() / 2+".0"+"bytes");
			break;
		case R.layout.abc_action_mode_bar:
			finish();
			break;
		default:
			break;
		}
	}

}
