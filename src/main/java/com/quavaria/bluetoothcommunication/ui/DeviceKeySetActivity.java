/*
 * Builds a small form in code with two input fields and a save button, filled from the stored
 * record of one button. Saving copies the fields back into that record, marks it set, writes it
 * through DatabaseManager and closes the screen.
 */
package com.quavaria.bluetoothcommunication.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavaria.bluetoothcommunication.db.DatabaseManager;
import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.util.MyTextWatcher;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows and saves the press and release data of the button at the "position" extra; the button's
 * record is kept under the "address" extra of its device.
 */
public class DeviceKeySetActivity extends Activity implements View.OnClickListener {

    private EditText mPressData;
    private EditText mUpData;
    private ButtonInfo mButtonInfo;
    private String mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int position = getIntent().getIntExtra("position", 0);
        mAddress = getIntent().getStringExtra("address");

        // Starts from an empty record whose id is the position, so there is a record to fill even
        // when the device has no stored row for this button.
        mButtonInfo = new ButtonInfo();
        mButtonInfo.setId(position);
        ArrayList<ButtonInfo> list = DatabaseManager.getInstance(getApplicationContext()).selectButtonInfo(mAddress);
        // The whole list is scanned; if two rows share the id, the last one wins.
        for (ButtonInfo info : list) {
            if (info.getId() == position) {
                mButtonInfo = info;
            }
        }

        // The characters handed to each field's MyTextWatcher: the hex digits in both cases.
        String allInput = "0123456789ABCDEFabcdef";
        mPressData = new EditText(this);
        mPressData.setHint("按下数据");
        // Both fields show the stored data at once, so saving without edits writes the same values
        // back.
        mPressData.setText(mButtonInfo.getmPressData());
        mPressData.addTextChangedListener(new MyTextWatcher(mPressData, allInput));
        mUpData = new EditText(this);
        mUpData.setHint("松开数据");
        mUpData.setText(mButtonInfo.getmUpData());
        mUpData.addTextChangedListener(new MyTextWatcher(mUpData, allInput));
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mPressData);
        layout.addView(mUpData);
        layout.addView(save);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        mButtonInfo.setmPressData(mPressData.getText().toString());
        mButtonInfo.setmUpData(mUpData.getText().toString());
        // The button counts as set after any save, even when both fields are left empty.
        mButtonInfo.setmIsSet(true);
        // The one record goes as a single-element list under the device address taken from the
        // intent.
        DatabaseManager.getInstance(getApplicationContext()).commitTransDatabase(Collections.singletonList(mButtonInfo), mAddress);
        finish();
    }
}
