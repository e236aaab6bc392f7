/*
 * Shows a list of CardInfo items in a multi-type RecyclerView adapter. Every card type inflates
 * the same container, and convert fills its card_root_view according to the item type. Each init
 * method builds its card view lazily into a matching field the first time that type is bound,
 * empties the container and adds the view. Later binds skip that step and only push fresh data,
 * such as item.getDate() or item.getObj(), into the existing view. addCard keeps each item type at
 * most once in the list, and deleteCard removes by type. Every list change ends in a full
 * notifyDataSetChanged rather than a ranged notify.
 */
package com.lormelia.core.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haibin.calendarview.Calendar;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiServerTime;
import com.lormelia.core.calendar.card.CardAccount;
import com.lormelia.core.calendar.card.CardAdvert;
import com.lormelia.core.calendar.card.CardAdvertThrid;
import com.lormelia.core.calendar.card.CardAstro;
import com.lormelia.core.calendar.card.CardBrithday;
import com.lormelia.core.calendar.card.CardCarLimit;
import com.lormelia.core.calendar.card.CardCeSuan;
import com.lormelia.core.calendar.card.CardDailyWord;
import com.lormelia.core.calendar.card.CardExchange;
import com.lormelia.core.calendar.card.CardGasoline;
import com.lormelia.core.calendar.card.CardHistoryEvent;
import com.lormelia.core.calendar.card.CardHoliday;
import com.lormelia.core.calendar.card.CardHot;
import com.lormelia.core.calendar.card.CardJoke;
import com.lormelia.core.calendar.card.CardLottery;
import com.lormelia.core.calendar.card.CardLuckDay;
import com.lormelia.core.calendar.card.CardMovie;
import com.lormelia.core.calendar.card.CardNews;
import com.lormelia.core.calendar.card.CardNote;
import com.lormelia.core.calendar.card.CardPeroid;
import com.lormelia.core.calendar.card.CardPics;
import com.lormelia.core.calendar.card.CardSchedule;
import com.lormelia.core.calendar.card.CardShengXiao;
import com.lormelia.core.calendar.card.CardStatus;
import com.lormelia.core.calendar.card.CardThreeDays;
import com.lormelia.core.calendar.card.CardTools;
import com.lormelia.core.calendar.card.CardTrainTicket;
import com.lormelia.core.calendar.card.CardWeather;
import com.lormelia.core.calendar.card.CardXinShi;
import com.lormelia.core.calendar.card.CardZodiac;
import com.lormelia.core.calendar.card.CardZodiacHuangDaXian;
import com.lormelia.core.calendar.card.CardZodiacYiJi;
import com.lormelia.core.calendar.card.CardZodiacYunShi;
import com.lormelia.core.model.CardInfo;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.weather.model.CityInfo;

import java.util.Date;
import java.util.List;

/**
 * 日历卡片基础adapter，所有卡片共用同一布局，按类型在convert中初始化对应卡片
 */

public abstract class CardAdapter extends BaseMultiItemQuickAdapter<CardInfo, BaseViewHolder> {

    /**
     * mAty and mWidth stay null and 0 until setAty is called; no method in this class reads them.
     */
    public Activity mAty = null;
    public int mWidth = 0;

    /**
     * The base adapter keeps the given list as mData, which the add and delete methods below edit
     * in place. Each type must be registered here before a row of that type is created. All of
     * them map to the one shared layout, so view holders differ only by type id, not by inflated
     * content.
     */
    public CardAdapter(List datas) {
        super(datas);
        // 所有卡片类型共用同一个卡片容器布局
        addItemType(CardInfo.CARD_BOTTOM, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_TOOLS, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_SCHEDULE, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_CONSTELLATION, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ShengXiao, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_WEATHER, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ZODIAC, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_BRITHDAY, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_REMEMBER, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_NOTE, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_DAILYENGLISH, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ACCOUNT, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_GASOLINE, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_HISTORYEVENT, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_MOVIE, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_NEWS, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_IMAGE, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Lottery, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_TrainTicket, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Peroid, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Joke, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Xinshi, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Exchange, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Status, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_CESUAN, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_SHIFT_TYPE, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_SHIFT_TOOLS, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_HotTools, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Luckday, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ShiChenYiJi, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ZODIAC_YunShi, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ZODIAC_HDX, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Holiday, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_CarLimit, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_COURSE, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ThreeDays, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ADVERT, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ADVERT_THRID, R.layout.schedule_item_card_common);
    }

