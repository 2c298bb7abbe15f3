package me.teldelix.zupdate.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZupdateGetModelTest {

    @Test
    public void theInstalledVersionIsTheManifests() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("me.teldelix.zupdate", context.getPackageName());
        assertEquals(1, ZupdateGetModel.getVersionCode(context));
        assertEquals("1.0", ZupdateGetModel.getVersionName(context));
    }
}
