/*
 * A settings screen with one checkbox per calendar card and one switch for the weather
 * notification, each stored as a boolean preference. initView copies every stored value into its
 * checkbox, and uses a default for any key that has never been written. Each click handler writes
 * the box's new state back under the same key. Card handlers then post a RefreshCalendarEvent on
 * the default EventBus, while the weather handler starts the weather service or clears its
 * notification instead. The key string in initView and the key string in the matching handler must
 * stay identical, or a box will show one value while another is saved.
 */
package com.lormelia.xalmanac.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.weather.util.WeatherNotificationUtils;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SetActivity extends BaseActivity {

    /**
     * This switch controls the weather service and notification, not a calendar card, so its
     * handler posts no refresh event.
     */
    @ViewInject(value = R.id.ck_switch_weather_notify)
    private CheckBox ck_switch_weather_notify;
    @ViewInject(value = R.id.ck_switch_card_wallet)
    private CheckBox ck_switch_card_wallet;
    @ViewInject(value = R.id.ck_switch_card_english)
    private CheckBox ck_switch_card_english;
    @ViewInject(value = R.id.ck_switch_card_tools)
    private CheckBox ck_switch_card_tools;
    @ViewInject(value = R.id.ck_switch_card_cesuan)
    private CheckBox ck_switch_card_cesuan;
    @ViewInject(value = R.id.ck_switch_card_exchange)
    private CheckBox ck_switch_card_exchange;
    @ViewInject(value = R.id.ck_switch_card_gasoline)
    private CheckBox ck_switch_card_gasoline;
    @ViewInject(value = R.id.ck_switch_card_historyevent)
    private CheckBox ck_switch_card_historyevent;
    @ViewInject(value = R.id.ck_switch_card_movie)
    private CheckBox ck_switch_card_movie;
    @ViewInject(value = R.id.ck_switch_card_news)
    private CheckBox ck_switch_card_news;
    @ViewInject(value = R.id.ck_switch_card_ticket)
    private CheckBox ck_switch_card_ticket;
    @ViewInject(value = R.id.ck_switch_card_image)
    private CheckBox ck_switch_card_image;
    @ViewInject(value = R.id.ck_switch_card_lottery)
    private CheckBox ck_switch_card_lottery;
    @ViewInject(value = R.id.ck_switch_card_joke)
    private CheckBox ck_switch_card_joke;
    @ViewInject(value = R.id.ck_switch_card_weather)
    private CheckBox ck_switch_card_weather;
    @ViewInject(value = R.id.ck_switch_card_astro)
    private CheckBox ck_switch_card_astro;
    @ViewInject(value = R.id.ck_switch_card_hot)
    private CheckBox ck_switch_card_hot;
    @ViewInject(value = R.id.ck_switch_card_luckday)
    private CheckBox ck_switch_card_luckday;
    @ViewInject(value = R.id.ck_switch_card_songvideo)
    private CheckBox ck_switch_card_songvideo;
    @ViewInject(value = R.id.ck_switch_card_mingliceshi)
    private CheckBox ck_switch_card_mingliceshi;
    @ViewInject(value = R.id.ck_switch_card_shichen)
    private CheckBox ck_switch_card_shichen;
    @ViewInject(value = R.id.ck_switch_card_yunshi)
    private CheckBox ck_switch_card_yunshi;
    @ViewInject(value = R.id.ck_switch_card_hdx)
    private CheckBox ck_switch_card_hdx;

    /**
     * This layout holds every checkbox id that the fields and handlers below refer to.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    protected void initView(){
        setActionBarTitle("日历卡片设置");
        showLeftIcon();
        // Both channel names are lowercased before the comparison, so AppData.APPCHANNEL matches
        // only if it is stored in the same lowercase form.
        String baiduName = MBaseConstants.UMENG_CHANNEL.baidu.getValue().toLowerCase();
        String s360Name = MBaseConstants.UMENG_CHANNEL.s360.getValue().toLowerCase();
        // aBoolean is the default for the news and lottery cards: false when the app's channel
        // equals either of the two names, true otherwise. For example, if APPCHANNEL equals the
        // lowercased s360 value and the news key was never saved, the news box starts unchecked.
        boolean aBoolean = true;
        if (AppData.APPCHANNEL.equals(s360Name)||AppData.APPCHANNEL.equals(baiduName)) {
            aBoolean = false;
        }
        // The default applies only until a handler first writes the key; after that the stored
        // value always wins.
        ck_switch_weather_notify.setChecked(PrefsUtil.getBoolean("sp_key_weather_notify",true));
        ck_switch_card_wallet.setChecked(PrefsUtil.getBoolean("sp_card_wallet",true));
        ck_switch_card_english.setChecked(PrefsUtil.getBoolean("sp_card_english",true));
        // The tools card is the only card that starts unchecked on every channel.
        ck_switch_card_tools.setChecked(PrefsUtil.getBoolean("sp_card_tools",false));
        ck_switch_card_gasoline.setChecked(PrefsUtil.getBoolean("sp_card_gasoline",true));
        ck_switch_card_historyevent.setChecked(PrefsUtil.getBoolean("sp_card_historyevent",true));
        ck_switch_card_movie.setChecked(PrefsUtil.getBoolean("sp_card_movie",true));
        // News and lottery are the only boxes whose default depends on the channel.
        ck_switch_card_news.setChecked(PrefsUtil.getBoolean("sp_card_news",aBoolean));
        ck_switch_card_ticket.setChecked(PrefsUtil.getBoolean("sp_card_ticket",true));
        // Some keys differ from their field names, such as sp_card_images, sp_card_hottools,
        // sp_card_mingli_ceshi, sp_card_shichenyiji and sp_card_huangdaxian. The handlers use
        // these exact strings, so renaming only one side separates what is shown from what is
        // stored.
        ck_switch_card_image.setChecked(PrefsUtil.getBoolean("sp_card_images",true));
        ck_switch_card_lottery.setChecked(PrefsUtil.getBoolean("sp_card_lottery",aBoolean));
        ck_switch_card_joke.setChecked(PrefsUtil.getBoolean("sp_card_joke",true));
        ck_switch_card_exchange.setChecked(PrefsUtil.getBoolean("sp_card_exchange",true));
        ck_switch_card_cesuan.setChecked(PrefsUtil.getBoolean("sp_card_cesuan",true));
        ck_switch_card_weather.setChecked(PrefsUtil.getBoolean("sp_card_weather",true));
        ck_switch_card_astro.setChecked(PrefsUtil.getBoolean("sp_card_astro",true));
        ck_switch_card_hot.setChecked(PrefsUtil.getBoolean("sp_card_hottools",true));
        ck_switch_card_luckday.setChecked(PrefsUtil.getBoolean("sp_card_luckday",true));
        ck_switch_card_songvideo.setChecked(PrefsUtil.getBoolean("sp_card_songvideo",true));
        ck_switch_card_mingliceshi.setChecked(PrefsUtil.getBoolean("sp_card_mingli_ceshi",true));
        ck_switch_card_shichen.setChecked(PrefsUtil.getBoolean("sp_card_shichenyiji",true));
        ck_switch_card_yunshi.setChecked(PrefsUtil.getBoolean("sp_card_yunshi",true));
        ck_switch_card_hdx.setChecked(PrefsUtil.getBoolean("sp_card_huangdaxian",true));
    }

    /**
     * When the click listener runs, CompoundButton has already toggled the box, so isChecked gives
     * the new state. Turning the switch on starts the weather service through the inherited
     * mContext, and turning it off removes the current weather notification.
     */
    @Event(R.id.ck_switch_weather_notify)
    private void onSwitchWeatherClick(View view) {
        boolean ischecked = ck_switch_weather_notify.isChecked();
        PrefsUtil.setBoolean("sp_key_weather_notify", ischecked);
        if (ischecked) {
            WeatherUtils.startWeatherService(mContext);
        } else {
            WeatherNotificationUtils.getInstance().clearWeatherNotification(mContext);
        }
    }

    /**
     * Every card handler below follows this pattern: save the new checked state, then post
     * RefreshCalendarEvent(0, 0, null). The arguments are the same in every handler, so a
     * subscriber cannot tell from the event which card changed.
     */
    @Event(R.id.ck_switch_card_wallet)
    private void onCardWalletClick(View view) {
        boolean ischecked = ck_switch_card_wallet.isChecked();
        PrefsUtil.setBoolean("sp_card_wallet", ischecked);
        // The preference is written before the event is posted, so a subscriber that reads it on
        // delivery gets the new value.
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_english)
    private void onCardEnglishClick(View view) {
        boolean ischecked = ck_switch_card_english.isChecked();
        PrefsUtil.setBoolean("sp_card_english", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    /**
     * Unchecking this box writes false, which equals the tools default, so the result looks the
     * same as never having touched it.
     */
    @Event(R.id.ck_switch_card_tools)
    private void onCardToolsClick(View view) {
        boolean ischecked = ck_switch_card_tools.isChecked();
        PrefsUtil.setBoolean("sp_card_tools", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_gasoline)
    private void onCardGasolineClick(View view) {
        boolean ischecked = ck_switch_card_gasoline.isChecked();
        PrefsUtil.setBoolean("sp_card_gasoline", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_historyevent)
    private void onCardHistoryEventClick(View view) {
        boolean ischecked = ck_switch_card_historyevent.isChecked();
        PrefsUtil.setBoolean("sp_card_historyevent", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_movie)
    private void onCardMovieEventClick(View view) {
        boolean ischecked = ck_switch_card_movie.isChecked();
        PrefsUtil.setBoolean("sp_card_movie", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    /**
     * After the first click, the saved value replaces the channel-based default from initView on
     * every later visit.
     */
    @Event(R.id.ck_switch_card_news)
    private void onCardNewsClick(View view) {
        boolean ischecked = ck_switch_card_news.isChecked();
        PrefsUtil.setBoolean("sp_card_news", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_ticket)
    private void onCardTicketClick(View view) {
        boolean ischecked = ck_switch_card_ticket.isChecked();
        PrefsUtil.setBoolean("sp_card_ticket", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    /**
     * This handler saves to sp_card_images (plural), the same key initView reads, even though the
     * field and id say image.
     */
    @Event(R.id.ck_switch_card_image)
    private void onCardImagesClick(View view) {
        boolean ischecked = ck_switch_card_image.isChecked();
        PrefsUtil.setBoolean("sp_card_images", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    /**
     * Like news, the saved value here overrides the channel-based lottery default from then on.
     */
    @Event(R.id.ck_switch_card_lottery)
    private void onCardLotteryClick(View view) {
        boolean ischecked = ck_switch_card_lottery.isChecked();
        PrefsUtil.setBoolean("sp_card_lottery", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_joke)
    private void onCardJokeClick(View view) {
        boolean ischecked = ck_switch_card_joke.isChecked();
        PrefsUtil.setBoolean("sp_card_joke", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_exchange)
    private void onCardExchangeClick(View view) {
        boolean ischecked = ck_switch_card_exchange.isChecked();
        PrefsUtil.setBoolean("sp_card_exchange", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_cesuan)
    private void onCardCeSuanClick(View view) {
        boolean ischecked = ck_switch_card_cesuan.isChecked();
        PrefsUtil.setBoolean("sp_card_cesuan", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_weather)
    private void onCardWeatherClick(View view) {
        boolean ischecked = ck_switch_card_weather.isChecked();
        PrefsUtil.setBoolean("sp_card_weather", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_astro)
    private void onCardAstroClick(View view) {
        boolean ischecked = ck_switch_card_astro.isChecked();
        PrefsUtil.setBoolean("sp_card_astro", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    /**
     * This handler saves to sp_card_hottools, not sp_card_hot, matching the key initView reads for
     * this box.
     */
    @Event(R.id.ck_switch_card_hot)
    private void onCardHotToolsClick(View view) {
        boolean ischecked = ck_switch_card_hot.isChecked();
        PrefsUtil.setBoolean("sp_card_hottools", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_luckday)
    private void onCardLuckDayClick(View view) {
        boolean ischecked = ck_switch_card_luckday.isChecked();
        PrefsUtil.setBoolean("sp_card_luckday", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_songvideo)
    private void onCardSongVideoClick(View view) {
        boolean ischecked = ck_switch_card_songvideo.isChecked();
        PrefsUtil.setBoolean("sp_card_songvideo", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    /**
     * The key has an underscore (sp_card_mingli_ceshi) that the field name lacks, and initView
     * must use the same string.
     */
    @Event(R.id.ck_switch_card_mingliceshi)
    private void onCardMingLiCeshiClick(View view) {
        boolean ischecked = ck_switch_card_mingliceshi.isChecked();
        PrefsUtil.setBoolean("sp_card_mingli_ceshi", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_shichen)
    private void onCardShichenClick(View view) {
        boolean ischecked = ck_switch_card_shichen.isChecked();
        PrefsUtil.setBoolean("sp_card_shichenyiji", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    @Event(R.id.ck_switch_card_yunshi)
    private void onCardYunshiClick(View view) {
        boolean ischecked = ck_switch_card_yunshi.isChecked();
        PrefsUtil.setBoolean("sp_card_yunshi", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
    /**
     * This is the last card handler, and its key sp_card_huangdaxian is the string initView reads
     * for the hdx box.
     */
    @Event(R.id.ck_switch_card_hdx)
    private void onCardHdxClick(View view) {
        boolean ischecked = ck_switch_card_hdx.isChecked();
        PrefsUtil.setBoolean("sp_card_huangdaxian", ischecked);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

}
