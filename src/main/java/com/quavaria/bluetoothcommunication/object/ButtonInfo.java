/*
 * Holds the state of one button: its id, text, touch and pressed flags, colour, and the press and
 * release data that DatabaseManager stores. Every field is read and written through a plain getter
 * and setter with no checks, so any value, including null, is accepted.
 */
package com.quavaria.bluetoothcommunication.object;

import androidx.appcompat.R;

public class ButtonInfo {

	private int id;
	private boolean isTouch;
	private String message;
	private String textContent;
	private String mPressMessage;
	private String mUpMessage;
	private boolean isDown;
	/**
	 * Defaults to an appcompat colour resource id until setmColor replaces it.
	 */
	private int mColor = R.color.abc_background_cache_hint_selector_material_light;
	private String mPressData = null;
	private String mUpData = null;
	/**
	 * DatabaseManager.commitTransDatabase keeps a row for this button only while this is true and
	 * deletes it otherwise.
	 */
	private boolean mIsSet;
	/**
	 * Stored by DatabaseManager as 1 or 0 in the isRocker column.
	 */
	private boolean isRocker;
	private boolean mIsSan=false;
	
	public ButtonInfo(){
		
	}

	/**
	 * Leaves press and up data null, and the colour, rocker and other flags at their defaults.
	 */
	public ButtonInfo(int id, boolean isTouch, String message,
			String textContent, boolean mIsSet) {
		this.id = id;
		this.isTouch = isTouch;
		this.message = message;
		this.textContent = textContent;
		this.mIsSet = mIsSet;
	}

	public boolean isDown() {
		return isDown;
	}

	public void setDown(boolean isDown) {
		this.isDown = isDown;
	}

	public boolean ismIsSan() {
		return mIsSan;
	}

	public void setmIsSan(boolean mIsSan) {
		this.mIsSan = mIsSan;
	}

	public int getmColor() {
		return mColor;
	}

	public void setmColor(int mColor) {
		this.mColor = mColor;
	}

	public String getmPressData() {
		return mPressData;
	}

	public void setmPressData(String mPressData) {
		this.mPressData = mPressData;
	}

	public String getmUpData() {
		return mUpData;
	}

	public void setmUpData(String mUpData) {
		this.mUpData = mUpData;
	}

	public boolean ismIsSet() {
		return mIsSet;
	}

	public void setmIsSet(boolean mIsSet) {
		this.mIsSet = mIsSet;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isTouch() {
		return isTouch;
	}

	public void setTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getmPressMessage() {
		return mPressMessage;
	}

	public void setmPressMessage(String mPressMessage) {
		this.mPressMessage = mPressMessage;
	}

	public String getmUpMessage() {
		return mUpMessage;
	}

	public void setmUpMessage(String mUpMessage) {
		this.mUpMessage = mUpMessage;
	}

	public boolean isRocker() {
		return isRocker;
	}

	public void setRocker(boolean isRocker) {
		this.isRocker = isRocker;
	}

}
