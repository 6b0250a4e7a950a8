/*
 * Turns JSON strings into Date for Jackson: deserialize fixes the year-month-day format and hands
 * off to parse, which DatetimeDeserializer reuses with its own format.
 */
package br.com.lannevio.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import br.com.tcsistemas.common.date.DataHelper;

/**
 * Reads a server date "yyyy-MM-dd"; an empty value is no date.
 */
public class DateDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        return parse(p, ctxt, DataHelper.FormatoData.YYYYtcMMtcDD);
    }

    static Date parse(JsonParser p, DeserializationContext ctxt, DataHelper.FormatoData formato) throws IOException {
        String texto = p.getValueAsString();
        // Blank or whitespace-only text yields null rather than a parse error.
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        try {
            return DataHelper.parse(texto.trim(), formato);
        } catch (ParseException e) {
            // Jackson's problem handlers may supply a value here; without one it throws an
            // invalid-format error that names the expected format.
            return (Date) ctxt.handleWeirdStringValue(Date.class, texto, "expected " + formato);
        }
    }
}
