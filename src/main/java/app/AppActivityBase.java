package app;

import androidx.appcompat.app.AppCompatActivity;

/** The root of the app's activities: an AppCompatActivity with the app's theme from the manifest. */
public abstract class AppActivityBase extends AppCompatActivity {
}
