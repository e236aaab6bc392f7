/*
 * Static wrappers around the Bmob user SDK that sign up, log in, update, delete and look up app
 * users, reporting results through ApiDataCallback or ApiLoginCallback from the SDK's asynchronous
 * listeners. The phone and account entry points all funnel into the private mobileLogin. It
 * derives the password from the phone or account value, tries signUp, and falls back to userLogin
 * when the username is taken. A fresh sign-up then goes through signUpSucess, which fetches the
 * stored record before reporting onRegisterSuccess. Third-party login runs AuthLogin then
 * getAuthUserInfo, which writes profile fields only on a first login and also ends in
 * signUpSucess.
 */
package com.dravovo.mdroid.api;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FetchUserInfoListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.sharesdk.framework.PlatformDb;

import com.google.gson.Gson;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ApiLoginCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MD5;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户管理接口
 */

public class ApiServerUser2 {

    /**
     * 获取加密密码
     * @param pwd
     * @return
     */
    public static String getUserPwd(String pwd) {
        // Within this class the input is always a phone number or account string, so the password
        // can be derived from it again at any login. The result is the MD5 of the input with a
        // fixed suffix appended.
        return MD5.md5(pwd + "xmei");
    }

    /**
     * Older derivation with a different suffix; resetPassword treats it as the user's current
     * password when switching them to the getUserPwd form.
     */
    public static String getUserPwdOld(String pwd) {
        return MD5.md5(pwd+"com.lormelia.xcalendar");
    }


    /**
     * 手机号一键登录/注册
     * @param mContext
     * @param mobile
     * @param back
     */
    public static void mobileLogin(Context mContext,String mobile, ApiLoginCallback<UserInfo> back) {
        // Phone login uses the number as both username and password seed, with empty nick and
        // head.
        mobileLogin(mContext,mobile,mobile,"","",back);
    }

    /**
     * 账号一键登录/注册
     * @param mContext
     * @param account
     * @param back
     */
    public static void accountLogin(Context mContext, String account, ApiLoginCallback<UserInfo> back){
        // Account logins get a username prefixed with the MD5 of the package name, while the
        // password is still seeded by the bare account. For example, account "bob" logs in as
        // "<md5 of package>_bob" with password getUserPwd("bob").
        String mobile=MD5.md5(AppUtils.getAppPackageName(mContext))+"_"+account;
        // isAccountLogin=true keeps the synthetic username out of the mobilePhoneNumber field.
        mobileLogin(mContext,mobile,account,"","",true,back);
    }

