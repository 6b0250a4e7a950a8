package br.com.lannevio.common;

/**
 * The health-plan operators, by the id the configuration gives (CustomizacaoCliente.getIdOperadora()).
 */
public enum OperadoraTP {
    BENNER_COOPERATIVAS("1"),
    CASSI("2"),
    PASA("3"),
    CLINIPAM("4"),
    NOSSA_SAUDE("5"),
    VIP("6"),
    CEMIG("7"),
    SMILE("8"),
    VALE("11");

    private final String codigo;

    OperadoraTP(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }

    /**
     * The operator with this id, or null for an unknown or null id.
     */
    public static OperadoraTP parseByCodigo(String codigo) {
        if (codigo == null) {
            return null;
        }
        for (OperadoraTP tp : values()) {
            if (tp.codigo.equals(codigo.trim())) {
                return tp;
            }
        }
        return null;
    }
}
