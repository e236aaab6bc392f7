/*
 * Static helpers for the tap counter: fixed lists of theme images and sound resources, Gson JSON
 * storage of WoodenAttrInfo through PrefsUtil, the tap count as an int preference, and the event
 * type posted after a settings change. Settings and count are read from preferences on each call,
 * and getWoodenPref returns a new object every time.
 */
package com.lormelia.xalmanac.woodenfish;

import android.content.Context;

import com.google.gson.Gson;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.xalmanac.R;

import java.util.ArrayList;
import java.util.List;

public class WoodenFishUtils {

    private final static String WoodenFishInfoKEY = "WoodenFishInfoPref";
    private final static String WoodenCountKEY = "WoodenFishCountPref";

    //背景
    public static List<Integer> getThemes(Context mContext){
        List<Integer> themes = new ArrayList<>();
        themes.add(R.mipmap.wooden_theme_1);
        themes.add(R.mipmap.wooden_theme_2);
        themes.add(R.mipmap.wooden_theme_3);
        themes.add(R.mipmap.wooden_theme_4);
        return themes;
    }

    //铃声
    public static List<Integer> getSoundList(Context mContext){
        // Order matters: index 0 is the fallback when no sound is stored, and grid positions index
        // into this list.
        List<Integer> list = new ArrayList<>();
        list.add(R.raw.wooden_sound_0);
        list.add(R.raw.wooden_sound_1);
        list.add(R.raw.wooden_sound_2);
        list.add(R.raw.wooden_sound_3);
        list.add(R.raw.wooden_sound_4);
        list.add(R.raw.wooden_sound_5);
        list.add(R.raw.wooden_sound_6);
        list.add(R.raw.wooden_sound_7);
        list.add(R.raw.wooden_sound_8);
        list.add(R.raw.wooden_sound_9);
        return list;
    }

    //属性
    public static WoodenAttrInfo getWoodenPref(){
        WoodenAttrInfo info = null;
        String data = PrefsUtil.getString(WoodenFishInfoKEY);
        try {
            Gson gson = new Gson();
            info = gson.fromJson(data,WoodenAttrInfo.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        // A parse error caught above and a null result both fall back to a default WoodenAttrInfo,
        // so callers never receive null.
        if (info==null){
            info = new WoodenAttrInfo();
        }
        return info;
    }

    public static void setWoodenPref(WoodenAttrInfo info){
        Gson gson = new Gson();
        // The whole object is serialised, replacing every stored field at once.
        String data = gson.toJson(info);
        PrefsUtil.setString(WoodenFishInfoKEY,data);
    }

    //功德
    public static int getWoodenCount(){
        // Returns 0 until a count has been saved.
        return PrefsUtil.getInt(WoodenCountKEY,0);
    }

    public static void setWoodenCount(int count){
        PrefsUtil.setInt(WoodenCountKEY,count);
    }

    /**
     * Carries no data; its arrival alone tells subscribers to reread settings.
     */
    public static class WoodenFishEvent{

        public WoodenFishEvent(){
        }
    }
}
