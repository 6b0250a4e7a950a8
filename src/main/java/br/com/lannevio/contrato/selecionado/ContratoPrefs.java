/*
 * Derives the contracts from the active family members on every call and stores only the selected
 * code in the default preferences. getSelecionado joins the two, so a stored code that no active
 * member still has resolves to null.
 */
package br.com.lannevio.contrato.selecionado;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.GrupoFamiliaTO;

/**
 * The contract the user works in, among those of the logged family (GrupoFamiliaTO.cdContrato),
 * kept in the default preferences.
 */
public class ContratoPrefs {

    private static final String PREF_CD_CONTRATO = "pref_cd_contrato_selecionado";

    public static class Contrato implements Serializable {
        private final String codigo;
        private final String nome;
        private final String descricao;

        public Contrato(String codigo, String nome, String descricao) {
            this.codigo = codigo;
            this.nome = nome;
            this.descricao = descricao;
        }

        public String getCodigo() {
            return codigo;
        }

        public String getNome() {
            return nome;
        }

        public String getDescricao() {
            return descricao;
        }
    }

    /** The contracts of the active members, by code. */
    public static Map<String, Contrato> getContratos(Context context) {
        Map<String, Contrato> contratos = new LinkedHashMap<>();
        for (GrupoFamiliaTO to : new GrupoFamiliaDAO(context).findAtivo()) {
            // Members without a contract are skipped and the first member of each contract wins.
            // Contracts X, X, Y, null give X then Y, in the order of findAtivo, which the
            // LinkedHashMap keeps.
            if (to.getCdContrato() != null && !contratos.containsKey(to.getCdContrato())) {
                // The company becomes the name, and the contract code also serves as the
                // description.
                contratos.put(to.getCdContrato(), new Contrato(to.getCdContrato(), to.getEmpresa(), to.getCdContrato()));
            }
        }
        return contratos;
    }

    public static String getCdContratoSelecionado(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CD_CONTRATO, null);
    }

    public static void setCdContratoSelecionado(Context context, String cdContrato) {
        // apply updates memory at once and writes to disk later; a null code removes the key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_CD_CONTRATO, cdContrato).apply();
    }

    /** The selected contract, or null when none is selected or it is no longer the family's. */
    public static Contrato getSelecionado(Context context) {
        String cdContrato = getCdContratoSelecionado(context);
        // Each call queries the family again through getContratos.
        return cdContrato == null ? null : getContratos(context).get(cdContrato);
    }
}
