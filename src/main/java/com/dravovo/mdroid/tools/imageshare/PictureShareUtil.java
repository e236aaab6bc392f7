/*
 * Builds one tall share image from a PitureShareInfo. setData must come before startDraw, which
 * runs draw on a new thread and turns its result into onSuccess or onFail; without data, draw
 * throws and the listener gets onFail. draw decodes the listed files and scales each to the width
 * of the first decoded image. It stacks them under an optional centred title and above an optional
 * centred bottom resource, then saves the result through BitmapUtils.
 */
package com.dravovo.mdroid.tools.imageshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a share picture on a worker thread: the title on top, the images scaled to one width one
 * under the other, and the bottom drawable. The PNG goes to the cache folder and its path to the
 * listener (called on the worker thread).
 */
public class PictureShareUtil {
    private final Activity mActivity;
    private PitureShareInfo mInfo;
    private Listener mListener;

    public interface Listener {
        void onSuccess(String path);

        void onFail();
    }

    public PictureShareUtil(Activity activity) {
        this.mActivity = activity;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setData(PitureShareInfo info) {
        this.mInfo = info;
    }

    public void startDraw() {
        new Thread(() -> {
            // An empty path stands for failure, whether draw returned it or threw.
            String path = "";
            try {
                path = draw();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a listener, the result is dropped.
            if (mListener != null) {
                if (path.equals("")) {
                    mListener.onFail();
                } else {
                    mListener.onSuccess(path);
                }
            }
        }).start();
    }

    private String draw() {
        List<Bitmap> images = new ArrayList<>();
        if (mInfo.imageList != null) {
            for (String p : mInfo.imageList) {
                Bitmap b = BitmapFactory.decodeFile(p);
                if (b != null) images.add(b);
            }
        }
        // Files that fail to decode are skipped; if none decode, no picture is made.
        if (images.isEmpty()) {
            return "";
        }
        // The first decoded image fixes the output width.
        int width = images.get(0).getWidth();
        int padding = ScreenUtils.dp2px(mActivity, 16);
        Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(ScreenUtils.dp2px(mActivity, 18));
        int titleHeight = 0;
        if (mInfo.mTitle != null && !mInfo.mTitle.equals("")) {
            Rect bounds = new Rect();
            titlePaint.getTextBounds(mInfo.mTitle, 0, mInfo.mTitle.length(), bounds);
            // The title band is the text's bound height plus padding above and below.
            titleHeight = bounds.height() + padding * 2;
        }
        List<Integer> heights = new ArrayList<>();
        int total = titleHeight;
        for (Bitmap b : images) {
            // Keeps the aspect ratio at the common width: a 540x400 image under a 1080-wide first
            // image gets 400 * 1080 / 540 = 800.
            int h = b.getHeight() * width / b.getWidth();
            heights.add(h);
            total += h;
        }
        Bitmap bottom = null;
        int bottomHeight = 0;
        if (mInfo.mBootomImageResId != 0) {
            bottom = BitmapFactory.decodeResource(mActivity.getResources(), mInfo.mBootomImageResId);
            if (bottom != null) {
                // The bottom band adds padding above and below the bitmap.
                bottomHeight = bottom.getHeight() + padding * 2;
                total += bottomHeight;
            }
        }
        Bitmap out = Bitmap.createBitmap(width, total, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        if (titleHeight > 0) {
            float textWidth = titlePaint.measureText(mInfo.mTitle);
            // The baseline sits padding above the bottom of the band, and the text is centred
            // horizontally.
            canvas.drawText(mInfo.mTitle, (width - textWidth) / 2, titleHeight - padding, titlePaint);
            top = titleHeight;
        }
        for (int i = 0; i < images.size(); i++) {
            Bitmap b = images.get(i);
            // A null source rect scales the whole bitmap into the destination rectangle.
            canvas.drawBitmap(b, null, new Rect(0, top, width, top + heights.get(i)), null);
            top += heights.get(i);
        }
        if (bottom != null) {
            // The bitmap is centred horizontally, padding below the last image; one wider than
            // width is cut off on both sides.
            canvas.drawBitmap(bottom, (width - bottom.getWidth()) / 2f, top + padding, null);
        }
        return BitmapUtils.saveAsBitmapToCache(mActivity, out);
    }
}
