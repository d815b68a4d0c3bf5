package com.brinedor.locker.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataCacheTest {

    /** The lifetime counts in seconds: an entry kept for one second is there at once and gone after it. */
    @Test
    public void entryLastsItsLifetimeInSeconds() throws Exception {
        DataCache cache = DataCache.getInstance(RuntimeEnvironment.getApplication());
        cache.putJson("city", new JSONObject("{\"name\":\"Oslo\"}"), 1);
        assertEquals("Oslo", cache.getJson("city").getString("name"));
        Thread.sleep(1100);
        assertNull(cache.getJson("city"));
    }
}
