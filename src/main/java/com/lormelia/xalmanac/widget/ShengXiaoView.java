/*
 * Shows the zodiac animal for the current year. initData picks its SxInfo from SxConstants, reads
 * that animal's JSON asset with Gson and fills icon, name and summary; initLabel fills lucky
 * number, colour and direction from the "biaoQian" list, and initPair fills the match field from
 * "biaoQian3". Everything is loaded once in the constructor, and a tap opens SxDocActivity with
 * the chosen SxInfo.
 */
package com.lormelia.xalmanac.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.module.shengxiao.SxConstants;
import com.lormelia.core.module.shengxiao.SxDocActivity;
import com.lormelia.core.module.shengxiao.SxInfo;
import com.lormelia.core.module.shengxiao.SxLabelInfo;
import com.lormelia.xalmanac.R;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ShengXiaoView extends FrameLayout {
    private View mRootView;
    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_detail;

    private TextView tv_luck_number;
    private TextView tv_luck_color;
    private TextView tv_luck_location;
    private TextView tv_luck_friend;

    private Context mContext;
    private SxInfo mInfo = null;
    private Gson mGson = new Gson();

    public ShengXiaoView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ShengXiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = inflate(mContext, R.layout.widget_almanac_shengxiao, null);
        addView(mRootView);

        // Looked up on this FrameLayout itself; that works because mRootView was added as its
        // child just above.
        iv_icon = findViewById(R.id.iv_icon);
        tv_name = findViewById(R.id.tv_name);
        tv_detail = findViewById(R.id.tv_detail);
        tv_luck_number = findViewById(R.id.tv_luck_number);
        tv_luck_color = findViewById(R.id.tv_luck_color);
        tv_luck_location = findViewById(R.id.tv_luck_location);
        tv_luck_friend = findViewById(R.id.tv_luck_friend);
        // initData runs before initEvent, so mInfo is already set when a tap reads it.
        initData();
        initEvent();
    }

    private void initEvent() {
        mRootView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", mInfo);
            Tools.openActivity(mContext, SxDocActivity.class, bundle);
        });
    }

    private void initData() {
        // Years from 1900 on map to 0..11 and repeat every 12 years: 1900 gives 0, a year 13 later
        // gives 1. The SxConstants list order must follow this count.
        int index = (Calendar.getInstance().get(Calendar.YEAR) - 1900) % 12;
        mInfo = (SxInfo) SxConstants.getShengXiaoList().get(index);

        // 头像
        iv_icon.setImageResource(mInfo.icon);
        // 名称
        tv_name.setText(mInfo.name);

        // 文档内容
        String docText = FileUtil.getFileStringFromAssets(mContext,mInfo.getAssetsFile());
        // Parsed into a raw Map; the "data" value is then serialized back and parsed again so it
        // can be read as a Map of its own.
        Map map = mGson.fromJson(docText, Map.class);

        // 数据正式内容
        String dataJson = mGson.toJson(map.get("data"));
        Map dataMap = mGson.fromJson(dataJson, Map.class);

        /*概述信息*/
        String info = dataMap.get("info").toString();
        // Unlike initLabel and initPair, this has no try/catch: a missing "data" or "info" key
        // leaves a null where a value is read, and the constructor throws.
        tv_detail.setText(info);

        /*幸运*/
        initLabel(dataMap);

        /*相配*/
        initPair(dataMap);
    }


    private void initLabel(Map dataMap) {
        try {
            // Serializing the raw value and parsing it with a TypeToken turns Gson's generic maps
            // into SxLabelInfo objects; any error, including a missing key, is caught and leaves
            // the lucky fields as they were.
            String biaoQianJson = mGson.toJson(dataMap.get("biaoQian"));
            List<SxLabelInfo> list = mGson.fromJson(biaoQianJson, new TypeToken<List<SxLabelInfo>>() {
            }.getType());
            // Titles are matched by substring, and a later match overwrites an earlier one for the
            // same field.
            for (SxLabelInfo labelInfo : list) {
                if (labelInfo.title.contains("幸运数字")) {
                    tv_luck_number.setText(labelInfo.text);
                } else if (labelInfo.title.contains("吉祥颜色")) {
                    tv_luck_color.setText(labelInfo.text);
                } else if (labelInfo.title.contains("吉祥方位")) {
                    tv_luck_location.setText(labelInfo.text);
                } else if (labelInfo.title.contains("幸运数字")) {
                    tv_luck_friend.setText(labelInfo.text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 相配信息
     */
    private void initPair(Map dataMap) {
        try {
            // Same round trip as initLabel on "biaoQian3"; it runs after initLabel, so its text is
            // what tv_luck_friend finally shows.
            String biaoQianJson = mGson.toJson(dataMap.get("biaoQian3"));
            List<SxLabelInfo> list = mGson.fromJson(biaoQianJson, new TypeToken<List<SxLabelInfo>>() {
            }.getType());
            for (SxLabelInfo labelInfo : list) {
                if (labelInfo.title.contains("宜配")) {
                    tv_luck_friend.setText(labelInfo.text);
                    // Only the first matching entry is used.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
