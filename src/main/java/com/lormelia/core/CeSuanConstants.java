/*
 * Defines the fortune-telling tool tables. Each ToolsInfo takes a type, a label, an icon and a
 * target. Type 0 targets are page addresses made by appending a path to ce_url; type 1 targets are
 * activity class names made from PKG. The addresses are joined once when the class loads, so
 * assigning ce_url later does not change them. ZodiacLuckDay uses type 0 with almanac words as
 * targets instead of addresses.
 */
package com.lormelia.core;

import com.lormelia.core.model.ToolsInfo;

/**
 * The fortune-telling tools: web pages under ce_url (type 0) and the app's own screens, opened by
 * class name (type 1).
 */
public class CeSuanConstants {

    /**
     * Prefix of the paid fortune-telling pages; WebAty handles their payment links.
     */
    public static String ce_url = "https://cesuan.almanac.example/";

    /**
     * Static fields initialise in text order, so these must stay below ce_url.
     */
    public static String cs_app_Bzjp = ce_url + "bazi/jingpi";
    public static String cs_app_Bzcy = ce_url + "bazi/caiyun";
    public static String cs_app_Bzhh = ce_url + "bazi/hehun";
    public static String cs_app_Xmcs = ce_url + "xingming/xiangpi";
    public static String cs_app_lapd = ce_url + "aiqing/peidui";
    public static String cs_app_lath = ce_url + "aiqing/taohua";
    public static String cs_app_yshy = ce_url + "aiqing/hunyin";
    /**
     * Also used in ZodiacTools14, where this type 0 page sits among the app's own type 1 screens.
     */
    public static String cs_app_zwmg = ce_url + "ziwei/mingge";
    public static String cs_app_myys = ce_url + "yunshi/month";
    /**
     * Shared by ZodiacTools, ZodiacTools_Yunshi1 and ZodiacTools12.
     */
    public static String cs_app_yunshi = ce_url + "yunshi/year";
    public static String cs_app_sndy = ce_url + "yunshi/dayun";
    /**
     * This is the only address under the astro path; ZodiacTools2 and ZodiacTools13 use it.
     */
    public static String cs_astro_hsjh = ce_url + "astro/jiehun";

    /**
     * This prefix builds type 1 targets. For example, PKG + "astro.AstroActivity" names
     * com.lormelia.core.module.astro.AstroActivity.
     */
    private static final String PKG = "com.lormelia.core.module.";

    /**
     * Tools of the calendar card and the fortune home page.
     */
    public static ToolsInfo[] ZodiacTools = new ToolsInfo[]{
            new ToolsInfo(0, "八字精批", R.drawable.cs_tool_bazi, cs_app_Bzjp),
            new ToolsInfo(0, "姓名详批", R.drawable.cs_tool_name, cs_app_Xmcs),
            new ToolsInfo(0, "缘分配对", R.drawable.cs_tool_love, cs_app_lapd),
            new ToolsInfo(0, "一生财运", R.drawable.cs_tool_money, cs_app_Bzcy),
            new ToolsInfo(0, "紫微命格", R.drawable.cs_tool_ziwei, cs_app_zwmg),
            new ToolsInfo(0, "流年运程", R.drawable.cs_tool_year, cs_app_yunshi),
            new ToolsInfo(0, "八字合婚", R.drawable.cs_tool_marry, cs_app_Bzhh),
            new ToolsInfo(0, "十年大运", R.drawable.cs_tool_luck, cs_app_sndy)
    };

    /**
     * None of these four targets appear in ZodiacTools. Each entry reuses an address constant so
     * its label and page stay paired.
     */
    public static ToolsInfo[] ZodiacTools2 = new ToolsInfo[]{
            new ToolsInfo(0, "恋爱桃花", R.drawable.cs_tool_love, cs_app_lath),
            new ToolsInfo(0, "婚姻运势", R.drawable.cs_tool_marry, cs_app_yshy),
            new ToolsInfo(0, "本月运势", R.drawable.cs_tool_month, cs_app_myys),
            new ToolsInfo(0, "何时结婚", R.drawable.cs_tool_astro, cs_astro_hsjh)
    };

