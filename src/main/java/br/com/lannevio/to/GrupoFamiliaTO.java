/*
 * Holds one family member's data together with the raw login record as a JSON string. getLoginTO
 * and getValue parse that string again on every call with a shared ObjectMapper. Both return null
 * when there is no record or when the JSON is malformed, so callers cannot tell the two cases
 * apart. Parcelling goes through Java serialization of the whole object rather than field by
 * field.
 */
package br.com.lannevio.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import br.com.lannevio.login.LoginTO;
import br.com.lannevio.util.LogHelper;

/**
 * A member of the logged family. jsonRetornoLogin is the member's record as the login server
 * returned it (upper-case keys such as NOME, CPF, MATRI, TEL_CELULAR, UF, EMP_NOME); getLoginTO()
 * and getValue() read it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GrupoFamiliaTO implements Serializable, Parcelable {

    /**
     * A static field is not part of Java serialization, so the mapper never travels through
     * writeToParcel. An ObjectMapper can be shared for reads once it is configured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private int id;
    private String matricula;
    private String nome;
    private String cpf;
    private String email;
    private String telefone;
    /**
     * getDtNascimento returns this same Date object, so a caller that changes it also changes this
     * member's date.
     */
    private Date dtNascimento;
    private boolean titular;
    private String nickname;
    private String empresa;
    private String registroANS;
    private String cdContrato;
    private String jsonRetornoLogin;

    public GrupoFamiliaTO() {
    }

    @JsonIgnore
    public LoginTO getLoginTO() {
        if (jsonRetornoLogin == null) {
            return null;
        }
        try {
            // Nothing is cached: every call parses the whole record again into a new LoginTO.
            return MAPPER.readValue(jsonRetornoLogin, LoginTO.class);
        } catch (IOException e) {
            // A parse failure is logged and reported as null, the same result as having no record
            // at all.
            LogHelper.log(e);
            return null;
        }
    }

    /** The text of one key of the login record, or null when absent. */
    public String getValue(String chave) {
        if (jsonRetornoLogin == null) {
            return null;
        }
        try {
            // get returns null for a missing key. An explicit JSON null is also turned into null.
            // Any other value comes back as text, so {"MATRI":123} gives "123" for
            // getValue("MATRI").
            JsonNode node = MAPPER.readTree(jsonRetornoLogin).get(chave);
            return node == null || node.isNull() ? null : node.asText();
        } catch (IOException e) {
            LogHelper.log(e);
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public Date getDtNascimento() {
        return dtNascimento;
    }

    public void setDtNascimento(Date dtNascimento) {
        this.dtNascimento = dtNascimento;
    }

    /**
     * isTitular and getTitular both read the same titular field.
     */
    public boolean isTitular() {
        return titular;
    }

    public boolean getTitular() {
        return titular;
    }

    public void setTitular(boolean titular) {
        this.titular = titular;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getRegistroANS() {
        return registroANS;
    }

    public void setRegistroANS(String registroANS) {
        this.registroANS = registroANS;
    }

    public String getCdContrato() {
        return cdContrato;
    }

    public void setCdContrato(String cdContrato) {
        this.cdContrato = cdContrato;
    }

    public String getJsonRetornoLogin() {
        return jsonRetornoLogin;
    }

    public void setJsonRetornoLogin(String jsonRetornoLogin) {
        this.jsonRetornoLogin = jsonRetornoLogin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as one Serializable, so every field, jsonRetornoLogin included,
        // goes through Java serialization.
        dest.writeSerializable(this);
    }

    public static final Creator<GrupoFamiliaTO> CREATOR = new Creator<GrupoFamiliaTO>() {
        @Override
        public GrupoFamiliaTO createFromParcel(Parcel in) {
            // Reads back the single Serializable that writeToParcel wrote and casts it to this
            // class.
            return (GrupoFamiliaTO) in.readSerializable();
        }

        @Override
        public GrupoFamiliaTO[] newArray(int size) {
            return new GrupoFamiliaTO[size];
        }
    };
}
