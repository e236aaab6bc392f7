package com.dravovo.mdroid.event;

import com.dravovo.mdroid.model.UserInfo;

/**
 * EventBus events of the library.
 */
public class MDroidEvent {

    /**
     * Finishes the open activity whose class name matches.
     */
    public static class FinishEvent {
        private final String clsName;

        public FinishEvent(String clsName) {
            this.clsName = clsName;
        }

        public String getClsName() {
            return clsName;
        }
    }

    /**
     * The user changed: op 1 login, 2 logout, 3 update.
     */
    public static class UserEvent {
        private final UserInfo userInfo;
        private final int op;

        public UserEvent(UserInfo userInfo, int op) {
            this.userInfo = userInfo;
            this.op = op;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public int getOp() {
            return op;
        }
    }

    /**
     * A sync service finished.
     */
    public static class SyncComplateEvent {
    }

    /**
     * The theme colour changed.
     */
    public static class ThemeEvent {
    }

    /**
     * The ad cards should load again.
     */
    public static class AdvertRefreshEvent {
    }

    /**
     * Answer of PermissionDialogActivity: 0 next, 1 submit (open settings), 2 exit.
     */
    public static class PermissionEvent {
        private final int option;

        public PermissionEvent(int option) {
            this.option = option;
        }

        public int getOption() {
            return option;
        }
    }

    /**
     * Answer of AdVideoDialogActivity: whether the user agreed to watch the video.
     */
    public static class AdVideoEvent {
        private final boolean agree;

        public AdVideoEvent(boolean agree) {
            this.agree = agree;
        }

        public boolean isAgree() {
            return agree;
        }
    }

    /**
     * Answer of the user agreement dialog.
     */
    public static class AgreementEvent {
        private final boolean agree;

        public AgreementEvent(boolean agree) {
            this.agree = agree;
        }

        public boolean isAgree() {
            return agree;
        }
    }

    /**
     * The ad switch (MBaseAppData.setHuaWeiParams) was set.
     */
    public static class HuaWeiParamEvent {
        private final boolean mFlag;

        public HuaWeiParamEvent(boolean flag) {
            this.mFlag = flag;
        }

        public boolean ismFlag() {
            return mFlag;
        }
    }

    /**
     * A mobile number was verified.
     */
    public static class VerifyMobileEvent {
        private final String mobile;

        public VerifyMobileEvent(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
