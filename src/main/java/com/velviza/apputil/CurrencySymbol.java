package com.velviza.apputil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Currency code to display symbol, used by the list adapters to show amounts. A code that is not
 * in the map gives null.
 */
public class CurrencySymbol {

    /**
     * ISO 4217 currency code to symbol, for example "USD" to "$". The name keeps its original
     * spelling because the adapters read it under that name.
     */
    public static final Map<String, String> currnecyMap;

    static {
        Map<String, String> map = new HashMap<String, String>();
        map.put("USD", "$");
        map.put("CAD", "C$");
        map.put("AUD", "A$");
        map.put("NZD", "NZ$");
        map.put("SGD", "S$");
        map.put("HKD", "HK$");
        map.put("MXN", "Mex$");
        map.put("BRL", "R$");
        map.put("EUR", "\u20AC");
        map.put("GBP", "\u00A3");
        map.put("INR", "\u20B9");
        map.put("JPY", "\u00A5");
        map.put("CNY", "\u00A5");
        map.put("KRW", "\u20A9");
        map.put("RUB", "\u20BD");
        map.put("TRY", "\u20BA");
        map.put("ILS", "\u20AA");
        map.put("PHP", "\u20B1");
        map.put("THB", "\u0E3F");
        map.put("VND", "\u20AB");
        map.put("NGN", "\u20A6");
        map.put("ZAR", "R");
        map.put("CHF", "CHF");
        map.put("SEK", "kr");
        map.put("NOK", "kr");
        map.put("DKK", "kr");
        map.put("PLN", "z\u0142");
        map.put("AED", "AED");
        map.put("SAR", "SAR");
        map.put("MYR", "RM");
        map.put("IDR", "Rp");
        map.put("PKR", "Rs");
        currnecyMap = Collections.unmodifiableMap(map);
    }

    private CurrencySymbol() {
    }
}
