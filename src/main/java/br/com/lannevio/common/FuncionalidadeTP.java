/*
 * Maps each dashboard code to a fully qualified class name and a login flag, and resolves the
 * class by reflection only when asked. getFuncionalidadeClazz loads the class and, for a
 * FuncionalidadeStarter, creates one so it can choose the activity. getInicializadorFuncionalidade
 * loads the same class and creates one when it is an InicializadorFuncionalidade.
 * OpenFuncionalidade tries the activity first and then the initializer, so an entry with a null
 * name, or a class that is neither, opens nothing.
 */
package br.com.lannevio.common;

import android.app.Activity;
import android.content.Context;

import com.bradebex.vale.R;

import br.com.lannevio.util.LogHelper;

/**
 * The functionalities the dashboard offers, by the code the server and the configuration use.
 * Each names the class that serves it: an activity, a FuncionalidadeStarter that picks the
 * activity, or an InicializadorFuncionalidade. Classes are found by name, so a functionality
 * whose class is not in this build opens nothing.
 */
public enum FuncionalidadeTP {
    /**
     * Built-in functionalities use codes 0 to 4, and FUNCIONALIDADE_ESPECIFICA_N uses 100 + N (20
     * gives 120); the codes are distinct, so a code matches at most one entry.
     */
    DASHBOARD(0, "br.com.lannevio.dashboard.DashboardActivity", false),
    INBOX(1, "br.com.lannevio.inbox.InboxActivity", false),
    /**
     * With a null class name loadClazz returns null, so this entry yields neither an activity nor
     * an initializer.
     */
    REDE_CREDENCIADA(2, null, false),
    REEMBOLSO(3, "br.com.lannevio.reembolso.ReembolsoActivity", true),
    EPHARMA(4, null, false),
    FUNCIONALIDADE_ESPECIFICA_1(101, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica1Activity", true),
    FUNCIONALIDADE_ESPECIFICA_2(102, "br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.ReembolsoRhActivity", true),
    FUNCIONALIDADE_ESPECIFICA_3(103, "br.com.lannevio.vale.funcionalidadesespecificas.gestantes.IntroActivity", true),
    FUNCIONALIDADE_ESPECIFICA_4(104, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica4Activity", false),
    FUNCIONALIDADE_ESPECIFICA_5(105, "br.com.lannevio.vale.funcionalidadesespecificas.epharma.FormularioPedidoActivity", true),
    FUNCIONALIDADE_ESPECIFICA_6(106, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica6Activity", true),
    FUNCIONALIDADE_ESPECIFICA_7(107, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica7Activity", true),
    FUNCIONALIDADE_ESPECIFICA_8(108, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica8Starter", false),
    FUNCIONALIDADE_ESPECIFICA_9(109, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica9Activity", false),
    FUNCIONALIDADE_ESPECIFICA_10(110, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica10Activity", false),
    FUNCIONALIDADE_ESPECIFICA_11(111, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica11Starter", true),
    FUNCIONALIDADE_ESPECIFICA_12(112, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica12Activity", false),
    FUNCIONALIDADE_ESPECIFICA_14(114, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica14Activity", false),
    FUNCIONALIDADE_ESPECIFICA_15(115, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica15Activity", false),
    FUNCIONALIDADE_ESPECIFICA_16(116, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica16Activity", false),
    FUNCIONALIDADE_ESPECIFICA_20(120, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica20Activity", true),
    FUNCIONALIDADE_ESPECIFICA_30(130, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica30Starter", false),
    FUNCIONALIDADE_ESPECIFICA_31(131, "br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica31Activity", false),
    FUNCIONALIDADE_ESPECIFICA_40(140, null, true);

    /**
     * Picks the activity of a functionality when it depends on the operator.
     */
    public interface FuncionalidadeStarter {
        /**
         * The returned class goes to the caller as it is, without the Activity check that directly
         * named classes get.
         */
        Class<?> escolheActivityInicial(Context context);
    }

    /**
     * Starts a functionality that has no activity of its own.
     */
    public interface InicializadorFuncionalidade {
        void inicializaFuncionalidade(Activity activity);
    }

    /**
     * Compared with the dashboard item id and used to look up the user's access record.
     */
    private final int codigo;
    private final String clazzName;
    private final boolean needLogin;

    FuncionalidadeTP(int codigo, String clazzName, boolean needLogin) {
        this.codigo = codigo;
        this.clazzName = clazzName;
        this.needLogin = needLogin;
    }

    public int getCodigo() {
        return codigo;
    }

    /**
     * Dashboard icon (callers read -1 as none).
     */
    public int getResDashImage() {
        // Every entry returns the same drawable, so none yields -1.
        return R.drawable.ic_funcionalidade;
    }

    /**
     * Returns the constructor flag; the context is not consulted.
     */
    public boolean isNeedLogin(Context context) {
        return needLogin;
    }

    /**
     * The activity that opens this functionality, or null when it has none in this build.
     */
    public Class<?> getFuncionalidadeClazz(Context context) {
        Class<?> clazz = loadClazz();
        if (clazz == null) {
            return null;
        }
        // The starter check comes first, so a starter is created through its no-argument
        // constructor and its choice returned; a class that is neither starter nor activity, such
        // as an initializer, gives null.
        if (FuncionalidadeStarter.class.isAssignableFrom(clazz)) {
            return ((FuncionalidadeStarter) newInstance(clazz)).escolheActivityInicial(context);
        }
        return Activity.class.isAssignableFrom(clazz) ? clazz : null;
    }

    public InicializadorFuncionalidade getInicializadorFuncionalidade() {
        Class<?> clazz = loadClazz();
        // A new instance is created on each call.
        if (clazz != null && InicializadorFuncionalidade.class.isAssignableFrom(clazz)) {
            return (InicializadorFuncionalidade) newInstance(clazz);
        }
        return null;
    }

    private Class<?> loadClazz() {
        if (clazzName == null) {
            return null;
        }
        try {
            // Class.forName works on the literal string, so if the target class is moved or
            // renamed this entry resolves to null after logging.
            return Class.forName(clazzName);
        } catch (ClassNotFoundException e) {
            LogHelper.log(e);
            return null;
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            // Needs a public no-argument constructor; any reflective failure is rethrown unchecked
            // and reaches the caller of getFuncionalidadeClazz or getInicializadorFuncionalidade.
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