    /**
     * 手机号一键登录/注册
     *
     * @param mContext
     * @param mobile
     * @param nick
     * @param head
     * @param back
     */
    public static void mobileLogin(Context mContext, String mobile, String nick, String head, String openId,  ApiLoginCallback<UserInfo> back) {
        // Delegates with username equal to mobile and isAccountLogin false, so the number is also
        // stored as the user's phone.
        mobileLogin(mContext,mobile,mobile,nick,head,false,back);
    }
    /**
     * userName is the stored username; mobile seeds the password and is saved as the phone unless
     * isAccountLogin is set. When the device is offline it fails fast with code -1 before any
     * request.
     */
    private static void mobileLogin(Context mContext,String userName, String mobile, String nick, String head,  boolean isAccountLogin,ApiLoginCallback<UserInfo> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "网络连接失败!");
            return;
        }
        String pwd = getUserPwd(mobile);
        UserInfo user = new UserInfo();
        user.setUsername(userName);
        if(!isAccountLogin){
            user.setMobilePhoneNumber(mobile);
        }
        user.setPassword(pwd);
        user.setNick(nick);
        user.setHead(head);
        // Records which app package created the user.
        user.setAppName(AppUtils.getAppPackageName(mContext));
        // signUp is tried first even for returning users; an existing user is detected from the
        // error code, not by a prior lookup.
        user.signUp(new SaveListener<UserInfo>() {
            @Override
            public void done(UserInfo s, BmobException e) {
                if (e != null) {
                    int code = e.getErrorCode();
                    // Code 202 is treated as a taken username, so the same userName and mobile
                    // pair is replayed through userLogin. That path reports onLoginSuccess rather
                    // than onRegisterSuccess.
                    if (code == 202) {
                        //说明很可能是这个手机号已经注册过 --》直接登录
                        userLogin(userName, mobile, new ApiDataCallback<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo object) {
                                back.onLoginSuccess(object);
                            }

                            @Override
                            public void onError(int eCode, String msg) {
                                back.onError(eCode, msg);
                            }
                        });
                    } else {
                        // Any other sign-up error is passed through with the SDK code and message.
                        back.onError(code, e.getMessage());
                    }
                } else {
                    //注册成功就需要获取用户数据
                    signUpSucess(back);
                }
            }
        });
    }

    /**
     * 使用用户名密码登录
     *
     * @param username
     * @param password
     * @param back
     */
    private static void userLogin(String username, String password, ApiDataCallback<UserInfo> back) {
        // The password argument is the raw seed, not the hash; it is hashed here, so a caller
        // passing an already hashed value would never match.
        String pwd = ApiServerUser2.getUserPwd(password);
        BmobUser.loginByAccount(username, pwd, new LogInListener<UserInfo>() {
            @Override
            public void done(UserInfo userInfo, BmobException e) {
                if (e == null) {
                    back.onSuccess(userInfo);
                } else {
                    // Code 101 is given a fixed wrong-phone-or-password message; other codes keep
                    // the SDK message.
                    if (e.getErrorCode() == 101) {
                        back.onError(e.getErrorCode(), "手机号或密码错误");
                    } else {
                        back.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 注册成功后的操作
     *
     * @param back
     */
    private static void signUpSucess(ApiLoginCallback<UserInfo> back) {
        // Loads the logged-in user's record as raw JSON and parses it with Gson; if the fetch or
        // the parse fails, user stays null.
        BmobUser.fetchUserJsonInfo(new FetchUserInfoListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                UserInfo user = null;
                if (e == null) {
                    try {
                        user = new Gson().fromJson(s, UserInfo.class);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // A user counts only if parsing worked and userId is above 0; otherwise failure is
                // reported with code -1.
                if (user != null && user.getUserId()>0) {
                    back.onRegisterSuccess(user);
                } else {
                    // 获取用户信息失败
                    back.onError(-1, "登录失败");
                }
            }
        });
    }

    /***
     * 授权登录
     * @param platDB
     * @param type
     * @param back
     */
    public static void AuthLogin(final PlatformDb platDB, int type,ApiLoginCallback<UserInfo> back) {
        final String nick = platDB.getUserName();
        final String head = platDB.getUserIcon();
        final String openId = platDB.getUserId();
        long expiredTime = platDB.getExpiresIn();
        // Expiry is sent as its decimal string, e.g. 7200 becomes "7200".
        String expired = expiredTime + "";

        String token = platDB.getToken();
        // type maps 2 to weixin, 3 to qq and 4 to weibo; any other value leaves authType empty and
        // it is still sent.
        String authType = "";
        if (type == 2){
            authType = "weixin";
        } else if (type == 3){
            authType = "qq";
        }else if (type == 4){
            authType = "weibo";
        }
        final int openType = type;
        BmobUser.BmobThirdUserAuth authInfo = new BmobUser.BmobThirdUserAuth(authType, token, expired,openId);
        // getAuthUserInfo reads BmobUser.getCurrentUser, so it is only reached after this login
        // succeeds.
        BmobUser.loginWithAuthData(authInfo, new LogInListener<JSONObject>() {
            @Override
            public void done(JSONObject jsonObject, BmobException e) {
                if (e == null) {
                    getAuthUserInfo(openId,nick,head,openType, back);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * A null or empty nick marks a first third-party login. In that case the platform profile,
     * open type, open id and package name are saved, and signUpSucess then reports
     * onRegisterSuccess. A user who already has a nick gets onLoginSuccess with the current user
     * object and no further request.
     */
    private static void getAuthUserInfo(String openId,String nick,String head,int openType,final ApiLoginCallback<UserInfo> back){
        UserInfo userInfo = BmobUser.getCurrentUser(UserInfo.class);
        if(userInfo.getNick()==null || userInfo.getNick().equals("")){
            userInfo.setNick(nick);
            userInfo.setHead(head);
            userInfo.setOpenType(openType);
            userInfo.setOpenId(openId);
            userInfo.setAppName(AppUtils.getAppPackageName(MBaseAppData.getInstance()));
            UserInfo msgUser = userInfo.clone();
            msgUser.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if(e==null){
                        signUpSucess(back);
                    }else{
                        if(back!=null) {
                            back.onError(-1, "授权登录失败");
                        }
                    }
                }
            });
        }else{
            back.onLoginSuccess(userInfo);
        }
    }

    /**
     * 更新用户信息
     *
     * @param user
     */
    public static void updateUser(Context mContext, UserInfo user, final ApiDataCallback<Boolean> back) {
        // When offline it reports -1 without a request; the result listener skips reporting when
        // back is null.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "网络连接失败!");
            return;
        }
        user.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (back != null) {
                    if (e == null) {
                        back.onSuccess(true);
                    } else {
                        back.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 删除用户信息
     * @param mContext
     * @param user
     * @param back
     */
    public static void deleteUser(Context mContext, UserInfo user, final ApiDataCallback<Boolean> back) {
        // Same flow as updateUser, but it removes the record; success is reported as true.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "网络连接失败!");
            return;
        }
        user.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (back != null) {
                    if (e == null) {
                        back.onSuccess(true);
                    } else {
                        back.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
    }
    /**
     * 重置用户密码
     *
     * @param user
     * @param back
     */
    public static void resetPassword(Context mContext, final UserInfo user, final ApiDataCallback<Boolean> back) {
        // Only the phone number is read from user. The password change applies to whoever is
        // logged in, moving them from the old-suffix hash of that number to the current one, after
        // which phone login through userLogin matches again.
        String phone = user.getMobilePhoneNumber();
        //原始密码
        String oldPwd = getUserPwdOld(phone);
        //重置密码
        String newPwd = getUserPwd(phone);

        BmobUser.updateCurrentUserPassword(oldPwd, newPwd, new UpdateListener() {

            @Override
            public void done(BmobException e) {
                if (e == null) {
                    back.onSuccess(true);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }

            }
        });
    }

    /**
     * 获取用户信息
     * @param mContext
     * @param userId
     * @param back
     */
    public static void getUserInfo(Context mContext, final Integer userId, final ApiDataCallback<UserInfo> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        BmobQuery<UserInfo> query = new BmobQuery<>();
        // Matches on the userId column; when several rows match, the first returned is used, and
        // no match reports -1.
        query.addWhereEqualTo("userId", userId);
        query.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> list, BmobException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        UserInfo user = list.get(0);
                        back.onSuccess(user);
                    } else {
                        back.onError(-1, "用户不存在");
                    }
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 通过手机号获取个人信息
     *
     * @param mContext
     * @param phoneNum
     */
    public static void getUserInfoByMobile(Context mContext, final String phoneNum, final ApiDataCallback<UserInfo> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        BmobQuery<UserInfo> query = new BmobQuery<>();
        // Same lookup as getUserInfo, keyed by mobilePhoneNumber instead.
        query.addWhereEqualTo("mobilePhoneNumber", phoneNum);
        query.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> list, BmobException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        UserInfo user = list.get(0);
                        back.onSuccess(user);
                    } else {
                        back.onError(-1, "用户不存在");
                    }
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 绑定手机号
     *
     * @param mContext
     * @param info
     * @param mobile
     * @param back
     */
    public static void bindUserMobile(Context mContext, final UserInfo info, String mobile, final ApiDataCallback<UserInfo> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        // Binding makes the phone number the login identity: username, password seed and phone all
        // become mobile, so mobileLogin with that number reaches this user.
        info.setUsername(mobile);
        info.setPassword(getUserPwd(mobile));
        info.setMobilePhoneNumber(mobile);
        info.setMobilePhoneNumberVerified(true);
        info.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    back.onSuccess(info);
                } else {
                    // 202 is read as the number already belonging to another user; other failures
                    // also show a short toast with the SDK message.
                    if (e.getErrorCode() == 202) {
                        back.onError(e.getErrorCode(), "该手机号已存在");
                    } else {
                        back.onError(e.getErrorCode(), e.getMessage());
                        MToast.showShort(mContext, "绑定失败:" + e.getMessage());
                    }
                }
            }
        });
    }

}