    /**
     * 设置Activity实例
     */
    public void setAty(Activity aty, int mWidth) {
        this.mAty = aty;
        this.mWidth = mWidth;
    }


    /**
     * Returns just the number of CardInfo entries in mData, so row positions map one to one onto
     * mData indices.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 添加一张卡片到首页
     */
    public void addCard(CardInfo card) {
        // Index 0 puts a new card at the top; if a card of the same type already exists, the index
        // is ignored and only that card's obj is refreshed.
        addCard(0, card);
    }

    /**
     * Inserts before the current last entry, not after it: with three cards the index is 2, so the
     * new card becomes third and the old last card moves to fourth. With an empty list the index
     * falls back to 0, since size() - 1 would be -1 and List.add would throw
     * IndexOutOfBoundsException.
     */
    public void addCardLast(CardInfo card) {
        if (mData.size() > 0) {
            addCard(mData.size() - 1, card);
        } else {
            addCard(0, card);
        }

    }


    /**
     * 添加卡片到指定位置，同类型卡片已存在时只更新其数据
     */
    public void addCard(int index, CardInfo card) {
        // Matching is by item type only, so this method never adds a second card of a type already
        // present. A match copies the new card's obj onto the existing entry and leaves that
        // entry's position and date unchanged.
        boolean isExite = false;
        for (CardInfo cardInfo : mData) {
            if (cardInfo.getItemType() == card.getItemType()) {
                isExite = true;
                cardInfo.setObj(card.getObj());
                break;
            }
        }
        if (!isExite) {
            // index must lie in 0..size(); anything else makes List.add throw
            // IndexOutOfBoundsException.
            mData.add(index, card);
        }
        // Runs on both the insert path and the update path, so even a pure obj update rebinds
        // every visible row through convert.
        notifyDataSetChanged();
    }

    /**
     * 删除卡片
     */
    public void deleteCard(CardInfo card) {
        boolean isExite = false;
        for (CardInfo cardInfo : mData) {
            if (cardInfo.getItemType() == card.getItemType()) {
                // Removing from mData inside the for-each only works because the loop breaks right
                // after. Continuing to iterate with a fail-fast list iterator would throw
                // ConcurrentModificationException. Only the first entry of the matching type is
                // removed.
                mData.remove(cardInfo);
                isExite = true;
                break;
            }
        }
        // No refresh happens when no card of that type was found.
        if (isExite) {
            notifyDataSetChanged();
        }
    }

