/*
 * Lets the user enter a name, sex and birth date-time for fortune readings, then stores them for
 * the rest of the module. initView loads the stored UserFortuneInfo from CoreAppData and prefills
 * the rows unless it is missing or a sample, in which case a blank record is used. The click
 * handlers write the choices into the rows and into mUserFortuneInfo. save() checks the fields,
 * persists the record, posts a UserFortuneEvent and closes the screen.
 */
package com.lormelia.core.module.zodiac;

import android.app.AlertDialog;
import android.view.View;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.InputDialog;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.ui.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ZodiacFortuneUserActivity extends BaseActivity {
    private MItemView item_realname;
    private MItemView item_sex;
    private MItemView item_age_date;
    private XButton btn_save;

    private PopupMenuDate mPopupMenuDate;
    /**
     * Order matters: the chosen index plus one becomes the stored sex code, so index 0 gives 1 and
     * index 1 gives 2, matching the mapping in initView.
     */
    private String[] sexs = {"男", "女",};
    /**
     * Working record that every handler writes into. It is replaced by a fresh object when the
     * stored one is absent or marked as a sample, so sample values never appear in the form or get
     * saved back.
     */
    private UserFortuneInfo mUserFortuneInfo = null;

    @Override
    protected int getLayoutId() {
        return R.layout.core_zodiac_yunshi_user;
    }

    @Override
    protected void initView() {
        setActionBarTitle("设置信息");
        showLeftIcon();

        item_realname = getViewById(R.id.item_realname);
        item_sex = getViewById(R.id.item_sex);
        item_age_date = getViewById(R.id.item_age_date);
        btn_save = getViewById(R.id.btn_save);

        btn_save.setSolidColor(CoreAppData.getThemeColor());
        initEvent();

        mUserFortuneInfo = CoreAppData.getUserFortuneInfo();
        // A sample record leaves all rows empty and is not edited in place.
        if (mUserFortuneInfo != null && !mUserFortuneInfo.isSample) {
            item_realname.setSubTitleText(mUserFortuneInfo.realName);
            if (mUserFortuneInfo.sex == 1) {
                item_sex.setSubTitleText("男");
            } else if (mUserFortuneInfo.sex == 2) {
                item_sex.setSubTitleText("女");
            }
            initAge(mUserFortuneInfo.age);
        } else{
            mUserFortuneInfo = new UserFortuneInfo();
        }
    }

    /**
     * Expects a date-time string. A 10-character value is taken as a date alone and gets midnight
     * appended, so it parses to hour 00. The row shows the date plus a two-digit hour, and the
     * parsed Date goes into the row's tag so the picker can start from it.
     */
    private void initAge(String age) {
        if (age.length() == 10) {
            age += " 00:00:00";
        }
        Date date = TimeUtils.getDateTime(age);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        // Pads single-digit hours, so hour 7 becomes "07" and the label ends in "07时".
        if (hour.length() < 2) {
            hour = "0" + hour;
        }
        String birthday = hour;
        String text = TimeUtils.formatDate(date, "yyyy年MM月dd日 " + birthday + "时");
        item_age_date.setSubTitleText(text);
        item_age_date.setTag(date);
    }

    private void initEvent() {
        item_realname.setOnClickListener(v -> onNameClick(v));
        item_sex.setOnClickListener(v -> onSexClick(v));
        item_age_date.setOnClickListener(v -> showPopupMenuDate(v));
        btn_save.setOnClickListener(v -> save());
    }

    /**
     * Only the row text changes here; realName is copied into the record in save().
     */
    private void onNameClick(View view) {
        String name = item_realname.getSubTitleText();
        // A missing subtitle becomes an empty string, so the dialog opens with an empty field.
        if (name == null) {
            name = "";
        }
        InputDialog dialog = new InputDialog(mContext, "姓名", name, "");
        dialog.setMaxLenth(5);
        dialog.setOnDialogClickListener(name1 -> {
            // Input of fewer than 2 characters is rejected with a toast and the previous name is
            // kept; the dialog caps input at 5.
            if (name1.length() < 2) {
                MToast.showShort(mContext, "昵称不能少于2字符");
            } else {
                item_realname.setSubTitleText(name1);
            }
        });
    }

    private void onSexClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(sexs, (dialog, which) -> {
            item_sex.setSubTitleText(sexs[which]);
            // which is 0 or 1 from the two-item list, giving a code of 1 or 2; 0 stays the "not
            // chosen" value checked in save().
            mUserFortuneInfo.sex = which + 1;
            dialog.dismiss();
        });
        builder.show();
    }

    // 选择出生日期
    private void showPopupMenuDate(View view) {
        // Starts the picker at the current time unless a birth date was set earlier, either loaded
        // in initView or picked before.
        Date date = new Date();
        if (item_age_date.getTag() != null) {
            date = (Date) item_age_date.getTag();
        }
        mPopupMenuDate = new PopupMenuDate(view, "出生日期", false,
                TimeUtils.formatDateTime(date));
        mPopupMenuDate.setOnPopupWindowClickListener(obj -> {
            HashMap<String, Object> map = (HashMap<String, Object>) obj;
            boolean lunarMode = (boolean) map.get("lunarMode");
            String lunarDate = map.get("lunarDate").toString();
            // Joins the picker's "date" and "time" entries with a space. The same string refreshes
            // the label via initAge and becomes the stored age.
            String birthday = map.get("date").toString() + " " + map.get("time").toString();
            initAge(birthday);
            mUserFortuneInfo.age = birthday;
        });
        mPopupMenuDate.showHourMinute();
        mPopupMenuDate.show();
    }

    /**
     * Checks run in the order name, sex, birth date. The first failure shows a toast and returns,
     * leaving the record unsaved and the screen open.
     */
    private void save() {
        mUserFortuneInfo.realName = item_realname.getSubTitleText();
        if (mUserFortuneInfo.realName == null || mUserFortuneInfo.realName.equals("")) {
            MToast.showShort(mContext, "请输入姓名");
            return;
        }
        if (mUserFortuneInfo.sex == 0) {
            MToast.showShort(mContext, "请选择性别");
            return;
        }
        if (mUserFortuneInfo.age == null || mUserFortuneInfo.age.equals("")) {
            MToast.showShort(mContext, "请选择出生日期与时间");
            return;
        }
        // 新输入信息后将数据置空
        mUserFortuneInfo.dataJson = "";
        mUserFortuneInfo.isSample = false;
        // Persisting before posting means subscribers reading CoreAppData see the new values.
        CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
        EventBus.getDefault().post(new CommonEvent.UserFortuneEvent(mUserFortuneInfo));
        finish();
    }
}
