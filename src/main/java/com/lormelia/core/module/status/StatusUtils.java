/*
 * Builds the fixed set of mood choices offered when posting. Each entry pairs a Chinese mood name
 * with the name of its icon resource.
 */
package com.lormelia.core.module.status;

import java.util.ArrayList;
import java.util.List;

/**
 * 心情工具类
 */
public class StatusUtils {

    /**
     * The moods offered when posting; each icon is a drawable of that name.
     */
    public static List<EmojiInfo> getMoodList() {
        // A new list is built on each call, so a caller can sort or trim it without changing what
        // later calls return. Ten moods are added, and the list order is the order the callers
        // get.
        List<EmojiInfo> list = new ArrayList<>();
        list.add(new EmojiInfo("开心", "ic_mood_happy"));
        list.add(new EmojiInfo("幸福", "ic_mood_bliss"));
        list.add(new EmojiInfo("兴奋", "ic_mood_excited"));
        list.add(new EmojiInfo("平静", "ic_mood_calm"));
        list.add(new EmojiInfo("无聊", "ic_mood_bored"));
        list.add(new EmojiInfo("疲惫", "ic_mood_tired"));
        list.add(new EmojiInfo("郁闷", "ic_mood_gloomy"));
        list.add(new EmojiInfo("难过", "ic_mood_sad"));
        list.add(new EmojiInfo("生气", "ic_mood_angry"));
        list.add(new EmojiInfo("惊讶", "ic_mood_surprised"));
        return list;
    }
}
