/*
 * A partial-shadow popup from the XPopup library showing two selectable rows from
 * R.layout.popup_part_shadow. Tapping a row shows that row's mark and hides the other. It then
 * passes 0 or 1 to the listener and dismisses the popup. The rows and marks are looked up in
 * onCreate after super.onCreate().
 */
package com.lormelia.core.account.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.account.R;

import java.util.HashMap;
import java.util.Map;

public class ReportPartShadowPopupView extends PartShadowPopupView {
    private RelativeLayout item_zc, item_sr;
    private ImageView iv_mark1, iv_mark2;

    private Context mContext;

    protected BaseBottomAnimDialog.OnPopupWindowClickListener listener;

    public ReportPartShadowPopupView(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_part_shadow;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        item_zc = findViewById(R.id.item_zc);
        item_sr = findViewById(R.id.item_sr);
        iv_mark1 = findViewById(R.id.iv_mark1);
        iv_mark2 = findViewById(R.id.iv_mark2);
        // item_zc reports 0 and item_sr reports 1. The marks are toggled before reporting, whether
        // or not a listener is set.
        item_zc.setOnClickListener(view -> {
            iv_mark1.setVisibility(VISIBLE);
            iv_mark2.setVisibility(GONE);
            complate(0);
        });
        item_sr.setOnClickListener(view -> {
            iv_mark1.setVisibility(GONE);
            iv_mark2.setVisibility(VISIBLE);
            complate(1);
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * The listener receives the bare Integer result. Dismissal happens only when a listener is
     * set, so without one a tap only switches the marks and the popup stays open.
     */
    private void complate(int result) {
        if (listener != null) {
            Map<String, Object> map = new HashMap<>();
            listener.onPopupWindowItemClick(result);
            dismiss();
        }
    }


    public void setOnPopupWindowClickListener(BaseBottomAnimDialog.OnPopupWindowClickListener listener) {
        this.listener = listener;
    }


    public interface OnPopupWindowClickListener {
        void onPopupWindowItemClick(Object obj);
    }
}
