/*
 * Exercises GrupoFamiliaDAO against the Robolectric application's database. Three family members
 * are stored, then the logged-in one, the holder and the active ones are read back, and deleteAll
 * must leave no logged-in member and no holder. The logged-in member's stored login JSON is also
 * parsed back, both into its LoginTO and by key through getValue.
 */
package br.com.lannevio.persistencia.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.lannevio.to.GrupoFamiliaTO;

@RunWith(RobolectricTestRunner.class)
public class GrupoFamiliaDAOTest {

    private static GrupoFamiliaTO membro(String matricula, String nome, boolean titular) {
        GrupoFamiliaTO to = new GrupoFamiliaTO();
        to.setMatricula(matricula);
        to.setNome(nome);
        to.setTitular(titular);
        // Each member keeps a login response JSON whose MATRI repeats the registration; SEXO and
        // UF are the fields read back through getLoginTO and getValue.
        to.setJsonRetornoLogin("{\"MATRI\":\"" + matricula + "\",\"SEXO\":\"F\",\"UF\":\"MG\"}");
        return to;
    }

    @Test
    public void guardaAFamiliaDoLoginEApagaNoLogout() {
        Context context = RuntimeEnvironment.getApplication();
        GrupoFamiliaDAO dao = new GrupoFamiliaDAO(context);
        // Going by the assertions, the second flag marks the logged-in member (only 101 sets it)
        // and the third marks the active ones (100 and 101, hence the count of 2).
        dao.create(membro("100", "Ana", true), false, true);
        dao.create(membro("101", "Bia", false), true, true);
        dao.create(membro("102", "Caio", false), false, false);

        GrupoFamiliaTO logado = dao.findLogado();
        assertEquals("101", logado.getMatricula());
        assertEquals("F", logado.getLoginTO().getSEXO());
        assertEquals("MG", logado.getValue("UF"));
        assertEquals("Ana", dao.findTitular().getNome());
        assertEquals(2, dao.findAtivo().size());

        dao.deleteAll();
        assertNull(dao.findLogado());
        assertNull(dao.findTitular());
    }
}
