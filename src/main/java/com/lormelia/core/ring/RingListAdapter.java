/*
 * Binds RingInfo rows to the ring_list_item layout and lets the user preview a ring in place. The
 * row at position curr is the expanded one, showing its tool buttons and play animation; a row tap
 * moves curr and rebinds every row. Audio goes through the AudioPlayUtils singleton, and the alarm
 * button hands the item to the listener given to setOnItemClickListener. formatBigNum and
 * isNumeric turn the play count into a short label.
 */
package com.lormelia.core.ring;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.AudioPlayUtils;
import com.dravovo.mdroid.tools.StringUtils;
import com.lormelia.core.R;

import java.math.BigDecimal;

public class RingListAdapter extends BaseQuickAdapter<RingInfo, BaseViewHolder> {


    /**
     * Called from the alarm button with position 0 and the row's item.
     */
    protected CommonListAdapter.OnAdapterItemClickListener CallBackClickListener = null;
    /**
     * Adapter position of the expanded row; -1 means none, so all rows start collapsed.
     */
    private int curr = -1;
    public RingListAdapter() {
        super(R.layout.ring_list_item);
    }

    public void setOnItemClickListener(CommonListAdapter.OnAdapterItemClickListener mListener) {
        this.CallBackClickListener = mListener;
    }



    @Override
    protected void convert(BaseViewHolder holder, RingInfo item) {
        holder.setText(R.id.tv_title,item.title);
        holder.setText(R.id.tv_singer,item.singer);
        // The count is turned into a string and shortened, e.g. 12345 becomes "1.2w".
        holder.setText(R.id.tv_count,formatBigNum("" +item.count));
        holder.setText(R.id.tv_time,item.duration+"秒");
        //按钮组
        LinearLayout tools = holder.getView(R.id.layout_tools);
        //图片
        ImageView img = holder.getView(R.id.iv_cover);
        //播放动画
        ImageView playStatue = holder.getView(R.id.iv_paly_statue);
        // The cast requires the play icon's drawable to be an AnimationDrawable; it is started or
        // stopped on every bind so recycled rows do not keep animating.
        AnimationDrawable anim = (AnimationDrawable) playStatue.getDrawable();

        int position = holder.getBindingAdapterPosition();

        if(curr == position){
            tools.setVisibility(View.VISIBLE);
            anim.start();
        }else{
            tools.setVisibility(View.GONE);
            anim.stop();
        }

        RequestOptions options = new RequestOptions().error(R.drawable.bg_music_default)
                .placeholder(R.drawable.bg_music_default)
                .transforms(new CenterCrop(),new RoundedCorners(15));

        Glide.with(mContext).load(item.imgurl).apply(options).into(img);
        //播放事件
        holder.getConvertView().setOnClickListener(v -> {
            // Marks this row as expanded and rebinds all rows, which collapses the previously
            // expanded one.
            curr = holder.getAbsoluteAdapterPosition();
            notifyDataSetChanged();
            // Toggle: if nothing is playing, this ring starts; if anything is playing, including
            // another row's ring, playback stops and this tap starts nothing.
            if(!AudioPlayUtils.getInstance().isPlaying()){
                AudioPlayUtils.getInstance().play(item.audiourl);
                anim.start();
                return;
            }
            AudioPlayUtils.getInstance().stop();
            anim.stop();
        });

        //设置铃声事件
        holder.setOnClickListener(R.id.btn_setring,v -> {

        });
        //设置闹钟事件
        holder.setOnClickListener(R.id.btn_alarm,v -> {
            // The preview is stopped before the item is handed to the listener.
            AudioPlayUtils.getInstance().stop();
            anim.stop();
            if(CallBackClickListener!=null){
                CallBackClickListener.onItemClick(0, item);
            }
        });

    }



    /**
     * 格式化数量
     */
    public static String formatBigNum(String num) {

        // Shortens a non-negative integer string: below 1000 it stays as is, then it is divided by
        // 1000 (k), 10000 (w) or 100000000 (亿). Empty or non-digit input gives "0".
        if (StringUtils.isEmpty(num)) {
            return "0";
        }
        try {
            StringBuffer buffer = new StringBuffer();
            String value = "";
            String unit = "";
            // Signs, decimal points and spaces all fail isNumeric, so "-5" or "1.5" give "0".
            if (!isNumeric(num)) {
                return "0";
            }

            BigDecimal bd1000 = new BigDecimal("1000");
            BigDecimal bd10000 = new BigDecimal("10000");
            BigDecimal bd100000000 = new BigDecimal("100000000");
            BigDecimal bd = new BigDecimal(num);

            // 不足一千,直接显示
            if (bd.compareTo(bd1000) == -1) {
                buffer.append(bd.toString());
            } else if ((bd.compareTo(bd1000) == 0 || bd.compareTo(bd1000) == 1) && bd.compareTo(bd10000) == -1) {

                value = bd.divide(bd1000).toString();
                unit = "k";
            } else if ((bd.compareTo(bd10000) == 0 || bd.compareTo(bd10000) == 1) && bd.compareTo(bd100000000) == -1) {

                value = bd.divide(bd10000).toString();
                unit = "w";
            } else if (bd.compareTo(bd100000000) == 0 || bd.compareTo(bd100000000) == 1) {
                // 大于等于1亿
                value = bd.divide(bd100000000).toString();
                unit = "亿";
            }
            if (!"".equals(value)) {
                // Keeps at most one decimal, cut rather than rounded, and drops it when it is 0:
                // 1050 gives "1.05" then "1k", 1999 gives "1.9k", 12345 gives "1.2w".
                int i = value.indexOf(".");
                if (i == -1) {
                    buffer.append(value + unit);
                } else {
                    i = i + 1;
                    String num1 = value.substring(i, i + 1);
                    if (!num1.equals("0")) {
                        buffer.append(value.substring(0, i + 1) + unit);
                    } else {
                        buffer.append(value.substring(0, i - 1) + unit);
                    };

                }
            }
            if (buffer.length() == 0) {
                return "0";
            } else {
                return buffer.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any exception the input is returned unformatted.
            return num;
        }
    }

    public static boolean isNumeric(String str) {
        // Scans from the end and rejects on the first non-digit; an empty string passes, which
        // formatBigNum screens out beforehand.
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
