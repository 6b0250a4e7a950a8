/*
 * Keeps one row per unseen notification in notificacao_inbox, tied to a feature by
 * id_funcionalidade. create adds a row. countByFuncionalidade counts a feature's rows for its
 * badge, and removeByFuncionalidade deletes them. Both of those match on the feature's code
 * converted to text.
 */
package br.com.lannevio.persistencia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.persistencia.DatabaseHelper;
import br.com.lannevio.persistencia.po.NotificacaoInboxPO;
import br.com.lannevio.to.NotificacaoInboxTO;

/** Notifications received and not yet seen, by feature (the dashboard's badges). */
public class NotificacaoInboxDAO {

    private final DatabaseHelper helper;

    public NotificacaoInboxDAO(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public void create(NotificacaoInboxPO po) {
        NotificacaoInboxTO to = po.getNotificacaoInboxTO();
        ContentValues values = new ContentValues();
        values.put("codigo", to.getCodigo());
        values.put("mensagem", to.getMensagem());
        values.put("tipo_envio", to.getTipoEnvio());
        // The column has TEXT affinity, so a numeric id is stored as its text, for example 31 as
        // "31". That is the form the lookups below compare against.
        values.put("id_funcionalidade", to.getIdFuncionalidade());
        helper.getWritableDatabase().insert("notificacao_inbox", null, values);
    }

    public int countByFuncionalidade(FuncionalidadeTP funcionalidadeTP) {
        // queryNumEntries runs a SELECT COUNT with this filter; its long result is narrowed to
        // int.
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "notificacao_inbox",
                "id_funcionalidade = ?", new String[]{String.valueOf(funcionalidadeTP.getCodigo())});
    }

    /** Marks the feature's notifications as seen. */
    public void removeByFuncionalidade(FuncionalidadeTP funcionalidadeTP) {
        helper.getWritableDatabase().delete("notificacao_inbox", "id_funcionalidade = ?",
                new String[]{String.valueOf(funcionalidadeTP.getCodigo())});
    }
}
