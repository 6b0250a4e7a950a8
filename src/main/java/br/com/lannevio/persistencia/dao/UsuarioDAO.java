package br.com.lannevio.persistencia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.lannevio.persistencia.DatabaseHelper;
import br.com.lannevio.to.UsuarioTO;

/** The user logged in on this device: at most one row, none after logout. */
public class UsuarioDAO {

    private final DatabaseHelper helper;

    public UsuarioDAO(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    /** The logged user, or null when nobody is logged in. */
    public UsuarioTO findUsuario() {
        try (Cursor c = helper.getReadableDatabase().query("usuario", new String[]{"matricula"},
                null, null, null, null, null, "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            UsuarioTO to = new UsuarioTO();
            to.setMatricula(c.getString(0));
            return to;
        }
    }

    /** Stores the user who logged in, replacing any earlier one. */
    public void create(UsuarioTO usuarioTO) {
        deleteAll();
        ContentValues values = new ContentValues();
        values.put("matricula", usuarioTO.getMatricula());
        helper.getWritableDatabase().insert("usuario", null, values);
    }

    /** Logout. */
    public void deleteAll() {
        helper.getWritableDatabase().delete("usuario", null, null);
    }
}
