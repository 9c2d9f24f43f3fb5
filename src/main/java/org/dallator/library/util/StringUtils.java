package org.dallator.library.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * byte 数组转 int
     * 高字节在后面
     *
     * @param bytes 字节数组
     * @return int
     */
    public static int bytesToInt(byte[] bytes) {
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        addr |= ((bytes[2] << 16) & 0xFF0000);
        addr |= ((bytes[3] << 24) & 0xFF000000);
        return addr;
    }

    public static int bytesToIntAt(byte[] bytes, int offset) {
        int addr = bytes[offset + 0] & 0xFF;
        addr |= ((bytes[offset + 1] << 8) & 0xFF00);
        addr |= ((bytes[offset + 2] << 16) & 0xFF0000);
        addr |= ((bytes[offset + 3] << 24) & 0xFF000000);
        return addr;
    }

    /**
     * 获取字符串的字节长度
     *
     * @param text 字符串
     * @return 字节长度
     */
    public static long getByteLength(final CharSequence text) {
        double valueLength = 0;

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            // 英文字符采用0.5 其他字符采用 1字节计算
            if (ch > '\u0000' && ch < '\u007F') {
                valueLength += 0.5;
            } else {
                valueLength += 1;
            }
        }
        return Math.round(valueLength);
    }

    /**
     * 个位数前补零
     *
     * @param value 数字值
     * @return 字符表示
     */
    public static String padZero(int value) {
        return (value < 10 && value >= 0 ? "0" : "") + value;
    }

    /**
     * 截取unicode字符串
     * <p>
     * 该方法根据Unicode编码的特点，每个字符占用两个字节，每个字节的低位全为0。
     * 具体说来，该方法先将字符串转换为Unicode字符编码，然后根据是否满足条件“第偶数个字节不为0”来对截取位置做必要的调整，
     * 即第偶数个字节不为0时，误认为是中文字符；
     * 第偶数字节为0时，才是英文标点等符号非中文字符；
     * 以保证在任何情况下截取的位置都不会出错。
     *
     * @param input    输入字符串
     * @param maxBytes 最大字节数
     * @return 输出字符串
     */
    public static String truncateUnicode(String input, int maxBytes) throws Exception {
        byte[] bytes = input.getBytes("Unicode");
        int i, nBytes = 0;
        for (i = 2; i < bytes.length && nBytes < maxBytes; i++) {
            if (i % 2 == 1 || bytes[i] != 0) {
                nBytes++;
            }
        }
        if (i % 2 == 1) {
            if (bytes[i - 1] != 0) {
                i = i - 1;
            } else {
                i++;
            }
        }
        return new String(bytes, 0, i, "Unicode");
    }

    /**
     * 获取字符串长度，中文字符按两个计算
     *
     * @param input 输入字符串
     * @return 长度
     */
    public static int getChineseLength(String input) {
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = pattern.matcher(input);
        int len = input.length();
        while (m.find()) {
            len++;
        }
        return len;
    }

    /**
     * 获取字符串长度，双字节字符按两个计算
     *
     * @param input 输入字符串
     * @return 长度
     */
    public static int getDoubleByteLength(String input) {
        Pattern p = Pattern.compile("[^\\x00-\\xff]");
        Matcher m = p.matcher(input);
        int len = input.length();
        while (m.find()) {
            len++;
        }
        return len;
    }

    /**
     * 判断字符串是否包含数字
     *
     * @param s 字符串
     * @return true: 包含，false: 不包含
     */
    public static boolean containsDigit(String s) {
        Pattern pattern = Pattern.compile(".*\\d+.*", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    /**
     * 返回首个非数字的字符串
     *
     * @param s 字符串
     * @return 字符串
     */
    public static String firstNonDigit(String s) {
        Pattern pattern = Pattern.compile("\\D+");
        Matcher matcher = pattern.matcher(s);
        if (matcher.find()) {
            return matcher.group(0);
        } else {
            return "";
        }
    }

    /**
     * 解析整数
     *
     * @param str 字符串数字
     * @return 数字值
     */
    public static int parseIntSafe(String str) {
        if (str == null) {
            return -1;
        } else {
            return Integer.parseInt(str);
        }
    }

    /**
     * 获取首个数字
     *
     * @param s 字符串
     * @return 字符串
     */
    public String firstNumber(String s) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(s);
        if (matcher.find()) {
            return matcher.group(0);
        } else {
            return "";
        }
    }
}
