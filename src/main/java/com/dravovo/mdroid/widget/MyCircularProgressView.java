/*
 * Wraps an inflated layout that holds a circular progress view and value, name and type labels,
 * and forwards colors, progress and texts to those children. Both constructors run initView, which
 * must come first, because every other method uses the child references it looks up.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.R;

public class MyCircularProgressView extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private CircularProgressView mCircularProgressView;
    private TextView tv_value,tv_name,tv_type;

    public MyCircularProgressView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MyCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView(){
        mRootView = View.inflate(mContext, R.layout.mdroid_circular_progress_view,null);
        addView(mRootView);
        mCircularProgressView = mRootView.findViewById(R.id.mCircularProgressView);
        tv_value = mRootView.findViewById(R.id.tv_value);
        tv_name = mRootView.findViewById(R.id.tv_name);
        tv_type = mRootView.findViewById(R.id.tv_type);
    }

    /**
     * A null or empty name or type leaves that label as it is, including the visibility set in the
     * layout.
     */
    public void init(String  name,String type) {
        if(name!=null && !name.equals("")) {
            tv_name.setText(name);
            tv_name.setVisibility(View.VISIBLE);
        }
        if(type!=null && !type.equals("")) {
            tv_type.setText(type);
            tv_type.setVisibility(View.VISIBLE);
        }
        invalidate();
    }
    /**
     * A color of 0 means "leave unchanged", so fully transparent black can't be set through this
     * method; the same holds for setProgressbarColor.
     */
    public void setTextColor(int valueColor, int nameColor, int typeColor) {
        if(valueColor != 0)
            tv_value.setTextColor(valueColor);
        if(nameColor != 0)
            tv_name.setTextColor(nameColor);
        if(typeColor != 0)
            tv_type.setTextColor(typeColor);

    }
    public void setProgressbarColor(int backColor, int progColor) {

        if(backColor != 0)
            mCircularProgressView.setBackColor(backColor);
        if(progColor != 0)
            mCircularProgressView.setProgColor(progColor);
    }

    public void setProgress(float progress, String value) {
        // The fraction is dropped, not rounded, so 75.9 becomes 75. A null value shows as the text
        // "null", and any exception from the children is printed and ignored.
        int intProgress = (int)progress;
        try{

            mCircularProgressView.setProgress(intProgress);
            tv_value.setText(value+"");
        }catch(Exception e){
            e.printStackTrace();
        }



    }
}
