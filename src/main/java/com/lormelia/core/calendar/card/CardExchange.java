/*
 * Shows sell rates for HKD, USD, JPY and KRW against CNY. At construction it checks connectivity.
 * With a network it fires four requests, each of which fills one info field and calls complate,
 * and the rates are shown once all four have answered. Without a network it reads the cached list
 * directly. The cache is a JSON array stored in preferences under "exchange", and its entries are
 * matched by code strings such as "CNYUSD". Tapping the card opens ExchangeActivity.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiExchange;
import com.lormelia.core.model.ExchangeInfo22;
import com.lormelia.core.ui.ExchangeActivity;

import java.util.List;

/**
 * 汇率
 */
public class CardExchange extends FrameLayout {
    private Context mContext;
    private View mRootView;

    private TextView tv_exchange_hk, tv_exchange_usd, tv_exchange_jpy, tv_exchange_krw;
    /**
     * One rate per displayed currency. setExchangeData needs all four to be non-null; a null one
     * throws before card_rootview is made visible, so the card stays hidden.
     */
    private ExchangeInfo22 infoHk, infoUsd, infoJpy, infoKrw;
    /**
     * Base currency. Codes are built by concatenation, so the USD rate is looked up as "CNYUSD".
     */
    private String selectCode = "CNY";
    private String HKD = "HKD";
    private String USD = "USD";
    private String JPY = "JPY";
    private String KRW = "KRW";

    /**
     * Shared by the four callbacks and read only in complate.
     */
    private int count = 0;
    /**
     * Set by any failing callback. Once set, complate shows cached rates instead of the network
     * ones.
     */
    private boolean failed = false;

    public CardExchange(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardExchange(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_exchange, null);
        this.addView(mRootView);

        tv_exchange_hk = (TextView) Tools.getViewById(mRootView, R.id.tv_exchange_hk);
        tv_exchange_usd = (TextView) Tools.getViewById(mRootView, R.id.tv_exchange_usd);
        tv_exchange_jpy = (TextView) Tools.getViewById(mRootView, R.id.tv_exchange_jpy);
        tv_exchange_krw = (TextView) Tools.getViewById(mRootView, R.id.tv_exchange_krw);

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.openActivity(mContext, ExchangeActivity.class);
            }
        });

        // The data source is decided once, at construction.
        if (NetUtils.isNetworkAvailable(mContext)) {
            getNetData();

        } else {
            getLocalData();
        }

    }


    /**
     * 分别请求四种货币的汇率，全部返回后再显示
     */
    public void getNetData() {

        // Four independent requests. Each response calls complate(), and the card fills on the
        // fourth response whatever order they arrive in. If any request failed, the cached rates
        // are shown instead.
        ApiExchange.getExchangeByCode(selectCode, HKD, new ApiDataCallback<ExchangeInfo22>() {
            @Override
            public void onSuccess(ExchangeInfo22 exchangeInfo22) {
                infoHk = exchangeInfo22;
                complate();
            }

            @Override
            public void onError(int i, String s) {
                // A failure still counts toward the four responses, so complate reaches 4 even
                // when some requests fail.
                failed = true;
                complate();
            }

        });
        ApiExchange.getExchangeByCode(selectCode, USD, new ApiDataCallback<ExchangeInfo22>() {
            @Override
            public void onSuccess(ExchangeInfo22 exchangeInfo22) {
                infoUsd = exchangeInfo22;
                complate();
            }

            @Override
            public void onError(int i, String s) {
                failed = true;
                complate();
            }

        });
        ApiExchange.getExchangeByCode(selectCode, JPY, new ApiDataCallback<ExchangeInfo22>() {
            @Override
            public void onSuccess(ExchangeInfo22 exchangeInfo22) {
                infoJpy = exchangeInfo22;
                complate();
            }

            @Override
            public void onError(int i, String s) {
                failed = true;
                complate();
            }

        });
        ApiExchange.getExchangeByCode(selectCode, KRW, new ApiDataCallback<ExchangeInfo22>() {
            @Override
            public void onSuccess(ExchangeInfo22 exchangeInfo22) {
                infoKrw = exchangeInfo22;
                complate();
            }

            @Override
            public void onError(int i, String s) {
                failed = true;
                complate();
            }

        });
    }


    /**
     * Holds the list last parsed from preferences.
     */
    private List<ExchangeInfo22> exList;

    /**
     * Public, so callers can redisplay the cached rates. It returns silently on a missing or empty
     * entry or a null parse result, and then nothing is displayed.
     */
    public void getLocalData() {
        String json = PrefsUtil.getString("exchange");
        if (json == null || json.equals("")) {
            return;
        }
        exList = CoreAppData.getGson().fromJson(json, new TypeToken<List<ExchangeInfo22>>() {
        }.getType());
        if (exList == null) {
            return;
        }
        // Entries whose code matches none of the four are ignored. A later entry with the same
        // code overwrites an earlier one.
        for (ExchangeInfo22 info : exList) {
            // Example: with selectCode "CNY", an entry coded "CNYHKD" fills infoHk.
            if (info.getCode().equals(selectCode + HKD)) {
                infoHk = info;
            } else if (info.getCode().equals(selectCode + USD)) {
                infoUsd = info;
            } else if (info.getCode().equals(selectCode + JPY)) {
                infoJpy = info;
            } else if (info.getCode().equals(selectCode + KRW)) {
                infoKrw = info;
            }
        }
        // Called even when some currencies were absent from the cache; see the null rule on the
        // info fields.
        setExchangeData();
    }

    /**
     * Counts responses across the callbacks. Only the exact value 4 triggers display, so one
     * display call per card, falling back to the cached rates if any request failed.
     */
    private void complate() {
        // Example: if responses arrive for HKD, KRW, USD and then JPY, count goes 1, 2, 3, 4, and
        // only the JPY callback triggers display.
        count++;
        if (count == 4) {
            if (failed) {
                // Cached entries overwrite any network results already received for matching
                // codes, and network results stay in place for codes the cache lacks. If the cache
                // is empty, nothing is shown at all.
                getLocalData();
            } else {
                setExchangeData();
            }
        }
    }

    /**
     * The getSellPic values go straight into the text views, and card_rootview is made visible
     * only after all four are set.
     */
    private void setExchangeData() {
        try {
            tv_exchange_hk.setText(infoHk.getSellPic());
            tv_exchange_usd.setText(infoUsd.getSellPic());
            tv_exchange_jpy.setText(infoJpy.getSellPic());
            tv_exchange_krw.setText(infoKrw.getSellPic());
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
