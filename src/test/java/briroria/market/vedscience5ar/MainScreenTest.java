/*
 * Exercises the main screen through a full launch from the splash, with sounds recorded through
 * AppHost. It checks the video list and the intent that a row opens, and the language switch in
 * both directions. It follows the English models section down to the first question, and checks
 * that each section opens with the term of its button. Activities are followed through AppHost,
 * because the app starts them with intents rather than directly.
 */
package briroria.market.vedscience5ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import briroria.market.vedscience5ar.Activities.MainActivity;
import briroria.market.vedscience5ar.Activities.ModelsMainActivity;
import briroria.market.vedscience5ar.Activities.UnitsMainActivity;
import briroria.market.vedscience5ar.Utils.Constants;
import briroria.market.vedscience5ar.Utils.Session;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Activity main;

    /**
     * Each test begins from a fresh launch, so the session language is Arabic when the test
     * starts.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.startStandIn();
        AppHost.listenToSounds();
        main = AppHost.launch();
    }

    @Test
    public void theListShowsTheVideosAndATapOpensOneForViewing() {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The list is expected to hold seven videos after the splash has prepared them. The second
        // row's video id gives the watch address checked below.
        assertEquals(7, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=sc5t1lesson1", view.getDataString());
    }

    @Test
    public void theLanguageSwitchesBothWaysAndTheScreensFollow() throws Exception {
        // The button shows the language it switches to, so an Arabic screen shows "English".
        assertEquals("English", ((TextView) main.findViewById(R.id.btn_language)).getText().toString());
        main.findViewById(R.id.btn_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", new Session(main).getLanguage());
        // recreate replaces the activity, so the new English instance is fetched through
        // AppHost.current rather than reusing main.
        MainActivity english = AppHost.current(MainActivity.class);
        assertEquals("عربي", ((TextView) english.findViewById(R.id.btn_language)).getText().toString());
        AppHost.clickText(english, R.string.models_term_1);
        Activity models = AppHost.follow();
        assertTrue(AppHost.withText(models.getWindow().getDecorView(), "Exam models") != null);
        RecyclerView list = models.findViewById(R.id.recyclerView);
        assertEquals("Model 1", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        list.getChildAt(0).performClick();
        AppHost.clickText(models, R.string.start);
        Activity questions = AppHost.follow();
        // The first question of English model 1 shows its position out of 33.
        assertEquals("1 / 33", ((TextView) questions.findViewById(R.id.layout_questions).findViewWithTag("txt_position")).getText().toString());
        assertEquals("Plants make their own food.", ((TextView) questions.findViewById(R.id.txt_title_question)).getText().toString());

        // Clicking the old instance's button again flips the session back to Arabic, and the
        // newest MainActivity shows "English" again.
        english.findViewById(R.id.btn_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("English", ((TextView) AppHost.current(MainActivity.class).findViewById(R.id.btn_language)).getText().toString());
    }

    @Test
    public void eachSectionOpensWithItsTermAndTheBanksAreLoaded() throws Exception {
        // The Arabic bank read from questions.json holds 74 questions.
        assertEquals(74, MainActivity.ALL_QUESTIONS_MODEL_AR.size());
        AppHost.clickText(main, R.string.models_term_2);
        Activity models = AppHost.follow();
        assertTrue(models instanceof ModelsMainActivity);
        // The button tag "2" has been parsed into the integer extra.
        assertEquals(2, models.getIntent().getIntExtra(Constants.TERM, 0));
        // main is still usable after the models screen opens, so its units button is clicked
        // directly.
        AppHost.clickText(main, R.string.units_term_1);
        Activity units = AppHost.follow();
        assertTrue(units instanceof UnitsMainActivity);
        assertEquals(1, units.getIntent().getIntExtra(Constants.TERM, 0));
    }

    @Test
    public void showAdsShowsTheStandInAd() {
        // showAds uses the ad made by the latest MainActivity.onCreate, which here shows a toast
        // reading "Ad".
        MainActivity.showAds();
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
    }
}
