/*
 * Builds broadcast action names by putting one shared prefix in front of each name. Each getter
 * returns a new but equal string, so senders and receivers must compare by value. IntentFilter
 * matching already does this.
 */
package br.com.lannevio.util;

/**
 * Names of the app's local broadcasts.
 */
public class Actions {

    /**
     * For example, action("LOGIN") gives "br.com.lannevio.action.LOGIN".
     */
    private static String action(String name) {
        return "br.com.lannevio.action." + name;
    }

    public static String getLoginAction() {
        return action("LOGIN");
    }

    public static String getReLoginAction() {
        return action("RELOGIN");
    }

    public static String getReceiveInbox() {
        return action("RECEIVE_INBOX");
    }

    public static String getReadInbox() {
        return action("READ_INBOX");
    }

    public static String getRefreshConfiguracao() {
        return action("REFRESH_CONFIGURACAO");
    }

    public static String getContratoSelecionado() {
        return action("CONTRATO_SELECIONADO");
    }

    public static String getRefreshReembolso() {
        return action("REFRESH_REEMBOLSO");
    }

    public static String getRefreshUpdateDownloadAnexoReembolso() {
        return action("REFRESH_UPDATE_DOWNLOAD_ANEXO_REEMBOLSO");
    }
}
