/*
 * Converts Chinese characters to lowercase, toneless pinyin and uses it to group users by the
 * first letter of their nickname. buildConcernList wraps each UserBean with a non-empty nickname
 * in a ConcernUser and sets its pinyin and initial. It then sorts the list so letter groups come
 * in A–Z order, followed by the "#" group for all other initials.
 */
package com.prinofen.fyoung.util;

import android.text.TextUtils;

import com.prinofen.fyoung.entities.message.ConcernUser;
import com.prinofen.fyoung.entities.message.UserBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinSorter {
    public static final String EMPTY = "";
    public static final String OTHER_GROUP = "#";

    /**
     * 将字符串中的汉字转换为拼音，每个汉字前及汉字之后的非汉字内容前插入分隔符。
     * @param src
     * @param separator, 分隔符
     * @return
     */
    public static String toPinyin(String src, String separator) {
        if (TextUtils.isEmpty(src)) {
            return EMPTY;
        }

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);

        char[] chars = src.toCharArray();
        StringBuilder sb = new StringBuilder();
        // Starts true so the first non-Chinese run also gets a leading separator. With separator "
        // ", "ab中c" becomes " ab zhong c", which is trimmed to "ab zhong c".
        boolean lastHasSpace = true;
        String[] pinyins;
        for (char c : chars) {
            String s = Character.toString(c);
            // Tests a single char against the CJK range 4E00–9FA5. Characters outside it,
            // including letters, digits and emoji halves, are copied unchanged.
            if (s.matches("[\u4E00-\u9FA5]+")) {
                // If the lookup fails, a single space stands in for that character.
                String pinyin = " ";
                try {
                    // Only the first reading is used for characters with several pronunciations.
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    pinyin = pinyins[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sb.append(separator);
                sb.append(pinyin);
                lastHasSpace = true;
            } else {
                if (lastHasSpace) {
                    sb.append(separator);
                    lastHasSpace = false;
                }
                sb.append(s);
            }
        }

        // trim only strips the leading separator when it is whitespace.
        return sb.toString().trim();
    }


    public static List<ConcernUser> buildConcernList(List<UserBean> list) {
        List<ConcernUser> decorated = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return decorated;
        }

        for (UserBean userBean : list) {
            // Nicknames that are blank after trimming are skipped and produce no entry.
            String oldName = userBean.getC_nickname().trim();
            if (TextUtils.isEmpty(oldName)) {
                continue;
            } else {
                // With EMPTY as the separator the syllables run together, so "张三" gives "zhangsan"
                // and the letter "Z".
                String pinyin = toPinyin(oldName, EMPTY).trim();
                String letter = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (!letter.matches("[A-Z]")) {
                    letter = OTHER_GROUP;
                }

                ConcernUser concernUser = new ConcernUser(userBean);
                concernUser.pinyin = pinyin;
                concernUser.firstChar = letter;

                decorated.add(concernUser);
            }
        }

        //排序
        Collections.sort(decorated, new Comparator<ConcernUser>() {

            @Override
            public int compare(ConcernUser o1, ConcernUser o2) {
                return compareUsers(o1, o2);
            }

            // "#" (0x23) sorts before "A" (0x41), so whenever either side is "#" the comparison is
            // reversed to put that group last. Two "#" entries compare equal. Users sharing an
            // initial keep their input order, because Collections.sort is stable and pinyin is not
            // compared.
            public int compareUsers(ConcernUser lhs, ConcernUser rhs) {
                // sort the # group to the last line.
                if (lhs.firstChar.equals(OTHER_GROUP) || rhs.firstChar.equals(OTHER_GROUP)) {
                    return rhs.firstChar.compareTo(lhs.firstChar);
                } else {
                    return lhs.firstChar.compareTo(rhs.firstChar);
                }
            }

        });

        return decorated;
    }

}
