/*
 * Bottom dialog that edits one piece-work record (WorkInfo) or starts a new one dated today.
 * initData fills the fields from the record, initMenu builds the type menu from the channel-2 type
 * list, and the count watcher keeps the amount label at unit price times count. Choosing a type
 * sets mWorkTypeInfo, which OK requires before it copies type, count, price and memo into the
 * record and hands the listener a map with "type" 0 and the record; the delete confirmation hands
 * back "type" 1. The menu's add entry opens PopupMenuWorkUnitTypeAdd, whose result is stored with
 * DbWork.saveType and then selected.
 */
package com.lormelia.core.work.unit;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增或修改记工单位界面
 *
 */
public class PopupMenuWorkUnitAdd extends BaseBottomAnimDialog implements View.OnClickListener {

    /**
     * Default title, replaced by the constructor's title argument before initView shows it.
     */
    private String mTitle = "设置";
    private TextView tv_title;
    private Context mContext;
    private TextView tv_cancel, tv_ok;
    private MItemView item_type;
    private TextView tv_money;
    private EditText et_number, et_txt;
    private TextView btn_delete;

    /**
     * Record being edited, or the new one initData creates; OK writes into this same object and
     * getResult passes it on to the listener.
     */
    private WorkInfo mWorkInfo;
    /**
     * Selected type; for a new record it stays null until the user picks one, and OK refuses to
     * finish while it is null.
     */
    private WorkTypeInfo mWorkTypeInfo;
    /**
     * Popup entries built by initMenu: one per type carrying its id, then the add entry with value
     * 0.
     */
    private List<MenuParamInfo> menuList;
    /**
     * Types of channel 2, loaded by both initData and initMenu; lookups by id and by name search
     * this list.
     */
    private List<WorkTypeInfo> typeList;

    private PopupMenuList mPopupMenuList;
    private PopupMenuWorkUnitTypeAdd mPopupMenuWorkUnitTypeAdd;

    /**
     * Only stores the arguments; views are bound later in initView. A null workInfo means a new
     * record.
     */
    public PopupMenuWorkUnitAdd(View parent, String title, WorkInfo workInfo) {
        super(parent, false);
        this.mContext = parent.getContext();
        this.mTitle = title;
        this.mWorkInfo = workInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_module_work_popup_menu_workunit_add;
    }

    @Override
    public void initView(View view) {
        tv_title = Tools.getViewById(view, R.id.spinner_title);
        tv_title.setText(mTitle);

        tv_cancel = Tools.getViewById(view, R.id.tv_cancel);
        tv_ok = Tools.getViewById(view, R.id.tv_ok);

        item_type = Tools.getViewById(view, R.id.item_type);

        et_number = Tools.getViewById(view, R.id.et_number);
        et_txt = Tools.getViewById(view, R.id.et_txt);
        tv_money = Tools.getViewById(view, R.id.tv_money);
        btn_delete = Tools.getViewById(view, R.id.btn_delete);

        // Input filters cap the count at five characters and the memo at fifty.
        et_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        et_txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        et_txt.setHint("备注,最多输入60字符");

        // initData fills the count field before initEvent attaches the count watcher, so the
        // stored price shown for an existing record is not recomputed at load; initMenu then
        // reloads the types and builds the menu.
        initData();
        initEvent();
        initMenu();
    }

