/*
 * Shows today's fortune slip: initData takes the first slip DbLingQian returns for the current
 * date, or picks a random one from DbHdxSql and passes it to DbLingQian.save. The slip's grade,
 * number, title and four verse lines are written into the layout once, during construction.
 * Tapping the view opens the detail page with that slip; the draw button opens
 * ZodiacHuangDaXianActivity.
 */
package com.lormelia.xalmanac.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.model.LQ_HDXInfo;
import com.lormelia.core.module.zodiac.ZodiacHuangDaXianActivity;
import com.lormelia.core.module.zodiac.ZodiacHuangDaXianDetailActivity;
import com.lormelia.core.remind.db.DbHdxSql;
import com.lormelia.core.remind.db.DbLingQian;
import com.lormelia.xalmanac.R;

import java.util.Calendar;
import java.util.List;

public class QianView extends FrameLayout {
    private View mRootView;
    private Context mContext;
    private Calendar mCalendar;
    /**
     * Slip shown here and bundled under "info" for the detail page; null if no slip could be
     * loaded.
     */
    private LQ_HDXInfo info = null;

    private XButton btn_chouqian;

    public QianView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public QianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = inflate(mContext, R.layout.widget_almanac_qian, null);
        addView(mRootView);

        btn_chouqian = mRootView.findViewById(R.id.btn_chouqian);

        mCalendar = Calendar.getInstance();
        initEvent();
        // Called only from the constructor, so the slip stays as chosen for the life of the view.
        initData();
    }

    private void initEvent() {
        // Fires for taps outside the button; the clickable button consumes its own taps.
        mRootView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            Tools.openActivity(mContext, ZodiacHuangDaXianDetailActivity.class, bundle);
        });
        btn_chouqian.setOnClickListener(v -> Tools.openActivity(mContext, ZodiacHuangDaXianActivity.class));
    }

    private void initData() {
        // Reuses the first stored slip for the current date rather than drawing again.
        List<LQ_HDXInfo> list = DbLingQian.getList(Calendar.getInstance().getTime());
        if (list != null && list.size() > 0) {
            info = list.get(0);
        } else {
            // 数据随机
            info = DbHdxSql.getRandomLQInfo(mContext);
            // 存入缓存
            DbLingQian.save(info);
        }

        // Fields are written only when a slip exists; otherwise the layout keeps its own text.
        if (info != null) {
            ((TextView) mRootView.findViewById(R.id.tv_xiongji)).setText(info.xiongji + "签");
            ((TextView) mRootView.findViewById(R.id.tv_qian_number)).setText("「 第" + info.qianNum + " 」");
            ((TextView) mRootView.findViewById(R.id.tv_qian_title)).setText(info.title);

            TextView tv_qianci1 = mRootView.findViewById(R.id.tv_qianci1);
            TextView tv_qianci2 = mRootView.findViewById(R.id.tv_qianci2);
            TextView tv_qianci3 = mRootView.findViewById(R.id.tv_qianci3);
            TextView tv_qianci4 = mRootView.findViewById(R.id.tv_qianci4);

            String qianci = info.qianci;
            // Example: "a、b、c、d。" loses its full stop and splits into four parts, one per text
            // view; any other count leaves all four views unchanged.
            qianci = qianci.replaceAll("。", "");
            String[] qianciArr = qianci.split("、");
            if (qianciArr.length == 4) {
                tv_qianci1.setText(qianciArr[0]);
                tv_qianci2.setText(qianciArr[1]);
                tv_qianci3.setText(qianciArr[2]);
                tv_qianci4.setText(qianciArr[3]);
            }
        }
    }
}
