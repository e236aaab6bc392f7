/*
 * Compound view that inflates common_astro_layout_meet into itself and shows a list of topic rows
 * for one sign. setData strips "座" from the sign name and parses the record's meet JSON into the
 * adapter. When each of the first six rows is bound, the adapter builds its title from the
 * stripped name and gives it its own background and icon. Tapping a row opens AstroDetailActivity
 * with that row's entry. setData should run before the rows are bound, or the titles use an empty
 * name.
 */
package com.lormelia.core.module.astro;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

import java.util.List;

public class AstroMeetView extends LinearLayout {

    private Context mContext;
    private View mRootView;

    private MyListView mArchMeetListView;

    private MeetAdapter mMeetAdapter;

    /**
     * Sign name without "座", read by the adapter each time a row is bound; it stays empty until
     * setData runs.
     */
    private String mAstroName = "";

    public AstroMeetView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public AstroMeetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // With a null parent the inflated root's own layout_* attributes are ignored, and addView
        // gives it default LinearLayout parameters.
        mRootView = View.inflate(mContext, R.layout.common_astro_layout_meet, null);
        this.addView(mRootView);

        mArchMeetListView = Tools.getViewById(mRootView, R.id.mArchMeetListView);
        mMeetAdapter = new MeetAdapter(mContext);
        mArchMeetListView.setAdapter(mMeetAdapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public void setData(AstroTypeInfo info, AstroDbInfo astroDbInfo) {
        // replace removes every "座" in the name, so a name ending in it loses that suffix.
        this.mAstroName = info.getName().replace("座", "");
        try {
            // Uses the shared Gson from CoreAppData; on any exception the adapter keeps its
            // previous list.
            List<AstroArchivesInfo> meetList = CoreAppData.getGson().fromJson(astroDbInfo.meet, new TypeToken<List<AstroArchivesInfo>>() {
            }.getType());
            mMeetAdapter.setList(meetList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MeetAdapter extends CommonListAdapter<AstroArchivesInfo> {

        public MeetAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.astro_list_item_archives_meet;
        }

        @Override
        public void getCommonView(ViewHolder mViewHolder, AstroArchivesInfo astroArchivesInfo, int position) {
            TextView tv_astro_meet = mViewHolder.getView(R.id.tv_astro_meet);
            String name = astroArchivesInfo.name;
            switch (position) {
                case 0:
                    name = mAstroName + "的恋爱观";
                    tv_astro_meet.setBackgroundResource(R.drawable.shape_astro_archives_01);
                    TextUtils.setDrawable(mContext, tv_astro_meet,
                            R.drawable.icon_astro_archives_meet1, 0,
                            R.drawable.arror_right_white, 0, 0);
                    break;
                case 1:
                    name = mAstroName + "男的欲望";
                    tv_astro_meet.setBackgroundResource(R.drawable.shape_astro_archives_02);
                    TextUtils.setDrawable(mContext, tv_astro_meet,
                            R.drawable.icon_astro_archives_meet2, 0,
                            R.drawable.arror_right_white, 0, 0);
                    break;
                case 2:
                    name = "谁最适合"+mAstroName+"男";
                    tv_astro_meet.setBackgroundResource(R.drawable.shape_astro_archives_03);
                    TextUtils.setDrawable(mContext, tv_astro_meet,
                            R.drawable.icon_astro_archives_meet3, 0,
                            R.drawable.arror_right_white, 0, 0);
                    break;
                case 3:
                    name = "如何拿下"+mAstroName+"女";
                    tv_astro_meet.setBackgroundResource(R.drawable.shape_astro_archives_04);
                    TextUtils.setDrawable(mContext, tv_astro_meet,
                            R.drawable.icon_astro_archives_meet4, 0,
                            R.drawable.arror_right_white, 0, 0);
                    break;
                case 4:
                    name = mAstroName+"女分手信号";
                    tv_astro_meet.setBackgroundResource(R.drawable.shape_astro_archives_05);
                    TextUtils.setDrawable(mContext, tv_astro_meet,
                            R.drawable.icon_astro_archives_meet5, 0,
                            R.drawable.arror_right_white, 0, 0);
                    break;
                case 5:
                    name = "约会"+mAstroName+"女指南";
                    tv_astro_meet.setBackgroundResource(R.drawable.shape_astro_archives_06);
                    TextUtils.setDrawable(mContext, tv_astro_meet,
                            R.drawable.icon_astro_archives_meet6, 0,
                            R.drawable.arror_right_white, 0, 0);
                    break;
            }
            // Writes the generated title back into the model, so the entry sent to
            // AstroDetailActivity carries the displayed title instead of the JSON name. Rebinding
            // does not stack text, because positions 0 to 5 rebuild the title from mAstroName
            // every time.
            astroArchivesInfo.name = name;
            tv_astro_meet.setText(name);
            // The listener is set on every bind and captures this row's entry, so a reused row
            // view opens the entry it currently shows.
            mViewHolder.getConvertView().setOnClickListener(v -> openAty(astroArchivesInfo));
        }
    }

    /**
     * The entry is passed as a Serializable under "info"; the same key is used for the extra that
     * AstroDocActivity reads.
     */
    private void openAty(AstroArchivesInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        Tools.openActivity(mContext, AstroDetailActivity.class, bundle);
    }

}
