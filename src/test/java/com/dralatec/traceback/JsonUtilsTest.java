package com.dralatec.traceback;

import static org.junit.Assert.assertEquals;

import com.dralatec.traceback.events.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    @Test
    public void mergeJsonPutsTheNewKeysOverTheOriginal() throws Exception {
        JSONObject original = new JSONObject().put("a", 1).put("b", 2);
        JsonUtils.mergeJson(original, new JSONObject().put("b", 3).put("c", 4));
        assertEquals("{\"a\":1,\"b\":3,\"c\":4}", original.toString());
    }
}
