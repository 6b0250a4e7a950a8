package br.com.lannevio;

/**
 * Data-binding property ids (what the data-binding compiler generates as BR). The numbers are
 * those the kept LyValeGestantesFormularioCadastroBindingImpl tests in onChangeCadastro, so a
 * change notified by Cadastro reaches the bound view.
 */
public class BR {
  public static final int _all = 0;

  public static final int cadastro = 1;

  public static final int celular = 2;

  public static final int cidade = 3;

  public static final int contatoUrgencia = 4;

  public static final int cpf = 5;

  public static final int dataNascimento = 6;

  public static final int email = 7;

  public static final int estadoDesc = 8;

  public static final int matricula = 9;

  public static final int nome = 10;

  public static final int telefone = 11;

  public static final int termoUso = 12;

  public static final int uf = 13;
}
