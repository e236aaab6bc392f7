/*
 * Robolectric tests for the blessing screen: its text, picking a contact and handing both to the
 * SMS app. The nested provider answers the contacts queries; the tests go from the tools grid, by
 * class name, or from birthday details into SendBlessActivity. Picking a contact in
 * ContactsActivity finishes it and fills the number shown on the blessing screen. The send button
 * then starts an ACTION_SENDTO intent that carries the text. A denied contacts permission opens
 * the app's settings page, and empty text starts no activity.
 */
package com.lormelia.core.remind.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravovo.mdroid.sort.SideBar;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.RemindHost;
import com.lormelia.core.ui.ContactsActivity;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xalmanac.QueryProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J27: a blessing from the server, a contact from the phone book, handed to the SMS app. */
public class BlessTest extends RemindHost {

    /** The phone book: twenty "Amy" and then Bob, 李四 and 张三, one number each. */
    public static class Contacts extends QueryProvider {
        /**
         * Twenty-three names in id order; id = index + 1, and the phone number is built from that
         * id.
         */
        static final String[] NAMES = new String[23];

        static {
            // 'a' + i runs from 'a' to 't', so the rows are Amya to Amyt, with ids 1 to 20.
            for (int i = 0; i < 20; i++) {
                NAMES[i] = "Amy" + (char) ('a' + i);
            }
            NAMES[20] = "Bob";
            NAMES[21] = "李四";
            NAMES[22] = "张三";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            // Contact list query: every name with _ID and DISPLAY_NAME, whatever projection was
            // asked for.
            if (path.startsWith("/contacts")) {
                // The _ID and DISPLAY_NAME columns come from the platform contract.
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                for (int i = 0; i < NAMES.length; i++) {
                    c.addRow(new Object[]{i + 1L, NAMES[i]});
                }
                return c;
            }
            // Other queries use the caller's projection, and the cursor stays empty unless the
            // path is a phone lookup.
            MatrixCursor c = new MatrixCursor(projection);
            // A phone row holds a single value, so the projection here must have exactly one
            // column.
            if (path.startsWith("/data/phones")) {
                // The selection must read exactly "contact_id=N" or parseInt throws; N is
                // zero-padded to eight digits, so contact_id=21 gives 13900000021.
                c.addRow(new Object[]{String.format("139%08d", Integer.parseInt(selection.replace("contact_id=", "")))});
            }
            return c;
        }
    }

    @Test
    public void blessingGoesToTheChosenContactBySms() {
        // The provider is registered under the contacts authority, so the app's resolver queries
        // reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // With READ_CONTACTS granted up front, ContactsActivity can load at once instead of
        // asking.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        openTool(startApp(), "祝福语");
        SendBlessActivity bless = open(SendBlessActivity.class).get();
        assertTrue(screen(bless), screen(bless).contains("送祝福"));
        EditText text = bless.findViewById(R.id.et_bless);
        // The blessing text arrives later, so the test waits for any text before replacing it.
        waitFor(() -> text.length() > 0);
        // 换一条 puts another blessing of the list in place of what was typed, the cursor at its end.
        text.setText("x");
        // After the tap the text must differ from the typed "x", and the selection must sit at its
        // length.
        click(bless, R.id.btn_bless);
        assertNotEquals("x", text.getText().toString());
        assertEquals(text.length(), text.getSelectionStart());

        click(bless, R.id.btn_contacts);
        ContactsActivity contacts = open(ContactsActivity.class).get();
        RecyclerView list = contacts.findViewById(R.id.rv_list);
        // All 23 contacts must be in the adapter before layout, or the rows checked below would be
        // missing.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 23);
        lay(list);
        // The first row reads the A section letter, Amya and the number built from id 1.
        assertTrue(text(list.getChildAt(0)), text(list.getChildAt(0)).startsWith("A Amya 13900000001"));
        // The A–Z bar holds A, B, L, Z (20 px a letter, centred); its B brings Bob to the top.
        SideBar bar = contacts.findViewById(R.id.sb_sidebar);
        // Four letters of 20 px centred in 200 px start at y = 60, so B spans 80 to 100.
        bar.layout(0, 0, 60, 200);
        long now = SystemClock.uptimeMillis();
        // The ACTION_DOWN at x = 30, y = 90 falls inside B's band.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 90, 0));
        lay(list);
        View top = list.getChildAt(0);
        // Bob is at adapter position 20, right after the twenty Amy rows at positions 0 to 19.
        assertEquals(20, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertTrue(text(top), text(top).startsWith("B Bob 13900000021"));
        // 李四 is listed under L and 张三 under Z, both after Bob, with numbers from ids 22 and 23.
        assertTrue(text(list), text(list).endsWith("L 李四 13900000022 Z 张三 13900000023"));

        // Tapping Bob's row root finishes the picker and passes his number back to the blessing
        // screen.
        click(top.findViewById(R.id.layout_root));
        assertTrue(contacts.isFinishing());
        // The number shown is the one built from Bob's id, 21.
        assertEquals("13900000021", ((android.widget.TextView) bless.findViewById(R.id.tv_mobile)).getText().toString());
        click(bless, R.id.btn_send_sms);
        // The SMS intent goes to the number picked above, and its sms_body equals the current
        // blessing text.
        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:13900000021"), sms.getData());
        assertEquals(text.getText().toString(), sms.getStringExtra("sms_body"));
    }

    /** A short list, so that any row can scroll to the top. */
    private static void lay(RecyclerView list) {
        // Both specs are EXACTLY, so the list is 1080 by 200 px; it is laid out again after each
        // scroll, so child 0 is the new top row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
    }

    @Test
    public void deniedContactsOpenTheAppSettingsAndEmptyTextIsNotSent() {
        // The screen is opened by its class name with no provider and no permission, so
        // ContactsActivity has to ask.
        Tools.openActivity(app(), "com.lormelia.core.remind.ui.SendBlessActivity");
        SendBlessActivity bless = open(SendBlessActivity.class).get();
        click(bless, R.id.btn_contacts);
        ContactsActivity contacts = open(ContactsActivity.class).get();
        // READ_CONTACTS is the first permission in the last request.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);
        // The recorded request code is fed back with a denial, the path a user refusal takes.
        contacts.onRequestPermissionsResult(shadowOf(contacts).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial starts the application details settings page with a package: URI for this
        // app.
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());

        ((EditText) bless.findViewById(R.id.et_bless)).setText("");
        // Earlier started intents are cleared, so the null check below only sees what the send tap
        // starts.
        shadowOf(app()).clearNextStartedActivities();
        click(bless, R.id.btn_send_sms);
        // Empty text starts no activity at all.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void birthdayDetailsOfferABlessing() {
        RememberInfo info = new RememberInfo();
        info.setName("张三");
        info.setBrithday("1990-05-01");
        // Only a name and a birthday are set; the birthday type chooses the details screen that
        // offers a blessing.
        PageUtils.goToRemindInfo(app(), RemindConstants.RemindType.Brithday.getType(), info);
        RemindInfoActivity details = open(RemindInfoActivity.class).get();
        click(details, R.id.btn_bless);
        SendBlessActivity bless = open(SendBlessActivity.class).get();
        EditText text = bless.findViewById(R.id.et_bless);
        // Opened from details, the blessing screen still fills its text on its own.
        waitFor(() -> text.length() > 0);
    }
}
