/*
 * Checks that the bundled content is complete enough for the app to run. Building MainActivity
 * before each test fills its static question banks from the assets. One test checks every bank's
 * question types and counts, plus the shape of the models and units files of both languages. The
 * other test opens every picture and sound that a question names, along with the fixed sounds and
 * both fonts. A missing or unreadable asset makes a test fail.
 */
package briroria.market.vedscience5ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import briroria.market.vedscience5ar.Activities.MainActivity;
import briroria.market.vedscience5ar.Objects.Data;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.Utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * MainActivity.onCreate is what reads questions.json into the four static banks that both
     * tests use.
     */
    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void eachBankHoldsEveryTypeAndEnoughQuestionsForTheCounts() throws Exception {
        // The model and unit banks of one language are the same list, so each language's bank is
        // checked twice.
        for (List<Question> bank : Arrays.asList(MainActivity.ALL_QUESTIONS_MODEL_AR, MainActivity.ALL_QUESTIONS_MODEL_EN,
                MainActivity.ALL_QUESTIONS_UNIT_AR, MainActivity.ALL_QUESTIONS_UNIT_EN)) {
            HashSet<String> types = new HashSet<>();
            int model1 = 0, term1Units = 0;
            for (Question q : bank) {
                types.add(q.getQTybe());
                assertNotNull(q.getQuestionh());
                assertTrue(q.getQSound() != null && q.getQimage() != null && q.getQExplain() != null);
                // At least 20 questions must belong to model 1, and at least 60 non-essay
                // questions must belong to units 1 to 3.
                if (q.getMNumber().equals("1"))
                    model1++;
                if (Arrays.asList("1", "2", "3").contains(q.getUNumber()) && !q.getQTybe().equals("ES"))
                    term1Units++;
            }
            // The set must match exactly: a seventh type or a missing one fails the test.
            assertEquals(new HashSet<>(Arrays.asList("TF", "MC", "MMC", "ES", "FI", "RE")), types);
            assertTrue(model1 >= 20);
            assertTrue(term1Units >= 60);
        }
        for (String language : new String[]{"AR", "EN"}) {
            JSONArray models = new JSONArray(Utils.loadJSONFromAsset(context, "JSON/" + language + "/models.json"));
            JSONArray units = new JSONArray(Utils.loadJSONFromAsset(context, "JSON/" + language + "/units.json"));
            // The first models entry must be term 1 and the second units entry term 2, and the
            // first units entry must hold three units.
            assertEquals("1", models.getJSONObject(0).getString("Term"));
            assertEquals("2", units.getJSONObject(1).getString("Term"));
            assertEquals(3, units.getJSONObject(0).getJSONArray("Units").length());
        }
    }

    @Test
    public void everyPictureSoundAndFontThatTheAppNamesLoads() throws Exception {
        // Only the model banks are gathered, since the unit banks are the same lists.
        ArrayList<Question> all = new ArrayList<>(MainActivity.ALL_QUESTIONS_MODEL_AR);
        all.addAll(MainActivity.ALL_QUESTIONS_MODEL_EN);
        for (Question q : all) {
            // Any of these pieces may be null, which is why the loop below skips null pieces.
            ArrayList<Data> pieces = new ArrayList<>(Arrays.asList(q.getQuestionh(), q.getQuestion(), q.getFExplain()));
            pieces.addAll(q.getQAnswer());
            pieces.addAll(q.getQChoose());
            pieces.addAll(q.getQWord());
            for (ArrayList<Data> blank : q.getQMChoose())
                pieces.addAll(blank);
            // Fimage is only a file name, so it is wrapped as an image piece and checked like the
            // rest.
            if (q.getFimage() != null)
                pieces.add(new Data("image", q.getFimage()));
            for (Data piece : pieces)
                if (piece != null && piece.getType().equals("image"))
                    assertNotNull(piece.getTitle(), BitmapFactory.decodeStream(context.getAssets().open("Qpic/" + piece.getTitle())));
            // When QSound is "1", the question's sound file must open as a file descriptor, and
            // openFd throws if it cannot.
            if (q.getQSound().equals("1"))
                context.getAssets().openFd("Fsound/" + q.getFSound()).close();
        }
        for (String sound : new String[]{"click.mp3", "applause.mp3", "Booing.mp3"})
            context.getAssets().openFd("Fsound/" + sound).close();
        assertNotNull(Utils.changeFont(context, 1));
        assertNotNull(Utils.changeFont(context, 2));
    }
}
