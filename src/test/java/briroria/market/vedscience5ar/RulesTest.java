/*
 * Checks grading and flow rules the practice path alone does not reach. testOf launches
 * QuestionsActivity directly with units-run extras, feeding it bank questions looked up by unit
 * and QID or synthetic ones built from JSON. The answers are then given through the helpers
 * imported from PracticeTest. It covers dealing long choice lists, fill-in with no blanks, grading
 * and review of each type, level bands, a models run with no matching question, and when the
 * splash receives connectivity broadcasts. question() and the level test read
 * MainActivity.ALL_QUESTIONS_UNIT_AR after setUp has built MainActivity.
 */
package briroria.market.vedscience5ar;

import static briroria.market.vedscience5ar.PracticeTest.choose;
import static briroria.market.vedscience5ar.PracticeTest.click;
import static briroria.market.vedscience5ar.PracticeTest.clickTag;
import static briroria.market.vedscience5ar.PracticeTest.piece;
import static briroria.market.vedscience5ar.PracticeTest.slot;
import static briroria.market.vedscience5ar.PracticeTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import briroria.market.vedscience5ar.Activities.MainActivity;
import briroria.market.vedscience5ar.Activities.ModelsMainActivity;
import briroria.market.vedscience5ar.Activities.QuestionsActivity;
import briroria.market.vedscience5ar.Objects.Data;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.Utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() {
        AppHost.listenToSounds();
        // Built and set up before every test, before any bank lookup runs.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * A test run of the given questions of the Arabic bank, as UnitsMainActivity starts one.
     */
    private static QuestionsActivity testOf(ArrayList<Question> questions) {
        // Sends the question list, selected_type "units", units "1, 2" and time 15. setup() takes
        // the activity to resumed, and the idle lets posted work finish before the first question
        // is checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class);
        intent.putExtra("questions", questions);
        intent.putExtra("selected_type", "units");
        intent.putExtra("units", "1, 2");
        intent.putExtra("time", 15);
        QuestionsActivity q = Robolectric.buildActivity(QuestionsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return q;
    }

    /**
     * Linear search of the Arabic unit bank, comparing unit and QID as strings. If no entry
     * matches it throws an AssertionError carrying the QID, so the test fails at the lookup.
     */
    private static Question question(String unit, String qid) {
        for (Question q : MainActivity.ALL_QUESTIONS_UNIT_AR)
            if (q.getUNumber().equals(unit) && q.getQID().equals(qid))
                return q;
        throw new AssertionError(qid);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * A question read as the bank's entries are, whose list under key holds n entries "c1".."cn".
     */
    private static Question numbered(String type, String key, int n) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 1; i <= n; i++)
            items.put(new JSONObject().put("Type", "text").put("Title", "c" + i));
        return Question.getQuestionObject(new JSONObject().put("UNumber", "1").put("MNumber", "1").put("QID", "99")
                .put("QTybe", type).put("QLanaguage", "ar").put("QSound", "0").put("QExplain", "0").put("Qimage", "0")
                .put("Questionh", new JSONObject().put("Type", "text").put("Title", type)).put(key, items)
                .put("QAnswer", new JSONArray().put(new JSONObject().put("Type", "text").put("Title", "c1"))));
    }

    @Test
    public void tenOrMoreChoicesOrWordsAreEachDealtOnce() throws Exception {
        ArrayList<Question> questions = new ArrayList<>();
        // Three rounds of MC, MMC and RE with 12 items each, nine questions in all.
        for (int i = 0; i < 3; i++) {
            questions.add(numbered("MC", "QChoose", 12));
            questions.add(numbered("MMC", "QChoose", 12));
            questions.add(numbered("RE", "QWord", 12));
        }
        QuestionsActivity q = testOf(questions);
        for (int i = 0; i < questions.size(); i++) {
            if (i > 0)
                clickTag(q, "btn_next");
            Question question = questions.get(i);
            // RE questions deal words and the others deal choices. Each must deal 12 entries with
            // 12 distinct titles, so no item is lost or repeated past ten.
            ArrayList<Data> dealt = question.getQTybe().equals("RE") ? question.getUserQWord() : question.getUserQChoose();
            HashSet<String> titles = new HashSet<>();
            for (Data data : dealt)
                titles.add(data.getTitle());
            assertEquals(12, dealt.size());
            assertEquals(12, titles.size());
        }
    }

    @Test
    public void aFillInQuestionWithNoBlanksStillShows() throws Exception {
        ArrayList<Question> questions = new ArrayList<>();
        // A fill-in with an empty QMChoose list must still show its title, with an empty list of
        // blanks instead of failing.
        questions.add(numbered("FI", "QMChoose", 0));
        QuestionsActivity q = testOf(questions);
        assertEquals("FI", text(q.findViewById(R.id.txt_title_question)));
        assertEquals(0, ((RecyclerView) q.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void aTestGradesEveryTypeAndReviewsEachAnswer() throws Exception {
        ArrayList<Question> questions = new ArrayList<>();
        // Six bank questions looked up by unit and QID. Below, the first is answered false, the
        // second with the Arabic-Indic 8, the third with three choices, the fourth with two
        // numbers, and the fifth with three pieces. Only blank 0 of the sixth is filled before
        // Accept.
        for (String[] id : new String[][]{{"1", "2"}, {"1", "10"}, {"1", "12"}, {"2", "37"}, {"2", "40"}, {"1", "15"}})
            questions.add(question(id[0], id[1]));
        QuestionsActivity q = testOf(questions);
        click(q, R.id.rbtn_false);
        clickTag(q, "btn_next");
        choose(q, "٨");
        clickTag(q, "btn_next");
        for (String choice : new String[]{"السمكة", "الضفدع", "الطائر"})
            choose(q, choice);
        clickTag(q, "btn_next");
        type(q, 0, "٠");
        type(q, 1, "١٠٠");
        clickTag(q, "btn_next");
        AppHost.drag(piece(q, "drop.png"), slot(q, 0));
        AppHost.drag(piece(q, "cube.png"), slot(q, 1));
        AppHost.drag(piece(q, "cloud.png"), slot(q, 2));
        clickTag(q, "btn_next");
        type(q, 0, "الأوراق");
        click(q, R.id.btn_accept);

        // After Accept, each Question holds 1 for right, 0 for wrong and -1 for the sixth, whose
        // second blank is empty. That is 3 of 6 right, shown as ٣ / ٦ and rated acceptable.
        int[] grades = new int[questions.size()];
        for (int i = 0; i < grades.length; i++)
            grades[i] = questions.get(i).getUserAnswer();
        assertEquals("[1, 0, 1, 1, 0, -1]", java.util.Arrays.toString(grades));
        assertEquals(" : ٣ / ٦", text(q.findViewById(R.id.txt_result)));
        assertEquals(" : " + q.getString(R.string.acceptable), text(q.findViewById(R.id.txt_level)));

        // Review starts again at question 1. On question 2, btn_true_answer must check only the
        // toggle of the choice titled with the Arabic-Indic 6.
        AppHost.clickText(q, R.string.review_answers);
        clickTag(q, "btn_next");
        click(q, R.id.btn_true_answer);
        RecyclerView choices = q.findViewById(R.id.recyclerView);
        for (int i = 0; i < choices.getChildCount(); i++)
            assertEquals(text(choices.getChildAt(i).findViewById(R.id.txt_title)).equals("٦"),
                    ((ToggleButton) choices.getChildAt(i).findViewById(R.id.toggle)).isChecked());
        // Question 4 was right, so btn_my_answer is hidden. Its blank 1 shows 100 in Latin digits
        // although Arabic-Indic digits were typed.
        clickTag(q, "btn_next");
        clickTag(q, "btn_next");
        assertEquals(View.GONE, q.findViewById(R.id.btn_my_answer).getVisibility());
        assertEquals("100", text(((RecyclerView) q.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.edt_complete)));
        // On the wrongly sorted fifth question, the two buttons switch slot 0 between the piece
        // the user placed and the right one.
        clickTag(q, "btn_next");
        click(q, R.id.btn_my_answer);
        assertEquals("0/drop.png", slot(q, 0).getChildAt(0).getTag());
        click(q, R.id.btn_true_answer);
        assertEquals("0/cube.png", slot(q, 0).getChildAt(0).getTag());
        clickTag(q, "btn_next");
        // The true answer of the sixth question fills its empty blank 1.
        click(q, R.id.btn_true_answer);
        EditText blank = ((RecyclerView) q.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.edt_complete);
        assertEquals("ضوء الشمس", blank.getText().toString());
    }

    @Test
    public void theLevelFollowsThePercentBands() {
        // Each band answers the bank's 20 TF questions with the first rights[band] right. Out of
        // 20, 9, 10, 13, 15 and 17 rights are 45, 50, 65, 75 and 85 percent, and each must map to
        // the level named in levels.
        String[] levels = {"weak", "acceptable", "good", "very_good", "excellent"};
        int[] rights = {9, 10, 13, 15, 17};
        for (int band = 0; band < levels.length; band++) {
            ArrayList<Question> questions = new ArrayList<>();
            for (Question question : MainActivity.ALL_QUESTIONS_UNIT_AR)
                if (question.getQTybe().equals("TF")) {
                    String answer = question.getQAnswer().get(0).getTitle();
                    boolean right = questions.size() < rights[band];
                    ArrayList<Data> mine = new ArrayList<>();
                    // A right answer is the bank answer lower-cased, and a wrong one swaps Right
                    // and Wrong. The expected levels therefore hold only if grading ignores case.
                    mine.add(new Data("text", right ? answer.toLowerCase() : answer.equals("Right") ? "Wrong" : "Right"));
                    // Every band overwrites the user answer on the same bank Question objects.
                    question.setUserQAnswer(mine);
                    questions.add(question);
                }
            assertEquals(20, questions.size());
            QuestionsActivity q = testOf(questions);
            // Calls the Accept handler directly with a null view, so grading uses only the answers
            // set above.
            q.onBtnAcceptClicked(null);
            shadowOf(Looper.getMainLooper()).idle();
            // Looks up the level string resource by the name in levels.
            int id = q.getResources().getIdentifier(levels[band], "string", q.getPackageName());
            assertEquals(" : " + q.getString(id), text(q.findViewById(R.id.txt_level)));
        }
    }

    @Test
    public void startingAModelWithNoQuestionOfTheChosenTypesShowsNoData() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelsMainActivity.class);
        intent.putExtra(Constants.TERM, 2);
        ModelsMainActivity models = Robolectric.buildActivity(ModelsMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) models.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        for (int id : PracticeTest.TYPES)
            if (id != R.id.tog_sort)
                click(models, id);
        click(models, R.id.tog_10);
        assertTrue(((ToggleButton) models.findViewById(R.id.tog_all)).isChecked());
        AppHost.clickText(models, R.string.start);
        // Start must show no_data_found and start no activity.
        assertEquals(models.getString(R.string.no_data_found), text(models.findViewById(R.id.txt_message_alert)));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void connectivityChangesReachTheSplashOnlyWhileAnActivityIsVisible() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        View offline = splash.get().findViewById(R.id.img_no_connection);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network. While paused, the broadcast must leave the offline image INVISIBLE,
        // and once resumed the same broadcast must show it.
        shadowOf(cm).setActiveNetworkInfo(null);
        splash.pause();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, offline.getVisibility());
        splash.resume();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, offline.getVisibility());
    }
}
