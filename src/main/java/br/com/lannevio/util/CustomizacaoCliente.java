/*
 * Resolves every operator setting through one cached JSON tree. Each getter calls
 * getParametroConfigurador or itens, and both go through configuracao(), which parses again only
 * when the string stored under PREF_CONFIGURACAO differs from the one last parsed. The cache is
 * static, so all instances share it, and a configuration saved since the last parse is seen on the
 * next read without an explicit refresh. Typed getters turn the text into booleans, ints and
 * colours, falling back to fixed defaults, and url() prefers a configured address over the server
 * setting plus a path.
 */
package br.com.lannevio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.bradebex.mobile.BuildConfig;
import com.bradebex.vale.R;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.to.ConfiguracaoTO;

/**
 * The operator's customisation of the app: the configuration that ProcessoConfiguracao loads from
 * the server ("parametros" of the configurator and the "dashboard" items) and the base URLs.
 * Every URL derives from the app's one server setting (R.string.url_servidor, or the preference
 * PREF_URL_SERVIDOR) unless the configuration gives it (the server builds those from its own
 * address). The context is only read on first use, so the object may be built before an
 * activity has its base context.
 */
public class CustomizacaoCliente {

    /**
     * Keys in the default SharedPreferences for the raw configuration JSON, the server base
     * address and the operator id.
     */
    public static final String PREF_CONFIGURACAO = "pref_configuracao";
    public static final String PREF_URL_SERVIDOR = "pref_url_servidor";
    public static final String PREF_ID_OPERADORA = "pref_id_operadora";

    /**
     * The JSON string the cached tree came from, kept only to detect a newer stored value; null
     * when nothing was stored.
     */
    private static String jsonCache;
    /**
     * Parsed tree shared by all instances; after the first refresh it is never null, and it is an
     * empty object when the JSON is absent or unreadable, so lookups return their defaults.
     */
    private static JsonNode configuracaoCache;

    private final Context context;

    public CustomizacaoCliente(Context context) {
        this.context = context;
    }

    /** Reads again the configuration that ProcessoConfiguracao stored. */
    public static synchronized void refreshConfiguracao(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CONFIGURACAO, null);
        JsonNode node = null;
        if (json != null) {
            try {
                node = ProcessoConfiguracao.mapper.readTree(json);
            } catch (Exception e) {
                LogHelper.log(e);
            }
        }
        // jsonCache takes the raw string even when parsing failed, so configuracao() does not
        // parse the same bad JSON again on every read and waits for a different stored value.
        jsonCache = json;
        configuracaoCache = node != null ? node : ProcessoConfiguracao.mapper.createObjectNode();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private JsonNode configuracao() {
        // Locks the class object, the same lock that static synchronized refreshConfiguracao
        // takes, so a check and refresh cannot interleave with another thread's refresh.
        synchronized (CustomizacaoCliente.class) {
            // Compares with the stored string on every read, so a configuration saved since the
            // last parse is picked up here; when nothing is stored, null equals null, so parsing
            // happens once.
            if (configuracaoCache == null || !Objects.equals(jsonCache, prefs().getString(PREF_CONFIGURACAO, null))) {
                refreshConfiguracao(context);
            }
            return configuracaoCache;
        }
    }

    /** A value of the operator's configurator, or null when the configuration has none. */
    public String getParametroConfigurador(String chave) {
        // path() gives a missing node instead of null when "parametros" is absent, and get() on
        // that returns null, so an absent section and an absent key both end as null; numbers and
        // booleans come back as their text, e.g. true as "true".
        JsonNode value = configuracao().path("parametros").get(chave);
        return value == null || value.isNull() ? null : value.asText();
    }

    private boolean parametroAsBoolean(String chave) {
        // Only a case-insensitive "true" counts; a missing key, "1" or "yes" all give false.
        return "true".equalsIgnoreCase(getParametroConfigurador(chave));
    }

    private int parametroAsInt(String chave, int padrao) {
        try {
            // A missing key gives Integer.parseInt(null), which throws NumberFormatException just
            // as "5s" or "2.5" do, so all of these return padrao.
            return Integer.parseInt(getParametroConfigurador(chave));
        } catch (NumberFormatException e) {
            return padrao;
        }
    }

