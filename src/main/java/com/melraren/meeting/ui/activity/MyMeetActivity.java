/*
 * Lists the user's meetings page by page, with pull-to-refresh and load-more, and starts a meeting
 * through the video SDK when an item is chosen. loadListDatas is the single loader: page,
 * isLastPage and mRequests decide which page is asked for, whether more may follow and which reply
 * may update mData. Starting a meeting saves the meeting number to preferences, reports the open
 * over the socket, and registers this activity for SDK events. A disconnect reports the quit and
 * closes the screen. EventBus links screens: EVENTBUS_MEETRESERVE reloads the first page and
 * EVENTBUS_NEWMEET closes this one, and the activity posts EVENTBUS_NEWMEET itself whenever it
 * leaves.
 */
package com.melraren.meeting.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.gardetor.mylibrary.StartMeetingCallback;
import cn.gardetor.mylibrary.VInviteOptions;
import cn.gardetor.mylibrary.VMeetingEvent;
import cn.gardetor.mylibrary.VMeetingService;
import cn.gardetor.mylibrary.VMeetingServiceListener;
import cn.gardetor.mylibrary.VStartMeetingOptions;
import cn.gardetor.mylibrary.VideoSDK;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.adapter.MyMeetAdapter;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.itype.OnItemClickListener;
import com.melraren.meeting.response.AppInitResponse;
import com.melraren.meeting.response.LoginResponse;
import com.melraren.meeting.response.MyMeetingResponse;
import com.melraren.meeting.response.PersonalCenterResponse;
import com.melraren.meeting.ui.view.LoadMoreRecylerView;
import com.melraren.meeting.unit.HJAppConfig;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.IntentUtil;
import com.melraren.meeting.utils.NetTool;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.SocketNetUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.melraren.meeting.utils.UserInfoManager;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Description:我的会议
 */
