/*
 * A Robolectric test of FormFactory. FormFactory builds views into a LinearLayout from a JSON
 * field list. The test checks collectData's validation messages, the formatting it applies, and
 * what it writes with validation off. setData fills the fields and collectData reads them back
 * into a JSONObject, so each check sets data first and then collects.
 */
package su.eldelio.eve.libFieldV0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormFactoryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Collects with validation on and expects an exception carrying exactly this message; the fail
     * inside try throws an AssertionError, which is not an Exception, so it is not caught here.
     */
    private static void fails(FormFactory f, String message) {
        try {
            f.collectData(new JSONObject(), true);
            fail("no error: " + message);
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void fieldsOfKnownTypesWithALabelCheckAndFormatWhatTheyCollect() throws Exception {
        LinearLayout parent = new LinearLayout(ctx);
        // Names and values are unquoted, which org.json's parser accepts.
        FormFactory f = new FormFactory(new JSONArray("[{type:header,id:intro,label:Hello},"
                + "{type:string,id:family,label:Family},{type:string,id:eldername,label:Patronymic,required:false},"
                + "{type:email,id:email,label:Email},{type:phone,id:phone,label:Phone},{type:bool,id:consent,label:Agree},"
                + "{type:date,id:day,label:Day},{type:string,id:city}]"), null, ctx, parent);
        // The eight entries produce six child views.
        assertEquals(6, parent.getChildCount());

        // With no data, the first failure names the required family field; eldername is marked as
        // not required.
        fails(f, "lib-field:field family is required");
        f.setData(new JSONObject("{family:Petrova,email:'elena@example',phone:'8 912 345 67 89'}"));
        // Checks run in field order: with family filled, the bad email is reported before the
        // phone.
        fails(f, "lib-field:field email is not valid email");
        f.setData(new JSONObject("{family:Petrova,email:'elena@example.com',phone:'12-34'}"));
        fails(f, "lib-field:field phone is not valid phone number");

        f.setData(new JSONObject("{family:Petrova,email:'elena@example.com',phone:'8 912 345 67 89',consent:true}"));
        JSONObject out = new JSONObject();
        f.collectData(out, true);
        // A phone typed with a leading 8 and spaces is rewritten to the +7 form.
        assertEquals("+7 (912) 345-67-89", out.getString("phone"));
        // The optional field left empty is written as an empty string, and the header writes no
        // key.
        assertEquals("", out.getString("eldername"));
        assertTrue(out.getBoolean("consent"));
        assertFalse(out.has("intro"));

        f.setData(new JSONObject());
        out = new JSONObject();
        // With validation off, empty data gives an empty string for the required field and false
        // for the unticked box.
        f.collectData(out, false);
        assertEquals("", out.getString("family"));
        assertFalse(out.getBoolean("consent"));
    }
}
