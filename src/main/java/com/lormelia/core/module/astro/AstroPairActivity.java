/*
 * Screen for pairing two signs, each person with a name. Two pickers show CoreConstants.astroArr;
 * each change looks up the matching AstroTypeInfo by name in CoreConstants.astroList and updates
 * that side's head icon. The pair button sends both names and both sign names to
 * ApiAstro.getAstroPair. On success AstroPairResultActivity opens with the result under "info"; on
 * error a toast is shown.
 */
package com.lormelia.core.module.astro;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiAstro;
import com.lormelia.core.ui.BaseActivity;

import java.util.List;

/**
 * Describe：星座配对
 */
public class AstroPairActivity extends BaseActivity {

    private NumberPickerView mNumberPickerView1;
    private NumberPickerView mNumberPickerView2;
    /**
     * Picker labels; a picker's index selects an entry here, and each entry must equal some
     * getName in astroTypeList for the lookup to succeed.
     */
    private String[] astro;
    private ImageView iv_head_a;
    private ImageView iv_head_b;

    private AstroTypeInfo aAstroTypeInfo;
    private AstroTypeInfo bAstroTypeInfo;
    private List<AstroTypeInfo> astroTypeList;

    private EditText ed_name_a;
    private EditText ed_name_b;

    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_activity_pair;
    }

    @Override
    protected void initView() {
        setActionBarTitle("星座配对");
        showLeftIcon();
        setMainBg();
        iv_head_a = getViewById(R.id.iv_head_a);
        iv_head_b = getViewById(R.id.iv_head_b);
        ed_name_a = getViewById(R.id.ed_name_a);
        ed_name_b = getViewById(R.id.ed_name_b);
        mNumberPickerView1 = getViewById(R.id.mNumberPickerView1);
        mNumberPickerView2 = getViewById(R.id.mNumberPickerView2);
        mNumberPickerView1.setNormalTextColor(getResources().getColor(R.color.astro_text_color_light));
        mNumberPickerView1.setHintTextColor(getResources().getColor(R.color.astro_text_color_gray));
        mNumberPickerView2.setNormalTextColor(getResources().getColor(R.color.astro_text_color_light));
        mNumberPickerView2.setHintTextColor(getResources().getColor(R.color.astro_text_color_gray));
        astro = CoreConstants.astroArr;
        astroTypeList = CoreConstants.astroList();
        // Both sides start on the first sign; getIcon is called without a null check, so astro[0]
        // must match an entry in astroTypeList.
        aAstroTypeInfo = getAstroTypeInfo(astro[0]);
        bAstroTypeInfo = getAstroTypeInfo(astro[0]);
        iv_head_a.setImageResource(aAstroTypeInfo.getIcon());
        iv_head_b.setImageResource(bAstroTypeInfo.getIcon());
        mNumberPickerView1.setDisplayedValuesAndPickedIndex(astro, 0, false);
        mNumberPickerView2.setDisplayedValuesAndPickedIndex(astro, 0, false);
        // newVal is the picked index into astro; if the lookup finds nothing the field becomes
        // null and the icon keeps its previous image.
        mNumberPickerView1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            aAstroTypeInfo = getAstroTypeInfo(astro[newVal]);
            if (aAstroTypeInfo != null)
                iv_head_a.setImageResource(aAstroTypeInfo.getIcon());
        });
        mNumberPickerView2.setOnValueChangedListener((picker, oldVal, newVal) -> {
            bAstroTypeInfo = getAstroTypeInfo(astro[newVal]);
            if (bAstroTypeInfo != null)
                iv_head_b.setImageResource(bAstroTypeInfo.getIcon());
        });
        getViewById(R.id.btn_pair).setOnClickListener((v) -> {
            pair();
        });
    }

    /**
     * Linear scan that returns the first entry whose name equals typeName exactly, or null when
     * none does.
     */
    private AstroTypeInfo getAstroTypeInfo(String typeName) {
        AstroTypeInfo typeInfo = null;
        for (int i = 0; i < astroTypeList.size(); i++) {
            if (astroTypeList.get(i).getName().equals(typeName)) {
                typeInfo = astroTypeList.get(i);
                break;
            }
        }
        return typeInfo;
    }

    private void pair() {
        // Names are trimmed but not checked, so empty strings are sent as they are.
        String nameA = ed_name_a.getText().toString().trim();
        String nameB = ed_name_b.getText().toString().trim();
        // The request sends the sign names from the current picker selections; the callback runs
        // once the response arrives.
        ApiAstro.getAstroPair(nameA, aAstroTypeInfo.getName(), nameB, bAstroTypeInfo.getName(), new ApiDataCallback<AstroPairInfo>() {
            @Override
            public void onSuccess(AstroPairInfo mInfo) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", mInfo);
                Tools.openActivity(mContext, AstroPairResultActivity.class, bundle);
            }

            @Override
            public void onError(int code, String msg) {
                MToast.show("配对失败");
            }
        });
    }
}
