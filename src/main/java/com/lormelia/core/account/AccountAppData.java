package com.lormelia.core.account;

import com.lormelia.core.CoreAppData;

/**
 * Static access to the app state the account module reads: login and theme colour. It is not the
 * manifest's application; both calls go to CoreAppData.
 */
public class AccountAppData {

    public static boolean isLogin() {
        return CoreAppData.isLogin();
    }

    public static int getThemeColor() {
        return CoreAppData.getThemeColor();
    }
}
