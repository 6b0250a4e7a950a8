/*
 * Checks that DataHelper converts dates between its FormatoData patterns, using dd/MM/yyyy when no
 * format is given, and that it rejects an impossible date.
 */
package br.com.tcsistemas.common.date;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.ParseException;
import java.util.Date;

public class DataHelperTest {

    @Test
    public void converteEntreFormatos() throws ParseException {
        Date data = DataHelper.parse("1990-12-25", DataHelper.FormatoData.YYYYtcMMtcDD);
        assertEquals("25/12/1990", DataHelper.format(data));
        assertEquals("1990-12-25", DataHelper.format(DataHelper.parse("25/12/1990"), DataHelper.FormatoData.YYYYtcMMtcDD));
        // The seconds in the input are dropped because the target pattern stops at minutes, so
        // 13:45:10 becomes 13:45.
        assertEquals("25/12/1990 13:45",
                DataHelper.format(DataHelper.parse("1990-12-25 13:45:10", DataHelper.FormatoData.YYYYtcMMtcDDHHmmss.getFormato()),
                        DataHelper.FormatoData.DDbrMMbrYYYYHHmm));
    }

    @Test(expected = ParseException.class)
    public void dataInvalidaFalha() throws ParseException {
        // February 31 must throw, so parsing is strict rather than rolling over into March.
        DataHelper.parse("31/02/2020");
    }
}
