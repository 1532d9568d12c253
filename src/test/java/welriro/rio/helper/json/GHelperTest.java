/*
 * Tests the two JSON layers. G turns objects and lists to and from bare JSON and answers null on
 * bad input. GHelper reads an envelope whose ErrorCode, ErrorMessage and Content become code,
 * message and data, and throws JSONException when the input or its Content has the wrong shape.
 */
package welriro.rio.helper.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** JSON needs none of the app, so the plain Application hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GHelperTest {

    public static class Item {
        String name;
        int count;

        Item() {
        }

        Item(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    /**
     * ErrorCode 3 differs from the 0 that a missing code yields, so the code assertion proves the
     * field was read.
     */
    private static String envelope(String content) {
        return "{\"ErrorCode\":3,\"ErrorMessage\":\"ok\",\"Content\":" + content + "}";
    }

    @Test
    public void objectsAndListsGoToJsonAndBack() throws JSONException {
        String one = G.toJson(new Item("cuff", 2));
        String list = G.toJson(Arrays.asList(new Item("a", 1), new Item("b", 2)));

        assertEquals("cuff", G.toObject(one, Item.class).name);
        assertEquals(2, G.toList(list, Item.class).get(1).count);

        GObject<Item> obj = GHelper.pasre2Obj(envelope(one), Item.class);
        assertEquals(3, obj.code);
        assertEquals("ok", obj.message);
        assertEquals("cuff", obj.data.name);
        GList<Item> gList = GHelper.pasre2List(envelope(list), Item.class);
        assertEquals("b", gList.data.get(1).name);

        // GHelper.toObject and toList parse only the Content value and drop the code and message.
        assertEquals(2, GHelper.toObject(envelope(one), Item.class).count);
        List<Item> items = GHelper.toList(envelope(list), Item.class);
        assertEquals("a", items.get(0).name);
        // getString and getInt look the key up inside Content, not at the envelope's top level.
        assertEquals("cuff", GHelper.getString(envelope(one), "name"));
        assertEquals(2, GHelper.getInt(envelope(one), "count"));
    }

    @Test
    public void badOrMissingJsonGivesNullOrDefaults() throws JSONException {
        assertNull(G.toJson(null));
        assertNull(G.toObject("{not json", Item.class));
        // A list with a non-object element gives null, not a partial list.
        assertNull(G.toList("[{\"name\":\"a\"},5]", Item.class));
        assertNull(G.toList("", Item.class));

        GObject<Item> noCode = GHelper.pasre2Obj("{\"Content\":{\"name\":\"x\"}}", Item.class);
        // Missing envelope fields fall back to 0 and null instead of failing.
        assertEquals(0, noCode.code);
        assertNull(noCode.message);
        assertNull(GHelper.pasre2List(envelope("null"), Item.class).data);
        assertNull(GHelper.pasre2Obj((org.json.JSONObject) null, Item.class));
        // A key absent from Content gives -1 from getInt; with no Content at all getString gives
        // null.
        assertEquals(-1, GHelper.getInt(envelope("{}"), "count"));
        assertNull(GHelper.getString("{}", "name"));

        // Where G would answer null, these GHelper calls throw: an array Content read as an
        // object, an object Content read as a list, and text that is not JSON.
        assertThrows(JSONException.class, () -> GHelper.toObject(envelope("[1]"), Item.class));
        assertThrows(JSONException.class, () -> GHelper.toList(envelope("{}"), Item.class));
        assertThrows(JSONException.class, () -> GHelper.pasre2Obj("oops", Item.class));
    }
}
