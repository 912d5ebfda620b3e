/*
 * Shows a paged list of meeting records, filtered by an optional start date and end date. Every
 * load goes through loadListDatas: a page-1 reply replaces mData, later pages are appended, and a
 * page with fewer than 20 rows marks the end. page is reset to 1 by pull-to-refresh, by picking or
 * clearing either date, and by the EventBus event. Scrolling to the last item moves page forward,
 * and loadMoreFailed steps it back when a load fails. mRequests tags each request so that only the
 * newest reply changes the list. initData uses the views bound in initView, so initView must have
 * run by the time super.onCreate returns.
 */
package com.melraren.meeting.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.adapter.MeetRecordAdapter;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.itype.OnItemClickListener;
import com.melraren.meeting.response.MeetingLogResponse;
import com.melraren.meeting.ui.view.LoadMoreRecylerView;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.IntentUtil;
import com.melraren.meeting.utils.NetTool;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;
import com.mythmayor.mycalendarlib.pickerview.TimePickerDialog;
import com.mythmayor.mycalendarlib.pickerview.data.Type;
import com.mythmayor.mycalendarlib.pickerview.listener.OnDateSetListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetRecordActivtity extends
		BaseActivity implements OnItemClickListener {

	private MeetRecordAdapter mAdapter;
	private LoadMoreRecylerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private TextView tvstart;
	private LinearLayout llleft;
	private TextView tvend;
	private LinearLayout llright;

	/**
	 * page starts at 1; mData holds every page loaded so far, in order.
	 */
	protected int page = 1;
	private List<MeetingLogResponse.ResBean> mData;
	/**
	 * Set when a page arrives with fewer than 20 rows; while it is true, loadMore asks for
	 * nothing.
	 */
	protected boolean isLastPage = false;
	/** Counts the list requests; only the reply to the latest one is shown. */
	private int mRequests;
	private TimePickerDialog mTimePickDialog;

	/**
	 * An empty string leaves that side of the range unbounded; otherwise the value is a yyyy-MM-dd
	 * string from formatDate.
	 */
	private String mStartTime = "";
	private String mEndTime = "";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events reach the activity only while
		// it exists.
		EventBus.getDefault().register(this);
        initData();
    }

	private void initData() {
		tvstart.setSelected(true);
		llleft.setOnClickListener(this);
		llright.setOnClickListener(this);

		mData = new ArrayList<>();

		mSwipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setFooterLoadMoreEnable(true);

		mRecyclerView.setOnRecylerViewLastItemListener(mOnRecyerViewLastItemListener);
		mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

		mAdapter = new MeetRecordAdapter(this, this);


		// mAdapter was just constructed, so this branch always runs and the first page is always
		// requested here.
		if(mAdapter != null){
			mRecyclerView.setAdapter(mAdapter);
			loadListDatas();
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_meet_record;
	}

	@Override
	public void initView(View inflatedView) {
		tvstart = (TextView) findViewById(R.id.tv_start);
		llleft = (LinearLayout) findViewById(R.id.ll_left);
		tvend = (TextView) findViewById(R.id.tv_end);
		llright = (LinearLayout) findViewById(R.id.ll_right);

		mSwipeRefreshLayout = (SwipeRefreshLayout) inflatedView.findViewById(R.id.refresh);
		mRecyclerView = (LoadMoreRecylerView) inflatedView.findViewById(R.id.recylerView);
		mRecyclerView.setNoDataText(CommonUtil.getString(R.string.nodata_meetrecord));
	}

	/**
	 * 获取会议记录列表
	 */
	private void  loadListDatas() {
		// Each load gets a new number. For example, load-more request 3 is in flight when a date
		// is picked and request 4 starts; the reply to 3 then fails the check in onResponse and
		// onError and is dropped. onBefore and onAfter do not check this number.
		final int request = ++mRequests;
		try{
			NetUtil.meetingLog(mStartTime, mEndTime, page, new StringCallback() {

				@Override
				public void onBefore(Request request, int id) {
					super.onBefore(request, id);
					// Only page-1 loads show the pull-down spinner; later pages rely on the list
					// footer.
					if(page == 1){
						setRefreshing(true);
					}
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					// A stale error does not roll back page, because the newer request has already
					// set it.
					if(request != mRequests){
						return;
					}
					// The network check decides which toast is shown, and loadMoreFailed then
					// undoes the page step of a failed load-more.
					if(!NetTool.isNetworkAvailable(MainApplication.mContext)){
						ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);

                    }else{
						ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);

                    }
					loadMoreFailed();
                }

				@Override
				public void onResponse(String response, int id) {
					if(request != mRequests){
						return;
					}
					MeetingLogResponse resp =new Gson().fromJson(response,MeetingLogResponse.class);
					// Any code other than 200 shows the server's message and rolls the page back
					// just like a network error.
					if(resp.getCode() == 200){
						// A first-page reply replaces the list and clears isLastPage, so a refresh
						// or a filter change starts over.
						if(page == 1){
							isLastPage = false;
							mData.clear();
						}
						mData.addAll(resp.getRes());
						// Footer state 6 when the whole list is empty, 2 when this page has fewer
						// than 20 rows, 3 otherwise. For example, page 1 with 20 rows sets 3 and
						// the next loadMore asks for page 2; page 2 with 7 rows sets isLastPage
						// and footer 2.
						if (mData.size() == 0) {
							mRecyclerView.setFooterViewState(6);
						}else if(resp.getRes().size() < 20){
							isLastPage = true;
							mRecyclerView.setFooterViewState(2);
						}else{
							isLastPage = false;
							mRecyclerView.setFooterViewState(3);
						}

						// The adapter always gets the whole accumulated list, which is what lets
						// onItemClick index mData by adapter position.
						mAdapter.refreshDatas(mData,mRecyclerView);
					}else {
						ToastUtil.showToast(MeetRecordActivtity.this, resp.getMsg());
						loadMoreFailed();
					}
				}

				@Override
				public void onAfter(int id) {
					super.onAfter(id);
					setRefreshing(false);
				}

			});
		}catch (Exception e){
            // An exception thrown while starting the request only shows the server-error toast;
            // page is not rolled back on this path.
            e.printStackTrace();
			PrintErrorLogUtil.saveCrashInfo2File(e);
			ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
	}

	/**
	 * A failed load-more takes the page back and shows "load more" again, so scrolling to the end asks
	 * for that page anew.
	 */
	private void loadMoreFailed() {
		// On page 1 nothing changes. Failing page 3 goes back to 2 and sets footer 3, so the next
		// loadMore asks for page 3 again.
		if(page > 1){
			page--;
			mRecyclerView.setFooterViewState(3);
		}
	}

	@Override
	public void getIntent(Intent intent) {

	}

	@Override
	public void setTitleBar() {
		setLeft_img(true, R.drawable.return_black);
		setTopTitle(true, CommonUtil.getString(R.string.meetlayout303));
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; after that, the left block opens the picker with
		// the start-date listeners and the right block opens it with the end-date listeners.
		super.onClick(v);
		switch (v.getId()){
			case R.id.ll_left:
				showTimePickDialog(mStartOnDateSetListener,mStartOnDismissListener);
				break;
			case R.id.ll_right:
				showTimePickDialog(mEndOnDateSetListener,mEndOnDismissListener);
				break;
		}
	}

	//开始时间点击确认事件
	private OnDateSetListener mStartOnDateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(TimePickerDialog timePickerView, long millseconds, int year, int month, int day,int position) {
			// month is treated as zero-based here, so the label and formatDate both add 1. Only
			// the start bound changes; the end date is kept and the list reloads from page 1.
			tvstart.setSelected(true);
			tvend.setSelected(false);
			tvstart.setText(year + CommonUtil.getString(R.string.year) + (month + 1) + CommonUtil.getString(R.string.month) + day + CommonUtil.getString(R.string.day));
			mStartTime = formatDate(year,month,day);
			page = 1;
			loadListDatas();
		}
	};


	//结束时间点击确认事件
	private OnDateSetListener mEndOnDateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(TimePickerDialog timePickerView, long millseconds, int year, int month, int day,int position) {
			// Mirrors the start-date listener: only the end bound and its label change, and the
			// list reloads from page 1.
			tvstart.setSelected(false);
			tvend.setSelected(true);
			tvend.setText(year + CommonUtil.getString(R.string.year) + (month + 1) + CommonUtil.getString(R.string.month) + day + CommonUtil.getString(R.string.day));
			mEndTime = formatDate(year,month,day);
			page = 1;
			loadListDatas();
		}
	};
	//当点击清除时
	private TimePickerDialog.OnDismissCallbackListener mStartOnDismissListener =  new TimePickerDialog.OnDismissCallbackListener() {
		@Override
		public void onDismissCallback() {
			// Clears only the start bound, puts the placeholder label back and reloads from page
			// 1, so the end filter is kept.
			page = 1;
			mStartTime = "";
			tvstart.setText(CommonUtil.getString(R.string.starttime));
			loadListDatas();
		}
	};

	private TimePickerDialog.OnDismissCallbackListener mEndOnDismissListener =  new TimePickerDialog.OnDismissCallbackListener() {
		@Override
		public void onDismissCallback() {
			page = 1;
			mEndTime = "";
			tvend.setText(CommonUtil.getString(R.string.endtime));
			loadListDatas();
		}
	};

	public void showTimePickDialog(OnDateSetListener listener, TimePickerDialog.OnDismissCallbackListener onDismissListener) {
		// The current year comes from the formatted date text; for a current year Y the picker
		// allows Y-49-01-01 up to Y+49-12-01.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		int year = Integer.parseInt(sdf.format(calendar.getTime()).split("-")[0]);

		String min=(year - 49)+"-01-01";
		String max=(year + 49)+"-12-01";
		try {
			long minLong = sdf.parse(min).getTime();
			long maxLong = sdf.parse(max).getTime();
			mTimePickDialog = new TimePickerDialog.Builder()
					.setCancelStringId(CommonUtil.getString(R.string.clear))
					.setSureStringId(CommonUtil.getString(R.string.makesure))
					.setCyclic(false)
					.setYearText(CommonUtil.getString(R.string.year))
					.setMonthText(CommonUtil.getString(R.string.month))
					.setDayText(CommonUtil.getString(R.string.day))
					.setHourText(CommonUtil.getString(R.string.hour))
					.setMinuteText(CommonUtil.getString(R.string.minute))
					.setCurrentMillseconds(System.currentTimeMillis())
					.setTitleStringId(CommonUtil.getString(R.string.select_date))
					.setMinMillseconds(minLong)
					.setMaxMillseconds(maxLong)
					.setCurrentMillseconds(System.currentTimeMillis())
					.setType(Type.YEAR_MONTH_DAY)
					.setThemeColor(getResources().getColor(R.color.color_3790FF))
					.setCallBack(listener)
					.build();


			mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
			if (mTimePickDialog != null) {
				// The dismiss callback is attached after show because the builder takes only the
				// date callback.
				mTimePickDialog.setOnDismissListener(onDismissListener);
			}
		} catch (ParseException e) {
            e.printStackTrace();
			PrintErrorLogUtil.saveCrashInfo2File(e);
        }

	}

	public  void setRefreshing(final boolean isRefresh) {
		// Each call posts its own 100 ms delayed change on a new Handler for the calling thread's
		// looper, so a true followed quickly by a false is applied in that same order.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mSwipeRefreshLayout.setRefreshing(isRefresh);
			}
		}, 100);
	}

	/**
	 * 分页加载监听事件
	 */
	private LoadMoreRecylerView.OnRecyerViewLastItemListener mOnRecyerViewLastItemListener = new LoadMoreRecylerView.OnRecyerViewLastItemListener() {
		@Override
		public void loadMore() {
			// page only moves forward when the last reply was a full page, so scrolling past the
			// end sends no further request.
			if(!isLastPage){
				page += 1;
				loadListDatas();
			}
		}
	};

	/**
	 * 刷新下拉监听事件
	 */
	private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// A pull-to-refresh keeps both date filters and reloads from page 1.
			page = 1;
			loadListDatas();
		}
	};

	@Override
	public void onItemClick(int position) {
		Bundle bundle = new Bundle();
		// position is taken as an index into mData, which matches the adapter's rows because
		// refreshDatas is always given mData.
		bundle.putString("ID",mData.get(position).getId());
		bundle.putString("STATE",mData.get(position).getState());
		bundle.putString("DURATION",mData.get(position).getDuration());
		IntentUtil.startActivityWithExtra(this,bundle,MeetRecordDetailActivity.class);
	}

	private String formatDate(int year, int month, int day) {
		// The zero-based month becomes 1-based, and both month and day are padded to two digits:
		// month 0 and day 5 give "-01-05".
		String smont = String.valueOf(month + 1);
		if ((month + 1) < 10) {
			smont ="0" + smont;
		}

		String sday = String.valueOf(day);
		if (day < 10) {
			sday = "0" + sday ;
		}
		return year + "-" + smont + "-" + sday;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread, so the reload can touch the views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventItemBean event) {
		// Only this event ID triggers a reload, from the first page. The filters are kept.
		if(event.getId().equals("EVENTBUS_MEETRECORD")){
			page = 1;
			loadListDatas();
		}
	}
}
