/*
 * Static builders for the zodiac module's lists. getShengXiaoList creates a new list of twelve
 * SxInfo entries on each call. Callers index into it by year offset from 1900, so its order is
 * part of the contract. The other methods derive a card subset or return title-only entries.
 */
package com.lormelia.core.module.shengxiao;

import com.dravovo.mdroid.tools.ResourceUtils;
import com.lormelia.core.CoreAppData;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据+常量
 *
 */
public class SxConstants {
    //生肖列表数据
    public static List<SxInfo> getShengXiaoList() {
        // The order runs from 鼠 at index 0 to 猪 at index 11. SxAgeFragment1, SxAgeFragment2 and
        // ShengXiaoView turn year offsets from 1900 into these indexes, so reordering shifts every
        // computed sign.
        List<SxInfo> shengxiao = new ArrayList<>();
        // Icons are resolved by drawable name through the application instance, each time the list
        // is built.
        shengxiao.add(new SxInfo("鼠", "shu", ResourceUtils.getIdByName(CoreAppData.getInstance(), "drawable", "icon_sx_shu")));
        shengxiao.add(new SxInfo("牛", "niu", ResourceUtils.getIdByName(CoreAppData.getInstance(), "drawable", "icon_sx_niu")));
        shengxiao.add(new SxInfo("虎", "hu", ResourceUtils.getIdByName(CoreAppData.getInstance(), "drawable", "icon_sx_hu")));
        shengxiao.add(new SxInfo("兔", "tu", ResourceUtils.getIdByName(CoreAppData.getInstance(), "drawable", "icon_sx_tu")));
        shengxiao.add(new SxInfo("龙", "long", ResourceUtils.getIdByName(CoreAppData.getInstance(), "drawable", "icon_sx_long")));
        shengxiao.add(new SxInfo("蛇", "she", ResourceUtils.getIdByName(CoreAppData.getInstance(), "drawable", "icon_sx_she")));
        shengxiao.add(new SxInfo("马", "ma", ResourceUtils.getIdByName(CoreAppData.getInstance(), "drawable", "icon_sx_ma")));
        shengxiao.add(new SxInfo("羊", "yang", ResourceUtils.getIdByName(CoreAppData.getInstance(), "drawable", "icon_sx_yang")));
        shengxiao.add(new SxInfo("猴", "hou", ResourceUtils.getIdByName(CoreAppData.getInstance(), "drawable", "icon_sx_hou")));
        shengxiao.add(new SxInfo("鸡", "ji", ResourceUtils.getIdByName(CoreAppData.getInstance(), "drawable", "icon_sx_ji")));
        shengxiao.add(new SxInfo("狗", "gou", ResourceUtils.getIdByName(CoreAppData.getInstance(), "drawable", "icon_sx_gou")));
        shengxiao.add(new SxInfo("猪", "zhu", ResourceUtils.getIdByName(CoreAppData.getInstance(), "drawable", "icon_sx_zhu")));
        // Each call returns a new list, so callers may modify it without affecting other callers.
        return shengxiao;
    }


    public static List<SxInfo> getShengXiaoCardList() {
        List<SxInfo> shengxiao = getShengXiaoList();
        List<SxInfo> list = new ArrayList<>();
        // Takes the first eight signs, 鼠 through 羊, in list order.
        for (int i = 0; i < 8; i++) {
            list.add(shengxiao.get(i));
        }
        return list;
    }

    public static List<SxInfo> getSxSubjectList() {
        // Entries carry only a title, with an empty second field and 0 as the icon.
        List<SxInfo> subjectList = new ArrayList<>();
        subjectList.add(new SxInfo("关于属*的人", "", 0));
        subjectList.add(new SxInfo("属*爱情婚姻", "", 0));
        subjectList.add(new SxInfo("属*财富事业", "", 0));
        subjectList.add(new SxInfo("属*月份命运", "", 0));
        subjectList.add(new SxInfo("属*性格分析", "", 0));
        subjectList.add(new SxInfo("男*和女*的属相婚配", "", 0));
        return subjectList;
    }

    public static List<SxInfo> getSxTopicList() {
        // Built the same way as the subject list: title only, no icon.
        List<SxInfo> topicList = new ArrayList<>();
        topicList.add(new SxInfo("哪些生肖耐不住寂寞", "", 0));
        topicList.add(new SxInfo("十二生肖如何崔旺桃花", "", 0));
        topicList.add(new SxInfo("十二生肖相爱指南", "", 0));
        topicList.add(new SxInfo("越看越耐看的生肖女", "", 0));
        topicList.add(new SxInfo("哪些生肖的人用情最深", "", 0));
        topicList.add(new SxInfo("生肖不和该如何化解", "", 0));
        topicList.add(new SxInfo("十二生肖与时辰的结合", "", 0));
        return topicList;
    }
}
