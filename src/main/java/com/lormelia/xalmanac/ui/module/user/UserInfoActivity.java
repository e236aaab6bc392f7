/*
 * Shows the signed-in user's profile and lets the user edit the avatar, nickname, real name, sex
 * and birth date, sending each change to the server. mUserInfo is the working copy that the
 * handlers edit. mUserInfoTemp is the last state the server accepted. After an edit, updateUser
 * stores the working copy app-wide and posts an event on success, or restores it from the snapshot
 * on error. An avatar change runs pick, crop, write JPEG to the cache dir, upload, then
 * updateUser, and deletes the previous remote file once the save succeeds; logging out drops the
 * local data tables, clears the stored user and posts refresh events.
 */
package com.lormelia.xalmanac.ui.module.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.api.ApiServerCommon;
import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.InputDialog;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.photopick.CameraSdkParameterInfo;
import com.dravovo.mdroid.widget.photopick.PickUtil;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.ui.SyncDataActivity;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人资料
 */
public class UserInfoActivity extends BaseActivity {

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.item_nick)
    private MItemView item_nick;
    @ViewInject(R.id.item_realname)
    private MItemView item_realname;
    @ViewInject(R.id.item_sex)
    private MItemView item_sex;
    @ViewInject(R.id.item_age_date)
    private MItemView item_age_date;
    @ViewInject(R.id.item_bind_mobile)
    private MItemView item_bind_mobile;
    @ViewInject(R.id.btn_logout)
    private XButton btn_logout;
    @ViewInject(R.id.tv_logout)
    private TextView tv_logout;

    /**
     * Working copy edited by the click handlers and sent whole by updateUser.
     */
    private UserInfo mUserInfo;
    /**
     * Snapshot of the last saved state; it is restored on failure and still holds the old avatar
     * URL when a new avatar is saved.
     */
    private UserInfo mUserInfoTemp;
    /**
     * Set only on upload success so updateUser knows to delete the previous avatar; cleared after
     * every server response.
     */
    private boolean isUpdateHead = false;

    /**
     * The stored sex code is index + 1: 男 gives 1 and 女 gives 2, the same mapping initView reads.
     */
    private String[] sexs = {"男", "女"};
    private PopupMenuDate mPopupMenuDate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        setActionBarTitle("个人资料");
        showLeftIcon();

        btn_logout.setSolidColor(AppData.getThemeColor());

        //初始化数据与视图
        mUserInfo = AppData.getMyUserInfo().clone();
        // Both fields are clones of the stored user, so edits reach AppData only through
        // updateUserComplate.
        mUserInfoTemp = mUserInfo.clone();

        item_nick.setSubTitleText(mUserInfo.getNick());
        item_realname.setSubTitleText(mUserInfo.getRealName());
        // Any sex code other than 1 or 2 leaves the sex row without a subtitle.
        if (mUserInfo.getSex() == 1) {
            item_sex.setSubTitleText("男");
        } else if (mUserInfo.getSex() == 2) {
            item_sex.setSubTitleText("女");
        }

        initAge(mUserInfo.getAge());

        // A null or empty avatar URL keeps the layout's default image.
        if (mUserInfo.getHead() != null && !mUserInfo.getHead().equals("")) {
            GlideUtils.loadImage(mContext, mUserInfo.getHead(), iv_head, R.drawable.icon_avatar);
        }
        if (mUserInfo.getOpenType() == 0) {
            //有手机号码绑定
            item_bind_mobile.setVisibility(View.VISIBLE);
            item_bind_mobile.setSubTitleText(mUserInfo.getMobilePhoneNumber());
        }
        initEvent();

        //是否是oppo版本
        if (MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.oppo.getValue().toLowerCase())) {
            // The extra account entry becomes visible only when the app channel equals the
            // lower-cased value of that one channel constant.
            tv_logout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Makes mUserInfo the app-wide user and broadcasts a UserEvent with code 3 so other screens
     * can refresh.
     */
    private void updateUserComplate() {
        AppData.setMyUserInfo(mUserInfo);
        EventBus.getDefault().post(new MDroidEvent.UserEvent(mUserInfo, 3));
    }

    /**
     * Runs on the main thread, so it can update the row directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobileEvent(MDroidEvent.VerifyMobileEvent event) {
        // The bound number is the account's now, so later edits save it with the rest.
        mUserInfo = AppData.getMyUserInfo().clone();
        mUserInfoTemp = mUserInfo.clone();
        // The row shows the number carried by the event, not the number read from the reloaded
        // copy.
        item_bind_mobile.setSubTitleText(event.getMobile());
    }

    private void initEvent() {
        //事件监听
        findViewById(R.id.item_head).setOnClickListener(view -> onHeadClick(view));
        item_nick.setOnClickListener(view -> onNickClick(view));
        item_realname.setOnClickListener(view -> onRealNameClick(view));
        item_sex.setOnClickListener(view -> onSexClick(view));
        item_age_date.setOnClickListener(view -> onAgeDateClick(view));
        // The binding screen opens only while logged in; otherwise the tap does nothing.
        item_bind_mobile.setOnClickListener((view) -> {
            if (AppData.isLogin()) {
                Tools.openActivity(mContext, BindMobileActivity.class);
            }
        });
        btn_logout.setOnClickListener((view) -> onLogoutClick(view));
        tv_logout.setOnClickListener((view) -> {
            Tools.openActivity(mContext, UserLogoutActivity.class);
        });
    }

    /**
     * Sends the whole working copy, not just the changed field. A false result leaves mUserInfo
     * and the snapshot as they are and only clears the avatar flag.
     */
    private void updateUser() {
        ApiServerUser.updateUser(mContext, mUserInfo, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    updateUserComplate();
                    //EventBus通知用户数据更新
                    EventBus.getDefault().post(new MDroidEvent.UserEvent(mUserInfo, 3));
                    //删除旧头像
                    if (isUpdateHead) {
                        // mUserInfoTemp still holds the old avatar URL here because the snapshot
                        // is refreshed on the next line; swapping these two steps would delete the
                        // newly saved avatar.
                        ApiServerCommon.deleteFile(mContext, mUserInfoTemp.getHead(), null);
                    }
                    mUserInfoTemp = mUserInfo.clone();
                }
                isUpdateHead = false;
            }

            @Override
            public void onError(int errorcode, String errmsg) {
                isUpdateHead = false;
                // Rolls the working copy back to the last saved state so the failed change is not
                // sent again with the next edit.
                mUserInfo = mUserInfoTemp.clone();
                MToast.showShort(mContext, errmsg);
            }
        });
    }

    /**
     * On success the returned string becomes the new avatar URL and the profile save follows. On
     * failure only a toast is shown and mUserInfo is left unchanged.
     */
    private void uploadHead(File headFile) {
        ApiServerCommon.upload(mContext, headFile, new ApiDataCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //更新用户信息
                mUserInfo.setHead(result);
                isUpdateHead = true;
                updateUser();
            }

            @Override
            public void onError(int errorcode, String errmsg) {
                MToast.showShort(mContext, errmsg);
            }
        });
    }

    /**
     * Reads the picker parameters from the result extras and sends the first chosen image to the
     * system crop. A null or empty image list stops here.
     */
    private void getBundle(Bundle bundle) {
        if (bundle != null) {
            CameraSdkParameterInfo cameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable(PickUtil.EXTRA_PARAMETER);
            ArrayList<String> images = cameraSdkParameterInfo.getImage_list();

            if (images == null || images.size() <= 0) {
                return;
            }
            PickUtil.openSysCropCut(this, images.get(0), 200);
        }
    }

    /**
     * The avatar change takes two round trips. The REQUEST_PICK result starts the crop, and the
     * REQUEST_CROP result carries the cropped bitmap under the "data" key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PickUtil.REQUEST_PICK) {
            if (data != null) {
                getBundle(data.getExtras());
            }
        } else if (requestCode == PickUtil.REQUEST_CROP) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    if (photo != null) {
                        // A new generated name for each crop keeps every avatar upload in its own
                        // cache file.
                        File file = new File(getCacheDir(), "head_" + StringUtils.createFileName() + ".jpg");
                        try {
                            FileOutputStream outputStream = new FileOutputStream(file);
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Glide.with(mContext).load(file).into(iv_head);
                        //上传图片
                        uploadHead(file);
                    }
                }
            }
        }
    }

    //修改头像
    @Event(R.id.item_head)
    private void onHeadClick(View view) {
        // Starts the picker; the chosen image returns through onActivityResult.
        PickUtil.pick((Activity) mContext);
    }

    //修改昵称
    private void onNickClick(View view) {
        // Pre-fills the dialog with the text currently shown, using an empty string when there is
        // none.
        String tag = item_nick.getSubTitleText();
        if (tag == null) {
            tag = "";
        }

        InputDialog dialog = new InputDialog(mContext, "昵称", tag, "请输入昵称");
        dialog.setMaxLenth(20);
        dialog.setOnDialogClickListener(word -> {
            // The input box allows 20 characters, but only lengths 3 to 10 are saved. For example,
            // "ab" (2) or an 11-character nickname shows the toast and nothing is sent.
            if (word.length() < 3 || word.length() > 10) {
                MToast.showShort(mContext, "昵称不能少于3字符");
                return;
            }
            item_nick.setSubTitleText(word);
            mUserInfo.setNick(word);
            updateUser();
        });
    }

    //修改姓名
    private void onRealNameClick(View view) {
        String tag = item_realname.getSubTitleText();
        if (tag == null) {
            tag = "";
        }

        InputDialog dialog = new InputDialog(mContext, "真实姓名", tag, "请输入真实姓名");
        dialog.setMaxLenth(10);
        dialog.setOnDialogClickListener(word -> {
            // Only lengths 3 to 5 are saved, so a 6-character name is refused even though the box
            // allows 10.
            if (word.length() < 3 || word.length() > 5) {
                MToast.showShort(mContext, "真实姓名3到5个字符之间");
                return;
            }
            item_realname.setSubTitleText(word);
            mUserInfo.setRealName(word);
            updateUser();
        });
    }

    //修改性别
    private void onSexClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(sexs, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                item_sex.setSubTitleText(sexs[which]);
                // which is the 0-based list index, so tapping 女 (index 1) stores sex 2.
                mUserInfo.setSex(which+1);
                updateUser();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //生日日期
    private void onAgeDateClick(View view) {
        showPopupMenuDate(view);
    }

    //生日时间
    private void onAgeTimeClick(View view) {
        showPopupMenuDate(view);
    }

    /**
     * The picker starts at the Date that initAge stored as the row's tag, or at the current time
     * if no birth date has been shown yet.
     */
    private void showPopupMenuDate(View v) {
        Date defaultDate = new Date();
        if (item_age_date.getTag() != null) {
            defaultDate = (Date) item_age_date.getTag();
        }
        mPopupMenuDate = new PopupMenuDate(v, "出生日期", false, TimeUtils.formatDateTime(defaultDate));
        mPopupMenuDate.setOnPopupWindowClickListener(object -> {
            HashMap<String, Object> data = (HashMap<String, Object>) object;
            //公历、农历标志
            boolean isLunarMode = (Boolean) data.get("lunarMode");
            //农历文本（如果模式不正确，返回公历）
            String lunarDate = data.get("lunarDate").toString();

            //公历
            String dateSolar = data.get("date").toString();
            String time = data.get("time").toString();

            // Stored as the solar date and time joined by one space, the form that initAge parses
            // back.
            String age = dateSolar + " " + time;
            initAge(age);
            mUserInfo.setAge(age);
            updateUser();
        });
        // Hour and minute columns are enabled before the popup is shown.
        mPopupMenuDate.showHourMinute();
        mPopupMenuDate.show();
    }

    /**
     * Renders a stored birth value as a date plus an hour and keeps the parsed Date as the row tag
     * for the picker. A 10-character date-only value gets " 00:00:00" appended, so it shows as
     * hour 00.
     */
    private void initAge(String age) {
        if (age == null || age.equals("")) {
            return;
        }
        //兼容错误数据
        if (age.length() == 10) {
            age += " " + "00:00:00";
        }
        Date date = TimeUtils.getDateTime(age);

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        // Pads single-digit hours, e.g. hour 7 becomes "07" and is displayed as "07时".
        if (hour.length() < 2) {
            hour = "0" + hour;
        }
        String t = TimeUtils.formatDate(date, "yyyy年MM月dd日") + " " + hour + "时";
        item_age_date.setSubTitleText(t);

        item_age_date.setTag(date);
    }

    private void onLogoutClick(View view) {
        showAlertDialog("退出登录将会清空本地记录，请确认数据是否已同步至云端", "退出", "去同步", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button other than the positive one clears local data, signs out through
                // BmobUser and closes the screen. The positive button opens the sync screen and
                // keeps the session.
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    logout();
                    BmobUser.logOut();
                    finish();
                } else {
                    //去同步
                    Tools.openActivity(mContext, SyncDataActivity.class);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Drops the local tables for finances, memorial days, schedules, notes, alarms and attendance,
     * then clears the user. The first exception skips every remaining step and is only printed.
     */
    private void logout() {
        //清空所有账单,便签,纪念日,日程数据等
        try {
            AppData.db.dropTable(FinancialInfo.class);
            AppData.db.dropTable(RememberInfo.class);
            AppData.db.dropTable(ScheduleInfo.class);
            AppData.db.dropTable(NoteInfo.class);
            AppData.db.dropTable(AlarmInfo.class);
            AppData.db.dropTable(AttendanceInfo.class);

            AppData.setMyUserInfo(null);
            // A UserEvent with a null user and code 2 tells listeners the user signed out, where
            // code 3 elsewhere means an update.
            EventBus.getDefault().post(new MDroidEvent.UserEvent(null, 2));
            //月视图刷新
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));

            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, -1, null));//上个月
            //财务账目刷新
            EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
