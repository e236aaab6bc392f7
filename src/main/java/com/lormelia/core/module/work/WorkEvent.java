/*
 * Plain message classes for the wage and attendance screens. The refresh and theme-image events
 * carry no data, the add event carries only an operation code, and the info event carries an
 * operation code plus a WageJbInfo and a WageQjInfo record. Fields are set only in the
 * constructors.
 */
package com.lormelia.core.module.work;

import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

public class WorkEvent {

    public static class WageRefreshEvent {}

    public static class WageAddEvent {
        private int opType;
        public WageAddEvent(int opType) {
            this.opType=opType;
        }

        public int getOpType() {
            return opType;
        }
    }

    public static class WageInfoEvent {
        private int opType=0;
        private WageJbInfo mJbInfo;
        private WageQjInfo mQjInfo;
        /**
         * The no-argument form leaves opType at 0 and both records null, so readers of these
         * getters must null-check.
         */
        public WageInfoEvent() {}
        public WageInfoEvent(int opType, WageJbInfo jbInfo, WageQjInfo qjInfo) {
            this.opType = opType;
            mJbInfo = jbInfo;
            mQjInfo = qjInfo;
        }

        public int getOpType() {
            return opType;
        }

        public WageJbInfo getJbInfo() {
            return mJbInfo;
        }

        public WageQjInfo getQjInfo() {
            return mQjInfo;
        }
    }

    public static class ThemeImageEvent {}
}
