/*
 * Shows one meeting's details, taken from the launching intent's extras (beginTime, endTime, dayc,
 * zhuti), next to the logged-in user's pmi, and offers actions on it. One button opens the
 * messaging app with an invitation text, and another writes the meeting into the device calendar
 * with a 15-minute reminder. onClickBtnStartInstantMeeting starts a meeting through VideoSDK, but
 * only after it checks that the SDK is initialized and the user has a token and user id. The user
 * is loaded in onCreate and reloaded in onRestart, so the click handlers use current user data
 * after the screen comes back into view.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.gardetor.mylibrary.VMeetingOptions;
import cn.gardetor.mylibrary.VMeetingService;
import cn.gardetor.mylibrary.VStartMeetingOptions;
import cn.gardetor.mylibrary.VideoSDK;

import com.melraren.meeting.R;
import com.melraren.meeting.unit.HJAppConfig;
import com.melraren.meeting.unit.UserDetail;

import java.util.Calendar;

public class DetailActivity extends Activity {
	/**
	 * Content URIs of the system calendar provider: calendars is queried to pick a calendar id,
	 * and events and reminders are inserted into.
	 */
	private static String calanderURL = "content://com.android.calendar/calendars";
	private static String calanderEventURL = "content://com.android.calendar/events";
	private static String calanderRemiderURL = "content://com.android.calendar/reminders";
	private Button back;
	/**
	 * Fixed value passed straight through to startInstantMeeting.
	 */
	private static final int STYPE = 100;

	private TextView zhutiTv;// 显示主题
	private TextView shichangTv;// 显示会议长度
	private TextView whenTv;// 显示具体时间
	private TextView idTv;// 显示会议号
	private Button tianjiarili;// 添加日历
	private Button tianjiashouyao;// 添加受邀人
	private TextView editor;// 编辑按钮

	/**
	 * Meeting bounds in milliseconds, read from extras; used both for the displayed length and as
	 * the calendar event's dtstart and dtend.
	 */
	private long beginTime;
	private long endTime;
	/**
	 * Used only to build the date text shown in whenTv.
	 */
	private Calendar dayc;
    /**
     * Read by the SMS, calendar and meeting handlers at click time, so reloading it in onRestart
     * affects later clicks.
     */
    private UserDetail user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

        //获取登录用户信息
        user  = UserDetail.getUser(DetailActivity.this);

		// Bundle.getLong returns 0 for a missing key, so absent beginTime or endTime values show a
		// length of 0 minutes.
		Bundle data = getIntent().getExtras();

		beginTime = data.getLong("beginTime");
		endTime = data.getLong("endTime");
		// The bundle value comes back untyped and is cast to Calendar.
		dayc = (Calendar) data.get("dayc");

        //返回
        back = (Button) findViewById(R.id.detail_back);
        //会议长短
        shichangTv = (TextView) findViewById(R.id.detail_shichang);
        //开始时间
        whenTv = (TextView) findViewById(R.id.detail_when);
        //会议主题
        zhutiTv = (TextView) findViewById(R.id.detail_zhuti);
        zhutiTv.setText(data.getString("zhuti"));
        //显示会议号
        idTv = (TextView) findViewById(R.id.detail_ID);
        //添加日历
        tianjiarili = (Button) findViewById(R.id.detail_tianjiarili);
        //添加受邀人
        tianjiashouyao = (Button) findViewById(R.id.detail_tianjiashouyao);

		//添加受邀人
		tianjiashouyao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An smsto URI with no number lets the user pick the recipients in the messaging
				// app.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
				intent.putExtra("sms_body", "点击http://meeting.example/j/"+user.getPmi()+"加入云会议。");
				startActivity(intent);
			}
		});

		//添加日历
		tianjiarili.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ContentResolver contentResolver = getContentResolver();
				// Queries every calendar with no projection; only the _id column of the first row
				// is read.
				Cursor userCursor = contentResolver.query(Uri.parse(calanderURL), null, null, null, null);

				// The event is added only when at least one calendar exists; otherwise the user is
				// told to add an account first.
				if (userCursor.getCount() > 0) {
					userCursor.moveToFirst();

					String calId = userCursor.getString(userCursor.getColumnIndex("_id"));

					ContentValues event = new ContentValues();
					event.put("title", "随会会议邀请-" + zhutiTv.getText().toString());
					String shuoming = "尊敬的用户:" + user.getTrue_name() + "邀请您参加会议。";
					event.put("description", shuoming);

					event.put("calendar_id", calId);
					System.out.println("calId: " + calId);
					event.put("eventLocation", "http://meeting.example/j/"+user.getPmi());
					event.put("dtstart", beginTime);
					event.put("dtend", endTime);
					// HAS_ALARM is set because a reminder row is attached to this event below.
					event.put(Events.HAS_ALARM, 1);
					event.put(Events.EVENT_TIMEZONE,"Asia/Shanghai");//设置时区

					Uri url = getContentResolver().insert(Uri.parse(calanderEventURL), event);
					// The insert returns the new event's URI, whose last path segment is its row
					// id; that id links the reminder to the event.
					long eventId = Long.parseLong(url.getLastPathSegment());
					// 增加提醒信息
					ContentValues reminders = new ContentValues();
					reminders.put(Reminders.EVENT_ID, eventId);
					// The reminder fires 15 minutes before dtstart.
					reminders.put(Reminders.MINUTES, 15);
					getContentResolver().insert(Uri.parse(calanderRemiderURL), reminders);

					Toast.makeText(DetailActivity.this, "添加日历成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DetailActivity.this, "没有账户，请先添加账户", Toast.LENGTH_SHORT).show();
				}
				// Closed after either branch, so the cursor is released whether or not an event
				// was added.
				userCursor.close();
			}
		});


		// 显示会议号
		idTv.setText(user.getPmi());

		//会议长短
		shichangTv.setText(((endTime - beginTime) / (1000 * 60)) + "分");
		//开始时间
		whenTv.setText(dayc.get(Calendar.YEAR) + "年" + (dayc.get(Calendar.MONTH) + 1) + "月" + dayc.get(Calendar.DAY_OF_MONTH) + "日"
                + "周" + dayOfWeek(dayc));

		//返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Like the back button, this only closes the screen.
		editor = (TextView) findViewById(R.id.detail_editor);
		editor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK 1 (Sunday) through 7 (Saturday) to a single weekday character. The
	 * checks are independent but at most one matches, so the result has one character, or is empty
	 * for any value outside 1..7.
	 */
	public String dayOfWeek(Calendar c) {
		String Week = "";
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}

	/**
	 * 检查SDK初始化和登录状态，准备会议参数并开始个人会议
	 *
	 * @param view
	 */
	public void onClickBtnStartInstantMeeting(View view) {

		//1、判断当前SDK有没有初始化
        VideoSDK videoSDK = VideoSDK.getInstance();
        // The checks run in order (SDK initialized, then token, then user id), and each failure
        // shows a toast and returns before any meeting service call.
        if(!videoSDK.isInitialized()){
            Toast.makeText(this,"VideoSDK has not been initialized successfully" + HJAppConfig.ERRORS, Toast.LENGTH_LONG).show();
            return;
        }

		//2、判断用户有没有登录
        if(user.getZoom_token().length() == 0){
            Toast.makeText(this,"need token！ 用户没有登录.",Toast.LENGTH_LONG).show();
            return;
        }

        //判断用户信息是否获取到
        if(user.getUserID().length() == 0){
            Toast.makeText(this,"need userid！ 用户没有登录.",Toast.LENGTH_LONG).show();
            return;
        }

        //3、获取会议服务
        VMeetingService meetingService = videoSDK.getVMeetingService();

        //4、构造参数
        VMeetingOptions opts = new VStartMeetingOptions();
        // Set on the options object before it is handed to startInstantMeeting.
        opts.no_driving_mode=true;
        // Passes the user's id, token and pmi, the fixed STYPE, the options and the display name.
        meetingService.startInstantMeeting(this, user.getUserID(), user.getZoom_token(), user.getPmi(), STYPE, opts, user.getTrue_name());
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
        // Refreshes the user after returning from another screen; idTv keeps the text it was given
        // in onCreate.
        user  = UserDetail.getUser(DetailActivity.this);

	}

}
