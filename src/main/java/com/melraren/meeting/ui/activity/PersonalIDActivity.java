/*
 * Shows the user's getPmi() value and three on/off settings kept in the private "vbito"
 * SharedPreferences file. Each toggle starts from its stored value and writes its new state back
 * as soon as it is flipped. Tapping the ID opens ChangeIdActivity, and onRestart reloads the user
 * so that the label is refreshed on return.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melraren.meeting.R;
import com.melraren.meeting.unit.UserDetail;

public class PersonalIDActivity extends Activity {

	private Button back;

	private ToggleButton zhuChiTB;
	private ToggleButton huiZheTB;
	private ToggleButton yunXuJoinTB;

	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	private TextView personalId;

	private UserDetail user;

	/**
	 * Points to the most recently created instance from onCreate and is never cleared in this
	 * class.
	 */
	public static PersonalIDActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalid);

		user = UserDetail.getUser(this);

		instance = this;

		zhuChiTB = (ToggleButton) this.findViewById(R.id.zhuchirenmoren);
		huiZheTB = (ToggleButton) this.findViewById(R.id.yuhuizhemoren);
		yunXuJoinTB = (ToggleButton) this.findViewById(R.id.yunxujoin);

		settings = getSharedPreferences("vbito", MODE_PRIVATE);
		editor = settings.edit();

		// Missing keys default to true, so on first use all three toggles start switched on.
		zhuChiTB.setChecked(settings.getBoolean("zhuChiTB", true));
		huiZheTB.setChecked(settings.getBoolean("huiZheTB", true));
		yunXuJoinTB.setChecked(settings.getBoolean("yunXuJoinTB", true));

		// The listeners are attached only after the initial setChecked calls, so loading the
		// stored values does not write them straight back.
		zhuChiTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stores isChecked under the same key the toggle was loaded from; commit writes
				// synchronously before returning.
				if (isChecked)
					editor.putBoolean("zhuChiTB", true);
				else
					editor.putBoolean("zhuChiTB", false);
				editor.commit();
			}
		});
		huiZheTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					editor.putBoolean("huiZheTB", true);
				else
					editor.putBoolean("huiZheTB", false);
				editor.commit();
			}
		});
		yunXuJoinTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					editor.putBoolean("yunXuJoinTB", true);
				else
					editor.putBoolean("yunXuJoinTB", false);
				editor.commit();
			}
		});

		personalId = (TextView) findViewById(R.id.personalid_pmiTx);
		personalId.setText(user.getPmi());
		personalId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(PersonalIDActivity.this,
						ChangeIdActivity.class));
			}
		});

		back = (Button) findViewById(R.id.personid_back);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the user because ChangeIdActivity, opened from the ID label, may have changed
		// it while this screen was stopped.
		user = UserDetail.getUser(this);
		personalId.setText(user.getPmi());
	}

}
