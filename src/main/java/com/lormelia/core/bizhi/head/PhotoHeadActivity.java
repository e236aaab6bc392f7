/*
 * Builds avatar previews from one source picture shown inside eight differently framed grid cells,
 * then saves a chosen cell as an image and opens a share screen. The source picture comes from one
 * of three places: a "path" extra from the starting or a later intent, a square-cropped gallery or
 * camera pick, or else a random bundled drawable. Each of these sets the shared mBitmap and calls
 * notifyDataSetChanged, so the adapter rebinds every cell with the new picture. A cell's save
 * button renders that cell, requests storage write permission if needed, waits briefly behind a
 * loading dialog, saves to the album, then launches the share screen by class name.
 */
package com.lormelia.core.bizhi.head;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.xwc.view.ButtonShapeView;
import com.github.xwc.view.ShapeView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.GlideEngine;
import com.dravovo.mdroid.tools.ImageUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PhotoHeadActivity extends BaseActivity {
    private XButton btn_photo, btn_src;
    private GridView mGridView;
    private ItemAdapter adapter;
    /**
     * Empty until an intent extra or a picker result supplies a path, and setData only ever loads
     * this field.
     */
    private String mPath = "";
    private int appColor;
    /**
     * Source picture bound into all three image views of every cell; it stays null until the first
     * decode or load finishes, so the cells bind null until then.
     */
    private Bitmap mBitmap = null;
    private List<Integer> headList;
    private final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Runs when a new intent reaches an existing instance; setIntent keeps getIntent in step, and
     * only an intent carrying "path" replaces the picture, otherwise the current one stays.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null && intent.hasExtra("path")) {
            mPath = intent.getStringExtra("path");
            setData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_head_activity_mark;
    }

    @Override
    protected void initView() {
        setActionBarTitle("头像制作");
        showLeftIcon();
        // Read once here; the adapter reads it again whenever it binds a save button.
        appColor = MBaseAppData.getThemeColor();
        mGridView = (GridView) getViewById(R.id.mGridView);
        btn_photo = (XButton) getViewById(R.id.btn_photo);
        btn_src = (XButton) getViewById(R.id.btn_src);

        btn_photo.setSolidColor(appColor);
        btn_src.setSolidColor(appColor);

        adapter = new ItemAdapter(mContext);
        mGridView.setAdapter(adapter);

        // The values 0 to 7 are placeholders: getCommonView chooses a frame from the position, not
        // from the item, and eight items cover positions 0 to 5 with shape types plus 6 and 7 with
        // the two button shapes.
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            list.add(i);
        }
        adapter.setList(list);
        initEvent();
        // A path extra takes precedence, so the random bundled picture is used only when the
        // screen opens without one.
        if (getIntent().hasExtra("path")) {
            mPath = getIntent().getStringExtra("path");
            setData();
        } else {
            loadRandom();
        }
    }

    /**
     * Looks up five drawable ids by name and picks one uniformly, since nextInt(5) returns 0 to 4,
     * then decodes it on the calling thread and refreshes the grid.
     */
    private void loadRandom() {
        headList = new ArrayList<>();
        headList.add(ResourceUtils.getIdByName(this, "drawable", "img_head_test_1"));
        headList.add(ResourceUtils.getIdByName(this, "drawable", "img_head_test_2"));
        headList.add(ResourceUtils.getIdByName(this, "drawable", "img_head_test_3"));
        headList.add(ResourceUtils.getIdByName(this, "drawable", "img_head_test_4"));
        headList.add(ResourceUtils.getIdByName(this, "drawable", "img_head_test_5"));
        int index = new Random().nextInt(headList.size());
        int resId = headList.get(index);
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        adapter.notifyDataSetChanged();
    }

    private void initEvent() {
        btn_photo.setOnClickListener(view -> {
            pickImage();
        });
        btn_src.setOnClickListener(view -> {
            Tools.openActivity(mContext, HeadActivity.class);
        });
    }

    /**
     * Loads mPath asynchronously as a center-cropped bitmap; the callback swaps mBitmap and
     * rebinds all cells, and because no failure callback is overridden, a failed load leaves the
     * previous picture showing.
     */
    private void setData() {
        Glide.with(mContext)
                .asBitmap()
                .load(mPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mBitmap = resource;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Opens the image-only picker in single, direct-return mode with camera allowed and a
     * free-drag 1:1 crop, and compresses and cuts out at quality 90.
     */
    private void pickImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxSelectNum(1)// 最大图片选择数量
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .isCamera(true)
                .enableCrop(true)// 是否裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 或5:5 等
                .isSingleDirectReturn(true)// 单选模式下是否直接返回
                .compress(true)// 是否压缩
                .compressQuality(90)
                .cutOutQuality(90)
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    public void onResult(List<LocalMedia> result) {
                        // A null or empty result returns early and leaves the current picture and
                        // path unchanged.
                        if (result == null || result.size() <= 0) return;
                        LocalMedia media = result.get(0);
                        // With cropping enabled, the cut path points at the cropped square file,
                        // not at the original image.
                        mPath = media.getCutPath();
                        setData();
                    }

                    // Cancelling keeps whatever picture is already shown.
                    public void onCancel() {

                    }
                });
    }

    /**
     * If write permission is already granted, saving starts at once; otherwise it starts only from
     * the grant callback when all requested permissions were granted, and on denial the bitmap is
     * dropped without saving.
     */
    private void save(Bitmap bmp) {
        if (!XXPermissions.isGranted(this, PERMISSIONS)) {
            XXPermissions.with(this)
                    .permission(PERMISSIONS)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (!all) return;
                            saveAndShare(bmp);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {

                        }
                    });
        } else {
            saveAndShare(bmp);
        }
    }

    /**
     * Shows the loading dialog, then after 500 ms, on the looper of the calling thread, closes it,
     * saves the bitmap as PNG, opens the share screen and records the "head_count" key.
     */
    private void saveAndShare(Bitmap bitmap) {
        showLoadingDialog();
        new Handler().postDelayed(() -> {
            closeLoadingDialog();
            String path = ImageUtils.saveToAlbum(mContext, bitmap, "png");
            openShareAty(path);
            UmengCount("head_count");
        }, 500);
    }

    /**
     * Builds an explicit intent from the app's package name plus a fixed activity path and passes
     * the saved file path as "path". If starting it throws, for example because no such activity
     * exists, the picture is already saved and only a short toast is shown.
     */
    protected void openShareAty(String path) {
        try {
            String packageName = AppUtils.getAppPackageName(this);
            Intent intent = new Intent();
            intent.setClassName(mContext, packageName + ".ui.activity.PhotoShareActivity");
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MToast.showShort(this, "保存成功");
        }
    }

    /**
     * Inner class, so each bind reads the activity's current mBitmap and appColor directly.
     */
    class ItemAdapter extends CommonListAdapter<Integer> {
        public ItemAdapter(Context context) {
            super(context);
            this.mContext = context;
            // Row layout inflated for each grid cell.
            mLayoutId = R.layout.common_head_list_item_photo;
        }

        @Override
        public void getCommonView(ViewHolder holder, Integer item, int position) {
            FrameLayout mFrameLayout = (FrameLayout) holder.getView(R.id.mFrameLayout);
            ShapeView mShapeView = (ShapeView) holder.getView(R.id.mShapeView);
            ImageView iv = (ImageView) holder.getView(R.id.iv);
            ButtonShapeView mButtonShapeView1 = (ButtonShapeView) holder.getView(R.id.mButtonShapeView1);
            ImageView iv1 = (ImageView) holder.getView(R.id.iv1);
            ButtonShapeView mButtonShapeView2 = (ButtonShapeView) holder.getView(R.id.mButtonShapeView2);
            ImageView iv2 = (ImageView) holder.getView(R.id.iv2);

            // Positions 0 to 5 choose a shape type, and 4 and 5 share six sides but differ in
            // turn, 0 against 0.5. Positions 6 and 7 match no case and rely on the visibility
            // switch below.
            switch (position) {
                case 0:
                    mShapeView.setShapeType(6);
                    break;
                case 1:
                    mShapeView.setShapeType(3);
                    break;
                case 2:
                    mShapeView.setShapeType(0);
                    break;
                case 3:
                    mShapeView.setShapeType(5);
                    break;
                case 4:
                    mShapeView.setShapeType(4);
                    mShapeView.setSides(6);
                    mShapeView.setTurn(0f);
                    break;
                case 5:
                    mShapeView.setShapeType(4);
                    mShapeView.setSides(6);
                    mShapeView.setTurn(0.5f);
                    break;
            }
            // Applies the shape settings changed above to the view.
            mShapeView.reDraw();
            iv.setImageBitmap(mBitmap);
            iv1.setImageBitmap(mBitmap);
            iv2.setImageBitmap(mBitmap);

            // Visibility is reset on every bind because convert views can be reused from other
            // positions. After the reset, position 6 shows the first button shape and position 7
            // the second, both in place of the shape view.
            mShapeView.setVisibility(View.VISIBLE);
            mButtonShapeView1.setVisibility(View.GONE);
            mButtonShapeView2.setVisibility(View.GONE);
            if (position == 6) {
                mShapeView.setVisibility(View.GONE);
                mButtonShapeView1.setVisibility(View.VISIBLE);
            } else if (position == 7) {
                mShapeView.setVisibility(View.GONE);
                mButtonShapeView2.setVisibility(View.VISIBLE);
            }

            XButton btn_save = (XButton) holder.getView(R.id.btn_save);
            btn_save.setStrokeColor(appColor);
            btn_save.setTextColor(appColor);
            // Captures only this cell's frame, so the saved image holds the framed picture without
            // the save button.
            holder.setOnClickListener(R.id.btn_save, (view) -> {
                mFrameLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.TRANSPARENT);
                mFrameLayout.draw(canvas);
                // The saved image is the frame's drawing cache scaled to 500 by 500; a 300 by 300
                // px frame, for example, is scaled up to 500 by 500.
                Bitmap resultBitmap = Bitmap.createScaledBitmap(mFrameLayout.getDrawingCache(), 500, 500, true);
                // Disabled right after reading the cache, so the capture is taken only for the
                // click that needs it.
                mFrameLayout.setDrawingCacheEnabled(false);
                save(resultBitmap);
            });
        }
    }
}