    /**
     * Dispatches on the registered view type to the matching init method. Types registered in the
     * constructor but absent here (CARD_BOTTOM, CARD_REMEMBER, CARD_SHIFT_TYPE, CARD_SHIFT_TOOLS
     * and CARD_COURSE) fall to default. This class adds nothing to their container, which stays as
     * the common layout inflates it.
     */
    @Override
    protected void convert(BaseViewHolder helper, CardInfo item) {
        switch (helper.getItemViewType()) {
            case CardInfo.CARD_TOOLS://工具卡
                initTools(helper, item);
                break;
            case CardInfo.CARD_CONSTELLATION:
                initAstro(helper, item);
                break;
            case CardInfo.CARD_BRITHDAY://生日卡
                initBrithday(helper, item);
                break;
            case CardInfo.CARD_TrainTicket://火车票
                initTrainTicket(helper, item);
                break;
            case CardInfo.CARD_SCHEDULE://日常安排
                initSchdule(helper, item);
                break;
            case CardInfo.CARD_WEATHER://天气
                initWeather(helper, item);
                break;
            case CardInfo.CARD_ZODIAC:
                initZodiac(helper, item);
                break;
            case CardInfo.CARD_NOTE://记事卡更多
                initNote(helper, item);
                break;
            case CardInfo.CARD_DAILYENGLISH://每日一句
                initDailyEnglish(helper, item);
                break;
            case CardInfo.CARD_ACCOUNT://记账卡更多
                initAccount(helper, item);
                break;
            case CardInfo.CARD_ShengXiao://属相
                initCardShengXiao(helper, item);
                break;
            case CardInfo.CARD_Peroid://姨妈卡更多
                initPeroid(helper, item);
                break;
            case CardInfo.CARD_Lottery://彩票卡更多
                initLottery(helper, item);
                break;
            case CardInfo.CARD_IMAGE://图片卡更多
                initImage(helper, item);
                break;
            case CardInfo.CARD_NEWS://新闻卡更多
                initNews(helper, item);
                break;
            case CardInfo.CARD_MOVIE://电影卡更多
                initMovie(helper, item);
                break;
            case CardInfo.CARD_HISTORYEVENT://历史事件
                initHistoryEvent(helper, item);
                break;
            case CardInfo.CARD_GASOLINE://油价卡
                initGasoline(helper, item);
                break;
            case CardInfo.CARD_Joke://笑话卡更多
                initJoke(helper, item);
                break;
            case CardInfo.CARD_Xinshi:
                initXinshi(helper, item);
                break;
            case CardInfo.CARD_Exchange://汇率卡单独显示
                initExchange(helper, item);
                break;
            case CardInfo.CARD_Status://手机状态
                initStatus(helper, item);
                break;
            case CardInfo.CARD_CESUAN://拯救选择困难症卡片
                initCeSuan(helper, item);
                break;
            case CardInfo.CARD_HotTools://黄历热门工具卡
                initHotTools(helper, item);
                break;
            case CardInfo.CARD_Luckday://黄历避讳传统卡
                initLuckday(helper, item);
                break;
            case CardInfo.CARD_ShiChenYiJi://时辰宜忌卡
                initShiChenYiJi(helper, item);
                break;
            case CardInfo.CARD_ZODIAC_YunShi://运势卡
                initZODIACYunShi(helper, item);
                break;
            case CardInfo.CARD_ZODIAC_HDX://黄道吉日卡
                initZODIACHdx(helper, item);
                break;
            case CardInfo.CARD_Holiday://假日/调休卡
                initHoliday(helper, item);
                break;
            case CardInfo.CARD_CarLimit://车牌限行卡
                initCarLimit(helper, item);
                break;
            case CardInfo.CARD_ADVERT_THRID:
                initAdvertThrid(helper, item);
                break;
            case CardInfo.CARD_ThreeDays://三日
                initThreeDays(helper, item);
                break;
            // CARD_ADVERT has no break and continues into default, which only breaks, so the
            // outcome is the same.
            case CardInfo.CARD_ADVERT:
                initAdvert(helper, item);
            default:
                break;
        }
    }

    /**
     * Created once on first bind and reused afterwards. It stays set even after its close button
     * removes the item, so binding an ad card again later skips construction, loadAd and the
     * attach step.
     */
    public CardAdvert mCardAdvert;

    public void initAdvert(BaseViewHolder helper, CardInfo item) {
        if (null == mCardAdvert) {
            mCardAdvert = new CardAdvert(mContext);
            // For ad cards, item.getObj() must hold the Activity, or this cast throws
            // ClassCastException. loadAd runs only on this first creation, never on rebinds.
            mCardAdvert.loadAd((Activity) item.getObj());
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardAdvert);
        }

