/*
 * Two plain event payloads. UpdateEvent carries an int code and any object; AccountAddActivity
 * posts it with code 0 and the record after saving. BillDetailEvent carries a year and a month.
 */
package com.lormelia.core.account.event;

public class FinancicalEvent {

    public static class UpdateEvent {
        public UpdateEvent(int op, Object obj) {
            this.op = op;
            this.obj = obj;
        }

        public int op;
        public Object obj;
    }

    public static class BillDetailEvent {
        public BillDetailEvent(int year, int month) {
            Year = year;
            Month = month;
        }

        public int getYear() {
            return Year;
        }

        public int getMonth() {
            return Month;
        }

        public int Year;
        public int Month;
    }
}
