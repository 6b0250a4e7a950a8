/*
 * Maps raw reimbursement status codes to display resources. Each constant carries a label, an
 * alternate label, an icon and a colour resource id, plus one or more codes, and parse picks the
 * constant that owns a given code.
 */
package br.com.lannevio.reembolso;

import com.bradebex.vale.R;

public enum  ReembolsoST {
    /**
     * Several constants share all resources and differ only in their codes, so PROTOCOLADO,
     * PROTOCOLADO_NAO_PODE_EDITAR and EDICAO look the same on screen; APROVADO is the only
     * constant whose second label differs from its first.
     */
    PROTOCOLADO(R.string.protocolado, R.string.protocolado, R.drawable.reembolso_1, R.color.reembolso_protocolado,"0", "1"),
    PROTOCOLADO_NAO_PODE_EDITAR(R.string.protocolado, R.string.protocolado, R.drawable.reembolso_1, R.color.reembolso_protocolado,"2"),
    EDICAO(R.string.edicao, R.string.edicao, R.drawable.reembolso_1, R.color.reembolso_protocolado,"E"),
    EM_ANALISE(R.string.em_analise, R.string.em_analise, R.drawable.reembolso_2, R.color.reembolso_em_analise,"3", "5","8", "9", "A"),
    REJEITADO_PODE_EDITAR(R.string.rejeitado, R.string.rejeitado, R.drawable.reembolso_7, R.color.reembolso_rejeitado,"4"),
    REJEITADO(R.string.rejeitado, R.string.rejeitado, R.drawable.reembolso_7, R.color.reembolso_rejeitado,"7"),
    APROVADO(R.string.aprovado, R.string.liberado_para_pagamento, R.drawable.reembolso_9, R.color.reembolso_aprovado,"6"),
    PAGO(R.string.pago, R.string.pago, R.drawable.reembolso_8, R.color.reembolso_pago,"B");


    private final int resDesc;
    private final int resDescIcon;
    private final int resIcon;
    private final int resColor;
    /**
     * Codes must stay unique across constants, because parse returns the first match in
     * declaration order and a duplicated code would only ever reach the earlier constant.
     */
    private final String[] codigos;

    ReembolsoST(int resDesc, int resDescIcon, int resIcon, int resColor, String ... codigos) {
        this.resDesc = resDesc;
        this.resDescIcon = resDescIcon;
        this.resIcon = resIcon;
        this.resColor = resColor;
        this.codigos = codigos;
    }

    /**
     * Scans every code of every constant in turn, comparing ignoring case; null or unknown input
     * falls through to null because equalsIgnoreCase(null) is false. For example, "b" returns PAGO
     * and "Z" returns null.
     */
    public static ReembolsoST parse(String codigo){
        for (ReembolsoST st: ReembolsoST.values()){
            for (String itemcodigo: st.codigos){
                if (itemcodigo.equalsIgnoreCase(codigo)) return st;
            }
        }
        return null;
    }

    public int getResDesc() {
        return resDesc;
    }

    public int getResIcon() {
        return resIcon;
    }

    public int getResColor() {
        return resColor;
    }

    public int getResDescIcon() {
        return resDescIcon;
    }

}
