package com.dravovo.mdroid.sort;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Sorts names by the pinyin initial of their first character (GB2312 ranges for Chinese) and
 * keeps the list's letter header and side bar in step with a RecyclerView.
 */
public class SortUtil {
    /** GB2312 codes where each pinyin initial starts, for A to Z (I, U and V have none). */
    private static final int[] GB_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCDDA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private List<SortBean> mDatas = new ArrayList<>();

    public SortUtil() {
    }

    /**
     * Gives every bean its letter, sorts the list in place (letters A-Z, then "#"; by name within
     * a letter), marks the first bean of each letter, and returns the letters present, in order.
     */
    public List<String> sortDatas(List<SortBean> datas) {
        for (SortBean bean : datas) {
            bean.letter = getLetter(bean.name);
        }
        Collections.sort(datas, (a, b) -> {
            if (!a.letter.equals(b.letter)) {
                if (a.letter.equals("#")) return 1;
                if (b.letter.equals("#")) return -1;
                return a.letter.compareTo(b.letter);
            }
            return String.valueOf(a.name).compareTo(String.valueOf(b.name));
        });
        List<String> letters = new ArrayList<>();
        for (SortBean bean : datas) {
            bean.isLetter = !letters.contains(bean.letter);
            if (bean.isLetter) {
                letters.add(bean.letter);
            }
        }
        mDatas = datas;
        return letters;
    }

    /**
     * Shows the letter of the first visible row in the floating header, and pushes the header up
     * while the next letter's row reaches it.
     */
    public void onScrolled(RecyclerView recyclerView, LinearLayout header, TextView headerLetter) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        if (first < 0 || first >= mDatas.size()) {
            header.setVisibility(View.GONE);
            return;
        }
        header.setVisibility(View.VISIBLE);
        headerLetter.setText(mDatas.get(first).letter);
        View next = manager.findViewByPosition(first + 1);
        if (first + 1 < mDatas.size() && mDatas.get(first + 1).isLetter && next != null
                && next.getTop() < header.getHeight()) {
            header.setTranslationY(next.getTop() - header.getHeight());
        } else {
            header.setTranslationY(0);
        }
    }

    /**
     * Scrolls the list so that the first row of the side bar's letter is at the top.
     */
    public void onChange(int index, String letter, RecyclerView recyclerView) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).letter.equals(letter)) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /**
     * "A" to "Z" from the first character (its pinyin initial for a Chinese character), else "#".
     */
    public static String getLetter(String name) {
        if (name == null || name.trim().isEmpty()) return "#";
        char c = name.trim().charAt(0);
        if (c < 0x80) {
            String s = String.valueOf(c).toUpperCase(Locale.ROOT);
            return LETTERS.contains(s) ? s : "#";
        }
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (bytes.length < 2) return "#";
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        if (code < GB_STARTS[0] || code > 0xD7F9) return "#";
        for (int i = LETTERS.length() - 1; i >= 0; i--) {
            if (code >= GB_STARTS[i]) return String.valueOf(LETTERS.charAt(i));
        }
        return "#";
    }
}
