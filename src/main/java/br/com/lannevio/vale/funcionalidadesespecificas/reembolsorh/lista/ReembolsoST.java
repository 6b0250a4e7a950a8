/*
 * Maps the numeric reimbursement status codes 1 to 9 to a drawable and a color resource, and parse
 * turns a code string into the matching constant.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista;

import com.bradebex.vale.R;

import java.io.Serializable;
import java.util.Map;

public enum ReembolsoST implements Serializable {
    ICONE1(1, R.drawable.reembolso_1, R.color.reembolso_cor1),
    ICONE2(2, R.drawable.reembolso_2, R.color.reembolso_cor1),
    ICONE3(3, R.drawable.reembolso_3, R.color.reembolso_cor1),
    ICONE4(4, R.drawable.reembolso_4, R.color.reembolso_cor1),
    ICONE5(5, R.drawable.reembolso_5, R.color.reembolso_cor1),
    ICONE6(6, R.drawable.reembolso_6, R.color.reembolso_cor1),
    /**
     * ICONE7 and ICONE8 are the only constants whose color is not reembolso_cor1.
     */
    ICONE7(7, R.drawable.reembolso_7, R.color.reembolso_cor2),
    ICONE8(8, R.drawable.reembolso_8, R.color.reembolso_cor3),
    ICONE9(9, R.drawable.reembolso_9, R.color.reembolso_cor1),

    ;


    /**
     * parse matches against this value, which equals the digit in each constant's name.
     */
    private int id;
    private int resIcon;
    private int resCor;
    /**
     * Static, so one map is shared by all constants. It is null until setMapaCores is called,
     * because nothing in the enum fills it.
     */
    private static Map<String, ReembolsoST> MAPA_CORES;

    ReembolsoST(int id, int resIcon, int resCor) {
        this.id = id;
        this.resIcon = resIcon;
        this.resCor = resCor;
    }

    public int getResIcon() {
        return resIcon;
    }

    public int getResCor() {
        return resCor;
    }

    public static Map<String, ReembolsoST> getMapaCores() {
        return MAPA_CORES;
    }

    public static void setMapaCores(Map<String, ReembolsoST> mapaCores) {
        MAPA_CORES = mapaCores;
    }


    /**
     * Parses id as an int and scans values() in order. For example, "7" gives ICONE7 and "10"
     * matches nothing. Both "abc" and null throw NumberFormatException, which is swallowed, so
     * those cases also return null.
     */
    public static ReembolsoST parse(String id) {
        try {
            Integer cod = Integer.parseInt(id);
            for (ReembolsoST i : ReembolsoST.values()) {
                if (i.id == cod)
                    return i;
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
