/*
 * Signs users up and in against the Bmob user service and manages their records, reporting through
 * ApiDataCallback or ApiLoginCallback. No method here takes a password: each one is derived from a
 * key (mobile number, account or third-party user id) by getUserPwd, so the same key always yields
 * the same password. The login flows first try signUp and fall back to loginByAccount when the
 * name is taken. They report onRegisterSuccess for new users and onLoginSuccess for existing ones.
 * Third-party logins either map to a package-prefixed user name or go through Bmob's auth-data
 * login, then fill in missing profile fields. Most record operations check the network first and
 * fail with code -1.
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

public class ApiServerUser {
    /**
     * 服务端api
     */

    //以下为用户方面的api

    //获取密码
    public static String getUserPwd(String username) {
        // The password is the MD5 of the argument followed by a fixed suffix. Callers pass the
        // mobile number, account or third-party id, not the Bmob username. Changing the suffix
        // would stop every account created with it from logging in.
        return MD5.md5(username + "xmei");
    }
    //获取密码
    public static String getUserPwdOld(String username) {
        // Same derivation with a different fixed suffix. Only resetPassword uses it, as the old
        // password when moving an account to getUserPwd.
        return MD5.md5(username + "com.lormelia.xcalendar");
    }

    /**
     * 注册或登录
     *
     * @param context
     * @param username 用户名
     * @param back     返回结果
     */
    public static void mobileLogin(final Context context, final String username, ApiLoginCallback<UserInfo> back) {
        // The username doubles as the mobile number. The password is derived from it and the phone
        // field is set to it, with empty nick and icon.
        mobileLogin(context, username, username, "", "", back);
    }

    /**
     * 手机登录
     * @param context
     * @param username
     * @param mobile
     * @param nick
     * @param userIcon
     * @param back
     */
    public static void mobileLogin(final Context context, final String username, final String mobile, String nick, String userIcon, final ApiLoginCallback<UserInfo> back) {
        mobileLogin(context, username, mobile, nick, userIcon, false, back);
    }

    /**
     * 账号登录 用户名为md5(packagename)_account
     * @param context
     * @param account
     * @param back
     */
    public static void accountLogin(Context context, String account, ApiLoginCallback<UserInfo> back) {
        // The name is the MD5 of the app package name, an underscore and the account, so the same
        // account in different apps maps to different users. The account also serves as the
        // password key, and passing true keeps it out of the phone number field.
        String username = MD5.md5(AppUtils.getAppPackageName(context))+"_"+account;
        mobileLogin(context, username, account, "", "", true, back);
    }

    /**
     * Register-or-login core shared by the phone, account and first third-party login paths.
     */
    private static void mobileLogin(final Context context, final String username, final String mobile, String nick, String userIcon, boolean usePassword4Check, final ApiLoginCallback<UserInfo> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "网络连接失败!");
            return;
        }

        // The password comes from mobile, not username, so userLogin below must receive the same
        // mobile to rebuild it.
        final String password = getUserPwd(mobile);

        final UserInfo userInfo = new UserInfo();
        userInfo.setUsername(username);
        // Only when usePassword4Check is false is the key treated as a real phone number and
        // stored as mobilePhoneNumber.
        if (!usePassword4Check) {
            userInfo.setMobilePhoneNumber(mobile);
        }
        userInfo.setPassword(password);
        userInfo.setNick(nick);
        userInfo.setHead(userIcon);
        // Each user record stores the calling app's package name.
        userInfo.setAppName(AppUtils.getAppPackageName(context));
        userInfo.signUp(new SaveListener<UserInfo>() {
            @Override
            public void done(UserInfo userInfo, BmobException e) {
                if (e != null) {
                    int errCode = e.getErrorCode();
                    // Code 202 is treated as "username already registered". Instead of failing,
                    // the code logs in with the same username and derived password and reports
                    // onLoginSuccess. Any other error code is passed through unchanged.
                    if (errCode == 202) {
                        //用户名已经注册，直接登录
                        userLogin(username, mobile, new ApiDataCallback<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo user) {
                                back.onLoginSuccess(user);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                back.onError(code, msg);
                            }
                        });
                    } else {
                        back.onError(errCode, e.getMessage());
                    }
                } else {
                    // A fresh sign-up is confirmed by fetching the current user before
                    // onRegisterSuccess is reported.
                    signUpSucess(back);
                }
            }
        });
    }

    /**
     * 用户登录
     * @param username 用户名
     * @param mobile 手机号码，用于生成密码
     * @param back 返回
     */
    private static void userLogin(String username, final String mobile, final ApiDataCallback<UserInfo> back) {
        // The password is rebuilt from mobile with getUserPwd. Code 101 is treated as wrong
        // credentials and replaced by a fixed message; other errors keep the SDK message.
        BmobUser.loginByAccount(username, getUserPwd(mobile), new LogInListener<UserInfo>() {

            @Override
            public void done(UserInfo user, BmobException e) {
                if (e == null) {
                    back.onSuccess(user);
                } else {
                    if (e.getErrorCode() == 101) {
                        //如果密码或者登陆名不正确
                        back.onError(e.getErrorCode(), "手机号或密码错误");
                    } else {
                        back.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
    }


    private static void signUpSucess(final ApiLoginCallback<UserInfo> back) {
        // Fetches the current user's info from the server. Even after a successful fetch, a
        // missing user or one with no userId above zero is reported as an error with code -1.
        BmobUser.fetchUserInfo(new FetchUserInfoListener<UserInfo>() {
            @Override
            public void done(UserInfo newUser, BmobException e) {
                if (e == null) {
                    if (newUser != null && newUser.getUserId() > 0) {
                        back.onRegisterSuccess(newUser);
                    } else {
                        back.onError(-1, "登录失败");
                    }
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 第三方快捷登录注册
     *
     * @param context
     * @param db
     * @param type    2:微信;3.QQ;4.微博
     * @param back
     */
    public static void AuthLogin(Context context, PlatformDb db, int type, ApiLoginCallback<UserInfo> back) {
        String nickname = db.getUserName();
        String headimg = db.getUserIcon();
        String userId = db.getUserId();
        db.getExpiresIn();
        db.getToken();
        // Builds a package-prefixed name from the platform's user id, as accountLogin does with an
        // account. The id is passed as the password key, together with the platform's nickname and
        // icon.
        String userName = MD5.md5(AppUtils.getAppPackageName(context))+"_"+userId;
        mobileLogin(context, userName, userId, nickname, headimg, true, back);
    }

    /**
     * 第三方快捷登录注册
     *
     * @param db
     * @param type    2:微信;3.QQ;4.微博
     * @param back
     */
    public static void AuthLogin(PlatformDb db, int type, final ApiLoginCallback<UserInfo> back) {
        final String nickname = db.getUserName();
        final String headimg = db.getUserIcon();

        final String userId = db.getUserId();
        long ea = db.getExpiresIn();
        // The token expiry is passed to BmobThirdUserAuth as its decimal string.
        final String tt = ea + "";
        String at = db.getToken();
        String authType = "";
        // Type 2, 3 and 4 map to "weixin", "qq" and "weibo"; any other value leaves authType
        // empty.
        if (type == 2) {
            authType = "weixin";
        } else if (type == 3) {
            authType = "qq";
        } else if (type == 4) {
            authType = "weibo";
        }
        final int flag = type;
        BmobUser.BmobThirdUserAuth authInfo = new BmobUser.BmobThirdUserAuth(authType, at, tt, userId);
        BmobUser.loginWithAuthData(authInfo, new LogInListener<JSONObject>() {

            @Override
            public void done(JSONObject jsonObject, BmobException e) {
                if (e == null) {
                    // Once auth-data login succeeds, the user's profile is completed from the
                    // platform data captured above.
                    getAuthUserInfo(userId, nickname, headimg, flag, back);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    private static void getAuthUserInfo(final String userId, final String nickname, final String headimg, final int flag, final ApiLoginCallback<UserInfo> back) {
        BmobUser.fetchUserInfo(new FetchUserInfoListener<UserInfo>() {
            @Override
            public void done(UserInfo newUser, BmobException e) {
                if (e == null) {
                    String old_nickname = newUser.getNick();
                    // An empty or missing nickname marks a first login. The platform nickname,
                    // icon, type flag and id are written to the user, and after the update
                    // signUpSucess reports onRegisterSuccess. A user who already has a nickname
                    // gets onLoginSuccess with no update.
                    if (old_nickname == null || old_nickname.equals("")) {
                        newUser.setNick(nickname);
                        newUser.setHead(headimg);
                        newUser.setOpenType(flag);
                        newUser.setOpenId(userId);
                        // MBaseAppData.getInstance() supplies the Context here, because this path
                        // receives none from its caller.
                        newUser.setAppName(AppUtils.getAppPackageName(MBaseAppData.getInstance()));
                        // The update is sent through the object returned by clone(), not through
                        // newUser itself. If the update fails, the error is reported with code -1
                        // and a fixed message instead of the SDK's error.
                        newUser.clone().update(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e == null) {
                                    //更新完毕
                                    signUpSucess(back);
                                } else {
                                    //更新异常
                                    back.onError(-1, "授权登录失败");
                                }
                            }
                        });
                    } else {
                        back.onLoginSuccess(newUser);
                    }

                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 更新用户信息
     *
     * @param context
     * @param newUserInfo
     * @param back
     */
    public static void updateUser(Context context, UserInfo newUserInfo, final ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "网络连接失败!");
            return;
        }
        // Sends the fields set on newUserInfo to the server. The server result reaches back only
        // when back is non-null.
        newUserInfo.update(new UpdateListener() {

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

    public static void deleteUser(Context context, UserInfo newUserInfo, final ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "网络连接失败!");
            return;
        }
        // Deletes the server record behind newUserInfo; the result is handled the same way as in
        // updateUser.
        newUserInfo.delete(new UpdateListener() {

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
     * 密码修改
     */
    public static void resetPassword(final Context context, UserInfo user, final ApiDataCallback<Boolean> back) {
        // Both passwords come from the user's stored mobile number: the old suffix gives the
        // current password and getUserPwd gives the new one. So this succeeds only for a logged-in
        // user whose password still uses the old derivation. This method does no network check.
        String mobile = user.getMobilePhoneNumber();
        String oldPwd = getUserPwdOld(mobile);
        String newPwd = getUserPwd(mobile);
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
     *
     * @param context
     * @param userId
     * @param back
     */
    public static void getUserInfo(final Context context, Integer userId, final ApiDataCallback<UserInfo> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        BmobQuery<UserInfo> query = new BmobQuery<UserInfo>();
        // Filters on the userId column and returns only the first match. An empty result becomes
        // code -1 with "user does not exist".
        query.addWhereEqualTo("userId", userId);
        query.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> userList, BmobException e) {
                if (e == null) {
                    if (userList != null && userList.size() > 0) {
                        UserInfo userInfo = userList.get(0);
                        back.onSuccess(userInfo);
                    } else {
                        back.onError(-1, "用户不存在");
                    }
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }


    public static void getUserInfoByMobile(final Context context, String mobile, final ApiDataCallback<UserInfo> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        BmobQuery<UserInfo> query = new BmobQuery<UserInfo>();
        // Works as getUserInfo does, but matches on mobilePhoneNumber.
        query.addWhereEqualTo("mobilePhoneNumber", mobile);
        query.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> userList, BmobException e) {
                if (e == null) {
                    if (userList != null && userList.size() > 0) {
                        UserInfo userInfo = userList.get(0);
                        back.onSuccess(userInfo);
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
     * 绑定用户手机
     *
     * @param mContext
     * @param userInfo
     * @param mobile
     * @param back
     */
    public static void bindUserMobile(final Context mContext, final UserInfo userInfo, String mobile, final ApiDataCallback<UserInfo> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        // Username, derived password, phone number and verified flag are set on the passed object
        // before the update, so the object keeps them even if the server rejects the change.
        userInfo.setUsername(mobile);
        userInfo.setPassword(getUserPwd(mobile));
        userInfo.setMobilePhoneNumber(mobile);
        userInfo.setMobilePhoneNumberVerified(true);
        userInfo.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    back.onSuccess(userInfo);
                } else {
                    // Code 202 is reported here as "this mobile number already exists" and shows
                    // no toast. Other errors pass through the SDK message and also show a short
                    // toast.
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
