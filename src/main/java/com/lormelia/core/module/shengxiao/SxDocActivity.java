/*
 * Shows the profile of the zodiac sign passed in the intent's info extra. It shows the sign's
 * name, icon and summary, three label lists read from that sign's JSON asset, and fixed subject
 * and topic article lists. Choosing another sign in the popup replaces mInfo and reruns initData,
 * which rebuilds every list. Article rows open SxDetailActivity through openArticle, and the age
 * cards open SxAgeActivity with the sign and an index. Ads depend on shared CoreAppData state: the
 * feed ad loads on resume only after insertAdShowed is set by onFullInsertAdLoad, and its card is
 * shown or hidden by the load result.
 */
package com.lormelia.core.module.shengxiao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.advert.util.UIUtils;
import com.lormelia.advert.views.AdFeed;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.List;
import java.util.Map;

/**
 * 生肖档案
 */
public class SxDocActivity extends BaseActivity {

    private TextView tv_name;
    private TextView tv_astro_date;
    private ImageView iv_icon;
    private TextView tv_detail;
    private AdFeed mAdFeed;

    private SxInfo mInfo;
    private PopupMenuSx mPopupMenuSx;
    private PopupMenuShare mShareDialog;

    /**
     * A single Gson instance is reused for every parse and re-serialisation in this screen.
     */
    private Gson mGson = new Gson();
    /**
     * Holds the data object of the current sign's JSON, which is replaced on each initData. Its
     * keys info, biaoQian, biaoQian2 and biaoQian3 feed the summary and the three label lists.
     */
    private Map dataMap;
    /**
     * Set in initView from the package name. When true, it hides the tools layout and skips the
     * interstitial ad.
     */
    boolean isXalmanac = false;

    @Override
    protected int getLayoutId() {
        return R.layout.sx_activity_doc;
    }

    @Override
    protected void initView() {
        setActionBarTitle("生肖档案");
        showLeftIcon();
        showRightButton(R.drawable.ic_fun_share, view -> showShareMenu(view));
        setMainBg();

        tv_name = getViewById(R.id.tv_astro_name);
        tv_astro_date = getViewById(R.id.tv_astro_date);
        iv_icon = getViewById(R.id.iv_astro);
        tv_detail = getViewById(R.id.tv_detail);
        mAdFeed = getViewById(R.id.mAdFeed);

        // Without the info extra, no data is loaded and no click handlers are set on the age cards
        // or the change button.
        if (getIntent().hasExtra("info")) {
            mInfo = (SxInfo) getIntent().getSerializableExtra("info");
            initData();
            initEvent();
        }

        UmengCount("shengxiao_doc_count");

        //显示广告
        String p = AppUtils.getAppPackageName(this);
        isXalmanac = p.equals(MBaseConstants.AppSource.xalmanac.getType());
        if (isXalmanac) {
            getViewById(R.id.layout_tools).setVisibility(View.GONE);
        }

        // The listener is set once here, so the ad card follows the result of every later loadAD
        // call, including those made after the sign is changed.
        mAdFeed.setOnLoadCompleteListener(success -> {
            if (success) {
                getViewById(R.id.ad_card).setVisibility(View.VISIBLE);
            } else {
                getViewById(R.id.ad_card).setVisibility(View.GONE);
            }
        });

        //插屏广告
        if (!isXalmanac && !CoreAppData.insertAdShowed) {
            showInsertAd();
        }
    }

    @Override
    protected void onFullInsertAdLoad() {
        CoreAppData.insertAdShowed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The feed ad is requested on resume only after an interstitial has loaded, in this screen
        // or an earlier one, and it is requested again on each resume.
        if (CoreAppData.insertAdShowed) {
            showAd();
        }
    }

