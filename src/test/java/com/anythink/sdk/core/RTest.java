/*
 * Robolectric tests that read every constant of each nested class of the generated R through
 * reflection and check them against the test application's resources. The first test checks that
 * each id resolves to a resource whose type and entry name match its class and field. Later tests
 * check that colours, dimens, drawables, layouts and strings load with sensible values. The shared
 * helper ids turns one nested class into a name-to-id map that each test iterates, and the last
 * test checks two styles directly.
 */
package com.anythink.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    /** The constants of one nested class of R, by field name. */
    private static Map<String, Integer> ids(Class<?> kind) throws IllegalAccessException {
        // A LinkedHashMap keeps the fields in the order getFields returned them, so failures come
        // in a repeatable order.
        Map<String, Integer> ids = new LinkedHashMap<>();
        for (Field field : kind.getFields()) {
            // The fields are static, so they are read with a null receiver.
            ids.put(field.getName(), field.getInt(null));
        }
        return ids;
    }

    @Test
    public void everyIdResolvesToAResourceOfItsKindAndName() throws IllegalAccessException {
        Class<?>[] kinds = R.class.getDeclaredClasses();
        assertTrue(kinds.length > 0);
        for (Class<?> kind : kinds) {
            for (Map.Entry<String, Integer> id : ids(kind).entrySet()) {
                // The field name is the failure message; for example, a constant in R.color must
                // resolve to type name color.
                assertEquals(id.getKey(), kind.getSimpleName(), resources.getResourceTypeName(id.getValue()));
                assertEquals(id.getKey(), resources.getResourceEntryName(id.getValue()));
            }
        }
    }

    @Test
    public void hexNamedColoursHaveTheValueTheirNameSpells() throws IllegalAccessException {
        // Matches a suffix of an underscore followed by exactly eight or six lowercase hex digits
        // at the end of the name.
        Pattern hex = Pattern.compile("_([0-9a-f]{8}|[0-9a-f]{6})$");
        int checked = 0;
        for (Map.Entry<String, Integer> id : ids(R.color.class).entrySet()) {
            Matcher matcher = hex.matcher(id.getKey());
            if (matcher.find()) {
                String digits = matcher.group(1);
                // Six digits get an opaque ff alpha prepended, so a suffix 1a2b3c becomes
                // ff1a2b3c. That value exceeds Integer.MAX_VALUE, so it is parsed as a long and
                // narrowed to the same 32 ARGB bits that getColor returns.
                int expected = (int) Long.parseLong(digits.length() == 6 ? "ff" + digits : digits, 16);
                assertEquals(id.getKey(), expected, context.getColor(id.getValue()));
                checked++;
            }
        }
        // Fails if no colour name matched, so the test cannot pass without checking anything.
        assertTrue(checked > 0);
    }

    @Test
    public void dimensArePositive() throws IllegalAccessException {
        for (Map.Entry<String, Integer> id : ids(R.dimen.class).entrySet()) {
            assertTrue(id.getKey(), resources.getDimensionPixelSize(id.getValue()) > 0);
        }
    }

    @Test
    public void drawablesLoad() throws IllegalAccessException {
        for (Map.Entry<String, Integer> id : ids(R.drawable.class).entrySet()) {
            assertNotNull(id.getKey(), context.getDrawable(id.getValue()));
        }
    }

    @Test
    public void layoutsInflate() throws IllegalAccessException {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Map.Entry<String, Integer> id : ids(R.layout.class).entrySet()) {
            // A null parent inflates each layout standalone, without attaching it to any view.
            assertNotNull(id.getKey(), inflater.inflate(id.getValue(), null));
        }
    }

    @Test
    public void stringsAreNotEmpty() throws IllegalAccessException {
        for (Map.Entry<String, Integer> id : ids(R.string.class).entrySet()) {
            assertFalse(id.getKey(), resources.getString(id.getValue()).isEmpty());
        }
    }

    @Test
    public void singleLineStyleAndTranslucentDialogTheme() {
        // The four-argument constructor applies the style resource as the default style, with no
        // attribute set.
        TextView text = new TextView(context, null, 0, R.style.anythink_myoffer_single_line);
        assertEquals(1, text.getMaxLines());

        Context dialog = new ContextThemeWrapper(context, R.style.anythink_style_full_screen_translucent_dialog);
        // The array holds one attribute, so it is read at index 0.
        TypedArray window = dialog.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        try {
            assertTrue(window.getBoolean(0, false));
        } finally {
            // Recycled in finally so the TypedArray is released even when the assertion fails.
            window.recycle();
        }
    }
}
