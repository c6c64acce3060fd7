package app;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsControllerCompat;

/** The root of the app's activities: an AppCompatActivity with the app's theme from the manifest. */
public abstract class AppActivityBase extends AppCompatActivity {
    /** Dark status bar icons on a light bar (true) or light icons on a dark bar (false). */
    protected void setStatusBarLight(boolean light) {
        new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(light);
    }
}
