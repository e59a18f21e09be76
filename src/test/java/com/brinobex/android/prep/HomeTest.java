package com.brinobex.android.prep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherFromManifestStarts() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.brinobex.android.prep");
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(OWHPrepActivity.class.getName(), launcher);
        OWHPrepActivity activity = Robolectric.buildActivity(OWHPrepActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.button_news).isShown());
    }
}
