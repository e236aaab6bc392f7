import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

import java.util.List;

/**
 * Prints the almanac rows of huangli.db as tab-separated lines, from cn.6tail:lunar:
 * "day" date yi ji jishen xiongshen gzid (1901-01-01 .. 2099-12-31, the years the date pickers
 * offer), "gz" id ganzhi taishen wuxing baiji chongsha caishen fushen xishen jishi (the 60 ganzhi)
 * and "sc" gzid pos yi ji (the 12 hours of a day of each ganzhi). gen.py loads them.
 */
public class Gen {
    public static void main(String[] args) {
        StringBuilder out = new StringBuilder();
        boolean[] seen = new boolean[61];
        for (Solar d = Solar.fromYmd(1901, 1, 1); d.getYear() < 2100; d = d.next(1)) {
            Lunar l = d.getLunar();
            int gz = LunarUtil.getJiaZiIndex(l.getDayInGanZhi()) + 1;
            line(out, "day", d.toYmd(), join(l.getDayYi()), join(l.getDayJi()), join(l.getDayJiShen()),
                    join(l.getDayXiongSha()), "" + gz);
            if (seen[gz]) {
                continue;
            }
            seen[gz] = true;
            StringBuilder jiShi = new StringBuilder();
            List<LunarTime> times = l.getTimes();
            for (int i = 0; i < 12; i++) {
                LunarTime t = times.get(i);
                jiShi.append(i > 0 ? "," : "").append(t.getTianShenLuck());
                line(out, "sc", "" + gz, "" + i, join(t.getYi()), join(t.getJi()));
            }
            line(out, "gz", "" + gz, l.getDayInGanZhi(), l.getDayPositionTai(),
                    l.getDayNaYin() + " " + l.getZhiXing() + "执位", l.getPengZuGan() + " " + l.getPengZuZhi(),
                    "冲" + l.getDayChongShengXiao() + "(" + l.getDayChongGan() + l.getDayChong() + ")煞" + l.getDaySha(),
                    l.getDayPositionCaiDesc(), l.getDayPositionFuDesc(), l.getDayPositionXiDesc(), jiShi.toString());
        }
        System.out.print(out);
    }

    /** "无" (none) is stored as an empty text. */
    private static String join(List<String> list) {
        String s = String.join(" ", list);
        return s.equals("无") ? "" : s;
    }

    private static void line(StringBuilder out, String... cols) {
        out.append(String.join("\t", cols)).append('\n');
    }
}
