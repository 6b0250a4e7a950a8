/*
 * Stand-in for br.com.tcsistemas.common.cpfcnpj.CPFCNPJHelper, the maker's utility library that
 * no registry serves: CPF/CNPJ check digits and formatting.
 */
package br.com.tcsistemas.common.cpfcnpj;

public class CPFCNPJHelper {

    /** True when the CPF (punctuation ignored) has 11 digits and both check digits match. */
    public static boolean validaCPF(String cpf) {
        String d = digitos(cpf);
        return d.length() == 11
                && digito(d, 9, 10) == d.charAt(9) - '0'
                && digito(d, 10, 11) == d.charAt(10) - '0';
    }

    /** True when the CNPJ (punctuation ignored) has 14 digits and both check digits match. */
    public static boolean validaCNPJ(String cnpj) {
        String d = digitos(cnpj);
        return d.length() == 14
                && digito(d, 12, 5) == d.charAt(12) - '0'
                && digito(d, 13, 6) == d.charAt(13) - '0';
    }

    /** 000.000.000-00; text that is not 11 digits is returned unchanged. */
    public static String formatarCpf(String cpf) {
        String d = digitos(cpf);
        if (d.length() != 11) {
            return cpf;
        }
        return d.substring(0, 3) + "." + d.substring(3, 6) + "." + d.substring(6, 9) + "-" + d.substring(9);
    }

    /** 00.000.000/0000-00; text that is not 14 digits is returned unchanged. */
    public static String formatarCnpj(String cnpj) {
        String d = digitos(cnpj);
        if (d.length() != 14) {
            return cnpj;
        }
        return d.substring(0, 2) + "." + d.substring(2, 5) + "." + d.substring(5, 8) + "/" + d.substring(8, 12)
                + "-" + d.substring(12);
    }

    private static String digitos(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /**
     * Modulo-11 check digit over the first n digits, weights falling from pesoInicial (CPF: down to
     * 2; CNPJ: down to 2, then restarting at 9).
     */
    private static int digito(String d, int n, int pesoInicial) {
        int soma = 0;
        int peso = pesoInicial;
        for (int i = 0; i < n; i++) {
            soma += (d.charAt(i) - '0') * peso;
            peso = peso == 2 ? 9 : peso - 1;
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
