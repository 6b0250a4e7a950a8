/*
 * Reads and writes usuario_acesso, one row per feature and contract, with a hide flag, a
 * permission flag and a block message. Each lookup returns the first matching row as a
 * UsuarioAcessoPO, or null when none matches. create inserts without checking for an existing row,
 * and deleteAll empties the table.
 */
package br.com.lannevio.persistencia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.lannevio.persistencia.DatabaseHelper;
import br.com.lannevio.persistencia.po.UsuarioAcessoPO;
import br.com.lannevio.to.UsuarioAcessoTO;

/** The logged user's access to each feature; no record means free access. */
public class UsuarioAcessoDAO {

    private static final String[] COLUNAS = {"cd_funcionalidade", "cd_contrato", "fg_ocultar", "has_permissao", "msg_bloqueio"};

    private final DatabaseHelper helper;

    public UsuarioAcessoDAO(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    /** Access to a feature by its code (as text). */
    public UsuarioAcessoPO findByPK(String cdFuncionalidade) {
        // Matches on the feature code alone, across all contracts. When several contracts have a
        // row, no order is given, so the row returned is whichever SQLite yields first.
        return find("cd_funcionalidade = ?", cdFuncionalidade);
    }

    public UsuarioAcessoPO findByFuncionalidade(int cdFuncionalidade) {
        // The int is bound as text. cd_funcionalidade has INTEGER affinity, so SQLite still
        // compares numerically, and 12 matches a row stored as 12.
        return findByPK(String.valueOf(cdFuncionalidade));
    }

    public UsuarioAcessoPO findByFuncionalidadeContrato(String cdContrato, int cdFuncionalidade) {
        return find("cd_contrato = ? AND cd_funcionalidade = ?", cdContrato, String.valueOf(cdFuncionalidade));
    }

    public void create(UsuarioAcessoPO po) {
        UsuarioAcessoTO to = po.getUsuarioAcessoTO();
        ContentValues values = new ContentValues();
        values.put("cd_funcionalidade", to.getCdFuncionalidade());
        values.put("cd_contrato", to.getCdContrato());
        // Booleans are stored as 1 or 0, and find converts them back by testing for 1.
        values.put("fg_ocultar", to.isFgOcultar());
        values.put("has_permissao", to.isHasPermissao());
        values.put("msg_bloqueio", to.getMsgBloqueio());
        helper.getWritableDatabase().insert("usuario_acesso", null, values);
    }

    /** Logout. */
    public void deleteAll() {
        helper.getWritableDatabase().delete("usuario_acesso", null, null);
    }

    private UsuarioAcessoPO find(String selection, String... args) {
        try (Cursor c = helper.getReadableDatabase().query("usuario_acesso", COLUNAS, selection, args,
                null, null, null, "1")) {
            // A null result means there is no record for this feature, or for this contract and
            // feature.
            if (!c.moveToFirst()) {
                return null;
            }
            UsuarioAcessoTO to = new UsuarioAcessoTO();
            to.setCdFuncionalidade(c.getInt(0));
            to.setCdContrato(c.getString(1));
            to.setFgOcultar(c.getInt(2) == 1);
            to.setHasPermissao(c.getInt(3) == 1);
            to.setMsgBloqueio(c.getString(4));
            return new UsuarioAcessoPO(to);
        }
    }
}
