/*
 * Appends extra card types to a MyCardAdapter. Each call adds one CardInfo with only its view type
 * set, so calling a method twice adds the card twice.
 */
package com.lormelia.xalmanac.card;

import android.content.Context;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.model.CardInfo;
import com.lormelia.core.utils.CalendarCardUtil;

public class CardUtils extends CalendarCardUtil {


    public static void loadCardSongVideo(Context mContext, MyCardAdapter mAdapter) {
        // Added only when the stored preference is true. A key that was never saved counts as
        // true, so the card shows by default.
        if (PrefsUtil.getBoolean("sp_card_songvideo", true)) {
            CardInfo mCardInfo = new CardInfo();
            mCardInfo.setViewType(CardInfo.CARD_erge_video);
            mAdapter.addData(mCardInfo);
        }
    }

    public static void loadCardMingLiCeshi(Context mContext, MyCardAdapter mAdapter) {
        if (PrefsUtil.getBoolean("sp_card_mingli_ceshi", true)) {
            CardInfo mCardInfo = new CardInfo();
            mCardInfo.setViewType(CardInfo.CARD_MingLi_CeShi);
            mAdapter.addData(mCardInfo);
        }
    }

    public static void loadCardBottom(Context mContext, MyCardAdapter mAdapter) {
        // Unlike the two cards above, the bottom card does not depend on any preference.
        CardInfo mCardInfo = new CardInfo();
        mCardInfo.setViewType(CardInfo.CARD_BOTTOM);
        mAdapter.addData(mCardInfo);
    }
}
