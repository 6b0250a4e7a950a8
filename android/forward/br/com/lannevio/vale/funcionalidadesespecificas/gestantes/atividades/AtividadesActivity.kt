package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.atividades

/*
 * Forward declaration, compiled only while src/main/java's own AtividadesActivity.kt is listed in
 * android/not-yet-built (see android/prepare.sh): just the members the built screens name, so they
 * compile before this part of the programme is built (it is declared in the manifest with it).
 */
import androidx.appcompat.app.AppCompatActivity

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.AtividadesTO

class AtividadesActivity : AppCompatActivity() {
    data class ListaDeAtividadesPorTrimestre(val trimestre: Int, val atividades: List<AtividadesTO>)
}
