/*
 * Shows a horoscope card for the sign matching the current date and fills it from a remote fortune
 * request. Construction inflates the layout, wires the clicks and looks up the sign info for
 * mDate. When a sign is found, initData shows its icon and text and calls getData. The success
 * callback of getData passes the result to setData, which fills the lucky items, a description
 * from the local database and the four star scores. Choosing another sign from the popup menu
 * replaces mAstroTypeInfo and runs initData again, so the same path refreshes the card. Tapping
 * the card opens the astro page through PageUtils.openAstro with mDate.
 */
package com.lormelia.xalmanac.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.api.ApiAstro;
import com.lormelia.core.module.astro.AstroDbInfo;
import com.lormelia.core.module.astro.AstroInfo;
import com.lormelia.core.module.astro.AstroTypeInfo;
import com.lormelia.core.module.astro.DbAstro;
import com.lormelia.core.ui.popupmenu.PopupMenuAstro;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.widget.CircularProgressView;
import com.lormelia.xalmanac.R;

import java.util.Date;

public class AstroView extends FrameLayout{
    private Context mContext;
    private View mRootView;
    /**
     * Fixed to the moment the view was created; it picks the first sign and is passed to the astro
     * page.
     */
    private Date mDate = new Date();
    /**
     * The fortune type is sent with every request and passed back to setData. Nothing here changes
     * it from 0.
     */
    private int mType = 0;

    private AstroTypeInfo mAstroTypeInfo;

    private ImageView iv_name;
    private TextView tv_constellation;
    private XButton btn_change;

    private PopupMenuAstro mPopupMenuAstro;

    public AstroView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public AstroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.widget_almanac_astro, null);
        addView(mRootView);
        iv_name = mRootView.findViewById(R.id.iv_name);
        tv_constellation = mRootView.findViewById(R.id.tv_constellation);
        btn_change = mRootView.findViewById(R.id.btn_change);

        // Events are wired before the sign lookup, so the card and button respond even when no
        // sign info is found and the data stays unfilled.
        initEvent();

        mAstroTypeInfo = CoreConstants.getAstroTypeInfo(mDate);
        if (mAstroTypeInfo != null){
           initData();
        }
    }

    private void initEvent() {
        mRootView.setOnClickListener(v -> {
            PageUtils.openAstro(mContext, mDate);
        });
        btn_change.setOnClickListener(this::showPopupMenuAstro);
    }

    private void initData() {
        iv_name.setImageResource(mAstroTypeInfo.getIcon3());
        tv_constellation.setText(mAstroTypeInfo.getDay());
        getData();
    }

    /**
     * 获取星座运势信息
     */
    private void getData() {
        // Requests fortune data by type and sign name. onError is empty, so a failed request
        // leaves whatever the views last showed.
        ApiAstro.getAstroInfo(mType, mAstroTypeInfo.getName(), new ApiDataCallback<AstroInfo>() {
            @Override
            public void onSuccess(AstroInfo info) {
                setData(mType, info);
            }

            @Override
            public void onError(int error_code, String error_msg) {

            }
        });
    }

    private void setData(int type, AstroInfo info) {
        TextView tv_luck_color = mRootView.findViewById(R.id.tv_luck_color);
        TextView tv_luck_number = mRootView.findViewById(R.id.tv_luck_number);
        TextView tv_health_index = mRootView.findViewById(R.id.tv_health_index);
        TextView tv_luck_friend = mRootView.findViewById(R.id.tv_luck_friend);
        tv_luck_color.setText(info.getLucky_color());
        // Concatenating with an empty string turns the int into a String, because TextView.setText
        // with a bare int reads it as a string resource id.
        tv_luck_number.setText(""+info.getLucky_num());
        tv_luck_friend.setText(info.getLucky_astro());
        tv_health_index.setText(info.getHealth_index());

        // The sign description comes from the local database, looked up by the same sign name that
        // was sent in the request.
        AstroDbInfo astroArchivesInfo = DbAstro.getAstroArchivesInfo(mContext, mAstroTypeInfo.getName());
        TextView tv_dp_desc = mRootView.findViewById(R.id.tv_dp_desc);
        tv_dp_desc.setText(astroArchivesInfo.info);

        int general_star = info.getGeneral_star();
        CircularProgressView progressBar = mRootView.findViewById(R.id.all_progress_bar);
        // The overall score is set against a maximum of 5, so a general_star of 3 shows as 3 of 5,
        // with the number and 分 in the labels beside it.
        progressBar.setMax(5);
        progressBar.setProgress(general_star);

        TextView tv_all_score = mRootView.findViewById(R.id.tv_all_score);
        tv_all_score.setText(""+general_star);
        TextView tv_all_txt = mRootView.findViewById(R.id.tv_all_txt);
        tv_all_txt.setText("分");

        // The love, work and money scores each set a linear progress bar and a label made of the
        // score followed by 分; for example, a score of 4 gives 4分.
        int love_star = info.getLove_star();
        ProgressBar loveProgressBar = mRootView.findViewById(R.id.mProgressBar1);
        loveProgressBar.setProgress(love_star);
        TextView tv_love_txt = mRootView.findViewById(R.id.tv_love_txt);
        tv_love_txt.setText(love_star+"分");

        int work_star = info.getWork_star();
        ProgressBar workProgressBar = mRootView.findViewById(R.id.mProgressBar2);
        workProgressBar.setProgress(work_star);
        TextView tv_work_txt = mRootView.findViewById(R.id.tv_work_txt);
        tv_work_txt.setText(work_star+"分");

        int money_star = info.getMoney_star();
        ProgressBar moneyProgressBar = mRootView.findViewById(R.id.mProgressBar3);
        moneyProgressBar.setProgress(money_star);
        TextView tv_money_txt = mRootView.findViewById(R.id.tv_money_txt);
        tv_money_txt.setText(money_star+"分");
    }

    /**
     * 展示菜单
     *
     * @param v view
     */
    private void showPopupMenuAstro(View v) {
        // A new popup is built on each tap, anchored to the tapped button. Picking an entry casts
        // the result to AstroTypeInfo, stores it and reloads the card through initData.
        mPopupMenuAstro = new PopupMenuAstro(v);
        mPopupMenuAstro.setOnPopupWindowClickListener(result -> {
            mAstroTypeInfo = (AstroTypeInfo)result;
            initData();
        });
        mPopupMenuAstro.show();
    }
}
