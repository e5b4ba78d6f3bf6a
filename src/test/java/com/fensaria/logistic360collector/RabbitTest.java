/*
 * Checks Rabbit.uni2zg against a shared ZawgyiDetector: each sample word must score as Unicode
 * before conversion and as Zawgyi after it, one word's exact output is pinned, and text without
 * Myanmar letters must come back unchanged.
 */
package com.fensaria.logistic360collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.myanmartools.ZawgyiDetector;

import org.junit.Test;

public class RabbitTest {

    private final ZawgyiDetector detector = new ZawgyiDetector();

    @Test
    public void unicodeBecomesZawgyi() {
        String[] words = {"မြန်မာ", "ကျောင်း", "မင်္ဂလာပါ", "နိုင်ငံ", "ပစ္စုပ္ပန်", "ရန်ကုန်မြို့", "ညွှန်ကြားရေးမှူး"};
        for (String unicode : words) {
            String zawgyi = Rabbit.uni2zg(unicode);
            // Inputs must score near zero and outputs near one, so a word that converts only
            // partly fails.
            assertTrue(unicode, detector.getZawgyiProbability(unicode) < 0.01);
            assertTrue(zawgyi, detector.getZawgyiProbability(zawgyi) > 0.999);
        }
        assertEquals("\u1031\u1000\u103A\u102C\u1004\u1039\u1038", Rabbit.uni2zg("ကျောင်း"));
    }

    @Test
    public void textWithoutMyanmarLettersIsUnchanged() {
        assertEquals("Pickup 123-45 (ok)", Rabbit.uni2zg("Pickup 123-45 (ok)"));
        // Both strings must come back identical.
        assertEquals("၀၉၁၂၃၄", Rabbit.uni2zg("၀၉၁၂၃၄"));
    }
}