    private void initEvent() {
        // Both age cards pass the current sign together with index 0 or 1. SxMainActivity's cards
        // send no sign.
        getViewById(R.id.card_age1).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", mInfo);
            bundle.putInt("index", 0);
            Tools.openActivity(mContext, SxAgeActivity.class, bundle);
        });
        getViewById(R.id.card_age2).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", mInfo);
            bundle.putInt("index", 1);
            Tools.openActivity(mContext, SxAgeActivity.class, bundle);
        });
        getViewById(R.id.tv_change).setOnClickListener(view -> showPopupMenuSx(view));
    }

    private void initData() {
        tv_name.setText(mInfo.name);
        iv_icon.setImageResource(mInfo.icon);

        String json = FileUtil.getFileStringFromAssets(this, mInfo.getAssetsFile());
        // The asset is parsed into a raw Map. Its data value is then written back to JSON and
        // parsed again, so dataMap is itself a Map that the later get calls can read.
        Map map = mGson.fromJson(json, Map.class);
        dataMap = mGson.fromJson(mGson.toJson(map.get("data")), Map.class);
        String info = dataMap.get("info").toString();
        tv_detail.setText(info);

        // Each of these sections catches its own exceptions, so a failure in one is printed and
        // the remaining sections still run.
        initLabel();
        initKey();
        initPair();
        initSubject();
        initTopic();
    }

    private void initLabel() {
        try {
            MyGridView mGridView = getViewById(R.id.mGridView1);
            LabelAdapter adapter = new LabelAdapter(mContext);
            mGridView.setAdapter(adapter);

            // The same JSON round trip turns the generic parsed value into a typed List of
            // SxLabelInfo through the TypeToken.
            String data = mGson.toJson(dataMap.get("biaoQian"));
            List<SxLabelInfo> list = mGson.fromJson(data, new TypeToken<List<SxLabelInfo>>() {
            }.getType());
            adapter.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initKey() {
        try {
            MyListView mArchListView = getViewById(R.id.mArchListView);
            KeyAdapter adapter = new KeyAdapter(mContext);
            mArchListView.setAdapter(adapter);

            String data = mGson.toJson(dataMap.get("biaoQian2"));
            List<SxLabelInfo> list = mGson.fromJson(data, new TypeToken<List<SxLabelInfo>>() {
            }.getType());
            adapter.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPair() {
        try {
            MyListView mPairListView = getViewById(R.id.mPairListView);
            PairAdapter adapter = new PairAdapter(mContext);
            mPairListView.setAdapter(adapter);

            String data = mGson.toJson(dataMap.get("biaoQian3"));
            List<SxLabelInfo> list = mGson.fromJson(data, new TypeToken<List<SxLabelInfo>>() {
            }.getType());
            adapter.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化生肖专题
     */
    private void initSubject() {
        try {
            MyListView mSubListView = getViewById(R.id.mSubListView);
            SubjectAdapter adapter = new SubjectAdapter(mContext);
            mSubListView.setAdapter(adapter);

            // The subject and topic lists come from SxConstants and are the same for every sign;
            // only the shown title and the file path depend on mInfo.
            List<SxInfo> list = SxConstants.getSxSubjectList();
            adapter.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化生肖话题
     */
    private void initTopic() {
        try {
            MyListView mTopicListView = getViewById(R.id.mTopicListView);
            TopicAdapter adapter = new TopicAdapter(mContext);
            mTopicListView.setAdapter(adapter);

            List<SxInfo> list = SxConstants.getSxTopicList();
            adapter.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开文章详细页面
     *
     * @param info
     * @param path
     * @param title
     * @param type  //1:表示话题
     */
    private void openArticle(SxInfo info, String path, String title, int type) {
        // These keys and types are the ones SxDetailActivity reads in initView. Type 0 shows the
        // subject heading and type 1 shows the topic heading.
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        bundle.putString("path", path);
        bundle.putString("title", title);
        bundle.putInt("type", type);
        Tools.openActivity(mContext, SxDetailActivity.class, bundle);
    }

    /**
     * 生肖专题 适配器
     */
    class SubjectAdapter extends CommonListAdapter<SxInfo> {

        public SubjectAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.sx_list_item_article;
        }

        @Override
        public void getCommonView(ViewHolder holder, SxInfo info, int position) {
            // Subject names are templates in which "*" is replaced by the current sign's name, so
            // a name "A*B" becomes "A" + mInfo.name + "B".
            String title = info.name.replace("*", mInfo.name);
            holder.setText(R.id.tv_name, title);
            holder.getConvertView().setOnClickListener(view -> {
                //传入当前生肖 拼音
                info.py = mInfo.py;
                String path = info.getAssetsSubjectFile(position + 1);
                openArticle(info, path, title, 0);
            });
        }
    }

    /**
     * 生肖话题 适配器
     */
    class TopicAdapter extends CommonListAdapter<SxInfo> {

        public TopicAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.sx_list_item_article;
        }

        @Override
        public void getCommonView(ViewHolder holder, SxInfo info, int position) {
            String title = info.name;
            holder.setText(R.id.tv_name, info.name);
            holder.getConvertView().setOnClickListener(view -> {
                // Topic paths ignore the sign: position 0 gives sx/desc/ht1.txt.
                String path = info.getAssetsTopicFile(position + 1);
                openArticle(info, path, title, 1);
            });
        }
    }

    /**
     * 标签适配器
     */
    class LabelAdapter extends CommonListAdapter<SxLabelInfo> {

        public LabelAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.sx_list_item_archives;
        }

        @Override
        public void getCommonView(ViewHolder holder, SxLabelInfo info, int position) {
            TextView tv = holder.getView(R.id.tv_value);
            // Value text in the label grid is fixed at 14dp regardless of the layout's size.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            // Full-width colons are stripped from the title here, whereas KeyAdapter instead
            // appends an ASCII colon.
            holder.setText(R.id.tv_name, info.title.replace("：", ""));
            holder.setText(R.id.tv_value, info.text);
        }
    }

    /**
     * 关键信息适配器
     */
    class KeyAdapter extends CommonListAdapter<SxLabelInfo> {

        public KeyAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.sx_list_item_archives_key;
        }

        @Override
        public void getCommonView(ViewHolder holder, SxLabelInfo info, int position) {
            holder.setText(R.id.tv_name, info.title + ":");
            holder.setText(R.id.tv_value, info.text);
        }
    }

    /**
     * 配对适配器
     */
    class PairAdapter extends CommonListAdapter<SxLabelInfo> {

        public PairAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            // Uses the same row layout as KeyAdapter, but getCommonView puts title and text
            // together in the name view and des in the value view.
            this.mLayoutId = R.layout.sx_list_item_archives_key;
        }

        @Override
        public void getCommonView(ViewHolder holder, SxLabelInfo info, int position) {
            holder.setText(R.id.tv_name, info.title + ":  " + info.text);
            holder.setText(R.id.tv_value, info.des);
        }
    }

    /**
     * 显示生肖选择菜单
     */
    private void showPopupMenuSx(View v) {
        mPopupMenuSx = new PopupMenuSx(v);
        // The popup hands back an SxInfo. Replacing mInfo and rerunning initData reloads the name,
        // icon, summary and all lists, and showAd requests the feed ad without checking
        // insertAdShowed.
        mPopupMenuSx.setOnPopupWindowClickListener(data -> {
            mInfo = (SxInfo) data;
            initData();
            showAd();
        });
        mPopupMenuSx.show();
    }

    private String createImage() {
        LinearLayout layout_share_main = getViewById(R.id.layout_share_main);
        NestedScrollView mScrollView = getViewById(R.id.mScrollView);
        // The height comes from the inner layout so the bitmap covers the full content height, not
        // just the visible part of the NestedScrollView.
        int h = layout_share_main.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(mScrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // This is filled before drawing because RGB_565 has no alpha; this screen uses
        // astro_main_bg rather than the detail page's zodiac_bg.
        canvas.drawColor(getResources().getColor(R.color.astro_main_bg));
        mScrollView.draw(canvas);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    private void showShareMenu(View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(data -> {
            String path = createImage();
            mShareDialog.shareImagePath(path);
        });
        mShareDialog.show();
    }

    //显示广告
    public void showAd() {
        if (CoreAppData.getHuaWeiParams()) {
            // The same width rule as SxDetailActivity: screen width minus 20dp, with 0 passed as
            // the height argument.
            int w = UIUtils.getScreenWidthInPx(this) - UIUtils.dp2px(this, 20.0F);
            mAdFeed.loadAD(this, MBaseConstants.Ad_Feed_BigImg, w, 0);
        }
    }

}
