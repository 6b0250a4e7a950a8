package br.com.lannevio.util;

import java.util.Locale;

public class LocationHelper {

    /** Brazilian Portuguese, for money ("R$ 1.234,56") and dates. */
    public static final Locale LOCALE_BRASIL = new Locale("pt", "BR");
}
