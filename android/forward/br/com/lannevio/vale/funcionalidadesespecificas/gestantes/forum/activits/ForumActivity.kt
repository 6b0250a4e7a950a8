package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits

/*
 * Forward declaration, compiled only while src/main/java's own ForumActivity.kt is listed in
 * android/not-yet-built (see android/prepare.sh): just the members the built screens name, so they
 * compile before this part of the programme is built (it is declared in the manifest with it).
 */
import androidx.appcompat.app.AppCompatActivity

class ForumActivity : AppCompatActivity()
