/*
 * Shows a card of wallpaper thumbnails in a grid. setDate asks ApiImage for a list of images and
 * passes the result to setData. setData makes the card visible, builds a fresh ItemAdapter and
 * fills it with at most four images, picked at random when more arrive. Tapping the title opens
 * WallPaperActivity, and tapping a thumbnail opens its detail through WallPaperUtils. The inner
 * adapter fixes each thumbnail's height and loads the image with Glide.
 */
package com.lormelia.xalmanac.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.ui.WallPaperActivity;
import com.lormelia.core.model.GasolineInfo;
import com.lormelia.xalmanac.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardPics extends FrameLayout {
    private View mRootView;
    private MyGridView mMyGridView;
    private Context mContext;
    private LinearLayout emptyView;
    private TextView emptyText;
    private TextView tv_more;
    private RelativeLayout layout_title;

    public CardPics(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CardPics(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates the card layout with no parent and then attaches it to this FrameLayout. Both
     * constructors call this after storing the context, which inflation needs, so the lookups
     * below are ready before setData or the setters run.
     */
    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_pics, null);
        addView(mRootView);
        tv_more = (TextView) Tools.getViewById(mRootView, R.id.tv_more);
        layout_title = (RelativeLayout) Tools.getViewById(mRootView, R.id.layout_title);
        mMyGridView = (MyGridView) Tools.getViewById(mRootView, R.id.mMyGridView);
        emptyText = (TextView) Tools.getViewById(mRootView, R.id.emptyText);

        layout_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.openActivity(mContext, WallPaperActivity.class);
            }
        });
    }

    String[] keyArr = new String[]{"高圆圆", "杨幂", "范冰冰", "Angelababy", "可爱", "女明星", "清纯", "温馨", "爱情"};

    public void setDate(Date date) {
        String key = "5109e05248d5b9368bb559dc";
        int page = 0;

        // The request uses a fixed page 0 and the other fixed arguments shown. On success a null
        // list becomes empty, so setData still shows the card. Errors are ignored and leave the
        // card as it was.
        ApiImage.getImageList_Android(key, page, 4, 0,
                new ApiDataCallback<List<ImageInfo>>() {
                    @Override
                    public void onSuccess(List<ImageInfo> data) {
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        setData(data);
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                    }
                });
    }

    private List<GasolineInfo> listData = null;

    /**
     * A null list hides the whole card. Any non-null list, even an empty one, shows the card, and
     * each call replaces the grid's adapter with a new one.
     */
    public void setData(List<ImageInfo> data) {
        if (data != null) {
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(VISIBLE);

            ItemAdapter adapter = new ItemAdapter(mContext);
            mMyGridView.setAdapter(adapter);

            // When there are more than four images, it picks four distinct ones at random. A
            // repeated pick decrements i so the same slot is drawn again. The index runs from 0 to
            // size-1, so every image can be chosen and the loop can always finish.
            if (data.size() > 4) {
                List<ImageInfo> list = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    int aa = (int) (Math.random() * data.size());
                    ImageInfo t = data.get(aa);
                    if (!list.contains(t)) {
                        list.add(t);
                    } else {
                        i--;
                    }
                }
                adapter.setList(list);
            } else {
                // With four or fewer images, all of them are shown in their received order.
                adapter.setList(data);
            }
        } else {
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(GONE);
        }
    }

    /**
     * Relies on CommonListAdapter to inflate mLayoutId and hand a ViewHolder to getCommonView for
     * each row, so the constructor must set the layout id before any row is built.
     */
    class ItemAdapter extends CommonListAdapter<ImageInfo> {

        public ItemAdapter(Context context) {
            super(context);
            this.mContext = context;
            this.mLayoutId = R.layout.common_card_list_item_pic;
        }

        @Override
        public void getCommonView(ViewHolder helper, final ImageInfo item, int position) {
            final ImageView iv_thumb = (ImageView) helper.getView(R.id.iv_thumb);

            // Each thumbnail is fixed at 100dp tall, converted to pixels for this screen, with a
            // divider-coloured background that shows until Glide draws the image.
            iv_thumb.setBackgroundResource(R.color.divider_color);
            ViewGroup.LayoutParams mLayoutParams = iv_thumb.getLayoutParams();
            mLayoutParams.height = ScreenUtils.dp2px(mContext, 100.0F);
            iv_thumb.setLayoutParams(mLayoutParams);

            String imgurl = item.getThumbSmall();
            Glide.with(mContext).load(imgurl).into(iv_thumb);

            // The listener is set again on every bind, so a reused row opens the image it
            // currently shows.
            helper.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WallPaperUtils.openDetail(mContext, item);
                }
            });
        }
    }

    public void setTitleClick(OnClickListener listener) {
        // Finds the title again and replaces the listener set in initView. A null listener keeps
        // the existing one.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_title);
        if (listener != null) {
            layout.setOnClickListener(listener);
        }
    }

    public void setAddClick(OnClickListener listener) {
        // A null listener leaves emptyText's current listener in place.
        if (listener != null) {
            emptyText.setOnClickListener(listener);
        }
    }
}
