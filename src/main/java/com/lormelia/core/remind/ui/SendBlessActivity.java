/*
 * Shows a birthday blessing text, lets the user edit it, and sends it by SMS or shares it to
 * WeChat. initView registers with EventBus, binds the views, fills in any "mobile" extra, wires
 * the buttons and starts the first fetch of blessings. The fetched list is cached in mList, and
 * the bless button draws a random entry from it. Picking a contact happens in ContactsActivity,
 * and the chosen number comes back through a CommonEvent.getContactsEvent handled on the main
 * thread. The EventBus registration made in initView is released in onDestroy.
 */
package com.lormelia.core.remind.ui;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiBlessWord;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.module.bless.BlessInfo;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.ui.ContactsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendBlessActivity extends BaseActivity {

    private TextView btn_contacts;
    private EditText et_bless;
    private LinearLayout btn_bless;
    private LinearLayout btn_send_sms;
    private LinearLayout btn_send_wx;
    private TextView tv_mobile;
    /**
     * Stays null until a fetch returns a non-null list. The bless button treats null as "not
     * loaded yet" and fetches again instead of drawing.
     */
    private List<BlessInfo> mList = null;
    /**
     * One params object is reused for every share; shareToWx overwrites its type and text each
     * time.
     */
    private Platform.ShareParams shareParams = new Platform.ShareParams();
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_send_bless;
    }
    
    @Override
    protected void initView() {
        // The isRegistered guard matters because greenrobot EventBus throws if the same subscriber
        // registers twice, for example if initView runs again on this instance.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(SendBlessActivity.this);
        }
        showLeftIcon();
        setActionBarTitle("送祝福");
        et_bless = getViewById(R.id.et_bless);
        btn_bless = getViewById(R.id.btn_bless);
        btn_contacts = getViewById(R.id.btn_contacts);
        tv_mobile = getViewById(R.id.tv_mobile);
        btn_send_sms = getViewById(R.id.btn_send_sms);
        btn_send_wx = getViewById(R.id.btn_send_wx);
        // The number passed in by the caller is only a starting value; a contact picked later
        // replaces it.
        if(getIntent().hasExtra("mobile")){
            tv_mobile.setText(getIntent().getStringExtra("mobile"));
        }
        initEvent();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(SendBlessActivity.this);
    }

    /**
     * MAIN delivery makes setText run on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getContactsEvent(CommonEvent.getContactsEvent event) {
        tv_mobile.setText(event.getInfo().mobile);
    }
    
    private void initEvent() {
        btn_bless.setOnClickListener(v -> {
            if(mList !=null){
                setBless();
            }else{
                getData();
            }
        });
        btn_send_sms.setOnClickListener(v -> {
            // Sending is skipped only for an exactly empty text; a text of spaces still goes out.
            if(!et_bless.getText().toString().equals("")){
                AppUtils.openIntentSms(mContext, tv_mobile.getText().toString(), et_bless.getText().toString());
            }
        });
        btn_send_wx.setOnClickListener(v -> {
            if(!et_bless.getText().toString().equals("")){
                shareToWx(et_bless.getText().toString());
            }
        });
        btn_contacts.setOnClickListener(v -> {
            Tools.openActivity(mContext, ContactsActivity.class);
        });
    }

    private void getData() {
        // Asks for the fixed birthday category. On success even a null result is stored, which
        // keeps mList null so the next tap retries. Errors are ignored and leave mList unchanged.
        ApiBlessWord.getBlessList("生日", page, new ApiDataCallback<List<BlessInfo>>() {
            @Override
            public void onSuccess(List<BlessInfo> data) {
                mList = data;
                if(data !=null){
                    setBless();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Callers check that mList is non-null before calling. An empty list returns early and leaves
     * the current text as it is.
     */
    private void setBless() {
        if (mList.isEmpty()) {
            return;
        }
        Random rand = new Random();
        // For a list of 5, nextInt(5) returns an index from 0 to 4, so every entry can be drawn
        // and repeats are possible.
        int i = rand.nextInt(mList.size());
        et_bless.setText(mList.get(i).words);
        // Puts the cursor at the end of the new text so the user can append to it straight away.
        et_bless.setSelection(et_bless.getText().length());
    }

    private void shareToWx(String content) {
        shareParams.setShareType(Platform.SHARE_TEXT);
        shareParams.setText(content);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Only a failure gives feedback, as a toast with the throwable's message; completion and
        // cancel do nothing.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                MToast.showShort(mContext, throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        wechat.share(shareParams);
    }
}
