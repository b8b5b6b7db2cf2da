package com.solrivo.android.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * On demand only (no *Test suffix, so surefire's default includes skip it):
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the manifest's launcher activity, writes target/screens/start.png, prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

  @Test
  public void start() throws Exception {
    Activity activity = launch();
    screenshot(activity, "start");
    printTexts(activity);
  }

  /** Resolves the launcher activity from the manifest, as a launcher would, and starts it. */
  public static Activity launch() throws ClassNotFoundException {
    Context app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertNotNull("no MAIN/LAUNCHER activity in the manifest (DictionaryActivity is not built yet)", intent);
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    ShadowLooper.idleMainLooper();
    return activity;
  }

  /** Draws the activity window's decor view into target/screens/NAME.png. */
  public static File screenshot(Activity activity, String name) throws IOException {
    return screenshot(activity.getWindow().getDecorView(), name);
  }

  /** Same for any laid-out view, e.g. a dialog's getWindow().getDecorView(). */
  public static File screenshot(View decor, String name) throws IOException {
    ShadowLooper.idleMainLooper();
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    assertTrue("blank screenshot (not NATIVE graphics?)", Arrays.stream(pixels).distinct().count() > 1);
    File file = new File("target/screens/" + name + ".png");
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: " + file.getAbsolutePath()
        + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    return file;
  }

  /** Prints every TextView on screen (buttons and edit texts included) with its id. */
  public static void printTexts(Activity activity) {
    printTexts(activity.getWindow().getDecorView());
  }

  public static void printTexts(View view) {
    if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
      return; // hidden, or scrolled/paged off screen
    }
    if (view instanceof TextView) {
      TextView t = (TextView) view;
      String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
      String hint = t.length() == 0 && t.getHint() != null ? " hint=\"" + t.getHint() + "\"" : "";
      System.out.println("text: " + view.getClass().getSimpleName() + " " + id + " \"" + t.getText() + "\"" + hint);
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printTexts(group.getChildAt(i));
      }
    }
  }
}
