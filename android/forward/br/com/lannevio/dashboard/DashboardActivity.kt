package br.com.lannevio.dashboard

/*
 * Forward declaration, compiled only while src/main/java's own DashboardActivity.kt is listed in
 * android/not-yet-built (see android/prepare.sh): the pregnancy programme's screens name it to go
 * back to the app's dashboard.
 */
import androidx.appcompat.app.AppCompatActivity

class DashboardActivity : AppCompatActivity()
