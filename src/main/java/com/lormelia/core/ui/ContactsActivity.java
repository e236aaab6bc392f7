/*
 * Lets the user pick a phone contact. Once READ_CONTACTS is confirmed or granted, a background
 * thread reads every contact with its phone numbers and photo. Back on the UI thread, initData
 * wraps them in SortBean rows grouped by letter and wires the side bar to scroll the list. Tapping
 * a row posts a CommonEvent.getContactsEvent carrying that contact on EventBus and finishes the
 * activity.
 */
package com.lormelia.core.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.sort.SideBar;
import com.dravovo.mdroid.sort.SortBean;
import com.dravovo.mdroid.sort.SortUtil;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactsActivity extends MBaseActivity {

    private TextView tvTinLetter;
    private LinearLayout llytTin;
    private RecyclerView rvList;
    private SortUtil sortUtil;
    private SortAdapter adapter;
    private View mFooterView;
    private SideBar sideBar;
    private List<ContactsInfo> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_contacts;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("通讯录");
        llytTin = findViewById(R.id.llyt_tin);
        tvTinLetter = findViewById(R.id.tv_tin_letter);
        rvList = findViewById(R.id.rv_list);
        sideBar = findViewById(R.id.sb_sidebar);
        sortUtil = new SortUtil();
        mList = new ArrayList<>();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SortAdapter();
        initEvent();
        // checkSelfPermission and requestPermissions exist only from API 23, so older devices read
        // the contacts straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            getContacts();
        }
    }

    /**
     * Filters by a case-sensitive substring match on nickname and rebuilds the list; an empty
     * query rebuilds from mList as it stands. The search string must not be null, since equals is
     * called on it.
     */
    private void search(String search) {
        if (!search.equals("")) {
            List<ContactsInfo> mSearchList = new ArrayList<>();
            if (mList != null) {
                for (ContactsInfo info : mList) {
                    if (info.nickname.contains(search)) {
                        mSearchList.add(info);
                    }
                }
            }
            initData(mSearchList);
        } else {
            initData(mList);
        }
    }

    private void initEvent() {
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll hands the pinned header views llytTin and tvTinLetter to SortUtil
                // together with the list.
                sortUtil.onScrolled(recyclerView, llytTin, tvTinLetter);
            }
        });
    }

    /**
     * Replaces mList with the given list and wraps each contact in a SortBean keyed by nickname,
     * with the contact itself in obj, then lets SortUtil sort them. The letters it returns reset
     * the side bar, and each letter tap goes back to SortUtil to move rvList. The adapter is
     * attached again on every call.
     */
    private void initData(List<ContactsInfo> list) {
        mList = list;
        List<SortBean> datas = new ArrayList<>();
        for (ContactsInfo info : list) {
            SortBean bean = new SortBean(info.nickname);
            bean.obj = info;
            datas.add(bean);
        }
        List<String> letters = sortUtil.sortDatas(datas);
        adapter.setNewData(datas);
        rvList.setAdapter(adapter);
        sideBar.reset(letters);
        sideBar.setOnLetterChangedListener((index, letter) -> sortUtil.onChange(index, letter, rvList));
    }

    private void getContacts() {
        // The list is filled only by the worker thread and read on the UI thread after the loop
        // ends, through runOnUiThread.
        List<ContactsInfo> list = new ArrayList<>();
        showLoadingDialog();
        new Thread(() -> {
            // 获取手机联系人
            Uri uri = ContactsContract.Contacts.CONTENT_URI;//联系人的Uri
            String[] projection = {
                    ContactsContract.Contacts._ID,//获取ID
                    ContactsContract.Contacts.DISPLAY_NAME//获取姓名
            };
            //查询联系人数据
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            //循环遍历
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    //获取联系人ID
                    Long contactId = cursor.getLong(0);
                    //获取姓名
                    String name = cursor.getString(1);

                    //获取联系人手机号
                    String[] data1 = {"data1"};
                    String selection = "contact_id=" + contactId;
                    String sortOrder = null;
                    Cursor phones_cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, data1, selection, null, sortOrder);
                    //获取头像
                    Bitmap photo = getPhoto(getContentResolver(), "" + contactId);

                    // One ContactsInfo is added per phone number. A contact with two numbers gives
                    // two rows with the same name and photo, and a contact with no number gives
                    // none.
                    if (phones_cursor != null && phones_cursor.moveToFirst()) {
                        do {
                            //手机号
                            String phone = phones_cursor.getString(0);
                            ContactsInfo info = new ContactsInfo();
                            info.nickname = name;
                            info.mobile = phone;
                            info.avatar = photo;
                            list.add(info);
                        } while (phones_cursor.moveToNext());
                    }
                    if (phones_cursor != null) {
                        phones_cursor.close();
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // Views may only be touched on the main thread, so hiding the loading dialog and
            // building the list are posted back to it.
            runOnUiThread(() -> {
                closeLoadingDialog();
                initData(list);
            });
        }).start();
    }

    /**
     * 获取手机本地联系人头像
     *
     * @param cr       内容处理
     * @param username 联系人ID
     * @return 返回图片的位图
     */
    public static Bitmap getPhoto(ContentResolver cr, String username) {
        // Queries the Data table for the row whose CONTACT_ID equals the given string and whose
        // MIME type is the photo item type. The ID is bound as a selection argument and the MIME
        // type is written into the selection.
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO},
                ContactsContract.Data.CONTACT_ID + "=?" + " AND "
                        + ContactsContract.Data.MIMETYPE + "='"
                        + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                        + "'", new String[]{String.valueOf(username)},
                null);
        if (cursor != null) {
            Bitmap bitmap = null;
            // Only the first matching row is decoded. No row, a null blob or bytes BitmapFactory
            // cannot decode all yield null, and the cursor is closed before returning.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                byte[] data = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
                if (data != null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
            cursor.close();
            return bitmap;
        }
        return null;
    }

    //权限询问标识
    private final static int REQUEST_CODE = 1024;

    /**
     * 检查是否有相应的权限，若无就申请
     */
    private void checkAndRequestPermission() {
        // Only READ_CONTACTS is checked, so the list holds zero or one entry. When it is empty the
        // contacts load at once; otherwise the system dialog is shown and its outcome arrives in
        // onRequestPermissionsResult.
        List<String> lackedPermission = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_CONTACTS);
        }
        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            getContacts();
        } else {
            // 申请权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, REQUEST_CODE);
        }
    }

    // 请求权限回调
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied result, or a different request code, opens this app's system details screen
        // instead of loading contacts.
        if (requestCode == REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            getContacts();
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * An empty array counts as all granted, because the loop then finds no denial.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    class SortAdapter extends BaseQuickAdapter<SortBean, BaseViewHolder> {

        public SortAdapter() {
            super(R.layout.common_list_item_contacts);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, SortBean item) {
            // Letter rows fill the header with their letter and other rows reset it, since
            // recycled views keep whatever state they last had.
            if (item.isLetter) {
                helper.setGone(R.id.llyt_sort, true);
                helper.setText(R.id.tv_letter, item.letter);
            } else {
                helper.setGone(R.id.llyt_sort, false);
            }
            ContactsInfo obj = (ContactsInfo) item.obj;
            helper.setText(R.id.tv_name, obj.nickname);
            helper.setText(R.id.tv_mobile, obj.mobile);
            ImageView imgHead = helper.getView(R.id.iv_head);
            if (obj.avatar != null) {
                imgHead.setImageBitmap(obj.avatar);
            } else {
                imgHead.setImageResource(R.drawable.icon_avatar);
            }
            // A click hands the chosen contact to EventBus subscribers and then closes the picker.
            helper.getView(R.id.layout_root).setOnClickListener(view -> {
                EventBus.getDefault().post(new CommonEvent.getContactsEvent(obj));
                finish();
            });
        }
    }
}
