/*
 * Turns a non-negative int into Chinese numerals by splitting its decimal digits into four-digit
 * groups from the right: the lowest group is read as it is, the next takes 万 and the one above
 * takes 亿. Each group goes through convertBelowTenThousand, which strips leading zeros, reads
 * trailing-zero shapes itself and passes the rest to convertDigits. Whether a 零 goes between
 * groups depends on the static count, which every countLeadingZeros call overwrites. The branches
 * therefore read it right after the strip or count that set it and before any conversion, and
 * every call shares that one field. Inputs must be non-negative, since each character has '0'
 * subtracted from it to index chNum.
 */
package com.lormelia.core.utils;

public class ReadChineseUtil {
    /*
     * 数字的选择，从小到大分别是 “零一二三四五六七八九”
     */
    static String[] chNum = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

    /*
     * 位的选择，从小到大分别是：十，百，千
     */
    static String[] bits = { "十", "百", "千" };

    /*
     * 中间统计使用的变量
     */
    static int count = 0;

    /**
     * 此函数将目标数字transNum传换为大写的中文字符，如果是 0-10000之间的数字，则返回对应的汉字， 如果大于一万，在一亿一下，则加上“万”对应的汉字，比如 650000
     * 则返回六十五万。如果在一亿以上（如大于2.11亿等），则加上“亿”对应的汉字
     *
     * @param transNum
     *            被转化的数字
     * @return 中文字符串型数字
     */
    public static String transforChinese(int transNum) {

        // count is static and still holds what the previous conversion left in it.
        count = 0;
        // 先将数字转换成为字符串形式，每个数字是一个字符
        String source = String.valueOf(transNum);

        // 如果是小于或等于四位的数字，则直接返回对应的汉字，一下类似
        int len = source.length();
        String realName = "";
        // Four digits or fewer form one group. Five to eight digits split into the first len-4
        // digits and a low group of four. Nine to twelve split into three groups, and since an int
        // has at most ten digits, the top group then has at most two.
        if (len <= 4) {
            realName = convertBelowTenThousand(source);
        } else if (len <= 8) {

            String first = "";
            String later = "";

            for (int i = 0; i < len; i++) {
                if (i < len - 4) {
                    first += source.charAt(i);
                } else {
                    later += source.charAt(i);
                }
            }
            // An all-zero low group (the count stops at 4) means the number ends in 万: 650000
            // gives first "65" and later "0000", so 六十五万.
            if (countLeadingZeros(later) == 4) {
                realName = convertBelowTenThousand(first) + "万";
            } else {
                // stripLeadingZeros sets count to the zeros it removed, and count is read before
                // convertBelowTenThousand resets it. So 10005 has later "0005" with count 3 and
                // gives 一万零五, while 12345 gives 一万二千三百四十五.
                String cy = stripLeadingZeros(later);
                if (count == 0)
                    realName = convertBelowTenThousand(first) + "万" + convertBelowTenThousand(cy);
                else
                    realName = convertBelowTenThousand(first) + "万" + "零" + convertBelowTenThousand(cy);
            }

        } else if (len <= 12) {
            String first = "";
            String later = "";
            String big = "";
            for (int i = 0; i < len; i++) {
                if (i < len - 8) {
                    big += source.charAt(i);
                } else if (i < len - 4) {
                    first += source.charAt(i);
                } else {
                    later += source.charAt(i);
                }
            }

            // flag1 and flag2 are the leading-zero counts of the low and middle groups, and 4
            // means that group is all zeros.
            int flag1 = countLeadingZeros(later);
            count = 0;

            int flag2 = countLeadingZeros(first);

            // Four cases by which lower groups are all zeros. If both are, the result is X亿. If
            // only the middle is, the low group follows 亿零, as in 100000005, which gives 一亿零五. If
            // only the low is, the middle group ends in 万 and gets a 零 when it starts with a zero,
            // as in 105000000, which gives 一亿零五百万.
            if (flag1 == 4 && flag2 == 4)
                realName = convertBelowTenThousand(big) + "亿";
            else if (flag1 != 4 && flag2 == 4)
                realName = convertBelowTenThousand(big) + "亿" + "零" + convertBelowTenThousand(later);

            else if (flag1 == 4 && flag2 != 4) {
                int z = countLeadingZeros(first);
                if (z != 0) {
                    realName = convertBelowTenThousand(big) + "亿" + "零" + convertBelowTenThousand(first) + "万";

                } else {
                    realName = convertBelowTenThousand(big) + "亿" + convertBelowTenThousand(first) + "万";
                }
            } else {
                // Both lower groups are non-zero, so each is stripped and gets a 零 if it had
                // leading zeros. For example, 100010001 splits into "1", "0001" and "0001" and
                // gives 一亿零一万零一.
                String qufan = stripLeadingZeros(first);
                String mer = "";
                if (count == 0)
                    mer = convertBelowTenThousand(big) + "亿" + convertBelowTenThousand(qufan);
                else
                    mer = convertBelowTenThousand(big) + "亿" + "零" + convertBelowTenThousand(qufan);

                count = 0;

                String c = stripLeadingZeros(later);

                if (count == 0)
                    realName = mer + "万" + convertBelowTenThousand(c);
                else
                    realName = mer + "万" + "零" + convertBelowTenThousand(c);
            }
        }

        return realName;
    }

