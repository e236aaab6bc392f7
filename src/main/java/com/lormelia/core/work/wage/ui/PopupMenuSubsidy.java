/*
 * Bottom dialog that lets the user tick several subsidy or deduction items from a fixed catalogue
 * and returns the ticked set. The type passed in picks both title and catalogue: 0 for subsidies,
 * any other value for deductions. The caller's list is kept as sList and edited in place as rows
 * are ticked or unticked; OK passes that same list to the listener, while Cancel only closes the
 * dialog, though ticks already made remain in the list.
 */
package com.lormelia.core.work.wage.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.work.wage.model.SubsidyItemInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PopupMenuSubsidy extends BaseBottomAnimDialog {

    private Context mContext;
    private int mType = 0;

    private TextView tv_title, tv_cancel, tv_ok;
    private ListView mListView;
    private String mTitle;

    public List<SubsidyItemInfo> mList;
    /**
     * Held by reference, so the caller's own list object changes; entries match catalogue items by
     * name, not by identity.
     */
    public List<SubsidyItemInfo> sList;//已选择的列表

    private ItemAdapter adapter;
    private boolean isMutilMode = false;

    public PopupMenuSubsidy(View parentView, int type, List<SubsidyItemInfo> s) {
        super(parentView, false, false);
        init(parentView, type, s);
    }

    private void init(View view, int type, List<SubsidyItemInfo> s) {
        mContext = view.getContext();
        mType = type;

        this.isMutilMode = true;
        sList = s;

        mTitle = type == 0 ? "补贴" : "扣款";
        mList = type == 0 ? WorkConstants.getSubsidies() : WorkConstants.getDeductions();
    }

    private int mGravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;

    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_select;
    }

    @Override
    public void initView(View view) {
        tv_title = view.findViewById(R.id.spinner_title);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);
        mListView = view.findViewById(R.id.xListView);

        if (this.mType == 0) {
            tv_title.setText(mTitle);
        } else {
            tv_title.setText(mTitle);
        }
        adapter = new ItemAdapter(mContext, isMutilMode);
        adapter.setList(mList);
        mListView.setAdapter(adapter);
        if (!isMutilMode) {
            setGravity(Gravity.CENTER);
            tv_cancel.setVisibility(View.GONE);
            tv_ok.setVisibility(View.GONE);
        }
        initEvent();
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(v -> dismiss());
        tv_ok.setOnClickListener(v -> {
            if (listener != null) {
                // A null selection is replaced by an empty list here, so the listener is not
                // handed null.
                if (sList == null) {
                    sList = new ArrayList<>();
                }
                listener.onPopupWindowItemClick(sList);
            }
            dismiss();
        });
    }

    class ItemAdapter extends CommonListAdapter<SubsidyItemInfo> {
        private boolean isMutilMode = false;

        public ItemAdapter(Context context, boolean mutilMode) {
            super(context);
            this.mContext = context;
            this.isMutilMode = mutilMode;
            mLayoutId = R.layout.popup_menu_work_subsidy_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, SubsidyItemInfo item, int position) {
            if (isMutilMode) {
                holder.setBackgroundColor(R.id.layout_item, 0xFFFFFFFF);
            } else {
                TextView tvTitle = holder.getView(R.id.item_name);
                tvTitle.setGravity(mGravity);
                holder.setVisible(R.id.ck_box, false);
            }
            holder.setText(R.id.item_name, item.name);
            // isCheck is captured when the row is bound; both click handlers pass its inverse, and
            // notifyDataSetChanged rebinds the rows so the captured value is refreshed after each
            // click.
            boolean isCheck = isCheck(item);
            holder.setChecked(R.id.ck_box, isCheck);

            holder.setOnClickListener(R.id.layout_item, view -> {
                ckClick(!isCheck, item);
            });

            holder.setOnClickListener(R.id.ck_box, view -> {
                ckClick(!isCheck, item);
            });
        }

        /**
         * The parameter is the wanted new state. For example, if sList holds an item named A and
         * A's row is tapped, isCheck was true, so false is passed and every entry named A is
         * removed; tapping again passes true and adds the catalogue item back once.
         */
        public void ckClick(boolean isCheck, SubsidyItemInfo item) {
            if (!isCheck) {
                // Removal goes through the iterator so entries can be dropped while looping, which
                // also clears duplicates sharing the same name.
                for(Iterator<SubsidyItemInfo> it = sList.iterator(); it.hasNext();){
                    SubsidyItemInfo info=it.next();
                    if(info.name.equals(item.name)){
                        it.remove();
                    }
                }
            } else {
                sList.add(item);
            }
            notifyDataSetChanged();
        }

        /**
         * Linear scan by name that stops at the first match.
         */
        private boolean isCheck(SubsidyItemInfo item) {
            boolean isCheck = false;
            for (SubsidyItemInfo info : sList) {
                if (info.name.equals(item.name)) {
                    isCheck = true;
                    break;
                }
            }
            return isCheck;
        }
    }
}
