/*
 * Validates an 18-character identity number by format, then the embedded birth date, then the
 * check character. It returns the success token "validate_idnumber" or the message for the first
 * check that fails, so callers compare the result against that token.
 */
package com.norvalia.youxuan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 身份证号码校验(18 位, GB 11643 校验码) <br>
 * 通过时返回 "validate_idnumber", 否则返回给用户看的错误信息.
 */
public class IdentityNumberUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static String validate(String number) {
        if (number == null || !number.matches("\\d{17}[0-9Xx]")) {
            return "身份证号码应为18位";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            // Characters 6 to 13 are yyyyMMdd, and non-lenient parsing rejects a date such as
            // month 13 rather than rolling it over.
            Date birthday = format.parse(number.substring(6, 14));
            if (birthday.after(new Date())) {
                return "身份证号码中的出生日期不正确";
            }
        } catch (ParseException e) {
            return "身份证号码中的出生日期不正确";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum mod 11 indexes the expected character: a sum of 35 gives index 2, which
        // is 'X'. A lowercase x is accepted too.
        if (CHECK_CODES.charAt(sum % 11) != Character.toUpperCase(number.charAt(17))) {
            return "身份证号码校验不通过";
        }
        return "validate_idnumber";
    }

    public static String validateIdNumber(String number) {
        return validate(number);
    }
}
