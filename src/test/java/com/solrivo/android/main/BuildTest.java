/*
 * Checks under Robolectric that the app starts with the expected package name and app-name string,
 * and that the AppTheme style resolves the AppCompat colorPrimary attribute to the colorPrimary
 * colour resource.
 */
package com.solrivo.android.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.TypedValue;
import androidx.appcompat.view.ContextThemeWrapper;
import com.bddroid.android.chinese.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fails when the resources stop linking or Robolectric stops starting. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

  @Test
  public void appResourcesAndAppCompatThemeResolve() {
    Context app = RuntimeEnvironment.getApplication();
    assertEquals("com.bddroid.android.chinese", app.getPackageName());
    assertEquals("English Bangla Dictionary", app.getString(R.string.app_name));
    TypedValue value = new TypedValue();
    // Passing true makes resolveAttribute follow references, so value.data holds the final colour
    // int that is compared with getColor.
    new ContextThemeWrapper(app, R.style.AppTheme).getTheme()
        .resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
    assertEquals(app.getColor(R.color.colorPrimary), value.data);
  }
}
