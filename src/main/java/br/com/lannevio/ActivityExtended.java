package br.com.lannevio;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public class ActivityExtended extends AppCompatActivity {
}
