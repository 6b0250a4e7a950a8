/*
 * Checks that the CPF and CNPJ sequence checks return false for strings of one repeated digit and
 * true for strings with mixed digits.
 */
package br.com.lannevio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CPFCNPJUtilsTest {

    @Test
    public void sequenciasRepetidasSaoRecusadas() {
        assertFalse(CPFCNPJUtils.validaCPFSequencial("11111111111"));
        assertTrue(CPFCNPJUtils.validaCPFSequencial("52998224725"));
        assertFalse(CPFCNPJUtils.validaCNPJFSequencial("00000000000000"));
        assertTrue(CPFCNPJUtils.validaCNPJFSequencial("11222333000181"));
    }
}
