/*
 * Exchange rates for the basic currencies from ApiExchange, each shown against one base currency,
 * which starts as CNY. getData clears the old quotes and sends one request per non-base currency.
 * Each answer is stored by target code and redrawn. A tap on a row makes that currency the base
 * and starts a new round; answers from an earlier base are dropped. When the base is CNY and every
 * quote has arrived, the set is saved as JSON under "exchange".
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.widget.ListView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiExchange;
import com.lormelia.core.model.ExchangeInfo22;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 汇率: the rate of each basic currency against the chosen base currency (人民币 first); a tap
 * makes a currency the base. The CNY quotes are kept under "exchange" for the offline card.
 */
public class ExchangeActivity extends BaseActivity {
    private ListView mListView;
    private ExchangeAdapter adapter;
    private List<ExchangeInfo22> mList;
    /**
     * Quotes of base + code, by target code.
     */
    private Map<String, ExchangeInfo22> quotes = new HashMap<>();
    /**
     * Both the adapter and the callbacks compare against this field to decide which row is the
     * base and whether an answer is still current.
     */
    private String baseCode = "CNY";

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("汇率");
        showLeftIcon();
        mListView = getViewById(R.id.mListView);
        mList = ApiExchange.getBasicCurrency();
        adapter = new ExchangeAdapter(mContext);
        adapter.setList(mList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The selected flag is set on exactly the tapped currency. The refetch then replaces
            // every quote.
            baseCode = mList.get(position).getCode();
            for (ExchangeInfo22 info : mList) {
                info.setSelected(info.getCode().equals(baseCode));
            }
            getData();
        });
        getData();
    }

    private void getData() {
        // Clearing and redrawing makes every row show "--" until answers for the new base arrive.
        quotes.clear();
        adapter.notifyDataSetChanged();
        // The base is captured for this round so each callback can tell whether the user has since
        // picked another base.
        final String base = baseCode;
        for (ExchangeInfo22 info : mList) {
            if (info.getCode().equals(base)) {
                continue;
            }
            ApiExchange.getExchangeByCode(base, info.getCode(), new ApiDataCallback<ExchangeInfo22>() {
                @Override
                public void onSuccess(ExchangeInfo22 quote) {
                    // An answer for a base that is no longer chosen is dropped.
                    if (!base.equals(baseCode)) {
                        return;
                    }
                    // Quotes are keyed by target code, so a repeated answer overwrites rather than
                    // adds.
                    quotes.put(info.getCode(), quote);
                    adapter.notifyDataSetChanged();
                    // The save happens only once every non-base quote is in, e.g. 8 currencies
                    // need 7 quotes. A failed request leaves its row at "--", and in that round
                    // the CNY set is not saved.
                    if (base.equals("CNY") && quotes.size() == mList.size() - 1) {
                        PrefsUtil.setString("exchange", CoreAppData.getGson().toJson(new ArrayList<>(quotes.values())));
                    }
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        }
    }

    class ExchangeAdapter extends CommonListAdapter<ExchangeInfo22> {

        public ExchangeAdapter(Context context) {
            super(context);
            this.mContext = context;
            this.mLayoutId = R.layout.common_exchange_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, ExchangeInfo22 item, int position) {
            holder.setImageResource(R.id.iv_icon, item.getIcon());
            holder.setText(R.id.tv_name, item.getName());
            holder.setText(R.id.tv_code, item.getCode());
            // The base row shows a fixed rate of 1 and the "基准货币" label instead of a quote.
            if (item.getCode().equals(baseCode)) {
                holder.setText(R.id.tv_price, "1");
                holder.setText(R.id.tv_diff, "基准货币");
                return;
            }
            ExchangeInfo22 quote = quotes.get(item.getCode());
            // Until its quote arrives, a row shows "--" and an empty change field.
            holder.setText(R.id.tv_price, quote == null ? "--" : quote.getSellPic());
            holder.setText(R.id.tv_diff, quote == null ? "" : "涨跌 " + quote.getDiffPer());
        }
    }
}
