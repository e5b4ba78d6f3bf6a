package com.fensaria.logistic360collector;

import com.google.myanmartools.TransliterateU2Z;

/**
 * Turns Myanmar Unicode text into Zawgyi text, for drawing with the Zawgyi font when printing.
 * Hands on to myanmar-tools' Unicode-to-Zawgyi transliterator; text without Myanmar letters
 * (digits, Latin) passes unchanged.
 */
public class Rabbit {

    private static final TransliterateU2Z converter = new TransliterateU2Z("Unicode to Zawgyi");

    public static String uni2zg(String unicode) {
        return converter.convert(unicode);
    }
}