public class MyMeetActivity extends BaseActivity implements OnItemClickListener,VMeetingServiceListener{
    private static final int STYPE = 99;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreRecylerView mRecyclerView;
    /**
     * One-based number of the page loadListDatas asks for next; refresh resets it to 1, loadMore
     * raises it and loadMoreFailed lowers it again.
     */
    protected int page = 1;
    /**
     * Set when a reply holds fewer than 20 rows; loadMore does nothing while it is true.
     */
    protected boolean isLastPage = false;
    /** Counts the list requests; only the reply to the latest one is shown. */
    private int mRequests;
    private List<MyMeetingResponse.ResBean> mData;
    private MyMeetAdapter mAdapter;
    /**
     * Id and number of the meeting last chosen, kept so the open and quit socket events and the
     * saved preference refer to the same meeting.
     */
    private String mMeetingId="";
    private String mMeetingNo="";
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        EventBus.getDefault().register(this );
        initData();
    }
    /**
     * Uses mSwipeRefreshLayout and mRecyclerView, so the views must already be bound by initView
     * before this runs.
     */
    private void initData() {
        mData = new ArrayList<>();

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setFooterLoadMoreEnable(true);
        mRecyclerView.setOnRecylerViewLastItemListener(mOnRecyerViewLastItemListener);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        // The adapter gets two listeners: the anonymous one opens MeetDetailActivity with the
        // row's id, and the activity itself, whose onItemClick starts the meeting.
        mAdapter = new MyMeetAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("ID", mData.get(position).getId());
                IntentUtil.startActivityWithExtra(MyMeetActivity.this, bundle, MeetDetailActivity.class);

            }
        }, this);
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            loadListDatas();
        }
    }
    @Override
    public int getLayoutResId() {
        return R.layout.activity_mymeet;
    }

    @Override
    public void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRecyclerView = (LoadMoreRecylerView) view.findViewById(R.id.recylerView);
        mRecyclerView.setNoDataText(CommonUtil.getString( R.string.nodata_mymeet));
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString( R.string.meetlayout105));
    }
    private void loadListDatas() {
        // Each call takes a new number; the callbacks compare it with mRequests so that, for
        // example, a refresh issued while page 2 is loading makes mRequests 3 and the late page-2
        // reply (request 2) is dropped instead of being merged into the fresh list.
        final int request = ++mRequests;
        try {
            NetUtil.myMeeting(page, new StringCallback() {
                @Override
                public void onBefore(Request request,int id) {
                    super.onBefore(request,id);
                    // Only a first-page load shows the pull spinner; load-more relies on the list
                    // footer instead.
                    if (page == 1) {
                        setRefreshing(true);
                    }
                }
                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    // Not guarded by the request number, so each finished call hides the spinner,
                    // even a superseded one.
                    setRefreshing(false);
                }
                @Override
                public void onError(Call call, Exception e,int id) {
                    if (request != mRequests) {
                        return;
                    }
                    // Chooses the toast by checking connectivity at failure time: no network means
                    // a network message, otherwise a server message.
                    if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
                    } else {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant. ON_SERVER_ERROR);
                    }
                    loadMoreFailed();
                }
                @Override
                public void onResponse(String response,int id) {
                    if (request != mRequests) {
                        return;
                    }
                    MyMeetingResponse myMeetingResponse = new Gson().fromJson(response, MyMeetingResponse.class);
                    if (myMeetingResponse.getCode() == 200) {
                        // A first-page reply replaces the list and forgets any earlier end-of-list
                        // state; later pages are appended.
                        if (page == 1) {
                            isLastPage = false;
                            mData.clear();
                        }
                        mData.addAll(myMeetingResponse.getRes( ));
                        if (mData.size() == 0){
                            mRecyclerView.setFooterViewState(6);
                        }else {
                            // A reply with fewer than 20 rows is treated as the last page: 47
                            // meetings arrive as 20, 20 and 7, and the third reply sets isLastPage
                            // so scrolling to the end asks for nothing more.
                            if (myMeetingResponse.getRes().size() < 20) {
                                isLastPage = true;
                                    mRecyclerView.setFooterViewState(2);
                            } else {
                                isLastPage = false;
                                mRecyclerView.setFooterViewState(3);
                            }
                        }
                        mAdapter.refreshDatas(mData, mRecyclerView);
                    } else {
                        ToastUtil.showToast(MyMeetActivity.this, myMeetingResponse.getMsg());
                        loadMoreFailed();
                    }
                }
            });
        } catch (Exception e) {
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
        // On page 1 nothing is rolled back; on page 3, for example, page drops to 2 and the next
        // loadMore asks for page 3 again.
        if (page > 1) {
            page--;
            mRecyclerView.setFooterViewState(3);
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh always restarts from the first page; onResponse then clears the old
            // rows.
            page = 1;
            loadListDatas();
        }
    };

    public void setRefreshing(final boolean isRefresh) {
        // new Handler() binds to the calling thread's Looper, and the 100 ms delay is the same for
        // both states, so a show posted by onBefore still runs before the hide posted by onAfter.
        new Handler()
                .postDelayed(new Runnable() {
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(isRefresh);
                    }
                }, 100);
    }
    private LoadMoreRecylerView.OnRecyerViewLastItemListener mOnRecyerViewLastItemListener = new LoadMoreRecylerView.OnRecyerViewLastItemListener() {
        @Override
        public void loadMore() {
            // Each scroll to the end asks for the next page unless the last reply was short.
            if (!isLastPage) {
                page++;
                loadListDatas();
            }
        }
    };

    @Override
    public void onItemClick(int position) {
        // The meeting number is stored before startMeeting reads it to save into preferences.
        mMeetingId=mData.get(position).getId();
        mMeetingNo=mData.get(position).getMeeting_number();
        startMeeting(mData.get(position).getId());
    }
    /**
     * 会议开始
     */
    private void startMeeting(String meetingId) {

        // The progress dialog is dismissed when the SDK is not initialized, when the start fails,
        // on MEETING_CONNECTING, or in onDestroy.
        ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));

        VideoSDK videoSDK = VideoSDK.getInstance();
        // If the SDK is not ready, it is initialized from the stored app-init values, but the
        // start is not retried; the user sees an error and must choose the meeting again.
        if (!videoSDK.isInitialized()) {
            AppInitResponse.ResBean appInit = UserInfoManager.getAppInit(this);
            MainApplication.initVideoSDK(appInit.getKey(), appInit.getSecret(), appInit.getDomain());
            Toast.makeText(this, CommonUtil.getString(R.string.hostmeeting11) + HJAppConfig.ERRORS, Toast.LENGTH_LONG)
                    .show();
            ProgressDlgUtil.dismiss();
        } else {
            // Get Video    SDK Service
            VMeetingService vMeetingService = videoSDK.getVMeetingService();
            // Registers this activity for onMeetingEvent; onDestroy removes it again.
            vMeetingService.addListener(this);

            // Start instant meeting
            VStartMeetingOptions opts = new VStartMeetingOptions();
            opts.no_driving_mode = true;
            opts.invite_options = VInviteOptions.INVITE_DISABLE_ALL;

            // Saved under the key MyInviteActivity reads, so its share sheet builds text for this
            // meeting.
            PrefUtil.putString(MyMeetActivity.this,"SP_MEETING_NO",mMeetingNo );

            final LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(this);
            //获取用户信息
            final PersonalCenterResponse.ResBean personalInfo = UserInfoManager.getPersonalInfo(this);

            // The SDK gets the personal name or an empty name, whereas the socket events below
            // fall back to the device model.
            vMeetingService.startMeeting(this, MyConstant.URL_PRE_DEV,
                    MainApplication.getUserParams(), meetingId, STYPE,
                    personalInfo == null ? "" : personalInfo.getName(), opts, new StartMeetingCallback() {
                        @Override
                        public void startOnSuccess() {
                            // 发送打开会议事件
                            SocketNetUtil.openMeetingEvent(bean.getToken(), meetingId,mMeetingNo, personalInfo == null ? Build.MODEL : personalInfo.getName(),
                                    new Ack() {
                                        @Override
                                        public void call(Object... args) {
                                            try{
                                                JSONObject obj = new JSONObject(args[0].toString());
                                                int code = (int) obj.get("code");
                                                String message = (String) obj.get("msg");
                                            }catch (Exception e){
                                                e.printStackTrace();
                                                PrintErrorLogUtil.saveCrashInfo2File(e);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void startOnFailed() {
                            ToastUtil.showToast(MyMeetActivity.this, CommonUtil.getString(R.string.hostmeeting10));
                            ProgressDlgUtil.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onMeetingEvent(int event, int extra1, int extra2) {
        switch (event) {
            // On disconnect the quit is reported, the list reloads at the current page, and the
            // screen closes; the posted event also reaches any other subscriber handling
            // EVENTBUS_NEWMEET.
            case VMeetingEvent.MEETING_DISCONNECTED:
                quitMeeting();
                loadListDatas();
                finish();
                EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                break;
            case VMeetingEvent.MEETING_CONNECTING:
                // The SDK is connecting, so the start dialog is no longer needed.
                ProgressDlgUtil.dismiss();
                break;
            default:
                break;
        }
    }
    private void quitMeeting() {
        final LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(this);
        //获取用户信息
        final PersonalCenterResponse.ResBean personalInfo = UserInfoManager.getPersonalInfo(this);
        // Uses mMeetingNo, so the quit refers to the meeting last chosen in onItemClick.
        SocketNetUtil.quitMeetingEvent(bean.getToken(), mMeetingNo, personalInfo == null ? Build.MODEL : personalInfo.getName(),
                "1", new Ack() {
                    @Override
                    public void call(Object... args) {
                        try{
                            JSONObject obj = new JSONObject(args[0].toString());
                            int code = (int) obj.get("code");
                            String message = (String) obj.get("msg");
                        }catch (Exception e){
                            e.printStackTrace();
                            PrintErrorLogUtil.saveCrashInfo2File(e);
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back image is handled here; the post also reaches this activity's
        // own subscriber, which calls finish() again.
        if(v == getLeft_img()) {
            finish();
            EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after the system back handling, so screens listening for EVENTBUS_NEWMEET react
        // as they do to the title-bar back button.
        EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoSDK videoSDK = VideoSDK.getInstance();
        // The listener was only added when the SDK was initialized, and getVMeetingService is only
        // reached in that case here as well.
        if (videoSDK.isInitialized()) {
            VMeetingService vMeetingService = videoSDK.getVMeetingService();
            vMeetingService.removeListener(this);
        }
        ProgressDlgUtil.dismiss();
        // Pairs with the register call in onCreate so the bus no longer delivers to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
    /**
     * MAIN thread mode lets the handler touch views and start loads directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( EventItemBean bean) {

        // A reservation elsewhere reloads from the first page, so the new meeting appears at once.
        if (bean.getId().equals("EVENTBUS_MEETRESERVE")) {
            page = 1;
            loadListDatas();
        }else if (bean.getId().equals("EVENTBUS_NEWMEET")) {
            finish();
        }
    }
}
