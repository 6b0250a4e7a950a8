package br.com.lannevio.persistencia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.lannevio.persistencia.DatabaseHelper;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.to.TitularTO;

/**
 * The family of the user logged in on this device. Each member is stored with two flags: logado
 * (the member whose login is in use, at most one) and ativo (an active member of the family, the
 * ones the user may act for). Logout deletes them all.
 */
public class GrupoFamiliaDAO {

    private static final String[] COLUNAS = {"id", "matricula", "nome", "cpf", "email", "telefone",
            "dt_nascimento", "titular", "nickname", "empresa", "registro_ans", "cd_contrato", "json_retorno_login"};

    private final DatabaseHelper helper;

    public GrupoFamiliaDAO(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    /** The member logged in, or null when nobody is. */
    public GrupoFamiliaTO findLogado() {
        List<GrupoFamiliaTO> list = find("fg_logado = ?", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** The active members of the family. */
    public List<GrupoFamiliaTO> findAtivo() {
        return find("fg_ativo = ?", "1");
    }

    /** The active members of the family within one contract. */
    public List<GrupoFamiliaTO> findAtivoByContrato(String cdContrato) {
        return find("fg_ativo = ? AND cd_contrato = ?", "1", cdContrato);
    }

    public GrupoFamiliaTO findByMatricula(String matricula) {
        List<GrupoFamiliaTO> list = find("matricula = ?", matricula);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The family's holder, or null when none is stored. */
    public TitularTO findTitular() {
        List<GrupoFamiliaTO> list = find("titular = ?", "1");
        if (list.isEmpty()) {
            return null;
        }
        GrupoFamiliaTO to = list.get(0);
        return new TitularTO(to.getNome(), to.getMatricula(), to.getEmail(), to.getCpf());
    }

    /** Stores one member of the family of the user who logged in. */
    public void create(GrupoFamiliaTO to, boolean logado, boolean ativo) {
        ContentValues values = new ContentValues();
        values.put("matricula", to.getMatricula());
        values.put("nome", to.getNome());
        values.put("cpf", to.getCpf());
        values.put("email", to.getEmail());
        values.put("telefone", to.getTelefone());
        values.put("dt_nascimento", to.getDtNascimento() == null ? null : to.getDtNascimento().getTime());
        values.put("titular", to.isTitular());
        values.put("nickname", to.getNickname());
        values.put("empresa", to.getEmpresa());
        values.put("registro_ans", to.getRegistroANS());
        values.put("cd_contrato", to.getCdContrato());
        values.put("json_retorno_login", to.getJsonRetornoLogin());
        values.put("fg_logado", logado);
        values.put("fg_ativo", ativo);
        to.setId((int) helper.getWritableDatabase().insert("grupo_familia", null, values));
    }

    /** Logout. */
    public void deleteAll() {
        helper.getWritableDatabase().delete("grupo_familia", null, null);
    }

    private List<GrupoFamiliaTO> find(String selection, String... args) {
        List<GrupoFamiliaTO> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("grupo_familia", COLUNAS, selection, args,
                null, null, "id")) {
            while (c.moveToNext()) {
                GrupoFamiliaTO to = new GrupoFamiliaTO();
                to.setId(c.getInt(0));
                to.setMatricula(c.getString(1));
                to.setNome(c.getString(2));
                to.setCpf(c.getString(3));
                to.setEmail(c.getString(4));
                to.setTelefone(c.getString(5));
                to.setDtNascimento(c.isNull(6) ? null : new Date(c.getLong(6)));
                to.setTitular(c.getInt(7) == 1);
                to.setNickname(c.getString(8));
                to.setEmpresa(c.getString(9));
                to.setRegistroANS(c.getString(10));
                to.setCdContrato(c.getString(11));
                to.setJsonRetornoLogin(c.getString(12));
                list.add(to);
            }
        }
        return list;
    }
}
