/*
 * Checks that OperadoraTP.parseByCodigo returns the matching constant for a known code and null
 * for an unknown code or for null.
 */
package br.com.lannevio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class OperadoraTPTest {

    @Test
    public void parseByCodigoAchaAOperadoraOuDevolveNull() {
        assertEquals(OperadoraTP.VALE, OperadoraTP.parseByCodigo(OperadoraTP.VALE.getCodigo()));
        assertNull(OperadoraTP.parseByCodigo("999"));
        assertNull(OperadoraTP.parseByCodigo(null));
    }
}
