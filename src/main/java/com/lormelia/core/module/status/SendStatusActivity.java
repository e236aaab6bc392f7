/*
 * Lets the user pick a mood, write up to 140 characters and publish both as a MoodInfo record
 * through Bmob. Tapping the mood row opens a PopupMenuStatues. Its listener stores the chosen
 * EmojiInfo and shows that entry's icon and name in the page. Submit calls save, which checks in
 * order that a user is logged in and that a mood was chosen. It then adds the location, if one can
 * be found, and saves asynchronously, closing the page only on success.
 */
package com.lormelia.core.module.status;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;

public class SendStatusActivity extends BaseActivity {

    private EmojiInfo mEmojiInfo;
    private EditText et_content;
    private TextView tv_len;
    private LinearLayout choose_mood_ll;
    private ImageView action_icon;
    private MButton btn_submit;
    private TextView action_name;

    private PopupMenuStatues mPopupMenuStatues;

    @Override
    protected int getLayoutId() {
        return R.layout.status_send_head;
    }

    @Override
    protected void initView() {
        setActionBarTitle("我的心情");
        showLeftIcon();

        action_icon = getViewById(R.id.action_icon);
        action_name = getViewById(R.id.action_name);
        choose_mood_ll = getViewById(R.id.choose_mood_ll);

        et_content = getViewById(R.id.et_content);
        tv_len = getViewById(R.id.tv_len);
        // The 140-character cap matches the constant used by the remaining-count display below, so
        // the two must change together.
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        btn_submit = getViewById(R.id.btn_submit);
        initEvent();
    }

    private void initEvent() {
        choose_mood_ll.setOnClickListener(v -> {
            showPopupMenu(v);
        });
        btn_submit.setOnClickListener(v -> {
            save();
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows characters left, so typing 25 characters displays 115, and at
                // the cap it shows 0.
                int len = 140 - s.length();
                tv_len.setText(String.valueOf(len));
            }
        });
    }

    private void showPopupMenu(View v) {
        // The popup is built once, anchored on the first view passed in, and reused. The listener
        // is set again on each call, replacing the previous one.
        if (mPopupMenuStatues == null) {
            mPopupMenuStatues = new PopupMenuStatues(v);
        }
        mPopupMenuStatues.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object value) {
                mEmojiInfo = (EmojiInfo) value;
                // The same name-to-drawable lookup as the grid cells, so the page shows the icon
                // the user tapped.
                int resId = ResourceUtils.getIdByName(mContext, "drawable", mEmojiInfo.getAction_icon());
                action_icon.setImageResource(resId);
                action_name.setText(mEmojiInfo.getAction_name());
            }
        });
        mPopupMenuStatues.show();
    }

    private void save() {
        // The login check reads CoreAppData, while the user written to the record comes from
        // BmobUser.getCurrentUser further down.
        if (CoreAppData.getMyUserInfo() == null) {
            showDialog();
            return;
        }
        if (mEmojiInfo == null) {
            // Text is optional, but a mood is required, so the user is stopped here until one is
            // picked.
            MToast.showShort(mContext, "请选择一个能代表您此时的心情图标");
            return;
        }
        // Empty defaults mean the record is still saved, with no city, when the location lookup
        // returns null or throws. The exception is only printed.
        String countryCode = "";
        String cityName = "";
        try {
            CityInfo lbsCity = WeatherUtils.getLbsCity();
            if (lbsCity != null) {
                countryCode = lbsCity.countryCode;
                cityName = lbsCity.city;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MoodInfo moodInfo = new MoodInfo();
        UserInfo userInfo = BmobUser.getCurrentUser(UserInfo.class);
        moodInfo.setUser(userInfo);
        moodInfo.setUid(userInfo.getUserId());
        moodInfo.setActionMood(mEmojiInfo.getAction_name());
        moodInfo.setCityId(countryCode);
        moodInfo.setCityName(cityName);
        // The text is trimmed and may be empty.
        moodInfo.setTxt(et_content.getText().toString().trim());
        // The save completes through the callback. On success a toast is shown and the activity
        // closes. On failure the error message is shown and the page stays open with its input, so
        // the user can submit again.
        moodInfo.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (e == null) {
                    MToast.showShort(mContext, "发布成功");
                    SendStatusActivity.this.finish();
                } else {
                    MToast.showShort(mContext, "发布失败:" + e.getMessage());
                }
            }
        });
    }

    private void showDialog() {
        // The handler checks which button was pressed and then dismisses the dialog in every case.
        showAlertDialog("您还未登录", "一键登录", "取消", (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                PageUtils.openLogin(mContext);
            }
            dialog.dismiss();
        });
    }

}
