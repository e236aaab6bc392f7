/*
 * Full-screen base activity with swipe-back support. onCreate registers it on the default
 * EventBus, locks portrait orientation, hides the status bar, inflates the subclass layout,
 * injects views with xUtils, sets a white navigation bar through ImmersionBar and looks up the
 * toolbar, all before calling initView. The other methods are helpers for subclasses: delayed
 * keyboard opening, toolbar tinting with a theme-colour default, title and button setup on fixed
 * title-bar ids, a reusable loading dialog and two-button alerts. onDestroy dismisses the loading
 * dialog and unregisters from EventBus.
 */
package com.dravovo.mdroid.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.tools.ObjectUtil;
import com.dravovo.mdroid.widget.AlertDialog;
import com.dravovo.mdroid.widget.LoadingDialog;
import com.dravovo.mdroid.widget.swipeback.imid.SwipeBackActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public abstract class MBaseFullActivity extends SwipeBackActivity {
    public Toolbar toolbar;
    protected Bundle bundle;// put extras
    protected Map<String, String> params;
    protected Handler mHandler;
    /**
     * Created by the first showLoadingDialog call and reused afterwards.
     */
    protected Dialog loadingDialog;
    protected Context mContext;// 上下文
    protected AlertDialog mAlertDialog;
    public ImmersionBar mBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids a second register call, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //固定竖屏，Android O (API level 26) 除外
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //隐藏顶部时间栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutId());
        // Injection must follow setContentView, because it binds to views of the inflated layout.
        x.view().inject(this);
        mContext = this;
        // mBar is created once here and setStatusBar reuses it, so setStatusBar must not be called
        // before this line runs.
        mBar = ImmersionBar.with(this);
        mBar.navigationBarColor(R.color.white).init();
        // toolbar is null when the layout has no toolbar id, and setStatusBar then does nothing.
        toolbar = getViewById(R.id.toolbar);
        // initView runs last, so subclasses can rely on mContext, mBar and toolbar being set.
        initView();
    }

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化布局
     */
    protected abstract void initView();


    @Override
    protected void onDestroy() {
        closeLoadingDialog();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showSoftInput(Context mContext, final View view) {
        // The task runs on the Timer's own background thread, not on the main thread; cancelling
        // inside run ends that thread after this single task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(mContext.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, 0);
            }
        }, 500);
    }

    /**
     * 设置状态栏背景颜色
     */
    public void setStatusBar() {
        setStatusBar(0);
    }

    public void setStatusBar(int color) {
        if (toolbar != null) {
            // 0 selects the theme colour, so setStatusBar() ends up using
            // MBaseAppData.getThemeColor(). A colour value of exactly 0 cannot be applied through
            // this method.
            int barColor = (color == 0) ? MBaseAppData.getThemeColor() : color;
            toolbar.setBackgroundColor(barColor);
            // keyboardEnable(true) has ImmersionBar adjust the layout when the keyboard opens.
            mBar.titleBar(toolbar).keyboardEnable(true).init();
        }
    }

    /**
     * 设置标题和副标题
     */
    public void setActionBarTitle(String mTitle) {
        // Requires the layout to contain actionbar_title; the title is always made visible.
        TextView tv = (TextView) findViewById(R.id.actionbar_title);
        tv.setText(mTitle);
        tv.setVisibility(View.VISIBLE);
    }

    public void setActionBarSubTitle(String mTitle) {
        TextView tv = (TextView) findViewById(R.id.actionbar_subtitle);
        // Shown even for an empty title, unlike the fragment version, which hides blank subtitles.
        tv.setText(mTitle);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * 左右按钮设置
     *
     */
    public void showLeftIcon() {
        ImageView iv = (ImageView) findViewById(R.id.title_imgv_left_icon);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Goes through onBackPressed, so any subclass override of it applies.
                        onBackPressed();
                    }
                }
        );
    }

    public void showLeftIcon(View.OnClickListener listener) {
        ImageView iv = (ImageView) findViewById(R.id.title_imgv_left_icon);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(listener);
    }

    public void showLeftIcon(String text, View.OnClickListener listener) {
        ImageView iv = (ImageView) findViewById(R.id.title_imgv_left_icon);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(listener);
    }

    public void showRightButton(String text, View.OnClickListener listener) {
        TextView tv = (TextView) findViewById(R.id.title_txv_right_text);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(listener);
    }

    public void showRightButton(int iconId, View.OnClickListener listener) {
        ImageView iv = (ImageView) findViewById(R.id.title_imgv_right_icon);
        iv.setImageResource(iconId);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(listener);
    }

    protected <VT extends View> VT getViewById(int id) {
        View iv = null;
        try {
            iv = findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unchecked cast: a wrong target type fails at the caller's assignment, and a missing id
        // yields null.
        return (VT) iv;
    }

    /**
     * Dialog
     */
    protected void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            // msg is used only at creation; later calls reshow the same dialog with its first
            // text.
            loadingDialog = LoadingDialog.createLoadingDialog(MBaseFullActivity.this, msg);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    protected void closeLoadingDialog() {
        if (ObjectUtil.isNotEmpty(loadingDialog)) {
            loadingDialog.dismiss();
        }
    }

    protected void showAlertDialog(String msg, String negativeButton, String positiveButton, DialogInterface.OnClickListener listener) {
        showAlertDialog("提示", msg, negativeButton, positiveButton, listener);
    }

    protected void showAlertDialog(String title, String msg, String negativeButton, String positiveButton, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Null or empty labels fall back to "确定" for the negative button and "取消" for the positive
        // one; one listener serves both buttons.
        if (negativeButton == null || negativeButton.equals("")) negativeButton = "确定";
        if (positiveButton == null || positiveButton.equals("")) positiveButton = "取消";
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setNegativeButton(negativeButton, listener);
        builder.setPositiveButton(positiveButton, listener);
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }
}
