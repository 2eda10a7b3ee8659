/*
 * Robolectric tests that drive the app from launch through the units screen into timed tests:
 * choosing units, question types, count and time, then the countdown, skipping, results, review,
 * pausing with back, and running out of time. AppHost launches the app and follows each started
 * activity, while PracticeTest supplies the click and toggle helpers. Each test changes the
 * process-wide Joda default zone in setUp and restores it in tearDown, so no other test sees the
 * change.
 */
package briroria.market.vedscience5ar;

import static briroria.market.vedscience5ar.PracticeTest.checked;
import static briroria.market.vedscience5ar.PracticeTest.click;
import static briroria.market.vedscience5ar.PracticeTest.clickTag;
import static briroria.market.vedscience5ar.PracticeTest.tag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import briroria.market.vedscience5ar.Activities.QuestionsActivity;
import briroria.market.vedscience5ar.Activities.UnitsMainActivity;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.Utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class TimedTestTest {

    /**
     * The default zone found before each test, kept so tearDown can put it back.
     */
    private DateTimeZone zone;

    /**
     * Times are read in a zone whose offset is not a whole number of hours.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.startStandIn();
        AppHost.listenToSounds();
        zone = DateTimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.forOffsetHoursMinutes(5, 30));
    }

    @After
    public void tearDown() {
        DateTimeZone.setDefault(zone);
    }

    /**
     * Clicks the unit at that row of the list; getChildAt counts only laid-out rows, so position
     * must be one of them. Idling then runs whatever the click posted.
     */
    private static void pick(Activity units, int position) {
        ((RecyclerView) units.findViewById(R.id.recyclerView)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException when the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * From the app's start: the true-or-false questions of unit 1 of term 1, 15 minutes.
     */
    private static QuestionsActivity trueOrFalseTest() throws Exception {
        // Picks the first unit, then clicks every type toggle except true-or-false and articles
        // once, which flips it, so those two stay as the screen set them.
        UnitsMainActivity units = (UnitsMainActivity) AppHost.launchSection(R.string.units_term_1);
        pick(units, 0);
        for (int id : PracticeTest.TYPES)
            if (id != R.id.tog_TF && id != R.id.tog_QArticles)
                click(units, id);
        AppHost.clickText(units, R.string.start);
        return (QuestionsActivity) AppHost.follow();
    }

    /**
     * The seconds that an Arabic "ss : mm" timer shows.
     */
    private static int seconds(String timer) {
        // After the digits become 0-9, parts[0] is seconds and parts[1] minutes. For example, "٥٩
        // : ١٣" becomes "59 : 13", which gives 13 * 60 + 59 = 839, the 900 seconds of 15 minutes
        // less 61.
        String[] parts = Utils.englishNumber(timer).split(" : ");
        return Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[0]);
    }

    /**
     * Answers the question on screen rightly or wrongly.
     */
    private static void answer(QuestionsActivity q, boolean rightly) {
        // QuestionsActivity.position counts from 1, hence the - 1. A first answer titled "Right"
        // marks a true statement, so for example a "Right" question answered wrongly clicks
        // rbtn_false.
        ArrayList<Question> questions = (ArrayList<Question>) q.getIntent().getSerializableExtra("questions");
        boolean right = questions.get(QuestionsActivity.position - 1).getQAnswer().get(0).getTitle().equals("Right");
        click(q, right == rightly ? R.id.rbtn_true : R.id.rbtn_false);
    }

    /**
     * Moves the main looper's clock forward, running the timer callbacks that fall due meanwhile.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theUnitsScreenSetsUpATimedTest() throws Exception {
        UnitsMainActivity units = (UnitsMainActivity) AppHost.launchSection(R.string.units_term_1);
        // With no unit picked, Start raises the alert, the question count gives a toast instead,
        // and tog_all stays checked.
        assertEquals(3, ((RecyclerView) units.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        AppHost.clickText(units, R.string.start);
        assertEquals(View.VISIBLE, units.findViewById(R.id.lay_alert).getVisibility());
        assertEquals(units.getString(R.string.must_select_unit), text(units, R.id.txt_message_alert));
        click(units, R.id.btn_alert_ok);
        click(units, R.id.tog_60);
        assertEquals(units.getString(R.string.must_select_unit), ShadowToast.getTextOfLatestToast());
        assertTrue(checked(units, R.id.tog_all));

        // With two units and articles off, asking for 60 questions leaves 40 checked; once the
        // third unit is added, 60 holds. Choosing 30 minutes unchecks 15.
        pick(units, 0);
        pick(units, 1);
        click(units, R.id.tog_QArticles);
        assertFalse(checked(units, R.id.tog_QArticles));
        click(units, R.id.tog_60);
        assertTrue(checked(units, R.id.tog_40));
        pick(units, 2);
        click(units, R.id.tog_60);
        assertTrue(checked(units, R.id.tog_60));
        click(units, R.id.tog_30_min);
        assertTrue(checked(units, R.id.tog_30_min) && !checked(units, R.id.tog_15_min));

        AppHost.clickText(units, R.string.start);
        QuestionsActivity test = (QuestionsActivity) AppHost.follow();
        // The articles toggle was turned off, so no ES question is among the 60 sent.
        assertEquals("units", test.getIntent().getStringExtra("selected_type"));
        assertEquals("1, 2, 3", test.getIntent().getStringExtra("units"));
        assertEquals(30, test.getIntent().getIntExtra("time", 0));
        ArrayList<Question> questions = (ArrayList<Question>) test.getIntent().getSerializableExtra("questions");
        assertEquals(60, questions.size());
        for (Question question : questions)
            assertFalse(question.getQTybe().equals("ES"));
    }

    @Test
    public void aTestCountsDownAllowsSkippingAndEndsInResultsAndReview() throws Exception {
        QuestionsActivity q = trueOrFalseTest();
        assertEquals(View.VISIBLE, q.findViewById(R.id.txt_timer).getVisibility());
        // 61 seconds into 15 minutes leaves 13:59. The result button stays hidden until the last
        // question is answered.
        idle(61);
        assertEquals("٥٩ : ١٣", text(q, R.id.txt_timer));
        assertTrue(q.findViewById(R.id.btn_accept).getVisibility() != View.VISIBLE);
        answer(q, false);
        // One wrong answer plus five skips reaches 6 / 6, so this test holds six questions.
        for (int i = 0; i < 5; i++)
            clickTag(q, "btn_next");
        assertEquals("٦ / ٦", ((TextView) tag(q, "txt_position")).getText().toString());
        answer(q, true);
        assertEquals(View.VISIBLE, q.findViewById(R.id.btn_accept).getVisibility());
        assertEquals(q.getString(R.string.result), text(q, R.id.btn_accept));

        click(q, R.id.btn_accept);
        // The wait covers the one-second bar animation of Utils.startAnimBar. The "Ad" toast comes
        // from the app's interstitial.
        idle(2);
        assertEquals(View.VISIBLE, q.findViewById(R.id.lay_result).getVisibility());
        assertEquals(" : ١ / ٦", text(q, R.id.txt_result));
        assertEquals(" : " + q.getString(R.string.weak), text(q, R.id.txt_level));
        assertEquals(" : ٠١ : ٠١", text(q, R.id.txt_elapsed_time));
        assertEquals("١", text(q, R.id.txt_selected_units));
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        int track = q.findViewById(R.id.lay_bars).getHeight();
        assertTrue(track > 0);
        // One right, one wrong and four unanswered split the track into sixths with integer
        // division: a 600-pixel track gives 100, 100 and 400.
        assertEquals(track / 6, q.findViewById(R.id.bar_correct).getHeight());
        assertEquals(track / 6, q.findViewById(R.id.bar_wrong).getHeight());
        assertEquals(track * 4 / 6, q.findViewById(R.id.bar_empty).getHeight());

        AppHost.clickText(q, R.string.review_answers);
        assertEquals(View.VISIBLE, q.findViewById(R.id.lay_test_answer).getVisibility());
        // The first question shows as wrong with exactly one choice checked, and btn_true_answer
        // moves the check to the right choice. The skipped second question shows as empty.
        assertEquals(R.drawable.ic_case_false, PracticeTest.imageOf(q.findViewById(R.id.img_test_answer)));
        boolean right = ((android.widget.RadioButton) q.findViewById(R.id.rbtn_true)).isChecked();
        assertTrue(right != ((android.widget.RadioButton) q.findViewById(R.id.rbtn_false)).isChecked());
        click(q, R.id.btn_true_answer);
        assertTrue(right != ((android.widget.RadioButton) q.findViewById(R.id.rbtn_true)).isChecked());
        clickTag(q, "btn_next");
        assertEquals(R.drawable.ic_case_empty, PracticeTest.imageOf(q.findViewById(R.id.img_test_answer)));

        // The first back leaves the review for the results; the second closes the screen.
        q.onBackPressed();
        assertEquals(View.VISIBLE, q.findViewById(R.id.lay_result).getVisibility());
        q.onBackPressed();
        assertTrue(q.isFinishing());
    }

    @Test
    public void backPausesTheTestAndContinueResumesTheTimer() throws Exception {
        QuestionsActivity q = trueOrFalseTest();
        // Ten seconds after one answer, back pauses the test and counts the five of six still
        // unanswered. Thirty seconds of idling must leave the timer unchanged.
        answer(q, true);
        idle(10);
        q.onBackPressed();
        assertEquals(View.VISIBLE, q.findViewById(R.id.lay_back).getVisibility());
        assertEquals(q.getString(R.string.no_x_anwser, "5"), text(q, R.id.txt_no_answer));
        int stopped = seconds(text(q, R.id.txt_timer));
        idle(30);
        assertEquals(stopped, seconds(text(q, R.id.txt_timer)));
        AppHost.clickText(q, R.string.continue_test);
        assertEquals(View.GONE, q.findViewById(R.id.lay_back).getVisibility());
        idle(5);
        int resumed = seconds(text(q, R.id.txt_timer));
        // After five seconds the timer must have dropped, by at most six, which leaves room for
        // where the ticks fall.
        assertTrue(resumed < stopped && resumed >= stopped - 6);
        q.onBackPressed();
        AppHost.clickText(q, R.string.new_test);
        assertTrue(q.isFinishing());
    }

    @Test
    public void whenTheTimeIsUpTheAlertLeadsToTheResultsAndEveryQuestionCanBeReviewed() throws Exception {
        UnitsMainActivity units = (UnitsMainActivity) AppHost.launchSection(R.string.units_term_1);
        // Only the first unit is picked and the other choices keep their defaults, which gives 20
        // questions and 15 minutes. One second more than that time brings up the time_finish
        // alert.
        pick(units, 0);
        AppHost.clickText(units, R.string.start);
        QuestionsActivity q = (QuestionsActivity) AppHost.follow();
        idle(15 * 60 + 1);
        assertEquals(View.VISIBLE, q.findViewById(R.id.lay_alert).getVisibility());
        assertEquals(q.getString(R.string.time_finish), text(q, R.id.txt_message_alert));
        click(q, R.id.btn_alert_ok);
        assertEquals(View.VISIBLE, q.findViewById(R.id.lay_result).getVisibility());
        // Nothing was answered, so the score is 0 of 20 and every question reviews as empty. Back
        // from the review returns to the results.
        assertEquals(" : ٠ / ٢٠", text(q, R.id.txt_result));
        AppHost.clickText(q, R.string.review_answers);
        assertEquals(View.GONE, q.findViewById(R.id.lay_alert).getVisibility());
        for (int i = 0; i < 20; i++) {
            assertEquals(R.drawable.ic_case_empty, PracticeTest.imageOf(q.findViewById(R.id.img_test_answer)));
            click(q, R.id.btn_true_answer);
            clickTag(q, "btn_next");
        }
        q.onBackPressed();
        assertEquals(View.VISIBLE, q.findViewById(R.id.lay_result).getVisibility());
    }
}
