/*
 * Renders a list of cards, with one layout per CardInfo view type. The constructor registers the
 * common card layout for two extra types. convert sends each bound holder, by its view type, to
 * the init method that fills it, and types without a case stay as inflated. The bottom card keeps
 * a single CardBottom view that opens SetActivity when tapped.
 */
package com.lormelia.xalmanac.card;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.adapter.CardAdapter;
import com.lormelia.core.calendar.card.CardBottom;
import com.lormelia.core.model.CardInfo;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.SetActivity;

import java.util.List;

public class MyCardAdapter extends CardAdapter {

    /**
     * Both extra types share one layout, so only the view type, not the layout, tells them apart
     * when binding.
     */
    public MyCardAdapter(List<CardInfo> data) {
        super(data);
        addItemType(CardInfo.CARD_erge_video, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_MingLi_CeShi, R.layout.schedule_item_card_common);
    }

    @Override
    protected void convert(BaseViewHolder holder, CardInfo itemData) {
        // getItemViewType returns the type registered for this item, so exactly one init method
        // runs per bind. Every init method except initBOTTOM is inherited.
        switch (holder.getItemViewType()) {
            case CardInfo.CARD_BOTTOM:
                initBOTTOM(holder, itemData);
                break;

            case CardInfo.CARD_WEATHER:
                initWeather(holder, itemData);
                break;
            case CardInfo.CARD_SCHEDULE:
                initSchdule(holder, itemData);
                break;
            case CardInfo.CARD_TrainTicket:
                initTrainTicket(holder, itemData);
                break;
            case CardInfo.CARD_MOVIE:
                initMovie(holder, itemData);
                break;
            case CardInfo.CARD_IMAGE:
                initImage(holder, itemData);
                break;
            case CardInfo.CARD_NEWS:
                initNews(holder, itemData);
                break;
            case CardInfo.CARD_ZODIAC:
                initZodiac(holder, itemData);
                break;
            case CardInfo.CARD_CONSTELLATION:
                initAstro(holder, itemData);
                break;
            case CardInfo.CARD_BRITHDAY:
                initBrithday(holder, itemData);
                break;
            case CardInfo.CARD_GASOLINE:
                initGasoline(holder, itemData);
                break;
            case CardInfo.CARD_ACCOUNT:
                initAccount(holder, itemData);
                break;
            case CardInfo.CARD_TOOLS:
                initTools(holder, itemData);
                break;
            case CardInfo.CARD_NOTE:
                initNote(holder, itemData);
                break;
            case CardInfo.CARD_Peroid:
                initPeroid(holder, itemData);
                break;
            case CardInfo.CARD_Luckday:
                initLuckday(holder, itemData);
                break;
            case CardInfo.CARD_ShiChenYiJi:
                initShiChenYiJi(holder, itemData);
                break;
            case CardInfo.CARD_Lottery:
                initLottery(holder, itemData);
                break;
            case CardInfo.CARD_DAILYENGLISH:
                initDailyEnglish(holder, itemData);
                break;
            case CardInfo.CARD_HISTORYEVENT:
                initHistoryEvent(holder, itemData);
                break;
            case CardInfo.CARD_Status:
                initStatus(holder, itemData);
                break;
            case CardInfo.CARD_Joke:
                initJoke(holder, itemData);
                break;
            case CardInfo.CARD_Xinshi:
                initXinshi(holder, itemData);
                break;
            case CardInfo.CARD_ADVERT:
                initAdvert(holder, itemData);
                break;
            case CardInfo.CARD_Exchange:
                initExchange(holder, itemData);
                break;
            case CardInfo.CARD_CESUAN:
                initCeSuan(holder, itemData);
                break;
            case CardInfo.CARD_ZODIAC_YunShi:
                initZODIACYunShi(holder, itemData);
                break;
            case CardInfo.CARD_ZODIAC_HDX:
                initZODIACHdx(holder, itemData);
                break;
            case CardInfo.CARD_HotTools:
                initHotTools(holder, itemData);
                break;
            case CardInfo.CARD_CarLimit:
                initCarLimit(holder, itemData);
                break;
            // Any other type, including the two registered in the constructor, gets no filling
            // here and keeps its inflated layout.
            default:
                break;
        }
    }

    /**
     * Created on the first bind of the bottom card and kept for the adapter's lifetime.
     */
    public CardBottom mCardBottom;

    /**
     * Later binds skip all setup once mCardBottom exists, so only the first holder's container
     * ever receives the view. The container is cleared first so the layout's own children do not
     * sit beside the CardBottom.
     */
    public void initBOTTOM(BaseViewHolder holder, CardInfo itemData) {
        if (mCardBottom == null) {
            mCardBottom = new CardBottom(mContext);
            ViewGroup container = holder.getView(R.id.card_root_view);
            container.removeAllViews();
            container.addView(mCardBottom);

            mCardBottom.setOnClick(v -> {
                Tools.openActivity(mContext, SetActivity.class);
            });
        }
    }
}
