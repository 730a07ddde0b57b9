/*
 * A one-line rotating text ad bar. When inflated, it binds its text and close button, collapses to
 * one pixel high and invisible, and requests the ad list through BookApi with a
 * RollAdLoadCallback, which fills adList and starts a Timer. Timer ticks pass through the static
 * handler to animations that advance currentIndex. Closing or detaching cancels the timer, and
 * clicking the text acts on the current ad's type.
 */
package com.belritro.book.reader.android.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.api.BookApi;
import com.belritro.book.reader.android.bean.RollAdBean;
import com.belritro.book.reader.android.bookstore.BookStoreBookDetailActivity;
import com.belritro.book.reader.android.utils.ShareUtils;
import com.belritro.book.reader.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Timer;

public class RollAdLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Static, so every instance shares one Handler, bound to the thread that first loads the
     * class; timer tasks post their animation work to it.
     */
    static Handler handler = new Handler();
    TextView contentView;
    /**
     * Ads in display order. RollAdLoadCallback appends to this list, and currentIndex indexes it.
     */
    ArrayList<RollAdBean> adList;
    Timer timer;
    // Set once the view is detached, so an ad list that arrives later starts no timer.
    boolean detached;
    int currentIndex;
    ImageView closeButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.roll_ad_del_button:
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Collapses the bar to one pixel high, the same collapse used in onFinishInflate
                // and on load failure.
                getLayoutParams().height = 1;
                requestLayout();
                setVisibility(View.INVISIBLE);
                break;
            case R.id.roll_ad_content:
                // Dispatches on the ad's type: share, detail or download. Any other type does
                // nothing.
                RollAdBean roll = adList.get(currentIndex);
                if ("share".equals(roll.type)) {
                    ShareUtils.share(getContext());
                    StatService.onEvent(getContext(), "分享", "rollad 分享");
                } else if ("detail".equals(roll.type)) {
                    // Opens the book detail screen with the ad's id as the bookid extra. The cast
                    // after startActivity needs the context to be an Activity.
                    Intent intent = new Intent(getContext(), BookStoreBookDetailActivity.class);
                    intent.putExtra("bookid", roll.id);
                    getContext().startActivity(intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if ("download".equals(roll.type)) {
                    // Checks whether the other app is installed. getPackageInfo throws when it is
                    // not, which leaves info null.
                    PackageInfo info = null;
                    try {
                        info = getContext().getPackageManager().getPackageInfo("com.youmo.baixiaotianxia.android", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Not installed: opens the ad's url with ACTION_VIEW in a new task and records
                    // a statistics event.
                    if (info == null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(roll.url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        StatService.onEvent(getContext(), "幽默中心", "adRoll 幽默中心下载");
                    } else {
                        // Installed: launches the app's welcome activity explicitly. If that
                        // fails, it shows a toast and opens the url instead.
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.youmo.baixiaotianxia.android", "com.youmo.baixiaotianxia.android.activity.WelcomeActivity"));
                        try {
                            getContext().startActivity(intent);
                            ((Activity) getContext()).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            StatService.onEvent(getContext(), "幽默中心", "adRoll 打开幽默中心");
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(getContext(), "没有找到百笑天下或者版本过低，请下载最新版");
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(roll.url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                            StatService.onEvent(getContext(), "幽默中心", "adRoll 幽默中心下载");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public RollAdLayout(Context ctx) {
        this(ctx, null);
    }

    public RollAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adList = new ArrayList<RollAdBean>();
        currentIndex = 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.roll_ad_content);
        closeButton = (ImageView) findViewById(R.id.roll_ad_del_button);
        contentView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Stays collapsed and hidden until RollAdLoadCallback reports a non-empty list.
        getLayoutParams().height = 1;
        requestLayout();
        setVisibility(View.INVISIBLE);
        // Emptied before each request because RollAdLoadCallback appends to the list rather than
        // replacing it.
        adList.clear();
        BookApi.requestUrl("http://server.example/static/rollAd.jsp",
                new RollAdLoadCallback(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // Stops the rotation so that no further ticks post animations for a detached view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
