/*
 * Converts Chinese characters to lowercase pinyin with no tones or spaces and keeps other
 * characters. It uses one ICU transliterator, created on first use and kept in a static field.
 */
package com.jaltelor.imc.util.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 汉字转拼音 (小写, 不带声调和空格); 其他字符原样保留
 */
public class Cn2Spell {

    private static Transliterator sTransliterator;

    public static String getPinYin(String chinese) {
        if (chinese == null) {
            return "";
        }
        try {
            if (sTransliterator == null) {
                sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return sTransliterator.transliterate(chinese).replace(" ", "").toLowerCase(Locale.ROOT);
        } catch (RuntimeException e) {
            // If the transliterator cannot be created or throws, the input is only lowercased.
            return chinese.toLowerCase(Locale.ROOT);
        }
    }
}
