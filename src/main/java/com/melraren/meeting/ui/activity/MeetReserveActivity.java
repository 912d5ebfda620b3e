/*
 * Lists reserved meetings for the ids passed in ID_STR, one page at a time, in a pull-to-refresh
 * list that loads the next page when its last item is reached. Refresh, load-more and an
 * EVENTBUS_MEETRESERVE event all go through loadListDatas, which shares the page and isLastPage
 * fields and a request counter so that only the newest reply changes the list. A page of fewer
 * than 20 items marks the end, and a failed load-more steps page back so it can be asked for
 * again. Leaving by back or the title-bar image posts EVENTBUS_NEWMEET, and tapping an item opens
 * MeetDetailActivity with that meeting's id.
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

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.adapter.MeetReserveAdapter;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.itype.OnItemClickListener;
import com.melraren.meeting.response.MeetReserveResponse;
import com.melraren.meeting.ui.view.LoadMoreRecylerView;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.IntentUtil;
import com.melraren.meeting.utils.NetTool;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预定会议
 */
public class MeetReserveActivity extends BaseActivity implements OnItemClickListener {


    private LoadMoreRecylerView mRecyclerView;
    private List<MeetReserveResponse.ResBean> mData;
    private MeetReserveAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 1-based; raised before a load-more request and reset to 1 by refresh and by the reserve
     * event.
     */
    protected int page = 1;
    /**
     * Set once a reply brings fewer than 20 items; while true, loadMore sends nothing.
     */
    protected boolean isLastPage = false;
    /** Counts the list requests; only the reply to the latest one is shown. */
    private int mRequests;
    private String mStartTime = "";//开始时间
    private String mEndTime = "";//结束时间
    private String mResourceId = "";
    private String mIdStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.addDestoryActivity(this, "MeetReserveActivity");
        // Registered here and unregistered in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        initData();
    }

    private void initData() {
        mData = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Enables the footer and the last-item callback that drives mOnRecyerViewLastItemListener.
        mRecyclerView.setFooterLoadMoreEnable(true);//开启自动加载功能
        mRecyclerView.setOnRecylerViewLastItemListener(mOnRecyerViewLastItemListener);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        mAdapter = new MeetReserveAdapter(this, this);
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            loadListDatas();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_meet_reserve;
    }

    @Override
    public void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRecyclerView = (LoadMoreRecylerView) view.findViewById(R.id.recylerView);
    }

    @Override
    public void getIntent(Intent intent) {
        mIdStr = intent.getExtras().getString("ID_STR");
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.meetreserve02));
    }

    /**
     * 下拉刷新监听
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // With page 1, onResponse clears mData, so the list is replaced rather than extended.
            page = 1;
            loadListDatas();
        }
    };
    /**
     * 上拉加载更多监听
     */
    private LoadMoreRecylerView.OnRecyerViewLastItemListener mOnRecyerViewLastItemListener = new LoadMoreRecylerView.OnRecyerViewLastItemListener() {

        @Override
        public void loadMore() {
            // Stops requests past the end; after a refresh, a page-1 reply resets isLastPage.
            if (!isLastPage) {
                page++;
                loadListDatas();
            }
        }
    };

    private void loadListDatas() {
        // Each call takes a fresh number; callbacks whose number no longer matches return early.
        // Example: a load-more gets 5, then a refresh gets 6; when the load-more reply arrives, 5
        // != 6 and it is dropped.
        final int request = ++mRequests;
        try {
            NetUtil.resourceInfo(mIdStr, page, new StringCallback() {

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    // The spinner appears only for first-page loads; onAfter hides it after every
                    // reply, dropped ones included.
                    if (page == 1) {
                        setRefreshing(true);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (request != mRequests) {
                        return;
                    }
                    // No network and a server failure get different toasts; both then roll back a
                    // load-more.
                    if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
                    } else {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                    }
                    loadMoreFailed();
                }

                @Override
                public void onResponse(String response, int id) {
                    if (request != mRequests) {
                        return;
                    }
                    MeetReserveResponse resp = new Gson().fromJson(response, MeetReserveResponse.class);
                    if (resp.getCode() == 200) {
                        // A first-page reply starts the list over and clears any earlier
                        // end-of-list mark.
                        if (page == 1) {
                            isLastPage = false;
                            mData.clear();
                        }
                        mData.addAll(resp.getRes());
                        // Decided after appending: an empty total list gives footer state 6; fewer
                        // than 20 new items mark the last page with state 2; 20 or more leave
                        // state 3. Example: page 2 brings 20, page 3 brings 0, so mData is not
                        // empty, 0 < 20, and page 3 is the last.
                        if (mData.size() == 0) {
                            //没有数据
                            mRecyclerView.setFooterViewState(6);
                        } else if (resp.getRes().size() < 20) {
                            isLastPage = true;
                            mRecyclerView.setFooterViewState(2);
                        } else {
                            isLastPage = false;
                            mRecyclerView.setFooterViewState(3);
                        }
                        // The adapter always gets the whole accumulated list, not just the new
                        // page.
                        mAdapter.refreshDatas(mData, mRecyclerView);
                    } else {
                        ToastUtil.showToast(MeetReserveActivity.this, resp.getMsg());
                        loadMoreFailed();
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    setRefreshing(false);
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
        // On page 1 there is no page to step back to, so the footer is left unchanged.
        if (page > 1) {
            page--;
            mRecyclerView.setFooterViewState(3);
        }
    }

    public void setRefreshing(final boolean isRefresh) {
        // The Handler belongs to the calling thread; true and false both wait the same 100 ms, so
        // a show followed by a hide runs in that order.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(isRefresh);
            }
        }, 100);
    }

    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        // position indexes mData, the same list handed to the adapter in refreshDatas.
        bundle.putString("ID", mData.get(position).getId());
        IntentUtil.startActivityWithExtra(this, bundle, MeetDetailActivity.class);
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar image is handled; the screen finishes, then the event is posted.
        if (v == getLeft_img()) {
            finish();
            EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventItemBean event) {
        // Only this id reloads the list from page 1; other EventItemBean ids are ignored.
        if (event.getId().equals("EVENTBUS_MEETRESERVE")) {
            page = 1;
            loadListDatas();
        }
    }
}
