package br.com.lannevio.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/** The app's configuration as the configuration server serves it (read by CustomizacaoCliente). */
public class ConfiguracaoTO {

    /**
     * One icon of the configurable dashboard: the feature code (id), its label, label colour
     * ("#RRGGBB"), the drawable name of its icon, whether it opens a group of features, and
     * whether it is hidden from visitors (no user logged in).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DashboardItem implements Serializable {

        private int id;
        private String label;
        private String corIcone;
        private String icone;
        private boolean grouped;
        private boolean escondeParaVisitante;

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public String getCorIcone() {
            return corIcone;
        }

        public String getIcone() {
            return icone;
        }

        public boolean isGrouped() {
            return grouped;
        }

        public boolean isEscondeParaVisitante() {
            return escondeParaVisitante;
        }
    }
}
