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

/**
 * Card list adapter. It registers one shared layout for types 54 and 55 on top of the types
 * handled by CardAdapter.
 */
public class MyCardAdapter extends CardAdapter {

    public MyCardAdapter(List<CardInfo> data) {
        super(data);
        addItemType(54, R.layout.schedule_item_card_common);
        addItemType(55, R.layout.schedule_item_card_common);
    }

    @Override
    protected void convert(BaseViewHolder holder, CardInfo itemData) {
        // Dispatches binding by view type. Any type not listed, including 54 and 55, falls to
        // default and gets only its inflated layout with nothing bound here.
        switch (holder.getItemViewType()) {
            case -1:
                initBOTTOM(holder, itemData);
                break;

            case 4:
                initWeather(holder, itemData);
                break;
            case 1:
                initSchdule(holder, itemData);
                break;
            case 20:
                initTrainTicket(holder, itemData);
                break;
            case 12:
                initMovie(holder, itemData);
                break;
            case 14:
                initImage(holder, itemData);
                break;
            case 13:
                initNews(holder, itemData);
                break;
            case 2:
                initZodiac(holder, itemData);
                break;
            case 3:
                initAstro(holder, itemData);
                break;
            case 5:
                initBrithday(holder, itemData);
                break;
            case 10:
                initGasoline(holder, itemData);
                break;
            case 9:
                initAccount(holder, itemData);
                break;
            case 0:
                initTools(holder, itemData);
                break;
            case 7:
                initNote(holder, itemData);
                break;
            case 16:
                initPeroid(holder, itemData);
                break;
            case 38:
                initLuckday(holder, itemData);
                break;
            case 39:
                initShiChenYiJi(holder, itemData);
                break;
            case 15:
                initLottery(holder, itemData);
                break;
            case 8:
                initDailyEnglish(holder, itemData);
                break;
            case 11:
                initHistoryEvent(holder, itemData);
                break;
            case 33:
                initStatus(holder, itemData);
                break;
            case 30:
                initJoke(holder, itemData);
                break;
            case 31:
                initXinshi(holder, itemData);
                break;
            case 100:
                initAdvert(holder, itemData);
                break;
            case 32:
                initExchange(holder, itemData);
                break;
            case 34:
                initCeSuan(holder, itemData);
                break;
            case 40:
                initZODIACYunShi(holder, itemData);
                break;
            case 41:
                initZODIACHdx(holder, itemData);
                break;
            case 37:
                initHotTools(holder, itemData);
                break;
            case 43:
                initCarLimit(holder, itemData);
                break;
            default:
                break;
        }
    }

    /**
     * One bottom view is kept for the whole adapter. It is built on the first bind only, and later
     * binds of a bottom item leave their holder's container untouched.
     */
    public CardBottom mCardBottom;

    public void initBOTTOM(BaseViewHolder holder, CardInfo itemData) {
        if (mCardBottom == null) {
            mCardBottom = new CardBottom(mContext);
            ViewGroup container = holder.getView(R.id.card_root_view);
            // The container is cleared first, so the bottom card ends up as its only child.
            container.removeAllViews();
            container.addView(mCardBottom);

            // The bottom card's click opens the settings screen.
            mCardBottom.setOnClick(v -> {
                Tools.openActivity(mContext, SetActivity.class);
            });
        }
    }
}
