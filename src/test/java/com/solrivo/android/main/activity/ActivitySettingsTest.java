package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bddroid.android.chinese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    private ActivitySettings launch(Intent intent) {
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void smoke() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).putExtra("tab", 0);
        ActivitySettings activity = launch(intent);
        assertNotNull(activity.themeFragment);
        for (int i = 0; i < 6; i++) {
            activity.viewPager.setCurrentItem(i);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(activity.displayFragment);
        assertNotNull(activity.extraFragment);
        assertNotNull(activity.tabOrderFragment);
    }
}
