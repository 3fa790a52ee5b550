/*
 * Checks small rules the screens depend on: which clicks an adapter reports, and what each
 * FilterEffect does to a known bitmap through Faa. It also checks the results of helper methods on
 * StringBuilders, a parcel read and the future from InitExtensionsResolver.
 */
package com.pelnovan.pipi;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.adapter.LabelAdapter;
import app.collage.adapter.UriAdapter;
import app.extensions.InitExtensionsResolver;
import app.photo.core.filter.FilterEffect;
import app.text.StringBuilders;

import androidx.camera.core.SurfaceCombination;
import androidx.camera.core.SurfaceConfig;

import com.pelnovan.pipi.fillter.Faa;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The rules the jobs rest on: list selection, the filters, and the public helpers. */
public class RulesTest extends AppTest {

    /**
     * Builds a bare view that carries the item as its tag, which is what each adapter's onClick is
     * given here.
     */
    static View tagged(Object tag) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setTag(tag);
        return view;
    }

    @Test
    public void choosingAgainIsIgnoredExceptForLabels() {
        List<Integer> chosen = new ArrayList<>();
        UriAdapter covers = new UriAdapter(RuntimeEnvironment.getApplication());
        covers.addItem(Uri.parse("file:///a"));
        covers.addItem(Uri.parse("file:///b"));
        covers.listener = (adapter, position) -> chosen.add(position);
        covers.onClick(tagged(Uri.parse("file:///a")));
        covers.onClick(tagged(Uri.parse("file:///b")));
        covers.onClick(tagged(Uri.parse("file:///b")));
        // Only [1] is reported: the click on a, the first item added, reports nothing, and the
        // second click on b is ignored.
        assertEquals(List.of(1), chosen);
        assertEquals(Uri.parse("file:///b"), covers.getSelectedItem());
        // A position past the two items gives null.
        assertNull(covers.getItem(2));

        LabelAdapter labels = new LabelAdapter(RuntimeEnvironment.getApplication());
        Pair<String, String> only = new Pair<>("Shapes", "ass_a");
        labels.addItem(only);
        labels.listener = (adapter, position) -> chosen.add(position);
        labels.onClick(tagged(only));
        labels.onClick(tagged(only));
        // The label adapter reports every click, even on the same item, so 0 is added twice.
        assertEquals(List.of(1, 0, 0), chosen);
    }

    @Test
    public void everyFilterGivesItsResult() {
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Column 0 is blue and every other pixel is rgb(5x, 120, 40), so (20, 15) holds rgb(100,
        // 120, 40).
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) source.setPixel(x, y, x == 0 ? Color.BLUE : Color.rgb(5 * x, 120, 40));
        Faa faa = new Faa(RuntimeEnvironment.getApplication());
        faa.setSourceBitmap(source);
        Map<FilterEffect, Bitmap> results = new EnumMap<>(FilterEffect.class);
        for (FilterEffect effect : FilterEffect.values()) {
            // The listener is set for each effect and the loop waits for its result, so each
            // bitmap is stored under its own effect.
            faa.setOnResultListener(bitmap -> results.put(effect, bitmap));
            faa.setFilterEffect(effect);
            waitFor(() -> results.containsKey(effect));
        }
        assertEquals(24, results.size());
        // NONE hands back the source bitmap itself.
        assertSame(source, results.get(FilterEffect.NONE));
        for (FilterEffect effect : FilterEffect.values()) {
            if (effect != FilterEffect.NONE && effect != FilterEffect.FLIP_HORIZONTAL
                    && effect != FilterEffect.FLIP_VERTICAL && effect != FilterEffect.ROTATE) {
                assertFalse(effect.name(), results.get(effect).sameAs(source));
            }
        }
        // NEGATIVE takes each channel from 255: 255-100, 255-120 and 255-40 give rgb(155, 135,
        // 215).
        assertEquals(Color.rgb(155, 135, 215), results.get(FilterEffect.NEGATIVE).getPixel(20, 15));
        // A horizontal flip moves blue column 0 to column 39.
        assertEquals(Color.BLUE, results.get(FilterEffect.FLIP_HORIZONTAL).getPixel(39, 5));
        // ROTATE turns 40 by 30 into 30 by 40, and the blue left column ends up as the top row.
        Bitmap turned = results.get(FilterEffect.ROTATE);
        assertEquals(30, turned.getWidth());
        assertEquals(40, turned.getHeight());
        assertEquals(Color.BLUE, turned.getPixel(5, 0));
        int sepia = results.get(FilterEffect.SEPIA).getPixel(20, 15);
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
    }

    @Test
    public void publicHelpersGiveTheirResults() throws Exception {
        assertEquals(11f, StringBuilders.linearMapFloat(5, 1, 2, 3), 0);
        assertEquals(12, StringBuilders.linearMapInt(7, 2, 10, 4));
        assertEquals(5, StringBuilders.scaleThenOffsetInt(6, 3, 4, 1));
        // In both concatenations the first argument does not appear in the result.
        assertEquals("a7", StringBuilders.concatStringAndInt(99, "a", 7));
        assertEquals("x1y2", StringBuilders.concatMixedFive(4, "x", 1, "y", 2));
        assertEquals(7, StringBuilders.lengthPlusInt(null, 3));
        assertEquals("pre:String!", StringBuilders.appendSimpleName(String.class, new StringBuilder("pre:"), "!"));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // With no adapter set, the label is the given prefix, a space, the list's own text, then
        // adapter:null.
        assertTrue(StringBuilders.appendExceptionLabel(list, new StringBuilder("at")).startsWith("at " + list + ", adapter:null"));
        assertNotNull(StringBuilders.createRemoteException("m", new Exception()));

        ArrayList<SurfaceCombination> combinations = new ArrayList<>();
        SurfaceCombination first = new SurfaceCombination(), second = new SurfaceCombination();
        // The call adds one config to first, appends second to the list and returns a new, empty
        // combination.
        SurfaceCombination next = StringBuilders.addSurfaceCombination(SurfaceConfig.ConfigType.YUV,
                SurfaceConfig.ConfigSize.PREVIEW, first, combinations, second);
        assertEquals(List.of(second), combinations);
        assertEquals(1, first.configs.size());
        assertTrue(next != first && next != second && next.configs.isEmpty());

        Parcel parcel = Parcel.obtain();
        // A null binder written and read back gives null.
        parcel.writeStrongBinder(null);
        parcel.setDataPosition(0);
        assertNull(StringBuilders.readObjectWrapper(parcel));

        // The resolver's future must complete with FALSE.
        assertEquals(Boolean.FALSE, CallbackToFutureAdapter.getFuture(InitExtensionsResolver.instance).get());
    }
}
