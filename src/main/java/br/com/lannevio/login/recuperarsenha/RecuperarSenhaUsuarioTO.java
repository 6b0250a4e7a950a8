package br.com.lannevio.login.recuperarsenha;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The member whose password was reset: where the instructions were sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecuperarSenhaUsuarioTO {

    private String emailBeneficiario;

    public String getEmailBeneficiario() {
        return emailBeneficiario;
    }

    public void setEmailBeneficiario(String emailBeneficiario) {
        this.emailBeneficiario = emailBeneficiario;
    }
}
