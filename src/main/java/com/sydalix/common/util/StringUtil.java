/*
 * Stateless string helpers for quoting, number and version parsing, hex and little-endian byte
 * decoding, zero-terminated UTF-8 reading, pattern extraction, date reformatting, clipboard
 * copying and lookups in resource arrays. Most parsers return a fallback such as 0, -1 or an empty
 * string instead of throwing.
 */
package com.sydalix.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;

import com.blankj.utilcode.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class StringUtil {

    public static String doubleQuote(String parameter) {
        if (parameter == null) {
            return null;
        }
        // A string that already starts and ends with a quote is returned as is, so quoting twice
        // does not nest.
        if (parameter.startsWith("\"") && parameter.endsWith("\"")) {
            return parameter;
        }
        return String.format("\"%s\"", parameter);
    }

    public static String getSpace() {
        return " ";
    }

    /**
     * 首字母大写。
     * @param str
     * @return
     */
    public static String captureName(String str){
        if (str.isEmpty()) {
            return str;
        }
        char[] cs=str.toCharArray();
        cs[0]=Character.toUpperCase(cs[0]);
        return String.valueOf(cs);

    }

    public static String removeDoubleQuote(String mString) {
        if (mString == null) {
            return null;
        }
        // Strips one quote from each end only when both are present; "\"abc" stays unchanged.
        if (!mString.startsWith("\"") || !mString.endsWith("\"")) {
            return mString;
        } else {
            return mString.substring(1, mString.length() - 1);
        }
    }

    private static final String HEXES = "0123456789ABCDEF";

    /**
     * Bytes to hex.
     *
     * @return the hex code
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null)
            return null;

        final StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (final byte b : bytes) {
            // Masking keeps the sign bit of negative bytes out of the index, and the high nibble
            // comes first, e.g. {0x1F, (byte) 0xA0} gives "1FA0".
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
        }
        return hex.toString();
    }

    /**
     * String to integer int.
     *
     * @param data the data
     * @return the int
     */
    public static int stringToInt(String data) {
        int value = 0;
        try {
            value = Integer.parseInt(data);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Falls back to a double and truncates toward zero, e.g. "18.7" gives 18. Text that
            // neither parser accepts makes this line throw.
            value = (int) Double.parseDouble(data);
        }
        return value;
    }

    /**
     * Returns 0 for text that is not a whole number within long range, including any text with a
     * decimal point.
     */
    public static long stringToLong(String data) {
        long value = 0;
        try {
            value = Long.parseLong(data);
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }
        return value;
    }

    /**
     * 此方法专门处理16进制转10进制的功能
     *
     * @param data
     * @return
     */
    public static int stringHexToInt(String data) {

        int value = 0;
        try {
            // Parses without a 0x prefix, e.g. "1A" gives 26. Input that is not hex, or that
            // exceeds int range such as "FFFFFFFF", gives 0.
            value = Integer.parseInt(data, 16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 小数点后1位四舍五入
     *
     * @param strNum
     * @return
     */
    public static String saveOneBitOneRound(String strNum) {
        String newNum = strNum;
        // Strings of three characters or fewer are returned untouched. Longer ones are rounded
        // half up to one decimal, e.g. "2.45" gives "2.5", while a longer string that does not
        // parse becomes "0.0".
        if (strNum != null && strNum.length() > 3) {
            double dblNum = 0;
            try {
                dblNum = Double.parseDouble(strNum);
            } catch (NumberFormatException e) {
            }
            BigDecimal bg = BigDecimal.valueOf(dblNum);
            dblNum = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            newNum = String.valueOf(dblNum);
        }
        return newNum;
    }

    /**
     * 去除字符串中的空格、回车、换行符、制表符
     *
     * @param str
     * @return
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s already covers tab, CR and LF, so every whitespace character is removed, e.g. "a
            // b\tc" gives "abc".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 将版版本号装换为int型
     *
     * @param version 传入版本号 eg:1.7.6、1.7.12
     * @return 转换后的int型，-1呢表示有非法数据
     */
    public static int convertVersionToInt(String version) {
        int versionCode = 0;
        String[] str = version.split("\\.");
        try {
            for (int i = 0; i < str.length; i++) {
                int code = Integer.parseInt(str[i]);
                // Each segment fills two decimal places: "1.7.12" gives (1*100+7)*100+12 = 10712,
                // and "1.7.6" gives 10706. Segments of 100 or more overlap the next place, and
                // versions with different segment counts do not compare meaningfully.
                versionCode = versionCode * 100 + code;
            }
            return versionCode;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Matches the first run of three or four dot-separated numbers, preferring four. "v2.1.3-beta"
     * gives "2.1.3", while "1.2" finds no match and gives "0".
     */
    public static String extractVersion(String input) {
        // 定义正则表达式
        String regex = "(\\d+(\\.\\d+){2,3})";

        // 编译正则表达式
        Pattern pattern = Pattern.compile(regex);

        // 创建匹配器
        Matcher matcher = pattern.matcher(input);

        // 查找匹配项
        if (matcher.find()) {
            // 返回匹配的字符串
            return matcher.group(1);
        }

        // 如果没有找到匹配项，返回 "0"
        return "0";
    }

    /**
     * 读取以0结尾的UTF-8字符串
     *
     * @param bb
     */
    public static String readStringByByteArray(ByteBuffer bb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Stops at the first zero byte or at the buffer limit. The zero is consumed, so the buffer
        // is left just past the terminator for the next read.
        while (bb.position() < bb.limit()) {
            byte b = bb.get();
            if (b == 0) {
                break;
            }
            baos.write(b);
        }

        return convert(baos.toByteArray());
    }

    private static String convert(byte[] raw) {
        if (raw != null) {
            try {
                return new String(raw, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new Error(e);
            }
        }
        return null;
    }

    public static boolean isEmpty(String data) {
        // Whitespace-only text counts as non-empty here, unlike in isNotEmpty.
        return data == null || "".equals(data);
    }

    /**
     * Returns the first run of digits, e.g. "ab12cd34" gives "12", or an empty string when there
     * is none.
     */
    public static String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    /**
     * 复制文本至剪切板
     *
     * @param context
     * @param text
     * @return
     */
    public static boolean copyStrToClipboard(Context context, String text) {
        // Any failure, including a missing clipboard service, returns false instead of throwing.
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", text);
            cm.setPrimaryClip(mClipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * byte数组中取int数值，按"低字节在前，高字节在后"的顺序
     *
     * @param b
     * @param offset 字符数组开始位置
     * @param size   字符数组大小
     * @return
     */
    public static int byteArrayToInt(byte[] b, int offset, int size) {
        int nvalue = 0;
        for (int i = offset; i < offset + size; i++) {
            // The byte at i-offset lands in bits 8*(i-offset) upward, e.g. {0x34, 0x12} with
            // offset 0 and size 2 gives 0x1234 = 4660. Java takes shift counts mod 32, so sizes
            // above 4 fold later bytes back onto the low bits.
            nvalue += (b[i] & 0xff) << (8 * (i - offset));
        }
        return nvalue;
    }

    /**
     * 非空校验 包括 null 或者"" 空格 都算非法数据
     *
     * @param data
     * @return
     */
    public static boolean isNotEmpty(String data) {
        return !StringUtils.isEmpty(data) && !StringUtils.isSpace(data);
    }


    /**
     * @param stringInt 参考格式为35 18.0 等
     * @return
     */
    private static int parseStringToInt(String stringInt) {
        // Truncates toward zero, e.g. "18.9" gives 18; the int cast clamps values beyond int range
        // to its bounds.
        double value;
        try {
            value = Double.parseDouble(stringInt);
        } catch (NumberFormatException e) {
            //如果解析失败 则使用默认值0
            return 0;
        }
        return (int) value;
    }


    /**
     * 合并String数组
     *
     * @param arrays
     * @return
     */
    public static String[] mergeStringArrays(String[]... arrays) {
        // Concatenates the arrays in argument order and keeps duplicates.
        return Stream.of(arrays)
                .flatMap(Stream::of)
                .toArray(String[]::new);
    }

    /**
     * 提取 yyyyMMdd_HHmmss
     * @param str
     * @return
     */
    public static String extractDateTime(String str) {
        // \d{8}_\d{6} 8位数字 加下划线 6位数字
        String regex = "(\\d{8}_\\d{6})";
        // Returns the first group of eight digits, an underscore and six digits found anywhere in
        // the string, or an empty string.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return "";
        }
    }

    /**
     * 转换为 yyyy年MM月dd日 HH:mm
     * @param dateStr
     * @return
     */
    public static String convertToFormattedDateTime(String dateStr) {
        try {
            // 第一个SimpleDateFormat是原始字符串的格式
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            // 第二个SimpleDateFormat是目标字符串的格式
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

            // A parse failure returns an empty string, and seconds are dropped from the output.
            // Both formats use the default time zone, so clock fields carry over unchanged.
            Date date = inputFormat.parse(dateStr);
            return outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     *
     * @param typedArray 字符数组
     * @param target 要查询的字符串
     * @return
     */
    public static int findIndexInTypedArray(TypedArray typedArray, String target) {
        if (typedArray == null || target == null) {
            return -1;
        }

        // Linear scan that returns the first matching index; null entries never match.
        for (int i = 0; i < typedArray.length(); i++) {
            if (target.equals(typedArray.getString(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * @param typedArray 字符数组
     * @param target 要查询的字符串
     * @return
     */
    public static boolean isValueInTypedArray(TypedArray typedArray, String target) {
        if (typedArray == null || target == null) {
            return false;
        }

        // Same scan as findIndexInTypedArray, reporting only whether a match exists.
        for (int i = 0; i < typedArray.length(); i++) {
            if (target.equals(typedArray.getString(i))) {
                return true;
            }
        }

        return false;
    }


}
