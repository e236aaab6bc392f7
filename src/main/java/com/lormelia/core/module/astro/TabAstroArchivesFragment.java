/*
 * Fragment that shows the archive of one sign: its info, labels, keywords and matching signs.
 * onCreate takes the sign from the newInstance arguments, or falls back to the sign for the
 * current date. initData then reads the archive from DbAstro on the calling thread and hands both
 * the sign and the archive to AstroArchivesView.
 */
package com.lormelia.core.module.astro;

import android.os.Bundle;

import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;

import java.util.Date;

/*
 * 星座档案
 */
public class TabAstroArchivesFragment extends BaseFragment {
    private AstroTypeInfo mAstroTypeInfo;
    private AstroArchivesView mAstroArchivesView;
    /**
     * The sign travels in the arguments Bundle, so it is read back in onCreate; a null sign is
     * allowed and replaced there.
     */
    public static TabAstroArchivesFragment newInstance(AstroTypeInfo info) {
        TabAstroArchivesFragment fragment = new TabAstroArchivesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mAstroTypeInfo", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mAstroTypeInfo = (AstroTypeInfo) args.getSerializable("mAstroTypeInfo");
        }
        // Opened without a sign (from the tools grid): today's sign, as AstroActivity does.
        if (mAstroTypeInfo == null) {
            mAstroTypeInfo = CoreConstants.getAstroTypeInfo(new Date());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_fragment_arcbives;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("档案");
    }

    @Override
    protected void initData() {
        setStatusBar(getResources().getColor(android.R.color.transparent));
        mAstroArchivesView = getViewById(R.id.mAstroArchivesView);

        initArchivesData();
    }

    private void initArchivesData() {
        // Relies on mAstroTypeInfo having been set in onCreate; the database read happens here, on
        // the calling thread.
        mAstroArchivesView.setData(mAstroTypeInfo, DbAstro.getAstroArchivesInfo(mContext, mAstroTypeInfo.getName()));
    }
}
