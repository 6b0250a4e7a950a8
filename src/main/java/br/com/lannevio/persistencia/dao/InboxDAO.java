/*
 * Stores and lists inbox messages in the inbox table through the shared DatabaseHelper. create
 * copies an InboxPO's message, date and send type into one row. findAll reads the rows back in
 * reverse insertion order.
 */
package br.com.lannevio.persistencia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.lannevio.persistencia.DatabaseHelper;
import br.com.lannevio.persistencia.po.InboxPO;
import br.com.lannevio.to.InboxTO;

/** The inbox messages kept on this device. */
public class InboxDAO {

    private final DatabaseHelper helper;

    public InboxDAO(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public void create(InboxPO po) {
        InboxTO to = po.getInboxTO();
        ContentValues values = new ContentValues();
        values.put("mensagem", to.getMensagem());
        // Dates are kept as epoch milliseconds. A null date stays NULL, and findAll turns it back
        // into null.
        values.put("data", to.getData() == null ? null : to.getData().getTime());
        values.put("tipo_envio", to.getTipoEnvio());
        helper.getWritableDatabase().insert("inbox", null, values);
    }

    /** The stored messages, newest first. */
    public List<InboxTO> findAll() {
        List<InboxTO> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("inbox", new String[]{"mensagem", "data", "tipo_envio"},
                null, null, null, null, "id DESC")) {
            while (c.moveToNext()) {
                InboxTO to = new InboxTO();
                to.setMensagem(c.getString(0));
                to.setData(c.isNull(1) ? null : new Date(c.getLong(1)));
                to.setTipoEnvio(c.getInt(2));
                list.add(to);
            }
        }
        return list;
    }
}
