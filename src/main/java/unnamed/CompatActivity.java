package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's base activity, on the support library.
 */
public class CompatActivity extends AppCompatActivity {

    /**
     * Requests a window feature (1 is no title); call it before setContentView.
     */
    public void requestFeature(int featureId) {
        supportRequestWindowFeature(featureId);
    }
}
