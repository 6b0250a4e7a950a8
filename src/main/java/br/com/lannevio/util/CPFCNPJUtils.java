/*
 * Rejects CPF (11-digit) and CNPJ (14-digit) strings made of a single repeated digit. Each call
 * builds a fresh list of the ten such strings and checks for an exact match. The method returns
 * false on a match and true otherwise, so it checks only this one pattern and not the check
 * digits.
 */
package br.com.lannevio.util;

import java.util.ArrayList;
import java.util.List;

public class CPFCNPJUtils {

    public static boolean validaCPFSequencial(String sCPF){
        boolean b = true;

        List<String> cpfInvalidos = new ArrayList<String>();
        cpfInvalidos.add("00000000000");
        cpfInvalidos.add("11111111111");
        cpfInvalidos.add("22222222222");
        cpfInvalidos.add("33333333333");
        cpfInvalidos.add("44444444444");
        cpfInvalidos.add("55555555555");
        cpfInvalidos.add("66666666666");
        cpfInvalidos.add("77777777777");
        cpfInvalidos.add("88888888888");
        cpfInvalidos.add("99999999999");


        // Matching is exact: "11111111111" gives false, but a formatted "111.111.111-11", a padded
        // string or null is not in the list and gives true.
        if(cpfInvalidos.contains(sCPF)){
            b = false;
        }

        return b;
    }


    public static boolean validaCNPJFSequencial(String sCNPJ){
        boolean b = true;

        List<String> cnpjInvalidos = new ArrayList<String>();
        cnpjInvalidos.add("00000000000000");
        cnpjInvalidos.add("11111111111111");
        cnpjInvalidos.add("22222222222222");
        cnpjInvalidos.add("33333333333333");
        cnpjInvalidos.add("44444444444444");
        cnpjInvalidos.add("55555555555555");
        cnpjInvalidos.add("66666666666666");
        cnpjInvalidos.add("77777777777777");
        cnpjInvalidos.add("88888888888888");
        cnpjInvalidos.add("99999999999999");


        // Only unformatted 14-character strings can match, so "22222222222222" gives false while
        // "22.222.222/2222-22" gives true.
        if(cnpjInvalidos.contains(sCNPJ)){
            b = false;
        }

        return b;
    }
}