    /**
     * 反复转换transNum并打印结果（超过四位时），不会返回
     */
    private static String transforChinese111(int transNum) {
        while (true) {
            count = 0;
            String source = String.valueOf(transNum);
            int len = source.length();
            String realName = "";
            if (len <= 4) {// 小数字
                convertBelowTenThousand(source);
            } else if (len <= 8) { // 超过一万的特殊处理
                String first = "", later = "";
                for (int i = 0; i < len; i++) {
                    if (i < len - 4)
                        first += source.charAt(i);
                    else
                        later += source.charAt(i);
                }

                int a = countLeadingZeros(later);
                if (a == 4) {
                    realName = convertBelowTenThousand(first) + "万";
                } else {
                    String cy = stripLeadingZeros(later);
                    if (count == 0)
                        realName = convertBelowTenThousand(first) + "万" + convertBelowTenThousand(cy);
                    else
                        realName = convertBelowTenThousand(first) + "万" + "零" + convertBelowTenThousand(cy);
                }
                System.out.println(realName);
            } else if (len <= 12) {
                String first = "";
                String later = "";
                String big = "";
                for (int i = 0; i < len; i++) {
                    if (i < len - 8)
                        big += source.charAt(i);
                    else if (i < len - 4)
                        first += source.charAt(i);
                    else
                        later += source.charAt(i);
                }
                int flag1 = countLeadingZeros(later);
                count = 0;
                int flag2 = countLeadingZeros(first);

                if (flag1 == 4 && flag2 == 4)
                    realName = convertBelowTenThousand(big) + "亿";
                else if (flag1 != 4 && flag2 == 4)
                    realName = convertBelowTenThousand(big) + "亿" + "零" + convertBelowTenThousand(later);

                else if (flag1 == 4 && flag2 != 4) {
                    int z = countLeadingZeros(first);
                    if (z != 0)
                        realName = convertBelowTenThousand(big) + "亿" + "零" + convertBelowTenThousand(first) + "万";

                    else
                        realName = convertBelowTenThousand(big) + "亿" + convertBelowTenThousand(first) + "万";

                } else {
                    String qufan = stripLeadingZeros(first);
                    String mer = "";
                    if (count == 0)
                        mer = convertBelowTenThousand(big) + "亿" + convertBelowTenThousand(qufan);
                    else
                        mer = convertBelowTenThousand(big) + "亿" + "零" + convertBelowTenThousand(qufan);

                    count = 0;

                    String c = stripLeadingZeros(later);
                    if (count == 0)
                        realName = mer + "万" + convertBelowTenThousand(c);
                    else
                        realName = mer + "万" + "零" + convertBelowTenThousand(c);
                }
                System.out.println(realName);
            }
        }
    }

