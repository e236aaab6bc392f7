/*
 * Shows a star-sign pairing result and lets the user share a picture of it. The result arrives as
 * a serialized AstroPairInfo under the intent extra "info". initView binds the views and, only
 * when that extra is present, fills them through initData. An exception there is caught and
 * printed, so the screen still opens but may be only partly filled. The action-bar share button
 * opens a PopupMenuShare; its click renders the scroll content into a bitmap through createImage
 * and passes the cached file path on to be shared.
 */
package com.lormelia.core.module.astro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.widget.MyCircularProgressView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

public class AstroPairResultActivity extends BaseActivity {
    private ImageView iv_head_a;
    private TextView tv_astro_name_a;
    private TextView tv_astro_date_a;
    private ImageView iv_head_b;
    private TextView tv_astro_name_b;
    private TextView tv_astro_date_b;
    private TextView tv_jianyi;
    private TextView tv_tianmi;
    private MyCircularProgressView mProgressView1;
    private MyCircularProgressView mProgressView2;
    private MyCircularProgressView mProgressView3;
    private MyCircularProgressView mProgressView4;
    private TextView tv_score;
    private ProgressBar mProgressBar1;
    private ProgressBar mProgressBar2;
    private TextView tv_score1;
    private TextView tv_score2;
    /**
     * Set only from the intent extra; it stays null when the extra is absent, and initData is then
     * never called.
     */
    private AstroPairInfo mInfo;
    /**
     * Recreated on every press of the share button; the click listener reads this field, so it
     * always refers to the menu shown last.
     */
    private PopupMenuShare mShareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_activity_pair_result;
    }

    @Override
    protected void initView() {
        setActionBarTitle("星座配对");
        showLeftIcon();
        showRightButton(R.drawable.ic_fun_share, v -> showShareMenu(v));

        setMainBg();
        iv_head_a = getViewById(R.id.iv_head_a);
        iv_head_b = getViewById(R.id.iv_head_b);

        tv_astro_name_a = getViewById(R.id.tv_astro_name_a);
        tv_astro_date_a = getViewById(R.id.tv_astro_date_a);
        tv_astro_name_b = getViewById(R.id.tv_astro_name_b);
        tv_astro_date_b = getViewById(R.id.tv_astro_date_b);
        tv_jianyi = getViewById(R.id.tv_jianyi);
        tv_tianmi = getViewById(R.id.tv_tianmi);

        mProgressView1 = getViewById(R.id.mProgressView1);
        mProgressView2 = getViewById(R.id.mProgressView2);
        mProgressView3 = getViewById(R.id.mProgressView3);
        mProgressView4 = getViewById(R.id.mProgressView4);
        tv_score = getViewById(R.id.tv_score);
        tv_score1 = getViewById(R.id.tv_score1);
        tv_score2 = getViewById(R.id.tv_score2);
        mProgressBar1 = getViewById(R.id.mProgressBar1);
        mProgressBar2 = getViewById(R.id.mProgressBar2);

        // Without this guard mInfo would be null and the first line of initData would throw.
        if (getIntent().hasExtra("info")) {
            mInfo = (AstroPairInfo) getIntent().getSerializableExtra("info");
            // initData parses numbers out of strings; a failure stops filling at that step, and
            // views after it keep their layout defaults.
            try {
                initData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UmengCount("astro_pair_count");
    }

    private void initData() {
        tv_jianyi.setText(mInfo.pair_doc.love);
        tv_tianmi.setText(mInfo.pair_doc.message);

        // Y_astro fills side A and T_astro fills side B. A lookup that returns null leaves that
        // side's icon and name as they are in the layout.
        AstroTypeInfo mAstroTypeInfo_A = CoreConstants.getAstroTypeInfo(mInfo.Y_astro);
        AstroTypeInfo mAstroTypeInfo_B = CoreConstants.getAstroTypeInfo(mInfo.T_astro);
        if (mAstroTypeInfo_A != null) {
            iv_head_a.setImageResource(mAstroTypeInfo_A.getIcon());
            tv_astro_name_a.setText(mInfo.Y_astro);
        }
        if (mAstroTypeInfo_B != null) {
            iv_head_b.setImageResource(mAstroTypeInfo_B.getIcon());
            tv_astro_name_b.setText(mInfo.T_astro);
        }

        mProgressView1.init("", "爱情");
        mProgressView2.init("", "亲情");
        mProgressView3.init("", "婚姻");
        mProgressView4.init("", "友情");

        int color1 = Color.parseColor("#f972a0");
        int color2 = Color.parseColor("#9dd7de");
        int color3 = Color.parseColor("#e69a90");
        int color4 = Color.parseColor("#edb882");

        mProgressView1.setProgressbarColor(0, color1);
        mProgressView2.setProgressbarColor(0, color2);
        mProgressView3.setProgressbarColor(0, color3);
        mProgressView4.setProgressbarColor(0, color4);

        mProgressView1.setTextColor(color1, 0, color1);
        mProgressView2.setTextColor(color2, 0, color2);
        mProgressView3.setTextColor(color3, 0, color3);
        mProgressView4.setTextColor(color4, 0, color4);

        // Each exponent is a string on a 0–10 scale, multiplied by 10 for the circle's progress
        // while the raw string is shown as its label. For example, "8.5" gives progress 85 with
        // the label "8.5". A non-numeric value throws NumberFormatException, which is caught in
        // initView.
        float progress1 = Float.parseFloat(mInfo.exponent.love);
        mProgressView1.setProgress(progress1 * 10, mInfo.exponent.love);

        float progress2 = Float.parseFloat(mInfo.exponent.kinship);
        mProgressView2.setProgress(progress2 * 10, mInfo.exponent.kinship);

        float progress3 = Float.parseFloat(mInfo.exponent.wed);
        mProgressView3.setProgress(progress3 * 10, mInfo.exponent.wed);

        float progress4 = Float.parseFloat(mInfo.exponent.auo);
        mProgressView4.setProgress(progress4 * 10, mInfo.exponent.auo);

        // leading is split on ':'; for example, "60:40" sets the bars to 60 and 40 and shows
        // "60:40", "60" and "40". A value with no colon or a non-integer part throws, and the
        // catch below skips only this block.
        try {
            String[] scores = mInfo.exponent.leading.split(":");

            mProgressBar1.setProgress(Integer.parseInt(scores[0]));
            mProgressBar2.setProgress(Integer.parseInt(scores[1]));

            tv_score.setText(mInfo.exponent.leading);
            tv_score1.setText(scores[0]);
            tv_score2.setText(scores[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Width comes from the scroll view and height from its inner layout, so the bitmap covers the
     * whole content rather than just the visible part. The background is filled first because
     * RGB_565 has no alpha and a new bitmap starts black. The views must already be laid out: a
     * zero width or height makes createBitmap throw IllegalArgumentException.
     */
    private String createImage() {
        LinearLayout mLinearLayout = getViewById(R.id.layout_share_main);
        NestedScrollView mScrollView = getViewById(R.id.mScrollView);
        int height = mLinearLayout.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(mScrollView.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getResources().getColor(R.color.astro_main_bg));
        mScrollView.draw(canvas);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    private void showShareMenu(View v) {
        mShareDialog = new PopupMenuShare(v);
        // The image is captured only when a menu item is clicked, so it reflects the screen at
        // that moment.
        mShareDialog.setOnPopupWindowClickListener(v1 -> {
            String imgfile = createImage();
            mShareDialog.shareImagePath(imgfile);
        });
        mShareDialog.show();
    }

}
