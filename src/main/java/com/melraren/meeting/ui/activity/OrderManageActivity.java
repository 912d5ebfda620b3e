/*
 * Shows a paged list of order entries fetched with NetUtil.orderList, with pull-to-refresh and
 * load-more at the end of the list. initData sets up the views bound in initView and loads page 1;
 * the refresh listener and the last-item listener change page and call loadListDatas, whose
 * callbacks append results to mData and refresh the adapter. The fields page, isLastPage and
 * mRequests are shared between those listeners and the asynchronous callbacks. Item clicks and the
 * start intent are ignored.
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
import com.melraren.meeting.adapter.OrderManageAdapter;
import com.melraren.meeting.itype.OnItemClickListener;
import com.melraren.meeting.response.OrderManageResponse;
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

/**
 * 我的 - 预约管理 界面
 */
public class OrderManageActivity extends BaseActivity implements OnItemClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreRecylerView mRecyclerView;
    private OrderManageAdapter mAdapter;
    private List<OrderManageResponse.ResBean> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must have bound both views first, since initData calls methods on them straight
        // away.
        initData();
    }

    private void initData() {
        // Holds every page loaded since the last refresh; the adapter is always given this same
        // list.
        mData = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);

        // 设置RecyclerView 布局管理器为垂直线性布局。
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);// 设置RecyclerView的样式
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置 item 动画
        // Turns on the footer that onResponse later sets to load more, all loaded or no data.
        mRecyclerView.setFooterLoadMoreEnable(true);
        mRecyclerView.setOnRecylerViewLastItemListener(mOnRecyerViewLastItemListener);// 滚动到最后一个item回调
        mSwipeRefreshLayout.setOnRefreshListener(this.mRefreshListener);

        mAdapter = new OrderManageAdapter(this, this);
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            // Starts with page 1, so the spinner appears in onBefore.
            loadListDatas();

        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_manager;
    }

    @Override
    public void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRecyclerView = (LoadMoreRecylerView) view.findViewById(R.id.recylerView);

        // Text the list shows when a page-1 reply leaves mData empty.
        mRecyclerView.setNoDataText(CommonUtil.getString(R.string.nodata_ordermanage));
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.meetlayout304));
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Number of the page most recently requested, starting at 1; it moves up on load-more and back
     * down when that load fails.
     */
    protected int page = 1;// 页面加载开始
    /**
     * True after a page shorter than 20 items; load-more then does nothing until a page-1 reply
     * resets it.
     */
    protected boolean isLastPage = false;
    /** Counts the list requests; only the reply to the latest one is shown. */
    private int mRequests;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull always goes back to page 1, so the next reply clears the list first.
            page = 1;
            loadListDatas();
        }
    };

    private LoadMoreRecylerView.OnRecyerViewLastItemListener mOnRecyerViewLastItemListener = new LoadMoreRecylerView.OnRecyerViewLastItemListener() {
        @Override
        public void loadMore() {
            // Once the last page is reached, scrolling to the end sends no further request.
            if (!isLastPage) {
                page++;
                loadListDatas();
            }
        }
    };

    private void loadListDatas() {
        // Each request gets a new number; a reply whose number is no longer the latest is dropped,
        // so a late load-more reply cannot append to a list a refresh has since replaced.
        final int request = ++mRequests;
        try {
            NetUtil.orderList(page, new StringCallback() {
                @Override
                public void onBefore(okhttp3.Request request, int id) {
                    super.onBefore(request, id);
                    // The spinner is shown only for page 1; later pages rely on the footer.
                    if (page == 1) {
                        setRefreshing(true);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (request != mRequests) {
                        return;
                    }
                    // The toast tells a lost connection apart from a server failure.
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
                    OrderManageResponse resp = new Gson().fromJson(response, OrderManageResponse.class);
                    if (resp.getCode() == 200) {
                        if (page == 1) {
                            isLastPage = false;
                            mData.clear();
                        }
                        // Example: 20 items on page 1 give state 3 and allow load-more; 12 items
                        // on page 2 give 32 in all, set isLastPage and state 2; 0 items on page 1
                        // give state 6.
                        mData.addAll(resp.getRes());
                        if (mData.size() == 0) {// 显示没有搜索到数据界面
                            mRecyclerView.setFooterViewState(6);
                        } else if (resp.getRes().size() < 20) {// 显示全部加载完成
                            isLastPage = true;
                            mRecyclerView.setFooterViewState(2);
                        } else {
                            isLastPage = false;
                            mRecyclerView.setFooterViewState(3);
                        }
                        // Passes the full list, not only the newly loaded page.
                        mAdapter.refreshDatas(mRecyclerView, mData);
                    } else {
                        ToastUtil.showToast(OrderManageActivity.this, resp.getMsg());
                        // A non-200 code shows the server's message and, for a load-more, rolls
                        // the page back.
                        loadMoreFailed();
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    // Called after either outcome, so the spinner never stays on.
                    setRefreshing(false);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while NetUtil.orderList sets up the request; errors of the
            // request itself go to onError.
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
        // A failed first-page load leaves page at 1, as there is nothing to roll back.
        if (page > 1) {
            page--;
            mRecyclerView.setFooterViewState(3);
        }
    }

    //刷新
    public void setRefreshing(final boolean isRefresh) {
        // Applied 100 ms later through a Handler on the calling thread's looper; the show from
        // onBefore and the hide from onAfter use the same delay, so they take effect in order.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(isRefresh);
            }
        }, 100);
    }
}
