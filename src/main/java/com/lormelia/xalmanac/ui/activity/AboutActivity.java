/*
 * Shows the about screen. The version row shows the app's version name with a "v" prefix, and the
 * agreement and policy rows open the agreement page through PageUtils with type 1 and type 2. The
 * help row is wired through the xUtils @Event annotation rather than a listener, and opens
 * HelpActivity.
 */
package com.lormelia.xalmanac.ui.activity;

import android.view.View;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xalmanac.R;

import org.xutils.view.annotation.Event;

public class AboutActivity extends BaseActivity {

    private MItemView item_ver;
    private MItemView item_agreement;
    private MItemView item_policy;

    @Override
    protected void initView() {
        setActionBarTitle(getString(R.string.module_about));
        showLeftIcon();

        //版本
        item_ver = getViewById(R.id.item_ver);
        // For example, a version name of 2.3.1 is shown as v2.3.1.
        item_ver.setSubTitleText("v" + AppUtils.getVersionName(mContext));

        item_agreement = getViewById(R.id.item_agreement);
        item_policy = getViewById(R.id.item_policy);

        // Must run after both rows are looked up, or setting their listeners would fail on null.
        initEvent();
    }

    @Event(R.id.item_help)
    private void onHelpClick(View view) {
        Tools.openActivity(mContext, HelpActivity.class);
    }

    /**
     * 页面事件
     */
    private void initEvent() {
        item_agreement.setOnClickListener(v -> {
            PageUtils.openAgreement(mContext, 1);
        });

        item_policy.setOnClickListener(v -> {
            PageUtils.openAgreement(mContext, 2);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
