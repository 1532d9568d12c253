/*
 * Shows the tendency screen for a user whose id arrives as the "userId" intent extra.
 * startActivity builds that intent, and onCreate fills content_layout with a TendencyLayout and
 * wires the back button to finish. onDestroy tears the layout down.
 */
package com.selnetro.wristband.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.layout.TendencyLayout;
import com.selnetro.wristband.utils.Utils;

public class TendencyActivity extends Activity{
	TendencyLayout mTendencyLayout;
	public static void startActivity(Context context,String userId){
		Intent intent=new Intent(context, TendencyActivity.class);
		intent.putExtra("userId", userId);
		// NEW_TASK lets callers pass a non-Activity context; CLEAR_TOP removes activities above an
		// existing instance in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tendency_patient_layout);
		LinearLayout contentLayout=findViewById(R.id.content_layout);
		String userId=null;
		// Without an id accepted by Utils.notNull, no TendencyLayout is built, though the title
		// and back button still appear.
		if(Utils.notNull(getIntent().getStringExtra("userId"))){
			userId=getIntent().getStringExtra("userId");
			mTendencyLayout=new TendencyLayout(TendencyActivity.this, contentLayout, userId,false);
		}
		TextView title=findViewById(R.id.title);
		title.setText(getString(R.string.blood_tendency_text));
		View leftBtn=findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the layout only exists when a userId was passed in
		if (mTendencyLayout != null) {
			mTendencyLayout.destroy();
		}
	}
}
