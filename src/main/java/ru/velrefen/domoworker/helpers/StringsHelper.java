package ru.velrefen.domoworker.helpers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.R;

public final class StringsHelper {

    /**
     * The lower-cased text after the last dot, e.g. "pdf" for "Report.PDF"; null when there is none.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) return null;
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) return null;
        return fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * The name before the last dot, the whole name without one, "" for null.
     */
    public static String getFilenameWithoutExtension(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /**
     * Formats the price with the DecimalFormat pattern in Russian style (1500,5), with the rouble
     * sign when withCurrency is set.
     */
    public static String getFormattedPrice(double price, String pattern, boolean withCurrency) {
        String formatted = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(new Locale("ru"))).format(price);
        return withCurrency ? App.getContext().getString(R.string.price_with_currency, formatted) : formatted;
    }
}
