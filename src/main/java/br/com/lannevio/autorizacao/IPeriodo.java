package br.com.lannevio.autorizacao;

import java.util.Date;

/** An interval of dates, both ends included. */
public interface IPeriodo {

    Date getDtInicial();

    Date getDtFinal();
}
