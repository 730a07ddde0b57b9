/*
 * A ListView with a pull-down refresh header above the first item and a load-more footer below the
 * last. initView measures the header once and hides it with a negative top padding equal to its
 * height. Once a refresh listener is set, onTouchEvent tracks the drag from the top and moves
 * pullState among DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING, and updateHeaderState
 * redraws the header for each state; onRefreshComplete returns it to DONE. onScroll starts a
 * load-more when the last item is visible and the footer shows the load-more string, and it
 * switches that text to loading.
 */
package com.belritro.book.reader.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belritro.book.reader.android.R;

import java.util.Date;

/**
 * 可刷新的listview
 *
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * 下拉刷新箭头指向向上的动画
     */
    private RotateAnimation rotateUpAnimation;
    /**
     * 下拉刷新箭头指向向下的动画
     */
    private RotateAnimation rotateDownAnimation;

    /**
     * 下拉高度已足够，松开即可刷新
     */
    private static final int RELEASE_To_REFRESH = 0;
    /**
     * 下拉头部刷新头小于刷新高度
     */
    private static final int PULL_To_REFRESH = 1;
    /**
     * 正在刷新
     */
    private static final int REFRESHING = 2;
    /**
     * 刷新完毕，恢复刷新时的样子
     */
    private static final int DONE = 3;
    /**
     * 正在加载
     */
    private static final int LOADING = 4;

    /**
     * 当前刷新头状态
     */
    private int pullState;

    /**
     * 头部刷新组件
     */
    private LinearLayout headerView;
    /**
     * 刷新头图片箭头
     */
    private ImageView headerArrowImage;
    /**
     * 刷新头提示文字
     */
    private TextView headerTipsView;
    /**
     * 最后刷新时间
     */
    private TextView headerUpdateView;

    /**
     * 进度圈
     */
    private ProgressBar headerProgressBar;

    /**
     * True after a pull crosses into RELEASE_To_REFRESH, so that falling back to PULL_To_REFRESH
     * plays the arrow's rotate-down animation once; cleared on up and on cancel.
     */
    private boolean isBack;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ScrollStateListener scrollListener;
    /**
     * startY is captured once per gesture, and only while the first visible item is 0; ACTION_UP
     * or ACTION_CANCEL clears this flag for the next gesture.
     */
    private boolean hasRecordedStartY;
    /**
     * Touch y where the pull began; the pull distance is the current y minus this value, divided
     * by 3.
     */
    private int startY;
    /**
     * Measured once in initView; the header is hidden by a top padding of minus this value.
     */
    private int headerHeight; //刷新头高度
    private int firstVisibleItem; //列表第一个可见项
    /**
     * False until setOnRefreshListener is called; while it is false, onTouchEvent does no
     * pull-to-refresh handling.
     */
    private boolean refreshEnabled; //下拉刷新启用
    /**
     * Recomputed on each intercepted event by comparing the x and y deltas.
     */
    private boolean isVerticalScroll = true; //垂直滚动
    private LayoutInflater inflater;
    float lastX, lastY; //上一次滑动位置

    private int headerWidth; //刷新头宽度
    private View footerView; //底部刷新组件
    private TextView footerLoadMoreView;
    private ProgressBar footerProgressBar;

    /**
     * @params context Context
     */
    public RefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);

        // Inflated without a parent, so its layout params can be null; the code below then
        // supplies defaults for measuring.
        headerView = (LinearLayout) inflater.inflate(R.layout.refresh_list_header, null);
        headerArrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        headerArrowImage.setMinimumWidth(70);
        headerArrowImage.setMinimumHeight(50);
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        headerTipsView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        headerUpdateView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

        int h;
        int w;
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED, so unless lp.width is a fixed size, the header is
        // measured at its own wanted width.
        w = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        h = lp.height;

        int childHeightSpec;
        // A fixed height is measured exactly; WRAP_CONTENT and FILL_PARENT, which are both
        // negative, are measured unconstrained.
        if (h > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        headerView.measure(w, childHeightSpec);
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();

        // A negative top padding equal to the full height pushes the header out of view; the move
        // handler reduces it as the user pulls.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();

        Log.v("size", "width:" + headerWidth + " height:" + headerHeight);

        // Added before bindAdapter sets an adapter, because older platform versions accept header
        // views only before setAdapter.
        addHeaderView(headerView, null, false);
        setOnScrollListener(this);

        // The arrow turns by 180 degrees about its centre, and fillAfter keeps the end angle after
        // the animation stops.
        rotateUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);
        // Starts collapsed, and pull-to-refresh stays off until a refresh listener is set.
        pullState = DONE;
        refreshEnabled = false;

        footerView = LayoutInflater.from(context).inflate(R.layout.refresh_list_fotter, null);
        footerView.setVisibility(View.VISIBLE);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        footerLoadMoreView = (TextView) footerView.findViewById(R.id.load_more);
        addFooterView(footerView);
    }

    /**
     * 刷新头状态
     */
    private void updateHeaderState() {
        // Only redraws the header for the current pullState, so callers set the state first.
        // LOADING has no case here and changes nothing.
        switch (pullState) {
            case RELEASE_To_REFRESH: //松开刷新状态
                headerArrowImage.setVisibility(View.VISIBLE);
                headerProgressBar.setVisibility(View.GONE);
                headerTipsView.setVisibility(View.VISIBLE);
                headerUpdateView.setVisibility(View.VISIBLE);
                headerArrowImage.clearAnimation();
                headerArrowImage.startAnimation(rotateUpAnimation);
                headerTipsView.setText("松开刷新");
                break;
            case PULL_To_REFRESH: //下拉刷新状态
                headerProgressBar.setVisibility(View.GONE);
                headerTipsView.setVisibility(View.VISIBLE);
                headerUpdateView.setVisibility(View.VISIBLE);
                headerArrowImage.clearAnimation();
                headerArrowImage.setVisibility(View.VISIBLE);
                // 是由RELEASE_To_REFRESH状态转变来的
                if (isBack) {
                    isBack = false;
                    headerArrowImage.clearAnimation();
                    headerArrowImage.startAnimation(rotateDownAnimation);
                    headerTipsView.setText("下拉刷新");
                }
                else {
                    headerTipsView.setText("下拉刷新");
                }
                break;
            case REFRESHING: //正在刷新
                // Zero padding keeps the whole header visible while refreshing.
                headerView.setPadding(0, 0, 0, 0);
                headerProgressBar.setVisibility(View.VISIBLE);
                headerArrowImage.clearAnimation();
                headerArrowImage.setVisibility(View.GONE);
                headerTipsView.setText("正在刷新...");
                headerUpdateView.setVisibility(View.VISIBLE);
                break;
            case DONE: //刷新完毕，收起刷新头
                // Hides the header again and resets the arrow image.
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                headerProgressBar.setVisibility(View.GONE);
                headerArrowImage.clearAnimation();
                headerArrowImage.setImageResource(R.drawable.refresh_list_arrow);
                headerTipsView.setText("下拉刷新");
                headerUpdateView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Call this when the refresh work finishes; until then pullState stays REFRESHING, and touch
     * events cannot start another refresh.
     */
    public final void onRefreshComplete() {
        pullState = DONE;
        headerUpdateView.setText("最近更新:" + new Date().toLocaleString());
        updateHeaderState();
    }

    /**
     * 设置列表适配器并更新刷新时间
     *
     * @param adapter BaseAdapter
     */
    public final void bindAdapter(BaseAdapter adapter) {
        headerUpdateView.setText("最近更新:" + new Date().toLocaleString());
        // Calls super.setAdapter directly, since initView already added the header and footer.
        super.setAdapter(adapter);
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        // Setting any listener, even null, turns pull-to-refresh on.
        refreshEnabled = true;
    }

    public final void setLoadMoreText(String text) {
        // Hides the footer spinner. Any text other than the load-more string stops onScroll from
        // loading more.
        footerProgressBar.setVisibility(View.GONE);
        footerLoadMoreView.setText(text);
    }

    public final void resetLoadMoreText() {
        footerProgressBar.setVisibility(View.GONE);
        // Restores the load-more string, so the next scroll to the end loads again.
        footerLoadMoreView.setText(R.string.app_list_footer_more);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = true;
        float curX = ev.getX(), curY = ev.getY();
        float deltaX = Math.abs(curX - lastX); //只判断左右和上下两种滑动
        float deltaY = Math.abs(curY - lastY);
        // A tie counts as vertical.
        if (deltaY >= deltaX) {
            isVerticalScroll = true;
        }
        else {
            isVerticalScroll = false;
        }

        lastX = curX;
        lastY = curY;

        // Intercepts only when ListView would and the move is at least as vertical as it is
        // horizontal, so horizontal swipes reach the children.
        if (!super.onInterceptTouchEvent(ev) || !isVerticalScroll) {
            result = false;
        }

        return result;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        RefreshListView.this.firstVisibleItem = firstVisibleItem;
        if (scrollListener != null) {
            ScrollStateListener l = scrollListener;
        }
        // Runs only when the list overflows the screen; a list that fits entirely never loads
        // more.
        if (visibleItemCount < totalItemCount) { // 列表项未能全部显示
            // 当前第一个可见项 + 可见项个数 = 总共项个数
            if (this.firstVisibleItem + visibleItemCount == totalItemCount) {
                // 底部处于可加载更多状态时才加载
                if (footerLoadMoreView != null) {
                    // The footer text doubles as the load state: only the load-more string
                    // triggers a load, and switching the text to loading stops later scroll
                    // callbacks from firing again until the text is reset.
                    if (getResources().getString(R.string.app_list_footer_more).equals(footerLoadMoreView.getText())) {
                        if (loadMoreListener != null) {
                            footerProgressBar.setVisibility(View.VISIBLE);
                            footerLoadMoreView.setText(R.string.app_list_footer_loading);
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (refreshEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (firstVisibleItem == 0) { // 刚好滚到顶部时允许再拉
                        if (!hasRecordedStartY) {
                            hasRecordedStartY = true;
                            startY = (int) event.getY();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, a short pull folds back, and a pull past the threshold starts a
                    // refresh and notifies the listener. During REFRESHING or LOADING the state
                    // does not change.
                    if (pullState != REFRESHING && pullState != LOADING) {
                        if (pullState == PULL_To_REFRESH) {
                            pullState = DONE;
                            updateHeaderState();
                        }
                        if (pullState == RELEASE_To_REFRESH) {
                            pullState = REFRESHING;
                            updateHeaderState();

                            if (refreshListener != null) {
                                refreshListener.onRefresh();
                            }
                        }
                    }
                    hasRecordedStartY = false;
                    isBack = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled pull folds the header back without refreshing.
                    if (pullState == PULL_To_REFRESH || pullState == RELEASE_To_REFRESH) {
                        pullState = DONE;
                        updateHeaderState();
                    }
                    hasRecordedStartY = false;
                    isBack = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();
                    // If the list reaches the top partway through a gesture, the first move there
                    // becomes the start point.
                    if (!hasRecordedStartY && firstVisibleItem == 0) {
                        hasRecordedStartY = true;
                        startY = tempY;
                    }
                    if (pullState != REFRESHING && hasRecordedStartY && pullState != LOADING) {
                        // The checks run in order, so a state changed by one block is handled
                        // again by the blocks below it during the same event.
                        if (pullState == RELEASE_To_REFRESH) {
                            // Keeps the list pinned at its top while the header is being pulled.
                            setSelection(0);
                            if (((tempY - startY) / 3 < headerHeight) && (tempY - startY) > 0) {
                                pullState = PULL_To_REFRESH;
                                updateHeaderState();
                            }
                            else if (tempY - startY <= 0) {
                                pullState = DONE;
                                updateHeaderState();
                            }
                        }
                        if (pullState == PULL_To_REFRESH) {
                            setSelection(0);
                            // The threshold is reached when the drag divided by 3 equals
                            // headerHeight. With headerHeight 60, a drag of 150 px gives 50 and
                            // stays PULL_To_REFRESH, while 180 px gives 60 and becomes
                            // RELEASE_To_REFRESH.
                            if ((tempY - startY) / 3 >= headerHeight) {
                                pullState = RELEASE_To_REFRESH;
                                isBack = true;
                                updateHeaderState();
                            }
                            else if (tempY - startY <= 0) {
                                pullState = DONE;
                                updateHeaderState();
                            }
                        }

                        if (pullState == DONE) {
                            // Any downward move from DONE starts a pull.
                            if (tempY - startY > 0) {
                                pullState = PULL_To_REFRESH;
                                updateHeaderState();
                            }
                        }

                        if (pullState == PULL_To_REFRESH) {
                            // The header reveals a third of the drag: with headerHeight 60, a drag
                            // of 90 gives padding -30, so half the header shows.
                            headerView.setPadding(0, -1 * headerHeight + (tempY - startY) / 3, 0, 0);

                        }
                        if (pullState == RELEASE_To_REFRESH) {
                            // Past the threshold the padding turns positive and leaves space above
                            // the header: a drag of 240 with height 60 gives padding 20.
                            headerView.setPadding(0, (tempY - startY) / 3 - headerHeight, 0, 0);
                        }
                    }
                    break;
            }
        }

        // Always passes the event on, so the list still scrolls.
        return super.onTouchEvent(event);
    }
}
