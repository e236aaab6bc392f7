/*
 * A card that shows one joke at a time from pages of PAGE_SIZE jokes fetched by ApiJoke. The state
 * is shared across calls: mList holds the current page, page is the page number starting at 1, and
 * index is the joke shown. The card stays hidden until getData is called and a first page arrives.
 * Each tap on "more" moves index forward and loads the next page once the current one runs out.
 * Failed requests are ignored, and the state is left unchanged.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiJoke;
import com.lormelia.core.model.JokeInfo;

import java.util.List;

/**
 * 笑话卡片：一则笑话，"换一个"翻到下一则
 */
public class CardJoke extends FrameLayout {
    private static final int PAGE_SIZE = 20;

    private Context mContext;
    private View mRootView;
    private TextView tv_joke_title, tv_joke_txt;

    /**
     * Stays null until a non-empty page arrives. nextJoke uses this to tell that nothing has
     * loaded yet.
     */
    private List<JokeInfo> mList;
    private int page = 1;
    private int index = 0;

    public CardJoke(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardJoke(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_joke, null);
        addView(mRootView);
        tv_joke_title = Tools.getViewById(mRootView, R.id.tv_joke_title);
        tv_joke_txt = Tools.getViewById(mRootView, R.id.tv_joke_txt);
        Tools.getViewById(mRootView, R.id.tv_more).setOnClickListener(v -> nextJoke());
    }

    /**
     * Loads the first page and shows its first joke. The card stays hidden until then.
     */
    public void getData() {
        page = 1;
        loadPage();
    }

    private void loadPage() {
        ApiJoke.getJokeList(page, PAGE_SIZE, new ApiDataCallback<List<JokeInfo>>() {
            @Override
            public void onSuccess(List<JokeInfo> data) {
                // An empty page 3 resets to page 1 and reloads. An empty page 1 just returns
                // without reloading, so an empty source cannot loop without end, and the card
                // stays hidden.
                if (data == null || data.size() == 0) {
                    // Past the last page: start again from the first one.
                    if (page > 1) {
                        page = 1;
                        loadPage();
                    }
                    return;
                }
                mList = data;
                // index goes back to 0 whenever a new page replaces mList.
                index = 0;
                showJoke();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * The next joke of the page; after the last one the next page is loaded.
     */
    private void nextJoke() {
        // A tap before any page has arrived starts over from page 1 instead of reading a null
        // list.
        if (mList == null) {
            getData();
            return;
        }
        index++;
        // With 20 jokes, a tap on index 19 makes it 20, which is past the end, so page 2 is
        // requested while the old joke stays on screen.
        if (index >= mList.size()) {
            page++;
            loadPage();
        } else {
            showJoke();
        }
    }

    private void showJoke() {
        JokeInfo info = mList.get(index);
        // Shown on the first successful display; later calls set the same visibility again.
        Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
        tv_joke_title.setText(info.getTitle());
        tv_joke_txt.setText(info.getText());
    }
}
