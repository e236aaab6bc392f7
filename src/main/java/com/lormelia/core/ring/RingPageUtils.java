/*
 * Opens RingListActivity for a ring type, passing it as the serializable "info" extra that the
 * activity's initView requires.
 */
package com.lormelia.core.ring;

import android.content.Context;
import android.os.Bundle;

import com.dravovo.mdroid.tools.Tools;

public class RingPageUtils {

    public static void openRingList(Context context,RingTypeInfo ringTypeInfo){
        Bundle bundle = new Bundle();
        bundle.putSerializable("info",ringTypeInfo);
        Tools.openActivity(context, RingListActivity.class,bundle);
    }
}
