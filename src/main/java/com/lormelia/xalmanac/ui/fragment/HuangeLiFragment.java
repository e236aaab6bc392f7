/*
 * Shows a HuangliView for one Calendar date. newInstance stores the date in the arguments under
 * "cal", onCreate reads it back into mCal, and onActivityCreated hands it to the view inflated in
 * onCreateView. setDate later swaps the date through that same view.
 */
package com.lormelia.xalmanac.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.widget.HuangliView;

import java.util.Calendar;

public class HuangeLiFragment extends Fragment {

    private Context mContext;
    public Calendar mCal;
    private HuangliView mHuangliView;

    private View mView;

    public static HuangeLiFragment newInstance(Calendar calendar) {
        HuangeLiFragment fragment = new HuangeLiFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cal", calendar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fragment arguments are kept across recreation, so mCal is restored from them even when
        // the system rebuilds the fragment.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCal = (Calendar) bundle.getSerializable("cal");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root is not attached to the container
        // here; the returned view is attached by the fragment manager.
        mView = inflater.inflate(R.layout.fragment_huangeli, null);
        mHuangliView = mView.findViewById(R.id.mHuangliView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mHuangliView.setDate(mCal);
    }

    /**
     * Needs onCreateView to have run first, since mHuangliView is dereferenced without a check.
     */
    public void setDate(Calendar cal){
        this.mCal = cal;
        mHuangliView.setDate(mCal);
    }
}
