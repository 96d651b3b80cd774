/*
 * Provides static, field-free helpers for dates, money text and masked identifiers. The date
 * methods format epoch milliseconds with a SimpleDateFormat built on each call, so they follow the
 * default time zone and share no formatter between calls. The amount methods convert between digit
 * strings or longs of hundredths and two-decimal text: getAmountLong and getAmountFromLong reverse
 * each other, as do formatPrice and removeAmountDollar for ¥-prefixed text. The mask methods keep
 * a fixed number of leading and trailing characters, star the middle, and return an empty string
 * for null or out-of-range lengths.
 */
package com.oblario.mpos.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtil {
    /**
     * long类型转换为时间
     * @param time 毫秒时间戳
     * @return
     */
    public static String timestamp2Str(Long time) {
        // The Long is unboxed for new Date, so a null time throws NullPointerException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sd = sdf.format(new Date(time));      // 时间戳转换成时间
        return sd;
    }

    /**
     * 时间的年
     * @param time
     * @return
     */

    public static byte[] getByteTimestampYear(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sd = sdf.format(new Date(time));      // 时间戳转换成时间
        // Takes the first four characters of the yyyy-MM-dd text, which are the year digits, and
        // passes them to QPOSUtil.HexStringToByteArray to build the returned bytes.
        return QPOSUtil.HexStringToByteArray(sd.substring(0,4));
    }

    /**
     * Gives a compact form of eight digits with no separators when the year has four digits.
     */
    public static String timestamp2Str2(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String sd = sdf.format(new Date(time));      // 时间戳转换成时间
        return sd;
    }

    /**
     * Packs the date and the 24-hour time into 14 digits with no separators, so the strings sort
     * in time order as text.
     */
    public static String timestamp2Str3(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String sd = sdf.format(new Date(time));      // 时间戳转换成时间
        return sd;
    }

    public static String timestamp2Str4(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sd = sdf.format(new Date(time));      // 时间戳转换成时间
        return sd;
    }

    /**
     * Uses the same pattern as timestamp2Str4, but applies it to the current system time.
     */
    public static String nowStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sd = sdf.format(new Date());      // 时间戳转换成时间
        return sd;
    }

    /**
     * 110808-->11:08:08
     * @param hhmmss
     * @return
     */
    public static String fromateF12(long hhmmss){
        // A non-negative value shorter than six digits is padded with leading zeros, because a long
        // drops them: 80808 becomes 080808. Any other value that is not six digits returns "".
        String s = String.valueOf(hhmmss);
        while (hhmmss >= 0 && s.length() < 6)
            s = "0" + s;
        if (s.length()!=6)
            return  "";
        String subHH =  s.substring(0,2);
        String subMM =  s.substring(2,4);
        String subSS =  s.substring(4,6);
        return   subHH+":"+subMM+":"+subSS;
    }
    /**
     * Inserts a point before the last two digits: 5 gives 0.05, 42 gives 0.42, and 12345 gives
     * 123.45.
     */
    public static String amount(long tradeAmount) {
        // Zero and negative amounts yield null instead of text.
        if (tradeAmount<=0) return  null;
        String amount = "";
        String sAmount = String.valueOf(tradeAmount);
        if (sAmount.startsWith("0")) {
            amount = "";
        } else {
            int count = sAmount.length();

            if (count == 1) {
                amount = "0.0" + sAmount;
            } else if (count == 2) {
                amount = "0." + sAmount;
            } else if (count > 2) {
                amount = sAmount.substring(0, count - 2) + "." + sAmount.substring(count - 2, count);
            }
        }
        return  amount;
    }

    /**
     * Keeps four characters at each end and stars each one between, so the length is unchanged: 12
     * characters become 4, then 4 stars, then 4. Exactly 8 characters come back unmasked.
     */
    public static  String maskBusinessLicense(String l) {
        if(l != null && l.length() >=8) {
            int total = l.length();
            int starCount = l.length() - 8;
             String stars = "";
            for(int i =0; i < starCount; i++) {
                stars = stars + "*";
            }
            l = l.substring(0, 4) + stars + l.substring(total - 4, total);
        } else {
            l = "";
        }
        return l;
    }

    /**
     * Keeps the first six and last four characters and stars the rest, so a 16-digit card becomes
     * six digits, six stars and four digits. The 14-character minimum ensures at least four stars.
     */
    public static  String maskCardNumber(String l) {
        if(l != null && l.length() >=14) {
            int total = l.length();
            int starCount = l.length() - 10;
            String stars = "";
            for(int i =0; i < starCount; i++) {
                stars = stars + "*";
            }
            l = l.substring(0, 6) + stars + l.substring(total - 4, total);
        } else {
            l = "";
        }
        return l;
    }

    /**
     * Uses the same six-and-four scheme as maskCardNumber, but accepts 10 characters, where no
     * star is added and the text is returned unchanged.
     */
    public static  String maskRegistationNumber(String l) {
        if(l != null && l.length() >=10) {
            int total = l.length();
            int starCount = l.length() - 10;
            String stars = "";
            for(int i =0; i < starCount; i++) {
                stars = stars + "*";
            }
            l = l.substring(0, 6) + stars + l.substring(total - 4, total);
        } else {
            l = "";
        }
        return l;
    }

    /**
     * Only an 18-character value is masked: characters 10 to 13 become four stars and the length
     * stays 18.
     */
    public static  String maskICNumber(String l) {
        if(l != null && l.length() == 18) {
            int total = l.length();
            l = l.substring(0, 10) + "****" + l.substring(total - 4, total);
        } else {
            l = "";
        }
        return l;
    }

    /**
     * Only an 11-character value is masked, keeping three leading and four trailing characters and
     * starring characters 3 to 6.
     */
    public static  String maskPhoneNumber(String l) {
        if(l != null && l.length() == 11) {
            int total = l.length();
            l = l.substring(0, 3) + "****" + l.substring(total - 4, total);
        } else {
            l = "";
        }
        return l;
    }


    /**
     * A null price gives ¥0.0 with one decimal, unlike the two decimals built below.
     */
    public static String formatPrice(String price) {
        String p = null;
        if (price == null) {
            p = "¥0.0";
            // Any input that does not match a price pattern with prefix $ is reformatted
        } else if (!price.matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
            // Remove all non digits
            StringBuilder priceBuilder = new StringBuilder(price.replaceAll("[^\\d]", ""));
            // Remove leading zeros
            while (priceBuilder.length() > 3 && priceBuilder.charAt(0) == '0') {
                priceBuilder.deleteCharAt(0);
            }
            // Transform in a price with cents
            while (priceBuilder.length() < 3) {
                priceBuilder.insert(0, '0');
            }
            // The last two digits are always taken as decimals, so ¥1,234.5 strips to 12345 and
            // becomes ¥123.45.
            priceBuilder.insert(priceBuilder.length() - 2, '.');
            priceBuilder.insert(0, '¥');
            p =  priceBuilder.toString();
        }

        return p;
    }


    /**
     * 去除前面的 ¥ 和 ，  和 .  如果第一个补0的也去除
     * @param s
     * @return
     */
    public static String  removeAmountDollar(String s) {
        // ¥1,234.50 becomes 123450, and ¥0.05 becomes 005 and then 5 once the leading zeros go. A
        // null argument throws NullPointerException.
        s=s.replace("¥","");
        s=s.replace(",","");
        s=s.replace(".","");
        // An all-zero amount such as 0.00 ends as an empty string.
        while(s.startsWith("0")) {
           s=s.replaceFirst("0","");
        }
        return  s;
    }

    /**
     * 123.500 -> 12350：保留两位小数后去除小数点
     * @param amount
     * @return
     */
    public static   String getAmountLong(String amount) {

        if (amount == null) {
            return null;
        }

        // make entire string have a point and two digits at least.
        int index = amount.indexOf(".");
        if (index >= 0) {
            // Zeros are appended even when digits already follow the point, and the next step cuts
            // any surplus, so 12.3 becomes 12.300.
            amount = amount + "00";
        } else {
            amount = amount + ".00";
        }

        // dump exceed point digits.
        index = amount.indexOf(".");
        if (amount.length() - index - 1 > 2) {
            // Truncates rather than rounds: 1.239 becomes 1.23, and 12.300 becomes 12.30.
            amount = amount.substring(0, index + 3);
        }

        // remove prefix 0s.
        while (amount.startsWith("0")) {
            amount = amount.replaceFirst("0", "");
        }

        // remove point
        amount = amount.replace(".", "");
        // Traced: 0.5 becomes 0.500, is cut to 0.50, loses its leading zero as .50, and is
        // returned as 50.
        return amount;
    }


    /**
     * Turns a digit string of hundredths back into two-decimal text, reversing getAmountLong; null
     * input returns null.
     */
    public static   String getAmountFromLong(String amount) {
        if (amount == null) {
            return null;
        }

        // remove prefix 0s.
        while (amount.startsWith("0")) {
            amount = amount.replaceFirst("0", "");
        }

        // get a empty string.
        if (amount.length() == 0) {
            // Empty or all-zero input, such as 000, ends here as 0.00.
            amount = "0.00";

            // get a number less than 10
        } else if (amount.length() == 1) {
            amount = "0.0" + amount;

            // get a number in [10, 99]
        } else if (amount.length() == 2) {
            amount = "0." + amount;

            // get a number > 99
        } else {
            // Splits off the last two digits as decimals, so 12345 gives 123.45. A value like 07
            // has already lost its zero and taken the one-digit branch as 0.07.
            String decimal = amount.substring(0, amount.length() - 2);
            String points = amount.substring(amount.length() - 2);
            amount = decimal + "." + points;
        }
        return amount;
    }

                /**
                 * 方法对float数据类型进行四舍五入的操作
                 *
                 * @param data   需要进行操作的数值
                 * @param digit  对传入的float类型长度的控制
                 * @return
                 */
                    public  static float Round(float data, int digit) {
                        // Scales the value so the kept digits sit left of the point: digit 2 gives
                        // factor 100, and 3.14159 becomes 314.159.
                        float factor = (float) Math.pow(10, digit);
                        // Math.round(float) returns an int, so 314.159 becomes 314 and divides
                        // back to the nearest float to 3.14. A scaled value beyond the int range
                        // is clamped to Integer.MAX_VALUE or Integer.MIN_VALUE.
                        return (float) Math.round(data * factor) / factor;
                      }

}
