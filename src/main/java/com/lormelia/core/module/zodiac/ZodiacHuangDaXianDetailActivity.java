package com.lormelia.core.module.zodiac;

import android.widget.TextView;

import com.lormelia.core.R;
import com.lormelia.core.model.LQ_HDXInfo;
import com.lormelia.core.ui.BaseActivity;

/**
 * 解签: the slip passed as the extra "info" (LQ_HDXInfo) with its number, 吉凶, title and its
 * four verses (split on "、"). Without a slip only the title bar shows.
 */
public class ZodiacHuangDaXianDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_huangdaxian_detail;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("解签");
        LQ_HDXInfo info = (LQ_HDXInfo) getIntent().getSerializableExtra("info");
        if (info == null) {
            return;
        }
        ((TextView) getViewById(R.id.tv_num)).setText("第" + info.qianNum + "签");
        ((TextView) getViewById(R.id.tv_xiongji)).setText(info.xiongji + "签");
        ((TextView) getViewById(R.id.tv_title)).setText(info.title);
        ((TextView) getViewById(R.id.tv_qianci)).setText(info.qianci.replace("、", "\n"));
    }
}
