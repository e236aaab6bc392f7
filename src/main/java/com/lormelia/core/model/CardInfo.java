package com.lormelia.core.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * One home-screen card. getItemType returns viewType, and the list adapter uses it to pick the
 * card's layout.
 */
public class CardInfo implements MultiItemEntity, Serializable {

    /**
     * The type values are not contiguous, and any new one must differ from every value here, since
     * equal values would share a layout. The default viewType is 0, which is CARD_TOOLS.
     */
    public static final int CARD_TOOLS = 0;
    public static final int CARD_SCHEDULE = 1;//首页 日程
    public static final int CARD_ZODIAC = 2;//首页
    public static final int CARD_CONSTELLATION = 3;//首页 每日运势
    public static final int CARD_WEATHER = 4;//首页 天气
    public static final int CARD_BRITHDAY = 5;//首页 纪念日
    public static final int CARD_REMEMBER = 6;//首页 提醒
    public static final int CARD_NOTE = 7;//首页 笔记
    public static final int CARD_DAILYENGLISH = 8;//首页 每日一句
    public static final int CARD_ACCOUNT = 9;//首页 账本
    public static final int CARD_GASOLINE = 10;//首页 某日油价
    public static final int CARD_HISTORYEVENT = 11;//首页 历史上的今天
    public static final int CARD_MOVIE = 12;//首页 影视
    public static final int CARD_NEWS = 13;//首页 新闻
    public static final int CARD_IMAGE = 14;//首页 壁纸
    public static final int CARD_Lottery = 15;//首页 彩票
    public static final int CARD_Peroid = 16;//首页 经期
    public static final int CARD_ShengXiao = 17;//首页 生肖生辰
    public static final int CARD_TrainTicket = 20;//首页 火车票
    public static final int CARD_Joke = 30;//首页 笑话卡片
    public static final int CARD_Xinshi = 31;//首页 心事卡片
    public static final int CARD_Exchange = 32;//首页 外汇卡片
    public static final int CARD_Status = 33;//首页 状态卡片
    public static final int CARD_CESUAN = 34;//首页 测算
    public static final int CARD_HotTools = 37;//首页 推荐生活小工具卡片
    public static final int CARD_Luckday = 38;//首页 今日吉凶卡片
    public static final int CARD_ShiChenYiJi = 39;//首页 时辰宜忌卡片
    public static final int CARD_ZODIAC_YunShi = 40;//首页 生肖日运势卡片
    public static final int CARD_ZODIAC_HDX = 41;//首页 生肖宜忌卡片
    public static final int CARD_Holiday = 42;//首页 节假日信息
    public static final int CARD_CarLimit = 43;//首页 今日限行
    public static final int CARD_Holiday_JieQI = 44;//首页 节假日信息 -- 节气信息
    public static final int CARD_ThreeDays = 45;//首页 未来三天天气
    public static final int CARD_MingLi_CeShi = 55;//首页 命理测试
    public static final int CARD_ADVERT = 100;//首页 广告卡片
    public static final int CARD_ADVERT_THRID = 101;//首页 第三方广告卡片

    /**
     * 54 is declared apart from the other home cards but is still its own type; 50 to 53 are used
     * by the shift cards below.
     */
    public static final int CARD_erge_video = 54;//首页 儿歌视频

    //班次功能
    public static final int CARD_SHIFT_TYPE = 50;//类型
    public static final int CARD_SHIFT_TOOLS = 51;//设置
    public static final int CARD_SHIFT_STATIS = 52;//统计
    public static final int CARD_SHIFT_DUTY = 53;//值班

    //课程相关
    public static final int CARD_COURSE = 60;

    /**
     * The only negative type.
     */
    public static final int CARD_BOTTOM = -1;//底部卡片


    private int viewType = 0;
    private int year;
    private int month;
    private int day;
    private Date date;
    /**
     * obj and other are untyped payloads, so each card type's consumer must cast them to what was
     * stored.
     */
    private Object obj;
    private Object other;


    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getOther() {
        return other;
    }

    public void setOther(Object other) {
        this.other = other;
    }

    @Override
    public int getItemType() {
        return viewType;
    }
}
