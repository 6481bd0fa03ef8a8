/*
 * Exercises three toolkit helpers under Robolectric. The default Gson turns untyped JSON into
 * plain Java values. PlistReader reads plist dates in UTC whatever the default time zone is.
 * PhoneHelper starts a dial intent for a number.
 */
package com.mirerio.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirerio.toolkit.gson.GsonHelper;
import com.mirerio.toolkit.telephony.PhoneHelper;
import com.mirerio.toolkit.util.PlistReader;

import java.io.StringReader;
import java.math.BigInteger;
import java.time.Instant;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The toolkit calls that no screen uses yet. */
@RunWith(RobolectricTestRunner.class)
public class ToolkitHelpersTest {

    @Test
    @SuppressWarnings("unchecked")
    public void genericDeserializerKeepsEachJsonValueInItsPlainType() {
        // Asking for Object.class leaves every value's type to the registered generic
        // deserializer.
        Map<String, Object> value = (Map<String, Object>) GsonHelper.createDefaultGson().fromJson(
            "{\"int\":7,\"long\":3000000000,\"big\":12345678901234567890,\"real\":1.5,\"list\":[1,\"a\",true],"
                + "\"object\":{\"name\":\"egg\"},\"none\":null}",
            Object.class);

        // The tests show integers typed by size: 7 fits an int; 3000000000 is above 2147483647 and
        // becomes a Long; 12345678901234567890 is above 9223372036854775807 and becomes a
        // BigInteger.
        assertEquals(Integer.valueOf(7), value.get("int"));
        assertEquals(Long.valueOf(3000000000L), value.get("long"));
        assertEquals(new BigInteger("12345678901234567890"), value.get("big"));
        assertEquals(Double.valueOf(1.5), value.get("real"));
        // JSON arrays come back as Object[] rather than a List, with each element typed by the
        // same rules.
        assertArrayEquals(new Object[] { 1, "a", true }, (Object[]) value.get("list"));
        // Nested objects come back as maps and are compared by content.
        assertEquals(Map.of("name", "egg"), value.get("object"));
        // A missing key would also give null, so this check does not tell a stored null from an
        // absent one.
        assertNull(value.get("none"));
    }

    @Test
    public void plistDateIsReadAsUtcWhateverTheDefaultZone() throws Exception {
        TimeZone defaultZone = TimeZone.getDefault();
        // A zone with a nonzero offset ensures that a local-time parse would move the instant.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            PlistReader reader = new PlistReader(new StringReader(
                "<plist><dict><key>at</key><date>2026-03-01T08:30:00Z</date></dict></plist>"));
            assertEquals(Instant.parse("2026-03-01T08:30:00Z"), ((Date) reader.getPlist().get("at")).toInstant());
        } finally {
            // The JVM-wide default zone is restored in finally so other tests are not affected.
            TimeZone.setDefault(defaultZone);
        }
    }

    @Test
    public void callDialsTheNumber() {
        PhoneHelper.getInstance().call("5551234");

        // The shadow application records started intents instead of launching them.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in, and the raw digits are given the
        // tel: scheme.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
    }
}
