/*
 * A process-wide SQLiteOpenHelper over lannevio.db, which the DAOs reach through getInstance and
 * open for reading or writing as needed. When the file is first created, onCreate runs each SCHEMA
 * statement in order. At version 1, onUpgrade has nothing to do. The helper is rebuilt whenever a
 * different application context is passed in.
 */
package br.com.lannevio.persistencia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local database: the logged user and family, their feature access and the inbox. */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NOME = "lannevio.db";
    /**
     * Raising this makes Android call onUpgrade instead of onCreate on databases that already
     * exist.
     */
    private static final int VERSAO = 1;

    /**
     * Dates are stored as epoch milliseconds in INTEGER columns, and booleans as 0 or 1 INTEGER
     * values, which matches what the DAOs write and read back.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE usuario (matricula TEXT)",
            "CREATE TABLE grupo_familia (id INTEGER PRIMARY KEY AUTOINCREMENT, matricula TEXT, nome TEXT,"
                    + " cpf TEXT, email TEXT, telefone TEXT, dt_nascimento INTEGER, titular INTEGER,"
                    + " nickname TEXT, empresa TEXT, registro_ans TEXT, cd_contrato TEXT,"
                    + " json_retorno_login TEXT, fg_ativo INTEGER, fg_logado INTEGER)",
            "CREATE TABLE usuario_acesso (cd_funcionalidade INTEGER, cd_contrato TEXT, fg_ocultar INTEGER,"
                    + " has_permissao INTEGER, msg_bloqueio TEXT)",
            "CREATE TABLE inbox (id INTEGER PRIMARY KEY AUTOINCREMENT, mensagem TEXT, data INTEGER,"
                    + " tipo_envio INTEGER)",
            "CREATE TABLE notificacao_inbox (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, mensagem TEXT,"
                    + " tipo_envio INTEGER, id_funcionalidade TEXT)",
    };

    private static DatabaseHelper instance;
    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, NOME, null, VERSAO);
        this.appContext = appContext;
    }

    /** One helper per application (a new application, as in each test, gets a new one). */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Comparing contexts catches a new Application object. Otherwise every caller shares one
        // instance, so all DAOs work on the same open database.
        if (instance == null || instance.appContext != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file does not exist yet.
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