    /**
     * 处理一万以下的所有情况，num为字符串形式, 如果用户输入一个小于10000大于零的数字，都将递交给本函数处理
     *
     * @param num
     *            小于10000的数字
     * @return 转化成的中文字符串
     */
    private static String convertBelowTenThousand(String num) {

        // 如果小于一万，需要首先去除那些额外的0，比如 0230,此时num的大小变为230
        num = stripLeadingZeros(num);

        // 去除0之后的数字如果长度为四的情况，如：6530，只需要判断 首尾是否是0，如果是，就对
        // 中间进行特殊照顾
        int len = num.length();
        // Four-digit shapes with consecutive zeros are read here, because convertDigits writes a 零
        // for each zero that is not last. So 6000 gives 六千, 6005 gives 六千零五 and 6500 gives 六千五百,
        // where convertDigits would give 六千五百零.
        if (len == 4) {
            if (num.charAt(1) == '0' && num.charAt(2) == '0' && num.charAt(3) == '0') {
                return chNum[num.charAt(0) - '0'] + "千";
            }
            if (num.charAt(1) == '0' && num.charAt(2) == '0' && num.charAt(0) != '0') {
                return chNum[num.charAt(0) - '0'] + "千零" + chNum[num.charAt(3) - '0'];
            }
            if (num.charAt(2) == '0' && num.charAt(3) == '0')
                return chNum[num.charAt(0) - '0'] + "千" + chNum[num.charAt(1) - '0'] + "百";
        }

        // 如果是三位数，其中有两个0的话
        if (len == 3) {
            // Three digits with two trailing zeros read as X百. Other shapes, such as 120 or 105,
            // go to convertDigits and come out as 一百二十 and 一百零五.
            if (num.charAt(1) == '0' && num.charAt(2) == '0')
                return chNum[num.charAt(0) - '0'] + "百";
        }

        return convertDigits(num);
    }

    /**
     * 处理一万以下的数字，以及允许前面存在一部分0的情况，比如：
     * 0023,009,02200,022,超过四位的都认为不合法，大于四位都不会执行该函数
     * 功能是将一万以下的数字用中文字符串表示出来，比如，1589，表示成 一千五百八十九
     *
     * @param source
     *            小于10000到大于零 的数字形式
     * @return 中文字符串
     */

    private static String convertDigits(String source) {
        // Each non-zero digit before the last gets its value plus bits[len-2-i], so thousands
        // index 2, hundreds 1 and tens 0. Each zero before the last becomes 零, and the last digit
        // is written unless it is a zero in a multi-digit number. For example, 1020 gives 一千零二十,
        // 10 gives 一十 and 0 gives 零. Every shape with two adjacent zeros is caught earlier by
        // convertBelowTenThousand.
        int len = source.length();
        String realName = "";
        for (int i = 0; i < len; ++i) {
            int x = source.charAt(i) - '0';

            // 首先判断是否是最后一位数，如果是，而且前边数字不全为零,则可以直接添加
            if (i != len - 1 && x != 0)
                realName += chNum[x] + bits[len - 2 - i];
            else {
                // 如果是最后一位数，前边全为零(除开只有一位数的情况)，则不需要添加，比如：上边的例子中处理 2200，跳出
                // 之后realName为二千二
                if (x == 0 && i == len - 1 && len != 1)
                    ;
                else
                    // 可能是第一位不为零，其他为零，
                    realName += chNum[x];
            }
        }
        return realName;
    }

    /**
     * 统计前边0的个数，用 count指定 ，比如 0034,前边有2个0，此时count为2,返回值为2
     *
     * @return 返回前面0的个数
     */
    private static int countLeadingZeros(String name) {
        // The loop stops at four zeros. A single "0" counts no leading zeros. Otherwise the input
        // must be non-empty and, unless it starts with four zeros, must hold a nonzero digit, or
        // charAt reads past the end.
        count = 0;
        while (name.length() > 1 && name.charAt(count) == '0') {
            count++;
            if (count == 4)
                break;
        }
        // The result also stays in the static count, which transforChinese reads after
        // stripLeadingZeros returns.
        return count;
    }

    /**
     * 去除数字前边的0值，比如 00123,这个值表示的数字是 123,此时返回123
     */
    private static String stripLeadingZeros(String name) {
        // With no leading zeros, or a lone "0", name comes back unchanged; otherwise the copy
        // starts at the first kept digit, so 00123 gives 123. At most four zeros are removed, so
        // "0000" would come back empty, and transforChinese avoids that case by testing for 4
        // first.
        int have = countLeadingZeros(name);
        if (have == 0)
            return name;
        else {
            String restHave = "";
            for (int i = have; i < name.length(); i++)
                restHave += name.charAt(i);
            return restHave;
        }
    }
}
