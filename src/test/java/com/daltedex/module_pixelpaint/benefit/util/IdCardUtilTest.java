/*
 * Checks ID-number validation, gender and birthday extraction, and the adult test on fixed sample
 * numbers.
 */
package com.daltedex.module_pixelpaint.benefit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardUtilTest {

    @Test
    public void checksTheCheckDigitZoneAndDate() {
        assertTrue(IdCardUtil.isIdCard("11010519491231002X"));
        // A lowercase final x is accepted like X.
        assertTrue(IdCardUtil.isIdCard("11010519491231002x"));
        assertFalse(IdCardUtil.isIdCard("110105194912310021"));
        assertFalse(IdCardUtil.isIdCard("99010519491231002X"));
        // The same kind of number with a date part of 0230, a day February lacks, is rejected.
        assertFalse(IdCardUtil.isIdCard("110105194902300020"));
        // Sixteen characters fail.
        assertFalse(IdCardUtil.isIdCard("1101051949123100"));
    }

    @Test
    public void readsGenderAndBirthday() {
        assertEquals(0, IdCardUtil.getGenderByIdCard("11010519491231002X"));
        // An input too short to read yields 2.
        assertEquals(2, IdCardUtil.getGenderByIdCard("123"));
        assertEquals("19491231", IdCardUtil.getBirthdayByIdCard("11010519491231002X"));
        assertTrue(IdCardUtil.isAdult("19491231"));
    }
}
