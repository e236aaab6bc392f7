// Stand-in for MobTech SMSSDK (cn.smssdk.SMSSDK). No SMS is sent: getVerificationCode makes a
// 4-digit code, logs it (tag "SMSSDK") and keeps it, readable through getLastVerificationCode();
// submitVerificationCode checks a code against the one made for that number. Registered handlers
// are called on the calling thread, in registration order.
package cn.smssdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
    private static final String TAG = "SMSSDK";

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new ArrayList<>();
    /** Codes made so far, keyed by country + "-" + phone. */
    private static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();
    private static String lastCode;

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        if (phone == null || !phone.matches("\\d+")) {
            afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                    error(603, "请填写正确的手机号码"));
            return;
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        synchronized (SMSSDK.class) {
            codes.put(country + "-" + phone, code);
            lastCode = code;
        }
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phoneData(country, phone));
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (SMSSDK.class) {
            expected = codes.get(country + "-" + phone);
        }
        if (expected != null && expected.equals(code)) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phoneData(country, phone));
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468, "验证码错误"));
        }
    }

    /**
     * The last code made by getVerificationCode, or null if none was made: a test reads the
     * "SMS" here.
     */
    public static synchronized String getLastVerificationCode() {
        return lastCode;
    }

    private static void afterEvent(int event, int result, Object data) {
        List<EventHandler> copy;
        synchronized (SMSSDK.class) {
            copy = new ArrayList<>(handlers);
        }
        for (EventHandler handler : copy) {
            handler.afterEvent(event, result, data);
        }
    }

    private static HashMap<String, Object> phoneData(String country, String phone) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        return data;
    }

    private static Throwable error(int status, String description) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", status);
            obj.put("error", description);
            obj.put("description", description);
            obj.put("detail", description);
        } catch (JSONException e) {
            // put with a non-null key and a plain value does not throw
        }
        return new Throwable(obj.toString());
    }
}
