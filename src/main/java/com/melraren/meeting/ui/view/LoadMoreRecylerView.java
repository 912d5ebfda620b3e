/*
 * Wraps any adapter set on it in FooterAdapter, which adds one text row after the caller's rows in
 * every state except STATE_NONE. Each scroll checks whether the last row is visible. In the "more"
 * state, that switches the state to loading, refreshes the footer and asks the listener for the
 * next page. From then on the caller owns the state. It must call setFooterViewState once its page
 * arrives, because no further load starts until the state is back at "more".
 */
package com.melraren.meeting.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melraren.meeting.R;

/**
 * 分页列表：在适配器后面加一行底部状态（6 无数据，2 已全部加载，3 还有更多），
 * 状态为 3 时滑到最后一行回调 loadMore()，请求期间显示“正在加载”。
 */
public class LoadMoreRecylerView extends RecyclerView {
    /**
     * These constants are private, so callers pass the raw numbers to setFooterViewState.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ALL_LOADED = 2;
    private static final int STATE_MORE = 3;
    private static final int STATE_NO_DATA = 6;
    /**
     * View type of the footer row. The inner adapter must not use -1000 itself, or its rows would
     * be created and bound as footers.
     */
    private static final int TYPE_FOOTER = -1000;

    private FooterAdapter mFooterAdapter;
    private OnRecyerViewLastItemListener mListener;
    /**
     * False by default, so nothing loads until setFooterLoadMoreEnable(true) is called.
     */
    private boolean mLoadMoreEnable;
    private int mState = STATE_NONE;
    private String mNoDataText = "";

    public interface OnRecyerViewLastItemListener {
        void loadMore();
    }

    public LoadMoreRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLastItem();
            }
        });
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setFooterLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public void setOnRecylerViewLastItemListener(OnRecyerViewLastItemListener listener) {
        mListener = listener;
    }

    public void setFooterViewState(int state) {
        mState = state;
        // Refreshes the whole list, because both the footer text and whether the footer row exists
        // depend on the state.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (mFooterAdapter != null) {
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A new wrapper is made for each adapter set; null clears both the wrapper and the view's
        // adapter.
        mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(mFooterAdapter);
    }

    private void checkLastItem() {
        // Only the "more" state, with a listener and a LinearLayoutManager, can start a load; the
        // cast below relies on the instanceof check.
        if (!mLoadMoreEnable || mState != STATE_MORE || mListener == null || mFooterAdapter == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // Example: 10 rows plus the footer give 11 items, so the load starts once position 10, the
        // footer, becomes visible.
        if (last >= mFooterAdapter.getItemCount() - 1) {
            // The state is set at once, before the posted work runs, so later scroll events in the
            // same gesture fail the state check and only one load starts.
            mState = STATE_LOADING;
            // Posted instead of run here because RecyclerView throws if its adapter is notified
            // while it is scrolling or laying out.
            post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    mListener.loadMore();
                }
            });
        }
    }

    /**
     * null, returned for STATE_NONE and any unknown value, means there is no footer row at all.
     */
    private String footerText() {
        switch (mState) {
            case STATE_NO_DATA:
                return mNoDataText;
            case STATE_ALL_LOADED:
                return getContext().getString(R.string.start_all_loaded);
            case STATE_MORE:
                return getContext().getString(R.string.start_load_more);
            case STATE_LOADING:
                return getContext().getString(R.string.start_loading);
            default:
                return null;
        }
    }

    /** Wraps the caller's adapter and adds the footer row after its rows. */
    private class FooterAdapter extends Adapter<ViewHolder> {
        private final Adapter mInner;

        FooterAdapter(Adapter inner) {
            mInner = inner;
            // Every change in the inner adapter becomes a full refresh of the wrapper, because the
            // footer's position moves with the inner row count.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private boolean hasFooter() {
            return footerText() != null;
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Inner rows keep their own positions and types; any position past them is the footer.
            return position < mInner.getItemCount() ? mInner.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return mInner.onCreateViewHolder(parent, viewType);
            }
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            // 14 dp in pixels, so at density 2 the padding is 28 px on each side. getResources
            // here is the outer view's.
            int pad = (int) (14 * getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setTextColor(getResources().getColor(R.color.start_hint));
            // An empty subclass, because ViewHolder is abstract.
            return new ViewHolder(footer) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_FOOTER) {
                ((TextView) holder.itemView).setText(footerText());
            } else {
                // The position is passed through unchanged, since the footer only comes after the
                // inner rows.
                mInner.onBindViewHolder(holder, position);
            }
        }
    }
}