    /**
     * All four targets here also appear in ZodiacTools12, under the same labels.
     */
    public static ToolsInfo[] ZodiacTools_Yunshi1 = new ToolsInfo[]{
            new ToolsInfo(0, "本月运势", R.drawable.cs_tool_month, cs_app_myys),
            new ToolsInfo(0, "流年运程", R.drawable.cs_tool_year, cs_app_yunshi),
            new ToolsInfo(0, "十年大运", R.drawable.cs_tool_luck, cs_app_sndy),
            new ToolsInfo(0, "一生财运", R.drawable.cs_tool_money, cs_app_Bzcy)
    };

    /**
     * 热门工具: the app's own screens.
     */
    public static ToolsInfo[] ZodiacTools11 = new ToolsInfo[]{
            new ToolsInfo(1, "黄道吉日", R.drawable.cs_tool_luck, PKG + "zodiac.ZodiacLuckDayActivity"),
            new ToolsInfo(1, "周公解梦", R.drawable.cs_tool_dream, PKG + "zodiac.ZodiacDreamActivity"),
            new ToolsInfo(1, "黄大仙灵签", R.drawable.cs_tool_qian, PKG + "zodiac.ZodiacHuangDaXianActivity"),
            new ToolsInfo(1, "十二生肖", R.drawable.cs_tool_sx, PKG + "shengxiao.SxMainActivity")
    };

    /**
     * 常用工具.
     */
    public static ToolsInfo[] ZodiacTools14 = new ToolsInfo[]{
            new ToolsInfo(1, "星座运势", R.drawable.cs_tool_astro, PKG + "astro.AstroActivity"),
            new ToolsInfo(1, "星座配对", R.drawable.cs_tool_pair, PKG + "astro.AstroPairActivity"),
            new ToolsInfo(0, "紫微命格", R.drawable.cs_tool_ziwei, cs_app_zwmg),
            new ToolsInfo(0, "姓名详批", R.drawable.cs_tool_name, cs_app_Xmcs)
    };

    /**
     * 运势测算.
     */
    public static ToolsInfo[] ZodiacTools12 = new ToolsInfo[]{
            new ToolsInfo(0, "八字精批", R.drawable.cs_tool_bazi, cs_app_Bzjp),
            new ToolsInfo(0, "十年大运", R.drawable.cs_tool_luck, cs_app_sndy),
            new ToolsInfo(0, "一生财运", R.drawable.cs_tool_money, cs_app_Bzcy),
            new ToolsInfo(0, "流年运程", R.drawable.cs_tool_year, cs_app_yunshi),
            new ToolsInfo(0, "本月运势", R.drawable.cs_tool_month, cs_app_myys)
    };

    /**
     * 爱情婚姻.
     */
    public static ToolsInfo[] ZodiacTools13 = new ToolsInfo[]{
            new ToolsInfo(0, "缘分配对", R.drawable.cs_tool_pair, cs_app_lapd),
            new ToolsInfo(0, "八字合婚", R.drawable.cs_tool_marry, cs_app_Bzhh),
            new ToolsInfo(0, "恋爱桃花", R.drawable.cs_tool_love, cs_app_lath),
            new ToolsInfo(0, "婚姻运势", R.drawable.cs_tool_marry, cs_app_yshy),
            new ToolsInfo(0, "何时结婚", R.drawable.cs_tool_astro, cs_astro_hsjh)
    };

    /**
     * The lucky-day card: the first entry opens the lucky-day screen, the others the days that
     * suit the affair in url (a 宜 word of the almanac).
     */
    public static ToolsInfo[] ZodiacLuckDay = new ToolsInfo[]{
            new ToolsInfo(1, "吉日查询", R.drawable.cs_tool_luck, PKG + "zodiac.ZodiacLuckDayActivity"),
            new ToolsInfo(0, "嫁娶", R.drawable.cs_tool_marry, "嫁娶"),
            new ToolsInfo(0, "入宅", R.drawable.cs_tool_home, "入宅"),
            new ToolsInfo(0, "搬家", R.drawable.cs_tool_home, "移徙"),
            new ToolsInfo(0, "出行", R.drawable.cs_tool_travel, "出行"),
            new ToolsInfo(0, "开市", R.drawable.cs_tool_money, "开市"),
            new ToolsInfo(0, "动土", R.drawable.cs_tool_build, "动土"),
            new ToolsInfo(0, "祭祀", R.drawable.cs_tool_qian, "祭祀")
    };
}
