/*
 * Static chat helpers: & codes become section-sign colour codes, and numbers are formatted with
 * Locale.ROOT so the decimal point is a dot.
 */
package com.fenleto.util;

import java.util.Locale;

public final class Text {
    private Text() {
    }

    public static String color(String text) {
        // Only & before a colour or format character changes; &z stays as typed.
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }

    public static String btc(double amount) {
        return String.format(Locale.ROOT, "%.8f", amount);
    }

    public static String money(double amount) {
        return String.format(Locale.ROOT, "%,.2f", amount);
    }
}
