package br.com.lannevio.autorizacao;

import java.io.Serializable;
import java.util.Date;

/** An interval picked by the user; a new one has no dates yet. */
public class Periodo implements IPeriodo, Serializable {

    private Date dtInicial;
    private Date dtFinal;

    public Periodo() {
    }

    public Periodo(Date dtInicial, Date dtFinal) {
        this.dtInicial = dtInicial;
        this.dtFinal = dtFinal;
    }

    @Override
    public Date getDtInicial() {
        return dtInicial;
    }

    @Override
    public Date getDtFinal() {
        return dtFinal;
    }
}
