/*
 * Checks phone masking and unmasking, and the Brazilian date and e-mail validators, on fixed
 * inputs.
 */
package br.com.lannevio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MaskValidatorTest {

    @Test
    public void telefoneMascaradoEDesmascarado() {
        // Ten digits give a 4-4 number ("3333-4444") and eleven give 5-4 ("99999-0000"); unmask
        // returns only the digits.
        assertEquals("(31) 3333-4444", Mask.maskTelefone("3133334444"));
        assertEquals("(31) 99999-0000", Mask.maskTelefone("31999990000"));
        assertEquals("31999990000", Mask.unmask("(31) 99999-0000"));
    }

    @Test
    public void dataBrEEmail() {
        // 2024 is a leap year, so 29/02 passes while 31/02 fails, and the ISO form yyyy-MM-dd is
        // rejected.
        assertTrue(ValidatorHelper.isDateBR("29/02/2024"));
        assertFalse(ValidatorHelper.isDateBR("31/02/2024"));
        assertFalse(ValidatorHelper.isDateBR("2024-02-01"));
        assertTrue(ValidatorHelper.isValidEmail("maria.silva@vale.com"));
        assertFalse(ValidatorHelper.isValidEmail("maria@"));
    }
}
