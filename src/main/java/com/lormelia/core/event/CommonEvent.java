package com.lormelia.core.event;

import com.lormelia.core.model.ContactsInfo;
import com.lormelia.core.model.UserFortuneInfo;

/**
 * EventBus events of the core screens.
 */
public class CommonEvent {

    /**
     * A card asks the main screen to switch to tab {@code position}; obj carries e.g. the date.
     */
    public static class CardClickEvent {
        private final int position;
        private final Object obj;

        public CardClickEvent(int position, Object obj) {
            this.position = position;
            this.obj = obj;
        }

        public int getPosition() {
            return position;
        }

        public Object getObj() {
            return obj;
        }
    }

    /**
     * Reminders, notes or settings changed: the calendar marks and cards should reload.
     * type is a RemindType (0 for all), op 0 add, 1 update, 2 delete, 3 state (negative ops name
     * a month offset to reload), info the changed record or null.
     */
    public static class RefreshCalendarEvent {
        private final int type;
        private final int op;
        private final Object info;

        public RefreshCalendarEvent(int type, int op, Object info) {
            this.type = type;
            this.op = op;
            this.info = info;
        }

        public int getType() {
            return type;
        }

        public int getOp() {
            return op;
        }

        public Object getInfo() {
            return info;
        }
    }

    /**
     * The user's fortune profile was saved.
     */
    public static class UserFortuneEvent {
        private final UserFortuneInfo info;

        public UserFortuneEvent(UserFortuneInfo info) {
            this.info = info;
        }

        public UserFortuneInfo getInfo() {
            return info;
        }
    }

    /**
     * The day changed: the calendar goes back to today.
     */
    public static class DateChangedEvent {
    }

    /**
     * The period settings were saved.
     */
    public static class MenstruationEvent {
    }

    /**
     * A contact was picked in ContactsActivity.
     */
    public static class getContactsEvent {
        private final ContactsInfo info;

        public getContactsEvent(ContactsInfo info) {
            this.info = info;
        }

        public ContactsInfo getInfo() {
            return info;
        }
    }
}
