/*
 * A lazily created singleton that holds a pinyin4j output format, configured once to lowercase, no
 * tone marks and ü written as v. getPinyin walks the input char by char. It appends the first
 * reading of each character pinyin4j knows and keeps every other character as it is.
 */
package cn.wellabex.mobilegames.mixed.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(小写, 不带声调), 用于卸载列表的字母索引与搜索. 交给 pinyin4j.
 */
public class PinyinHelper {

    /**
     * Created on the first getInstance call; synchronized so all threads share one instance.
     */
    private static PinyinHelper instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v", so lü comes out as "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /** 每个汉字换成它的第一个读音, 其他字符原样保留. */
    public String getPinyin(String text) {
        // null becomes an empty string, so callers can compare or index without checking.
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Stays null for characters pinyin4j has no reading for, such as letters or digits,
            // and those are appended unchanged.
            String[] readings = null;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                // A character with several readings always gets whichever one pinyin4j lists
                // first, whatever the context.
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