    private void initData() {
        // Edit mode shows the delete button and fills count, stored price and memo, placing the
        // cursor at the end of each field.
        typeList = DbWork.getTypeList(2);
        if (mWorkInfo != null) {
            btn_delete.setVisibility(View.VISIBLE);
            et_number.setText(mWorkInfo.getCount() + "");
            et_number.setSelection(et_number.getText().length());

            tv_money.setText("¥" + mWorkInfo.getPrice());
            et_txt.setText(mWorkInfo.getMemo());
            et_txt.setSelection(et_txt.getText().length());

            // Matches the record's typeId against the loaded types; with no match mWorkTypeInfo
            // stays null and the type row is not filled.
            for (WorkTypeInfo workTypeInfo : typeList) {
                if (workTypeInfo.getId() == mWorkInfo.getTypeId()) {
                    mWorkTypeInfo = workTypeInfo;
                    item_type.setSubTitleText(workTypeInfo.getName() + "(" + workTypeInfo.getMoney() + "/件)");
                    break;
                }
            }
        } else {
            // A new record takes the first listed type's name and id when any exist, but
            // mWorkTypeInfo stays unset, so the user must still pick a type before OK.
            mWorkInfo = new WorkInfo();
            if (typeList.size() > 0) {
                mWorkInfo.setTypeName(typeList.get(0).getName());
                mWorkInfo.setTypeId(typeList.get(0).getId());
            }
            // Dated today; Calendar.MONTH is zero-based, hence the +1.
            Calendar c = Calendar.getInstance();
            mWorkInfo.setYear(c.get(Calendar.YEAR));
            mWorkInfo.setMonth(c.get(Calendar.MONTH) + 1);
            mWorkInfo.setDay(c.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Amount is unit price times the typed count, e.g. 2.5 per piece and count 4 shows "¥10.0". A
     * count that does not parse, or no type chosen yet, lands in the catch and leaves the label
     * unchanged.
     */
    private void initMoney() {
        try {
            int number = 0;
            number = Integer.parseInt(et_number.getText().toString());
            double price = mWorkTypeInfo.getMoney();
            tv_money.setText("¥" + price * number);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initEvent() {
        item_type.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OK();
            }
        });
        // Clearing FLAG_ALT_FOCUSABLE_IM when a field gains focus lets the dialog window interact
        // with the input method, so the soft keyboard can appear for typing.
        et_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        et_txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        // Recomputes the amount on each non-empty change; clearing the field leaves the last
        // amount on screen.
        et_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    initMoney();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The type row opens the type menu; the delete button asks for confirmation first.
        if (id == R.id.item_type) {
            showPopupMenuType(v);
        } else if (id == R.id.btn_delete) {
            delete();
        }
    }

    /**
     * Only checks that a type is chosen; a count that fails to parse, such as an empty field, is
     * stored as 0.
     */
    private void OK() {
        if (mWorkTypeInfo == null) {
            MToast.showShort(mContext, "请选择一个品种");
            return;
        }
        int num = 0;
        try {
            num = Integer.parseInt(et_number.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type fields are copied from the selection so the record carries the type's name, channel
        // and colour as well as its id.
        mWorkInfo.setTypeId(mWorkTypeInfo.getId());
        mWorkInfo.setTypeName(mWorkTypeInfo.getName());
        mWorkInfo.setChannelId(mWorkTypeInfo.getChannelId());
        mWorkInfo.setTypeColor(mWorkTypeInfo.getColor());
        mWorkInfo.setCount(num);
        // Price is recomputed here rather than read from the label, e.g. count 3 at 1.5 per piece
        // stores 4.5.
        mWorkInfo.setPrice(num * mWorkTypeInfo.getMoney());
        mWorkInfo.setMemo(et_txt.getText().toString());
        // Without a listener the record is still updated but the dialog stays open.
        if (listener != null) {
            listener.onPopupWindowItemClick(getResult(0));
            dismiss();
        }
    }

    private void delete() {
        showAlertDialog("", "确定要删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        if (listener != null) {
                            listener.onPopupWindowItemClick(getResult(1));
                            dismiss();
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Result map for the listener: "type" 0 for save, 1 for delete, and "info" the record object
     * itself.
     */
    private Map getResult(int type) {
        Map map = new HashMap();

        map.put("type", type);
        map.put("info", mWorkInfo);
        return map;
    }

    /**
     * Reloads the types so a newly saved one appears; the add entry always comes last with value 0
     * and red text, and showPopupMenuType treats any value not above 0 as add, so type ids must be
     * positive to be selectable.
     */
    private void initMenu() {
        typeList = DbWork.getTypeList(2);
        menuList = new ArrayList<>();
        for (WorkTypeInfo info : typeList) {
            menuList.add(new MenuParamInfo(info.getName() + "(" + info.getMoney() + "元/件)", info.getId()));
        }
        menuList.add(new MenuParamInfo("+添加", 0, Color.RED));
    }

    /**
     * Looks the id up in typeList, then shows the type with its per-piece price and refreshes the
     * amount for the current count.
     */
    private void selectTypeComplate(int typeId) {
        for (WorkTypeInfo info : typeList) {
            if (info.getId() == typeId) {
                mWorkTypeInfo = info;
                break;
            }
        }
        item_type.setSubTitleText(mWorkTypeInfo.getName() + "(" + mWorkTypeInfo.getMoney() + "/件)");
        initMoney();
    }

    private void showPopupMenuType(final View v) {
        mPopupMenuList = new PopupMenuList(v, menuList);
        mPopupMenuList.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                MenuParamInfo info = (MenuParamInfo) object;
                // The entry's value holds the type id set in initMenu.
                int typeId = (int) info.getValue();
                if (typeId > 0) {//选择具体品种
                    selectTypeComplate(typeId);
                } else {//添加品种
                    showPopupMenuAdd(v);
                }
            }
        });
        mPopupMenuList.show();
    }

    private void showPopupMenuAdd(View v) {
        // Null type info opens the add dialog in create mode.
        mPopupMenuWorkUnitTypeAdd = new PopupMenuWorkUnitTypeAdd(v, null);
        mPopupMenuWorkUnitTypeAdd.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                Map map = (HashMap) object;
                int type = (int) map.get("type");

                WorkTypeInfo typeInfo = (WorkTypeInfo) map.get("info");

                // Names must be unique within the loaded list; on a duplicate only a toast
                // appears, and the add dialog still closes because it dismisses after its listener
                // returns.
                for (WorkTypeInfo info : typeList) {
                    if (typeInfo.getName().equals(info.getName())) {
                        MToast.showShort(mContext, "名称已存在");
                        return;
                    }
                }
                // The new type gets a random colour, is saved, and its returned id is selected;
                // initMenu must reload typeList first, or selectTypeComplate would not find the
                // new id.
                typeInfo.setColor(CoreConstants.getRandomColor());
                int typeId = DbWork.saveType(typeInfo);
                initMenu();
                selectTypeComplate(typeId);
            }
        });
        mPopupMenuWorkUnitTypeAdd.show();
    }
}