        // The close listener is replaced on every bind so that it targets the current item.
        // mData.remove(Object) drops the first entry equal to it, then the full refresh lays out
        // the remaining cards.
        mCardAdvert.setOnCloseClick(v -> {
            mData.remove(item);
            notifyDataSetChanged();
        });
    }

    public CardAdvertThrid mCardAdvertThrid;

    /**
     * Same lifecycle as initAdvert: obj must be the Activity, loadAd runs once when the view is
     * first built, and each bind rewires close to remove this item from mData.
     */
    public void initAdvertThrid(BaseViewHolder helper, CardInfo item) {
        if (null == mCardAdvertThrid) {
            mCardAdvertThrid = new CardAdvertThrid(mContext);
            mCardAdvertThrid.loadAd((Activity) item.getObj());
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardAdvertThrid);
        }

        mCardAdvertThrid.setOnCloseClick(v -> {
            mData.remove(item);
            notifyDataSetChanged();
        });
    }

    public CardTools mCardTools;

    public void initTools(BaseViewHolder helper, CardInfo item) {
        if (null == mCardTools) {
            mCardTools = new CardTools(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardTools);
        }

        // The tool list comes from the constant CeSuanConstants.ZodiacTools, not from the item. It
        // is set again on every bind, along with the click listener.
        mCardTools.setData(CeSuanConstants.ZodiacTools);
        // A tapped tool opens a web page titled with its name at its URL through
        // PageUtils.openWeb, using the adapter context rather than mAty.
        mCardTools.setOnItemClickListener(tool -> {
            PageUtils.openWeb(mContext, tool.getName(), tool.getUrl());
        });

    }

    public CardCeSuan mCardCeSuan;

    /**
     * Takes nothing from the item: after the first bind creates and attaches the view, later binds
     * of this type do nothing, so any content refresh has to come from the card view itself. The
     * same holds for initHotTools, initLuckday, initShiChenYiJi, initZODIACYunShi, initZODIACHdx,
     * initHoliday, initThreeDays, initCarLimit, initCardShengXiao, initGasoline, initMovie,
     * initNews and initExchange.
     */
    public void initCeSuan(BaseViewHolder helper, CardInfo item) {
        if (null == mCardCeSuan) {
            mCardCeSuan = new CardCeSuan(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardCeSuan);
        }
    }

    public CardHot mCardHot;

    public void initHotTools(BaseViewHolder helper, CardInfo item) {
        if (null == mCardHot) {
            mCardHot = new CardHot(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardHot);
        }
    }

    public CardLuckDay mCardLuckDay;

    public void initLuckday(BaseViewHolder helper, CardInfo item) {
        if (null == mCardLuckDay) {
            mCardLuckDay = new CardLuckDay(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardLuckDay);
        }
    }

    public CardZodiacYiJi mCardZodiacYiJi;

    public void initShiChenYiJi(BaseViewHolder helper, CardInfo item) {
        if (null == mCardZodiacYiJi) {
            mCardZodiacYiJi = new CardZodiacYiJi(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardZodiacYiJi);
        }
    }

    public CardZodiacYunShi mCardZodiacYunShi;

    public void initZODIACYunShi(BaseViewHolder helper, CardInfo item) {
        if (null == mCardZodiacYunShi) {
            mCardZodiacYunShi = new CardZodiacYunShi(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardZodiacYunShi);
        }
    }

    public CardZodiacHuangDaXian mCardZodiacHuangDaXian;

    public void initZODIACHdx(BaseViewHolder helper, CardInfo item) {
        if (null == mCardZodiacHuangDaXian) {
            mCardZodiacHuangDaXian = new CardZodiacHuangDaXian(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardZodiacHuangDaXian);
        }
    }

    public CardHoliday mCardHoliday;

    public void initHoliday(BaseViewHolder helper, CardInfo item) {
        if (null == mCardHoliday) {
            mCardHoliday = new CardHoliday(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardHoliday);
        }
    }

    public CardThreeDays mCardThreeDays;

    public void initThreeDays(BaseViewHolder helper, CardInfo item) {
        if (null == mCardThreeDays) {
            mCardThreeDays = new CardThreeDays(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardThreeDays);
        }
    }

    public CardCarLimit mCardCarLimit;

    public void initCarLimit(BaseViewHolder helper, CardInfo item) {
        if (null == mCardCarLimit) {
            mCardCarLimit = new CardCarLimit(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardCarLimit);
        }
    }

    public CardSchedule mCardSchedule;

    public void initSchdule(BaseViewHolder helper, CardInfo item) {
        if (null == mCardSchedule) {
            mCardSchedule = new CardSchedule(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardSchedule);
        }
        // For schedule cards, obj must be a List. It is passed on unchecked together with the
        // item's date, on every bind, so the list is pushed again even when unchanged.
        List list = (List) item.getObj();
        mCardSchedule.setData(list, item.getDate());
    }

    public CardStatus mCardStatus;

    public void initStatus(BaseViewHolder helper, CardInfo item) {
        if (null == mCardStatus) {
            mCardStatus = new CardStatus(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardStatus);
        }
        // Status, note, daily word, account, astro, history event, picture, train ticket and
        // period cards follow this pattern: only item.getDate() is passed on, on every bind.
        // addCard copies only obj onto an existing entry, so it never changes the date these cards
        // receive.
        mCardStatus.setDate(item.getDate());
    }

    public CardBrithday mCardBrithday;

    public void initBrithday(BaseViewHolder helper, CardInfo item) {
        if (null == mCardBrithday) {
            mCardBrithday = new CardBrithday(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardBrithday);
        }
        // Birthday cards need a List in obj; unlike the schedule card, no date is passed.
        List list = (List) item.getObj();
        mCardBrithday.setData(list);
    }

    public CardNote mCardNote;

    public void initNote(BaseViewHolder helper, CardInfo item) {
        if (null == mCardNote) {
            mCardNote = new CardNote(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardNote);
        }
        mCardNote.setData(item.getDate());
    }


    public CardDailyWord mCardDailyEnglish;

    public void initDailyEnglish(BaseViewHolder helper, CardInfo item) {
        if (null == mCardDailyEnglish) {
            mCardDailyEnglish = new CardDailyWord(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardDailyEnglish);
        }
        mCardDailyEnglish.setDate(item.getDate());
    }

    public CardAccount mCardAccount;

    public void initAccount(BaseViewHolder helper, CardInfo item) {
        if (null == mCardAccount) {
            mCardAccount = new CardAccount(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardAccount);
        }
        mCardAccount.setDate(item.getDate());
    }

    public CardWeather mCardWeather;

    public void initWeather(BaseViewHolder helper, CardInfo item) {
        if (null == mCardWeather) {
            mCardWeather = new CardWeather(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardWeather);
        }
        // The card is already attached before this check, so with no city in obj it shows without
        // getDate being called. Otherwise obj must be a CityInfo.
        if (item.getObj() == null) {
            return;
        }
        CityInfo cityName = (CityInfo) item.getObj();
        mCardWeather.getDate(cityName);
    }

    public CardAstro mCardAstro;

    public void initAstro(BaseViewHolder helper, CardInfo item) {
        if (null == mCardAstro) {
            mCardAstro = new CardAstro(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardAstro);
        }
        mCardAstro.setDate(item.getDate());
    }

    public CardShengXiao mCardShengXiao;

    public void initCardShengXiao(BaseViewHolder helper, CardInfo item) {
        if (null == mCardShengXiao) {
            mCardShengXiao = new CardShengXiao(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardShengXiao);
        }
    }

    public CardZodiac mCardZodiac;

    public void initZodiac(BaseViewHolder helper, CardInfo item) {
        if (null == mCardZodiac) {
            mCardZodiac = new CardZodiac(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardZodiac);
        }
        // obj must be a calendar-view Calendar (a null casts without error). It is passed along
        // with the date on each bind.
        mCardZodiac.setDate(item.getDate(), (Calendar) item.getObj());
    }

    public CardGasoline mCardGasoline;

    public void initGasoline(BaseViewHolder helper, CardInfo item) {
        if (null == mCardGasoline) {
            mCardGasoline = new CardGasoline(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardGasoline);
        }
    }

    public CardHistoryEvent mCardHistoryEvent;

    public void initHistoryEvent(BaseViewHolder helper, CardInfo item) {
        if (null == mCardHistoryEvent) {
            mCardHistoryEvent = new CardHistoryEvent(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardHistoryEvent);
        }
        mCardHistoryEvent.setDate(item.getDate());
    }

    public CardMovie mCardMovie;

    public void initMovie(BaseViewHolder helper, CardInfo item) {
        if (null == mCardMovie) {
            mCardMovie = new CardMovie(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardMovie);
        }
    }

    public CardNews mCardNews;

    public void initNews(BaseViewHolder helper, CardInfo item) {
        if (null == mCardNews) {
            mCardNews = new CardNews(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardNews);
        }
    }

    public CardPics mCardPics;

    public void initImage(BaseViewHolder helper, CardInfo item) {
        if (null == mCardPics) {
            mCardPics = new CardPics(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardPics);
        }
        mCardPics.setDate(item.getDate());
    }

    public CardLottery mCardLottery;

    public void initLottery(BaseViewHolder helper, CardInfo item) {
        if (null == mCardLottery) {
            mCardLottery = new CardLottery(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardLottery);
        }
        // getData runs on every bind here, so each rebind, including the full refreshes after
        // addCard and deleteCard, requests lottery data again. initJoke, by contrast, loads only
        // once.
        mCardLottery.getData();
    }

    public CardExchange mCardExchange;

    public void initExchange(BaseViewHolder helper, CardInfo item) {
        if (null == mCardExchange) {
            mCardExchange = new CardExchange(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardExchange);
        }
    }

    public CardTrainTicket mCardTrainTicket;

    public void initTrainTicket(BaseViewHolder helper, CardInfo item) {
        if (null == mCardTrainTicket) {
            mCardTrainTicket = new CardTrainTicket(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardTrainTicket);
        }
        mCardTrainTicket.setDate(item.getDate());
    }

    public CardPeroid mCardPeroid;

    public void initPeroid(BaseViewHolder helper, CardInfo item) {
        if (null == mCardPeroid) {
            mCardPeroid = new CardPeroid(mContext);
            ViewGroup viewGroup = helper.getView(R.id.card_root_view);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardPeroid);
        }
        mCardPeroid.setDate(item.getDate());

    }

    public CardJoke mCardJoke;

    public void initJoke(BaseViewHolder helper, CardInfo item) {
        ViewGroup viewGroup = helper.getView(R.id.card_root_view);
        if (null == mCardJoke) {
            mCardJoke = new CardJoke(mContext);
            viewGroup.removeAllViews();
            viewGroup.addView(mCardJoke);
            // getData is called only inside the creation branch, so joke content is requested once
            // per adapter and later binds leave it as it is.
            mCardJoke.getData();
        }
    }

    public CardXinShi mCardXinShi;

    public void initXinshi(BaseViewHolder helper,  CardInfo item) {

        // A server time request is issued on every bind of this type, even after the card exists.
        // The card is created and attached only when the request succeeds, and the returned date
        // is not passed to it.
        ApiServerTime.getServerTime(new ApiDataCallback<Date>() {
            @Override
            public void onSuccess(Date date) {
                // The holder is the one captured at bind time; this lookup runs when the callback
                // fires, after convert has already returned.
                ViewGroup viewGroup = helper.getView(R.id.card_root_view);

                if (null == mCardXinShi) {
                    mCardXinShi = new CardXinShi(mContext);
                    viewGroup.removeAllViews();
                    viewGroup.addView(mCardXinShi);
                }

            }

            // Errors are ignored, so on failure the container stays as inflated and the next bind
            // of this type sends a new request.
            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }


}
