/*
 * Checks CPF and CNPJ validation by their check digits, with and without punctuation. Also checks
 * formatting of bare digits into the dotted CPF and CNPJ masks.
 */
package br.com.tcsistemas.common.cpfcnpj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CPFCNPJHelperTest {

    @Test
    public void validaCpfPelosDigitosVerificadores() {
        assertTrue(CPFCNPJHelper.validaCPF("529.982.247-25"));
        // These are the same digits as the valid CPF above with only the last check digit changed,
        // so validation must fail. The next line has ten digits instead of eleven.
        assertFalse(CPFCNPJHelper.validaCPF("52998224724"));
        assertFalse(CPFCNPJHelper.validaCPF("5299822472"));
    }

    @Test
    public void validaCnpjPelosDigitosVerificadores() {
        assertTrue(CPFCNPJHelper.validaCNPJ("11.222.333/0001-81"));
        assertFalse(CPFCNPJHelper.validaCNPJ("11222333000182"));
    }

    @Test
    public void formata() {
        assertEquals("529.982.247-25", CPFCNPJHelper.formatarCpf("52998224725"));
        assertEquals("11.222.333/0001-81", CPFCNPJHelper.formatarCnpj("11222333000181"));
        // Input of the wrong length comes back unchanged instead of failing.
        assertEquals("123", CPFCNPJHelper.formatarCpf("123"));
    }
}