    private Integer parametroAsColor(String chave) {
        return parseColor(getParametroConfigurador(chave));
    }

    private static Integer parseColor(String cor) {
        try {
            // Text that Color.parseColor rejects, such as an unknown name or a malformed hex code,
            // ends as null rather than an exception.
            return cor == null ? null : Color.parseColor(cor);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    // ---- server and URLs

    public String getUrlServidor() {
        // The preference, when set, overrides the address bundled in the app's resources.
        return prefs().getString(PREF_URL_SERVIDOR, context.getString(R.string.url_servidor));
    }

    private String url(String chave, String caminho) {
        String url = getParametroConfigurador(chave);
        // A configured address is used as is; otherwise the path is joined by plain concatenation,
        // so with no url_base_cms and a server setting S the result is S + "cms/", and S needs its
        // own trailing slash.
        return url != null ? url : getUrlServidor() + caminho;
    }

    public String getUrlConfiguracao() {
        // Always built from the server setting; unlike the other URLs, no configurator key
        // replaces it.
        return getUrlServidor() + "configuracao/";
    }

    public String getUrlBaseLogin() {
        return url("url_base_login", "login/");
    }

    public String getUrlBaseServicos() {
        return url("url_base_servicos", "servicos/");
    }

    public String getUrlBaseCMS() {
        return url("url_base_cms", "cms/");
    }

    public String getUrlBaseReembolso() {
        return url("url_base_reembolso", "reembolso/");
    }

    public String getUrlBaseReembolsoCMS() {
        return url("url_base_reembolso_cms", "reembolsocms/");
    }

    public String getUrlReembolsoComprovante() {
        return url("url_reembolso_comprovante", "reembolso/comprovante");
    }

    public String getUrlReembolsoExtrato() {
        return url("url_reembolso_extrato", "reembolso/extrato");
    }

    public String getUrlGeradorPdf() {
        return url("url_gerador_pdf", "reembolso/pdf/");
    }

    public String getUrlUploadReembolso() {
        return url("url_upload_reembolso", "reembolso/upload");
    }

    public String getUrlLanneVioLgpd() {
        return url("url_lgpd", "lgpd/");
    }

    public String getDominioLgpdEspecifico() {
        return url("dominio_lgpd_especifico", "lgpdterceiros/");
    }

    public String getMosiaUrl() {
        return url("url_mosia", "mosia/");
    }

    public String getUrlBiometria() {
        return url("url_biometria", "biometria/");
    }

    /** Base URL of the operator's specific functionality n (FUNCIONALIDADE_ESPECIFICA_n). */
    private String getUrlFuncEspecifica(int n) {
        // For n = 9 the key is url_func_especifica_9 and the fallback path is funcespecifica9/.
        return url("url_func_especifica_" + n, "funcespecifica" + n + "/");
    }

    public String getUrlFuncEspecifica1() {
        return getUrlFuncEspecifica(1);
    }

    public String getUrlFuncEspecifica2() {
        return getUrlFuncEspecifica(2);
    }

    public String getUrlFuncEspecifica3() {
        return getUrlFuncEspecifica(3);
    }

    public String getUrlFuncEspecifica4() {
        return getUrlFuncEspecifica(4);
    }

    public String getUrlFuncEspecifica5() {
        return getUrlFuncEspecifica(5);
    }

    public String getUrlFuncEspecifica6() {
        return getUrlFuncEspecifica(6);
    }

    public String getUrlFuncEspecifica7() {
        return getUrlFuncEspecifica(7);
    }

    public String getUrlFuncEspecifica9() {
        return getUrlFuncEspecifica(9);
    }

    public String getUrlFuncEspecifica11() {
        return getUrlFuncEspecifica(11);
    }

    public String getUrlFuncEspecifica20() {
        return getUrlFuncEspecifica(20);
    }

    public String getUrlFuncEspecifica30() {
        return getUrlFuncEspecifica(30);
    }

    public String getUrlFuncEspecifica31() {
        return getUrlFuncEspecifica(31);
    }

    public String getUrlFuncEspecifica40() {
        return getUrlFuncEspecifica(40);
    }

    // ---- identity and tokens

    public String getIdOperadora() {
        return prefs().getString(PREF_ID_OPERADORA, "11");
    }

    public String getMsHash() {
        return getParametroConfigurador("mshash");
    }

    public String getMosiaTokenIntegracaoCrm() {
        return getParametroConfigurador("mosia_token_integracao_crm");
    }

    public String getAmazonBucket() {
        return getParametroConfigurador("amazon_bucket");
    }

    /** True when this version is older than the configuration's "versao_minima". */
    public boolean needUpgrade() {
        String minima = getParametroConfigurador("versao_minima");
        // Without versao_minima no upgrade is ever required.
        if (minima == null) {
            return false;
        }
        int[] atual = versao(BuildConfig.VERSION_NAME);
        int[] min = versao(minima);
        // Compares part by part, with missing parts taken as 0: "2.10" against "2.9.1" stops at 10
        // vs 9 and gives false, while "1.2" against "1.2.0" finds no difference and also gives
        // false.
        for (int i = 0; i < Math.max(atual.length, min.length); i++) {
            int a = i < atual.length ? atual[i] : 0;
            int m = i < min.length ? min[i] : 0;
            if (a != m) {
                return a < m;
            }
        }
        return false;
    }

    private static int[] versao(String s) {
        // Each dot-separated part keeps only its digits, so "3-beta" reads as 3; a part with no
        // digits makes parseInt fail and counts as 0.
        return Arrays.stream(s.trim().split("\\.")).mapToInt(p -> {
            try {
                return Integer.parseInt(p.replaceAll("\\D", ""));
            } catch (NumberFormatException e) {
                return 0;
            }
        }).toArray();
    }

    // ---- switches

    public boolean getUtilizaLoginAsBoolean() {
        return parametroAsBoolean("utiliza_login");
    }

    public boolean getUtilizaLoginObrigatorioAsBoolean() {
        return parametroAsBoolean("utiliza_login_obrigatorio");
    }

    public boolean usaTelaBoasVindas() {
        return parametroAsBoolean("usa_tela_boas_vindas");
    }

    public boolean getUtilizaSelecaoContratos() {
        return parametroAsBoolean("utiliza_selecao_contratos");
    }

    public boolean hasFuncionalidadeInbox() {
        return parametroAsBoolean("funcionalidade_inbox");
    }

    public boolean getUtilizaLgpdEspecifico() {
        return parametroAsBoolean("utiliza_lgpd_especifico");
    }

    public boolean getPermiteAvisosVale() {
        return parametroAsBoolean("permite_avisos");
    }

    public long getIntervaloCacheApiAvisosSegundos() {
        // Missing or non-integer text gives 0.
        return parametroAsInt("intervalo_cache_avisos_segundos", 0);
    }

    public boolean utilizaTextoToolbar() {
        return parametroAsBoolean("utiliza_texto_toolbar");
    }

    public boolean getBloqueiaFuncionalidadeAsBoolean() {
        return parametroAsBoolean("bloqueia_funcionalidade");
    }

    public String getMensagemBloqueioFuncionalidade() {
        return getParametroConfigurador("mensagem_bloqueio_funcionalidade");
    }

    // ---- texts and colours

    public String getMensagemBoasVindas() {
        return getParametroConfigurador("mensagem_boas_vindas");
    }

    public String getLabelDataPagamentoReembolso() {
        return getParametroConfigurador("label_data_pagamento_reembolso");
    }

    public String getNumeroTelefoneEmergenciaAmafresp() {
        return getParametroConfigurador("telefone_emergencia");
    }

    /** Seconds between two pages of the carousel. */
    public int getDelayCarrossel() {
        // Falls back to 5 when the key is missing or not an integer.
        return parametroAsInt("delay_carrossel", 5);
    }

    /** The operator's theme colour, or null when the configuration gives none. */
    public Integer getFontColorTheme() {
        return parametroAsColor("cor_tema");
    }

    /** The theme colour (the app's theme_color when not configured) at the given opacity. */
    public int getFontColorTheme(float alpha) {
        Integer cor = getFontColorTheme();
        int c = cor != null ? cor : ContextCompat.getColor(context, R.color.theme_color);
        // alpha is a fraction from 0 to 1 scaled to 0-255 and rounded, so 0.9 gives 230 (229.5
        // rounded up); red, green and blue come from the configured or default colour.
        return Color.argb(Math.round(alpha * 255), Color.red(c), Color.green(c), Color.blue(c));
    }

    public int getFontColor90Porcento() {
        return getFontColorTheme(0.9f);
    }

    public String getFontColorThemeAsString() {
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFF1A2B3C prints as #1A2B3C.
        return String.format("#%06X", getFontColorTheme(1f) & 0xFFFFFF);
    }

    public Integer getFontColorLabelDashboard() {
        return parametroAsColor("cor_label_dashboard");
    }

    // ---- dashboard

    private List<ConfiguracaoTO.DashboardItem> itens(String chave) {
        // path() yields a missing node when the key is absent, and iterating that yields nothing,
        // so the list is empty instead of failing.
        JsonNode lista = configuracao().path(chave);
        List<ConfiguracaoTO.DashboardItem> itens = new ArrayList<>();
        for (JsonNode item : lista) {
            // Every call converts the whole array again, so item() and each dashboard getter cost
            // a full pass over the configuration.
            itens.add(ProcessoConfiguracao.mapper.convertValue(item, ConfiguracaoTO.DashboardItem.class));
        }
        return itens;
    }

    private ConfiguracaoTO.DashboardItem item(FuncionalidadeTP tp) {
        for (ConfiguracaoTO.DashboardItem item : itens("dashboard")) {
            // Matches the item's numeric id against the functionality's code; the first matching
            // item wins and a null tp matches nothing.
            if (tp != null && item.getId() == tp.getCodigo()) {
                return item;
            }
        }
        return null;
    }

    /** The configurable dashboard ("novoDashBoard"); empty when the operator uses the functionality list. */
    public List<ConfiguracaoTO.DashboardItem> getNovoDashBoard() {
        return itens("novoDashBoard");
    }

    /** The functionalities of the dashboard, in the configuration's order. */
    public List<FuncionalidadeTP> getFuncionalidadeListDashboard() {
        List<FuncionalidadeTP> lista = new ArrayList<>();
        for (ConfiguracaoTO.DashboardItem item : itens("dashboard")) {
            // Items whose id matches no FuncionalidadeTP are skipped, and a repeated item adds its
            // functionality again.
            for (FuncionalidadeTP tp : FuncionalidadeTP.values()) {
                if (tp.getCodigo() == item.getId()) {
                    lista.add(tp);
                }
            }
        }
        return lista;
    }

    public String getLabelDashboard(FuncionalidadeTP tp) {
        ConfiguracaoTO.DashboardItem item = item(tp);
        // Without a configured item the label falls back to String.valueOf of the enum value.
        return item != null ? item.getLabel() : String.valueOf(tp);
    }

    public String getTituloFuncionalidade(FuncionalidadeTP tp) {
        return getLabelDashboard(tp);
    }

    /** The label colour of the functionality's icon, else the dashboard's label colour (null: the layout's). */
    public Integer getCorLabelDashboard(FuncionalidadeTP tp) {
        ConfiguracaoTO.DashboardItem item = item(tp);
        // An icon colour that fails to parse is treated like a missing one.
        Integer cor = item != null ? parseColor(item.getCorIcone()) : null;
        return cor != null ? cor : getFontColorLabelDashboard();
    }

    public int getMaxColumnFuncionalidadePerDashboardPage() {
        // Defaults are 3 columns and 9 functionalities per page when the key is missing or not an
        // integer.
        return parametroAsInt("max_colunas_dashboard", 3);
    }

    public int getMaxFuncionalidadePerDashboardPage() {
        return parametroAsInt("max_funcionalidades_pagina", 9);
    }
}
