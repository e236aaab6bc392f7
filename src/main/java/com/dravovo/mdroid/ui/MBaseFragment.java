/*
 * Base fragment that inflates a subclass layout, injects its views with xUtils, registers itself
 * on the default EventBus and tints the toolbar through ImmersionBar, all before handing control
 * to initView. Data loading is lazy: initData runs once per view lifetime, and only when the
 * fragment is both visible to the user and has its view created, so whichever of
 * setUserVisibleHint or onViewCreated comes last triggers it. onDestroyView resets those flags,
 * hides any keyboard opened through showSoftInput and unregisters from EventBus. On top of this
 * sit helpers for subclasses: title-bar setup, a reusable loading dialog, two-button alert
 * dialogs, an analytics counter, and an image-share flow that renders a picture before opening a
 * share menu.
 */
package com.dravovo.mdroid.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ObjectUtil;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.imageshare.PictureShareUtil;
import com.dravovo.mdroid.tools.imageshare.PitureShareInfo;
import com.dravovo.mdroid.widget.AlertDialog;
import com.dravovo.mdroid.widget.LoadingDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public abstract class MBaseFragment extends Fragment {
    protected View mRootView;
    protected Context mContext;
    /**
     * Cleared again in onDestroyView, so a recreated view loads its data a second time.
     */
    private boolean hasFetchData; // 标记是否已经初始化完数据
    /**
     * True between onViewCreated and onDestroyView; it keeps initData from running before the
     * layout exists.
     */
    private boolean isViewPrepared;
    /**
     * Kept as a field so the item-click lambda in showShareMenu can call back into the same popup.
     */
    private PopupMenuShare mShareDialog;

    public Toolbar toolbar;
    /**
     * The view last passed to showSoftInput; together with IMM it tells onDestroyView that a
     * keyboard may be open.
     */
    protected View IMMView;
    protected InputMethodManager IMM = null;
    /**
     * Created by the first showLoadingDialog call and reused by every later one.
     */
    protected Dialog loadingDialog;
    /**
     * Created lazily by setStatusBar(int) and reused on later calls.
     */
    public ImmersionBar mBar;
    protected PictureShareUtil mPictureShareUtil;
    protected boolean isHiddenFragment = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here so that dialogs, toasts and analytics calls have a Context even before the
        // view exists.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        //初始化当前视图
        x.view().inject(this, mRootView);
        // The check avoids a second register call, which EventBus rejects, when the view is
        // created again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs before initView, so subclasses find toolbar already set and tinted when initView
        // runs.
        setStatusBar();
        initView();
        return mRootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    //  由该Fragment管理初始化数据 可以在视图可获取，数据没有被初始化时执行
    protected abstract void initData();

    //setUserVisibleHint()在onCreateView()方法之前执行，调用此方法时,在此 做数据的懒加载
    //此时view尚未被初始化,通过标记进行判断是否加载数据
    private void lazyFetchDataPrepared() {
        // Example: in a pager, setUserVisibleHint(true) may arrive before the view exists, so
        // isViewPrepared is false and nothing happens. onViewCreated then sets it and calls this
        // again, all three tests pass, and initData runs once. hasFetchData is set before
        // initData, so a call made from inside initData cannot trigger it again.
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
            hasFetchData = true;
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint of false changes nothing; data that is already loaded stays loaded.
        if (isVisibleToUser) {
            //当前fragment可见，进行懒加载
            lazyFetchDataPrepared();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewPrepared = true;

        //判断当前fragment是否可见
        lazyFetchDataPrepared();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags makes the next onViewCreated fetch the data afresh.
        hasFetchData = false;
        isViewPrepared = false;

        try {
            // The keyboard is hidden only if showSoftInput has run. Any exception, such as there
            // being no focused view in the window, is caught and printed so that teardown
            // continues.
            if (IMM != null && IMMView != null) {
                IMM.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
                IMMView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The isRegistered guard lets onDestroy repeat the same call without error.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any loading dialog still showing when the fragment is destroyed.
        closeLoadingDialog();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracks show/hide transactions so subclasses can tell whether they are hidden; it is
        // independent of the user-visible hint that drives lazy loading.
        isHiddenFragment = hidden;
    }

    /**
     * 获取控件
     */
    public <VT extends View> VT getViewById(int id) {
        // Returns null when the id is not found, or when mRootView is still null and the lookup
        // throws. The cast to VT is unchecked, so a wrong target type fails at the caller's
        // assignment.
        View iv = null;
        try {
            iv = mRootView.findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (VT) iv;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(MDroidEvent.FinishEvent event) {

    }

    /**
     * Opens the keyboard after 500 ms on the main thread, once the view can take focus. IMM and
     * IMMView are stored so onDestroyView can hide the keyboard again.
     */
    public void showSoftInput(Context mContext, final View view) {
        view.postDelayed(() -> {
            IMMView = view;
            // INPUT_METHOD_SERVICE is a static constant reached through the parameter; the service
            // itself comes from the view's context.
            IMM = (InputMethodManager) view.getContext().getSystemService(mContext.INPUT_METHOD_SERVICE);
            IMM.showSoftInput(view, 0);
        }, 500);
    }

    public void setActionBarTitle(String mTitle) {
        // Does nothing when the layout has no actionbar_title view.
        TextView mActionbarTitle = (TextView) getViewById(R.id.actionbar_title);
        if (mActionbarTitle != null) {
            mActionbarTitle.setText(mTitle);
        }
    }

    public void setActionBarSubTitle(String mTitle) {
        TextView mActionbarTitle = (TextView) getViewById(R.id.actionbar_subtitle);
        if (mActionbarTitle != null) {
            mActionbarTitle.setText(mTitle);
            // Whitespace-only titles hide the subtitle: "  " trims to "" and sets GONE, so no
            // empty row takes up space.
            if (mTitle.trim().equals("")) {
                mActionbarTitle.setVisibility(View.GONE);
            } else {
                mActionbarTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showAsHomeIcon(View view, int iconResId) {
        // Looks the icon up in the given view rather than in mRootView, and on click closes the
        // whole host activity instead of going back.
        final ImageView iv = (ImageView) view.findViewById(R.id.title_imgv_left_icon);
        iv.setImageResource(iconResId);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    public void showLeftIcon() {
        final ImageView iv = (ImageView) mRootView.findViewById(R.id.title_imgv_left_icon);
        iv.setVisibility(View.VISIBLE);
        // Delegates to the activity's back handling instead of finishing the activity directly.
        iv.setOnClickListener(view -> getActivity().onBackPressed());
    }

    public void showLeftButton(String text, View.OnClickListener listener) {
        TextView tv = (TextView) getViewById(R.id.title_txv_left_text);
        // Both showLeftButton overloads skip silently when the layout lacks the target view.
        if (tv != null) {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(listener);
        }
    }

    public void showLeftButton(int iconId, View.OnClickListener listener) {
        ImageView iv = (ImageView) getViewById(R.id.title_imgv_left_icon);
        if (iv != null) {
            iv.setImageResource(iconId);
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(listener);
        }
    }

    public void showRightButton(String text, View.OnClickListener listener) {
        TextView tv = (TextView) getViewById(R.id.title_txv_right_text);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(listener);
    }

    public void showRightButton(int iconId, View.OnClickListener listener) {
        ImageView iv = (ImageView) getViewById(R.id.title_imgv_right_icon);
        iv.setImageResource(iconId);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(listener);
    }

    /**
     * 设置状态栏背景颜色
     */
    public void setStatusBar() {
        setStatusBar(MBaseAppData.getThemeColor());
    }

    public void setStatusBar(int color) {
        // Assigns toolbar as a side effect; when the layout has no toolbar view, nothing is tinted
        // and mBar stays unset.
        if ((toolbar = (Toolbar) getViewById(R.id.toolbar)) != null) {
            if (mBar == null) {
                // Bound to the host activity, so this must run while the fragment is attached.
                mBar = ImmersionBar.with(getActivity());
            }
            toolbar.setBackgroundColor(color);
            mBar.titleBar(toolbar).init();
        }
    }

    /**
     * Dialog
     */
    //提示登录按钮
    public void showLoginDialog() {
        // "一键登录" is passed as the negative button and "取消" as the positive one. Any click other
        // than the positive button, for example which == BUTTON_NEGATIVE, opens the login page,
        // and both paths dismiss the dialog.
        showAlertDialog("您还未登录", "一键登录", "取消", (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                PageUtils.openLogin(mContext);
            }
            dialog.dismiss();
        });
    }

    protected AlertDialog mAlertDialog;

    protected void showLoadingDialog() {
        showLoadingDialog("");
    }

    protected void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            // The message is used only when the dialog is first created; later calls show the same
            // dialog with its original text.
            loadingDialog = LoadingDialog.createLoadingDialog(mContext, msg);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    protected void closeLoadingDialog() {
        // The dialog is dismissed but kept, so the next showLoadingDialog reuses it.
        if (ObjectUtil.isNotEmpty(loadingDialog)) {
            loadingDialog.dismiss();
        }
    }

    /**
     * AlertDialog提示
     */
    protected void showAlertDialog(String msg, String negativeButton, String positiveButton, DialogInterface.OnClickListener listener) {
        showAlertDialog("提示", msg, negativeButton, positiveButton, listener);
    }

    protected void showAlertDialog(String title, String msg, String negativeButton, String positiveButton, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Null or empty labels fall back to defaults: "确定" for the negative button and "取消" for
        // the positive one. The same listener receives both clicks and must tell them apart by its
        // which argument.
        if (negativeButton == null || negativeButton.equals("")) negativeButton = "确定";
        if (positiveButton == null || positiveButton.equals("")) positiveButton = "取消";
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setNegativeButton(negativeButton, listener);
        builder.setPositiveButton(positiveButton, listener);
        // mAlertDialog holds the most recently created dialog so subclasses can reach it.
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * *************************************************************************************************************
     * UMeng计数
     */
    protected void UmengCount(String counterName) {
        // Reports a named event to Umeng analytics, using the context stored in onAttach.
        MobclickAgent.onEvent(mContext, counterName);
    }

    /**
     * *************************************************************************************************************
     * 分享功能
     */
    protected void mShare(View v, String title, String imagepath) {
        // The loading dialog stays up until the renderer calls back with either success or
        // failure.
        showLoadingDialog("");
        mPictureShareUtil = new PictureShareUtil(getActivity());
        mPictureShareUtil.setListener(new PictureShareUtil.Listener() {
            @Override
            public void onSuccess(String bitmapPath) {
                // Both callbacks move to the UI thread first, so dialogs and toasts are touched
                // only on the main thread, whatever thread the renderer calls back on.
                getActivity().runOnUiThread(() -> {
                    closeLoadingDialog();
                    showShareMenu(v, bitmapPath);
                });
            }

            @Override
            public void onFail() {
                getActivity().runOnUiThread(() -> {
                    closeLoadingDialog();
                    MToast.showShort(mContext, "分享失败");
                });
            }
        });
        // The share data holds one image path, the title, and the drawable named "qrcode", whose
        // resource id is looked up by name at run time.
        List<String> mPaths = new ArrayList<>();
        mPaths.add(imagepath);
        PitureShareInfo mInfo = new PitureShareInfo();
        mInfo.mTitle = title;
        mInfo.mBootomImageResId = ResourceUtils.getIdByName(getActivity(), "drawable", "qrcode");
        mInfo.imageList = mPaths;
        mPictureShareUtil.setData(mInfo);
        // startDraw begins rendering; the path it produces, not imagepath, is what reaches the
        // share menu.
        mPictureShareUtil.startDraw();
    }

    /**
     * -------------------- 分享图片 -----------------------
     */
    private void showShareMenu(View v, String imagepath) {
        mShareDialog = new PopupMenuShare(v);
        // Every menu item shares the same rendered image; the clicked item itself is not
        // inspected.
        mShareDialog.setOnPopupWindowClickListener(item -> mShareDialog.shareImagePath(imagepath));
        mShareDialog.show();
    }
}
