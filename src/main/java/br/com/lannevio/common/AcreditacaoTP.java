package br.com.lannevio.common;

import com.bradebex.vale.R;

/**
 * The quality marks (ANS QUALISS) a provider of the network may carry, by the code the guide's
 * server sends.
 */
public enum AcreditacaoTP {
    ACREDITADO("A", R.string.acreditacao_a),
    NOTIVISA("N", R.string.acreditacao_n),
    QUALIDADE_MONITORADA("Q", R.string.acreditacao_q),
    POS_GRADUACAO("P", R.string.acreditacao_p),
    RESIDENCIA("R", R.string.acreditacao_r),
    ESPECIALISTA("E", R.string.acreditacao_e),
    DOUTORADO("D", R.string.acreditacao_d);

    private final String codigo;
    private final int rIdTitulo;

    AcreditacaoTP(String codigo, int rIdTitulo) {
        this.codigo = codigo;
        this.rIdTitulo = rIdTitulo;
    }

    public int getrIdTitulo() {
        return rIdTitulo;
    }

    public int getrIdImagem() {
        return R.drawable.ic_acreditacao;
    }

    /**
     * The mark with this code, or null for an unknown code.
     */
    public static AcreditacaoTP parse(String codigo) {
        for (AcreditacaoTP tp : values()) {
            if (tp.codigo.equalsIgnoreCase(codigo)) {
                return tp;
            }
        }
        return null;
    }
}
