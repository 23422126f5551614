package com.zendavel.mallsapp.android.helper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats amounts and points for display.
 */
public class NumberHelper {

    /**
     * Thousands separators and at most two decimals, none for whole numbers: 2000 gives "2,000",
     * 1234.5 gives "1,234.5".
     */
    public static String formatNumberMoney(double number) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }
}
