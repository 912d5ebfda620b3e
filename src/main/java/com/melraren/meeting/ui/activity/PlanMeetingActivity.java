/*
 * Lets the user choose a meeting date plus start and end times, edit a subject and an SMS
 * invitation, and then either pass the chosen instants to DetailActivity or open an SMS composer.
 * The date lives in dayc and the times live in beginTimeC and endTimeC, but only the hour and
 * minute of the two time calendars are used: the plan button merges them into dayc. Each picker
 * callback updates its calendar and a matching display string (data, beginTime, endTime), then
 * calls duanxinText to rebuild the SMS body from those strings plus the fixed content suffix. The
 * defaults are today, 15:00 to 16:00.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melraren.meeting.R;
import com.melraren.meeting.unit.UserDetail;

import java.util.Calendar;

/**
 * 预定会议，编辑主题、日期、时间及短信内容
 */
public class PlanMeetingActivity extends Activity{
	private static String calanderURL = "content://com.android.calendar/calendars"; 
    private static String calanderEventURL = "content://com.android.calendar/events"; 
    private static String calanderRemiderURL = "content://com.android.calendar/reminders";
	/**
	 * Holds the chosen date; the plan handler overwrites its hour and minute with the start time
	 * and then the end time, so after a plan tap it carries the end time.
	 */
	private Calendar dayc;//预定会议日期年月日
	private Calendar beginTimeC;//预定会议时间时分
	private Calendar endTimeC;
	private String data;//预定会议日期
	private String beginTime;//会议开始时间
	private String endTime;//会议结束时间
	/**
	 * Built once from the user's PMI; duanxinText prepends date and time to it, so any edits typed
	 * into the SMS box are replaced on the next date or time change.
	 */
	private String content;//短信默认内容
	private Button back; 
	private TextView planMeeting;
	private TextView dataTv;
	private TextView beginTv;
	private TextView endTv;
	private TextView repeatTv;
	private RelativeLayout dataRe;
	private RelativeLayout beginTimeRe;
	private RelativeLayout endTimeRe;
	private RelativeLayout duanxinRe;
	private EditText duanxinDetail;
	private EditText zhutiEt;
	private UserDetail user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planmeeting);
		// Must be loaded before the subject and SMS defaults below, which read the true name and
		// PMI from it.
		user=UserDetail.getUser(this);
		dayc = Calendar.getInstance();
		beginTimeC = Calendar.getInstance();
		// These 15:00 and 16:00 defaults have to agree with the beginTime and endTime strings set
		// further down, since the SMS text shows those strings until a picker is used.
		beginTimeC.set(Calendar.HOUR_OF_DAY,15);
		beginTimeC.set(Calendar.MINUTE,0);
		endTimeC = Calendar.getInstance();
		endTimeC.set(Calendar.HOUR_OF_DAY,16);
		endTimeC.set(Calendar.MINUTE,0);
		back=(Button)findViewById(R.id.planmeeting_back);
		planMeeting=(TextView)findViewById(R.id.planmeeting_plan);
		dataRe=(RelativeLayout)findViewById(R.id.planmeeting_dataRe);
		beginTimeRe=(RelativeLayout)findViewById(R.id.planmeeting_time_beginRe);
		endTimeRe=(RelativeLayout)findViewById(R.id.planmeeting_time_endRe);
		duanxinRe=(RelativeLayout)findViewById(R.id.planmeeting_duanxinRe);
		//会议编辑
		zhutiEt=(EditText)findViewById(R.id.planmeeting_zhutiEt);
		zhutiEt.setText(user.getTrue_name()+"的云会议");
		zhutiEt.setSelection(zhutiEt.length());
		duanxinDetail=(EditText)findViewById(R.id.planmeeting_DX_detailEt);
		content="点击http://meeting.example/j/"+user.getPmi()+"加入云会议。";
		duanxinDetail.setText(content);
		duanxinDetail.setSelection(duanxinDetail.length());
		dataTv=(TextView)findViewById(R.id.planmeeting_dataTv);
		beginTv=(TextView)findViewById(R.id.planmeeting_time_beginTv);
		endTv=(TextView)findViewById(R.id.planmeeting_time_endTv);
		//获取当前日期
			data=dayc.get(Calendar.YEAR) + "年"+ (dayc.get(Calendar.MONTH) + 1) + "月"+ dayc.get(Calendar.DAY_OF_MONTH) +"日周"+dayOfWeek(dayc);
			// Written by hand rather than formatted from the calendars, so changing the default
			// hours means changing both places.
			beginTime="15:00";
			endTime="16:00";
			dataTv.setText(data);
			// Replaces the bare content set just above with the date-and-time version, so the full
			// message shows from the start.
			duanxinText();
		//更改时间日期时间
		dataRe.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				new DatePickerDialog(PlanMeetingActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						// Only year, month and day change, and the weekday is recomputed from dayc
						// after this set; monthOfYear is 0-based, so month 0 is shown as 1月.
						dayc.set(year, monthOfYear, dayOfMonth);
						// 日期设定后显示到文本框上
						data=year+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日周"+dayOfWeek(dayc);
						dataTv.setText(data);
						duanxinText();
					}
				},
				// 设置初始日期
				dayc.get(Calendar.YEAR), dayc.get(Calendar.MONTH), dayc.get(Calendar.DAY_OF_MONTH)).show();
			}		
		});
		//开始时间
		beginTimeRe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new TimePickerDialog(PlanMeetingActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// Only hour and minute matter here, because the plan handler copies just
						// those two fields into dayc.
						beginTimeC.set(beginTimeC.get(Calendar.YEAR),beginTimeC.get(Calendar.MONTH),beginTimeC.get(Calendar.DAY_OF_MONTH),hour,minute);
						// The hour is left unpadded and the minute is padded to two digits, so
						// hour 9, minute 5 shows as "9:05".
						beginTime=hour+":"+String.format("%02d", minute);
						beginTv.setText(beginTime);
						duanxinText();
					}
				}, beginTimeC.get(Calendar.HOUR_OF_DAY), beginTimeC.get(Calendar.MINUTE), true).show();
			}			
		});
		//结束时间
		endTimeRe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new TimePickerDialog(PlanMeetingActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// Same handling as the start time: only the hour and minute are later
						// copied into dayc.
						endTimeC.set(endTimeC.get(Calendar.YEAR),endTimeC.get(Calendar.MONTH),endTimeC.get(Calendar.DAY_OF_MONTH),hour,minute);
						endTime=hour+":"+String.format("%02d", minute);
						endTv.setText(endTime);
						duanxinText();
					}
				}, endTimeC.get(Calendar.HOUR_OF_DAY), endTimeC.get(Calendar.MINUTE), true).show();
			}			
		});
		//返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}			
		});
		//会议计划
		planMeeting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Puts the start hour and minute onto the chosen date, so start is that day at the
				// start time in epoch milliseconds.
				dayc.set(dayc.get(Calendar.YEAR),dayc.get(Calendar.MONTH),dayc.get(Calendar.DAY_OF_MONTH),beginTimeC.get(Calendar.HOUR_OF_DAY),beginTimeC.get(Calendar.MINUTE));
				dayc.set(Calendar.HOUR_OF_DAY,beginTimeC.get(Calendar.HOUR_OF_DAY));
				dayc.set(Calendar.MINUTE, beginTimeC.get(Calendar.MINUTE));
				long start = dayc.getTime().getTime();
				Log.v("StartTime",String.valueOf(start));
				// Moves the same dayc to the end time, so both instants fall on the picked day;
				// with 15:00 to 16:00, end minus start is 3,600,000 ms.
				dayc.set(Calendar.HOUR_OF_DAY,endTimeC.get(Calendar.HOUR_OF_DAY));
				dayc.set(Calendar.MINUTE, endTimeC.get(Calendar.MINUTE));
				long end = dayc.getTime().getTime();
				Intent intent=new Intent(PlanMeetingActivity.this,DetailActivity.class);
				intent.putExtra("beginTime", start);
				intent.putExtra("endTime", end);
				intent.putExtra("zhuti",zhutiEt.getText().toString().trim());
				// Calendar is Serializable, so it travels as a Serializable extra; at this point
				// it holds the end time.
				intent.putExtra("dayc", dayc);
				startActivity(intent);
			}
		});
		//发送短信
		duanxinRe.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The recipient is left empty, so the user picks one in the SMS app; the edited
				// text goes in the sms_body extra.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", duanxinDetail.getText().toString());
				startActivity(intent);
			}
			
		});
	}
	/**
	 * 当修改日期或时间后，对默认短信内容进行修改
	 */
	private void duanxinText(){
		// With a start of 15:00 and an end of 16:00 this gives "请在" + data + "15:00-16:00内" +
		// content.
		duanxinDetail.setText("请在"+data+beginTime+"-"+endTime+"内"+content);
	}
	/**
	 * 获取日期为星期几
	 */
	public String dayOfWeek(Calendar c){
		// DAY_OF_WEEK is one of the seven constants tested below, so exactly one branch appends;
		// the result is the single character that follows "周" in the date text, with Sunday as
		// "日".
		String Week = "";
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
			Week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY){
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY){
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY){
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY){
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
			Week += "六";
		}
		return Week;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the user, but the subject and SMS text set in onCreate are not rebuilt from it.
		user=UserDetail.getUser(this);
	}
}
