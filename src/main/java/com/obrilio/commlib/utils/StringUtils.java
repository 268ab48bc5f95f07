package com.obrilio.commlib.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9]{2,20}$");

    private static final Pattern HTML_TAG = Pattern.compile("<[^>]*>");

    /**
     * Null, empty, or only blanks.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Whether the field holds nothing but blanks.
     */
    public static boolean checkTextIsEmpty(TextView textView) {
        return TextUtils.isEmpty(textView.getText().toString().trim());
    }

    /**
     * User name: 2 to 20 letters or digits.
     */
    public static boolean isUserNameVerify(String userName) {
        return userName != null && USER_NAME.matcher(userName).matches();
    }

    /**
     * Password: 8 to 20 characters, of at least three of the kinds digit, upper-case letter,
     * lower-case letter, special character (anything else).
     */
    public static boolean isUserPwdVerify(String pwd) {
        if (pwd == null || pwd.length() < 8 || pwd.length() > 20) {
            return false;
        }
        boolean digit = false;
        boolean upper = false;
        boolean lower = false;
        boolean special = false;
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else {
                special = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (upper ? 1 : 0) + (lower ? 1 : 0) + (special ? 1 : 0);
        return kinds >= 3;
    }

    public static boolean isEmailVerify(String email) {
        return Validator.isEmail(email);
    }

    public static boolean isMobileMumVerify(String mobile) {
        return Validator.isMobile(mobile);
    }

    /**
     * The text with every HTML tag taken out, e.g. "<p>同意</p>" gives "同意".
     */
    public static String cleanHtmlTags(String html) {
        return HTML_TAG.matcher(html).replaceAll("");
    }

    /**
     * Creates the directory, and any missing parents, unless it exists.
     */
    public static void makeRootDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
