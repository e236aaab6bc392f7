/*
 * Screen that explains a day's almanac entries in plain text, reading a serializable ZodiacInfo
 * and an optional type from the intent. initData fills a list with seven references to that same
 * info, and ItemAdapter renders each position as a different section (activities, fetus god, lucky
 * gods, unlucky gods, five elements, Pengzu taboos, clash). Each section's text is split on spaces
 * into rows for ItemChildAdapter, which looks up each row's explanation with
 * DbZodiac.getBaiHuaInfo, except clash rows, whose text is built from the item itself. The type
 * extra picks the section the list scrolls to.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ZodiacBaiHuaActivity extends BaseActivity {
    private ZodiacInfo info;
    /**
     * One-based section to scroll to; 0 or less leaves the list at the top. It starts at 1 but is
     * overwritten by the intent's type extra, which defaults to 0.
     */
    private int indexType = 1;
    /**
     * 值神
     */
    private final String zhishen = "古人认为每天都有一个星神值日，如果遇到青龙、明堂、金匮、天德、玉堂、司命六个吉神值日，诸事皆宜，称为黄道吉日。\n" +
            "如果遇到天刑、朱雀、白虎、天牢、玄武、勾陈六个凶神当道，或遇到天象异常如日食、月食、日中黑子、彗星见、变星见、陨石坠落等，这一天就是不吉利的，称为黑道凶日。";
    /**
     * 胎神
     */
    private final String taishen = "古老的传说中，一直有所谓的胎神存在，黄历上可见胎神的项目，胎神是保护胎儿的神明，与胎儿的成长安危息息相关，因此胎神每日的位置所在，就不可以随意敲打或者移动物件，会让胎神不高兴，使得胎儿不利，甚至造成胎儿流产。";
    /**
     * 凶神
     */
    private final String xiongshen = "应远离，会有冲犯不好的事发生的神明，吉神或凶神通称为神煞，一般代表的是天干地支特殊组合的关系，有年、月、日、时四类神煞。";
    /**
     * 吉神
     */
    private final String jishen = "宜接近，会有吉利的神明，吉神或凶神通称为神煞，一般代表的是天干地支特殊组合的关系，有年、月、日、时四类神煞。";
    /**
     * 五行
     */
    private final String wuxing = "今日的日柱干支";
    /**
     * 彭祖百忌
     */
    private final String pzbj = "指天干地支记日中的某日或者当日里的某时不要做某事，否则会发生某事。";


    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_activity_baihua;
    }

    @Override
    protected void initView() {
        setActionBarTitle("黄历现代文");
        showLeftIcon();
        // Without an info extra, or if reading it throws, the list is never set up and the screen
        // stays empty.
        if (getIntent().hasExtra("info")) {
            try {
                info = (ZodiacInfo) getIntent().getSerializableExtra("info");
                indexType = getIntent().getIntExtra("type", 0);
                if (info != null) {
                    initData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private MyListView mListView;
    private ScrollView mScrollView;
    private ItemAdapter adapter;

    private void initData() {
        mListView = getViewById(R.id.mListView);
        mListView.setDividerHeight(0);
        adapter = new ItemAdapter(mContext);
        mListView.setAdapter(adapter);

        // The worker thread only builds the seven-item list; the adapter and selection changes run
        // on the UI thread through runOnUiThread.
        new Thread(() -> {
            List<ZodiacInfo> list = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                list.add(info);
            }
            runOnUiThread(() -> {
                adapter.setList(list);
                // Converts the one-based type to a list position, e.g. type 3 selects position 2,
                // the lucky-gods section.
                if (indexType > 0) {
                    mListView.setSelection(indexType - 1);
                }
            });
        }).start();
    }

    class ItemAdapter extends CommonListAdapter<ZodiacInfo> {

        public ItemAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_zodiac_baihua_list_item;
        }

        @Override
        public void getCommonView(ViewHolder helper, ZodiacInfo item, int position) {
            String name = "";
            String desc = "";
            String jishu = "";
            int isYj = 0;
            switch (position) {
                case 0:
                    name = "宜忌";
                    isYj = 1;
                    break;
                case 1:
                    name = "胎神";
                    desc = taishen;
                    jishu = item.getTaiShen();
                    break;
                case 2:
                    name = "吉神";
                    desc = jishen;
                    jishu = item.getJishen();
                    break;
                case 3:
                    name = "凶神";
                    desc = xiongshen;
                    jishu = item.getXiongShen();
                    break;
                case 4:
                    name = "五行";
                    desc = wuxing;
                    jishu = item.getWuXing();
                    break;
                case 5:
                    name = "彭祖百忌";
                    desc = pzbj;
                    jishu = item.getBaiJi();
                    break;
                case 6:
                    name = "冲煞";
                    jishu = item.getChongSha();
                    break;
            }
            helper.setText(R.id.tv_name, name);
            helper.setText(R.id.tv_name_desc, desc);
            // Hides the description view when the section has no text.
            helper.setVisible(R.id.tv_name_desc, !desc.equals(""));

            String gJ = "";
            String[] yl = new String[0];
            // The activities row fills two child lists: the main one with ji items drawn as type
            // 2, the second with yi items drawn as type 1; for every other row yl stays empty, so
            // the second list shows nothing.
            if (isYj > 0) {
                String yi = item.getYi();
                // An empty value becomes a single placeholder row rather than an empty list.
                if (yi.equals("")) {
                    yi = "无";
                }
                // Enumeration commas become spaces so both separators split alike, e.g. "a、b c"
                // gives [a, b, c].
                yi = yi.replace("、", " ");
                yl = yi.split("\\ ");
                //宜忌行的主列表显示忌
                isYj = 2;
                String ji = item.getJi();
                if (ji.equals("")) {
                    ji = "无";
                }
                ji = ji.replace("、", " ");
                gJ = ji;
            } else {
                gJ = jishu;
            }
            // Splitting on single spaces means two spaces in a row yield an empty row, and an
            // empty jishu gives one empty row.
            String[] jl = gJ.split("\\ ");
            MyListView listView = helper.getView(R.id.mListView);
            // A new child adapter is made on every bind, so a recycled row always gets this
            // section's contents.
            ItemChildAdapter adapter = new ItemChildAdapter(mContext, isYj);
            adapter.setList(jl);
            listView.setAdapter(adapter);

            MyListView listView_YI = helper.getView(R.id.mListView_YI);
            ItemChildAdapter adapterY = new ItemChildAdapter(mContext, 1);
            adapterY.setList(yl);
            listView_YI.setAdapter(adapterY);
        }
    }

    /**
     * Child rows reuse the section item layout, showing its child part and hiding its group part;
     * isYj picks the text color and icon.
     */
    class ItemChildAdapter extends CommonListAdapter<String> {
        /**
         * 0 普通，1 宜，2 忌
         */
        private int isYj = 0;

        public ItemChildAdapter(Context context, int isYj) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_zodiac_baihua_list_item;
            this.isYj = isYj;
        }

        @Override
        public void getCommonView(ViewHolder helper, String item, int position) {
            helper.setVisible(R.id.layout_child, true);
            helper.setVisible(R.id.layout_group, false);
            TextView tv_child_name = helper.getView(R.id.tv_child_name);
            tv_child_name.setText(item);
            ImageView iv_yj = helper.getView(R.id.iv_yj);
            if (isYj == 1) {
                tv_child_name.setTextColor(Color.parseColor("#18c68c"));
                iv_yj.setImageResource(R.drawable.calendar_icon_yi);
            } else if (isYj == 2) {
                tv_child_name.setTextColor(Color.parseColor("#d88e5d"));
                iv_yj.setImageResource(R.drawable.calendar_icon_ji);
            }

            // The yi/ji icon appears only on the first row of a yi or ji list, marking where that
            // list starts.
            if (isYj > 0 && position == 0) {
                iv_yj.setVisibility(View.VISIBLE);
            } else {
                iv_yj.setVisibility(View.GONE);
            }
            //冲煞条目单独生成描述
            String desc = "";
            // Clash rows are described from their own text: the character at index 1 is the
            // affected sign, and everything after the first 煞, trimmed, is the direction, used
            // twice. For "冲A煞B" this gives sign A and direction B; without a 煞, indexOf returns -1
            // and the whole item becomes the direction.
            if (item.startsWith("冲")) {
                desc = "本日对属" + item.substring(1, 2) + "的人不太有利。\n";
                int index = item.indexOf("煞");
                desc += "本日煞神方位在" + item.substring(index + 1, item.length()).trim() + "方，向" + item.substring
                        (index + 1, item.length()).trim() + "方行事要小心。";
            } else {
                //设置描述
                desc = DbZodiac.getBaiHuaInfo(mContext, item);
            }
            // Both branches set the description, so a recycled view never keeps an earlier row's
            // text.
            helper.setText(R.id.tv_child_name_desc, desc);
        }
    }

    /**
     * Simple key/value holder whose fields default to empty strings.
     */
    class ParamInfo {
        private String key = "";
        private String value = "";

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    private List<ParamInfo> pList = null;
}
