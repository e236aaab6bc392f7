/*
 * Base for login screens that bridges SMSSDK callbacks to a Handler. initSmsSDK registers an event
 * handler that packs each SMS event into a Message for mHandler, and initHandler builds that
 * handler, which turns event and result codes into SmsCodeListener calls and error toasts.
 * initHandler has to run before any SMS event arrives, because afterEvent sends straight to
 * mHandler. onDestroy removes all SMSSDK handlers if initSmsSDK ran.
 */
package com.dravovo.mdroid.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.tools.MToast;

import org.json.JSONObject;

abstract public class MBaseLoginActivity extends MBaseActivity {
    protected Handler mHandler;
    protected EventHandler mEventHandler;
    protected final String country = "86";
    protected boolean ready, isRegister = false;
    protected int openType = 0, opSmsCode = 0;
    private SmsCodeListener listener;

    protected void initSmsSDK() {
        //注册短信回调
        mEventHandler = new cn.smssdk.EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // The SDK callback only forwards event, result and data; all decisions are made in
                // the handler.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        };
        //注册监听器
        SMSSDK.registerEventHandler(mEventHandler);
        // Records the registration so that onDestroy unregisters only after register has been
        // called.
        ready = true;
    }

    protected void initHandler() {
        // Handler(Callback) binds to the calling thread's looper, so calling this on the main
        // thread delivers events there.
        mHandler = new Handler(message -> {
            int event = message.arg1;
            int result = message.arg2;
            Object data = message.obj;
            switch (event) {
                // Event 3 reports type 2 to the listener, with true for result -1 and false
                // otherwise. Event 2 reports type 1 only when the result is 0, and any other event
                // or result is ignored.
                case 3:
                    if (result == -1) {//成功
                        if (listener != null) {
                            listener.getSmsCodeListener(2, true);
                        }
                    } else {
                        showSMSError(data);
                        if (listener != null) {
                            listener.getSmsCodeListener(2, false);
                        }
                    }
                    break;
                case 2:
                    if (result == 0) {
                        showSMSError(data);
                        if (listener != null) {
                            listener.getSmsCodeListener(1, false);
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        });
    }

    @Override
    protected void onDestroy() {
        if (ready) {
            //销毁短信回调
            SMSSDK.unregisterAllEventHandler();
        }
        super.onDestroy();
    }

    protected void showSMSError(Object data) {
        closeLoadingDialog();
        try {
            ((Throwable) data).printStackTrace();
            Throwable throwable = (Throwable) data;
            // The throwable's message is parsed as JSON, and detail wins over description:
            // {"detail":"a","description":"b"} shows "a". Data that is not a Throwable, or a
            // message that is not JSON, is caught and no toast appears.
            JSONObject obj = new JSONObject(throwable.getMessage());
            String status = obj.optString("status");
            String des = obj.optString("description");
            String detail = obj.optString("detail");
            if (!TextUtils.isEmpty(detail)) {
                MToast.showShort(mContext, detail);
            } else if (!TextUtils.isEmpty(des)) {
                MToast.showShort(mContext, des);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface SmsCodeListener {
        void getSmsCodeListener(int type, boolean result);
    }

    public void setOnSmsCodeListener(SmsCodeListener listener) {
        this.listener = listener;
    }
}
