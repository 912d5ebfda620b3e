/*
 * Shows the user's notices as a paged list with pull-to-refresh and load-more when scrolled to the
 * end. initData configures the views bound in initView and requests the first page; the refresh
 * listener resets to page 1 and the last-item listener advances the page, both going through
 * loadListDatas. The fields page, isLastPage and mRequests carry paging state between those calls
 * and the asynchronous callbacks, which append each reply to mData and pass the whole list to the
 * adapter. Leaving by the back arrow or the back key posts an EventBus event.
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
import com.melraren.meeting.adapter.NoticeAdapter;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.itype.OnItemClickListener;
import com.melraren.meeting.response.NoticeResponse;
import com.melraren.meeting.ui.view.LoadMoreRecylerView;
import com.melraren.meeting.utils.CommonUtil;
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

/**
 * 我的消息(消息通知)界面
 */
public class NoticeActivity extends BaseActivity implements OnItemClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreRecylerView mRecyclerView;
    private NoticeAdapter mAdapter;
    private List<NoticeResponse.ResBean> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs mSwipeRefreshLayout and mRecyclerView already bound by initView, otherwise the
        // first calls in initData throw NullPointerException.
        initData();
    }

    private void initData() {
        // mData is the one list handed to the adapter on every reply; pages are appended to it and
        // only a page-1 reply clears it.
        mData = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);

        // 设置RecyclerView 布局管理器为垂直线性布局。
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);// 设置RecyclerView的样式
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置 item 动画
        // Enables the footer whose state the response handler switches between load more, all
        // loaded and no data.
        mRecyclerView.setFooterLoadMoreEnable(true);
        mRecyclerView.setOnRecylerViewLastItemListener(mOnRecyerViewLastItemListener);// 滚动到最后一个item回调
        mSwipeRefreshLayout.setOnRefreshListener(this.mRefreshListener);

        mAdapter = new NoticeAdapter(this, this);
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            // The first page is fetched at once with page still at 1, so onBefore shows the
            // refresh spinner.
            loadListDatas();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_notice;
    }

    @Override
    public void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRecyclerView = (LoadMoreRecylerView) view.findViewById(R.id.recylerView);

        mRecyclerView.setNoDataText(CommonUtil.getString(R.string.nodata_notice));
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.meetlayout305));
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * 1-based number of the page last requested; load-more raises it before the request and a
     * failed load-more lowers it again.
     */
    protected int page = 1;// 页面加载开始
    /**
     * Set when a page returns fewer than 20 items, which blocks further load-more until a page-1
     * reply clears it.
     */
    protected boolean isLastPage = false;
    /** Counts the list requests; only the reply to the latest one is shown. */
    private int mRequests;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pulling down always restarts at the first page, so the reply replaces mData instead
            // of appending to it.
            page = 1;
            loadListDatas();
        }
    };

    private LoadMoreRecylerView.OnRecyerViewLastItemListener mOnRecyerViewLastItemListener = new LoadMoreRecylerView.OnRecyerViewLastItemListener() {
        @Override
        public void loadMore() {
            // At the last page, reaching the end sends no request and the footer keeps its
            // all-loaded state.
            if (!isLastPage) {
                page++;
                loadListDatas();
            }
        }
    };

    private void loadListDatas() {
        // Each call takes a new number; the callbacks drop replies whose number is no longer the
        // latest, e.g. a slow reply to request 4 for page 3 is ignored once a refresh has sent
        // request 5.
        final int request = ++mRequests;
        try {
            NetUtil.msgNotice(page, new StringCallback() {
                @Override
                public void onBefore(okhttp3.Request request, int id) {
                    super.onBefore(request, id);
                    // Only a first-page load shows the spinner; a load-more relies on the list
                    // footer instead.
                    if (page == 1) {
                        setRefreshing(true);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (request != mRequests) {
                        return;
                    }
                    // With no network the toast reports a connection problem, otherwise the
                    // failure is shown as a server error.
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
                    NoticeResponse resp = new Gson().fromJson(response, NoticeResponse.class);
                    if (resp.getCode() == 200) {
                        if (page == 1) {
                            isLastPage = false;
                            mData.clear();
                        }
                        mData.addAll(resp.getRes());
                        // Example: page 1 with 20 items keeps load-more (state 3); page 2 with 7
                        // items makes 27 in all, sets isLastPage and shows state 2; a page-1 reply
                        // with 0 items leaves mData empty and shows state 6.
                        if (mData.size() == 0) {// 显示没有搜索到数据界面
                            mRecyclerView.setFooterViewState(6);
                        } else if (resp.getRes().size() < 20) {// 显示全部加载完成
                            isLastPage = true;
                            mRecyclerView.setFooterViewState(2);
                        } else {
                            isLastPage = false;
                            mRecyclerView.setFooterViewState(3);
                        }
                        // The adapter receives the whole accumulated list each time, not just the
                        // new page.
                        mAdapter.refreshDatas(mRecyclerView, mData);
                    } else {
                        ToastUtil.showToast(NoticeActivity.this, resp.getMsg());
                        loadMoreFailed();
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    // Runs after success and error alike, so the spinner is hidden whichever page
                    // was loaded.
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
        // On page 1 there is no page to step back to, and the spinner cleared in onAfter is the
        // only indicator.
        if (page > 1) {
            page--;
            mRecyclerView.setFooterViewState(3);
        }
    }

    //刷新
    public void setRefreshing(final boolean isRefresh) {
        // The change is posted 100 ms later on a Handler for the calling thread's looper; onBefore
        // and onAfter post with the same delay, so they are applied in the order posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(isRefresh);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick has run for every view; only the title bar's back arrow also posts the
        // event.
        if (v == getLeft_img()) {
            // Posts an EventItemBean tagged EVENTBUS_PERSONALINFO on the default EventBus for
            // whichever subscribers are registered for it.
            EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The system back key posts the same event as the back arrow, after the superclass has
        // handled the key.
        EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
    }
}
