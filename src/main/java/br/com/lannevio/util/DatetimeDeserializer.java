package br.com.lannevio.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Date;

import br.com.tcsistemas.common.date.DataHelper;

/**
 * Reads a server date and time "yyyy-MM-dd HH:mm:ss"; an empty value is no date.
 */
public class DatetimeDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        return DateDeserializer.parse(p, ctxt, DataHelper.FormatoData.YYYYtcMMtcDDHHmmss);
    }
}
