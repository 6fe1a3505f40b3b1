/*
 * Inflates each layout XML file found in the project's layout folder under Robolectric, with the
 * app theme applied, and collects every failure so that one run reports all broken layouts
 * together.
 */
package cn.wellabex.mobilegames.mixed.view;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.support.v7.app.AppCompatActivity;

import com.tingwan.android.R;

/** Every layout of the app (src/main/res/layout) inflates: none names a missing class or resource. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The app theme is set so that theme attributes the layouts reference can resolve.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // This path is relative, so the test must run from the module root; otherwise list() gives
        // null and the loop fails.
        String[] layouts = new File("src/main/res/layout").list();
        for (String file : layouts) {
            String name = file.replace(".xml", "");
            try {
                // The resource id comes from the R.layout field with the file's name. A file with
                // no matching field throws, and that error is recorded. A parent is passed but not
                // attached so the root's layout params resolve.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (Exception e) {
                failed.add(name + ": " + e);
            }
        }
        // This stops an empty or wrong folder from passing with nothing inflated.
        assertTrue(layouts.length > 100);
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
