/*
 * Static checks on form input. String.matches must cover the whole string, so "abc123" passes the
 * password check while "abc12" and "abc12!" fail.
 */
package com.ralvalor.basic.util;

/** Nickname 2 to 16 characters, password 6 to 20 letters or digits, SMS code 6 digits. */
public class InputValidator {

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty, as does null.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isValidNickname(String nickname) {
        return nickname.trim().length() >= 2 && nickname.trim().length() <= 16;
    }

    public static boolean isValidPassword(String password) {
        return password.matches("[A-Za-z0-9]{6,20}");
    }

    public static boolean isValidCode(String code) {
        return code.matches("\\d{6}");
    }
}
