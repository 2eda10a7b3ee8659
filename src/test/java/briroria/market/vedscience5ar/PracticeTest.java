/*
 * Drives the practice path end to end under Robolectric. Each test opens the term-one models
 * section through AppHost, picks a model and question types, and presses Start. It then answers
 * questions on the QuestionsActivity that opens and checks the marks, sounds, alerts and
 * explanation panels that result. The static helpers here (TYPES, click, checked, clickTag,
 * choose, piece, slot, type) are also imported by RulesTest, so changing them changes both
 * classes. click, clickTag and choose each idle the main looper after clicking, so the next
 * assertion sees the UI after posted work has run.
 */
package briroria.market.vedscience5ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import briroria.market.vedscience5ar.Activities.ModelsMainActivity;
import briroria.market.vedscience5ar.Activities.QuestionsActivity;
import briroria.market.vedscience5ar.Objects.Question;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * The six question-type toggles on the models screen. The first test shows they start checked
     * and a click turns one off. So practice() clicks every toggle except the wanted one to leave
     * just that type on.
     */
    static final int[] TYPES = {R.id.tog_TF, R.id.tog_select_1, R.id.tog_select_multiple, R.id.tog_QArticles,
            R.id.tog_complete, R.id.tog_sort};

    @Before
    public void setUp() throws Exception {
        AppHost.startStandIn();
        // Runs before any activity starts. Later assertions read player states through
        // AppHost.sound by asset path.
        AppHost.listenToSounds();
    }

    /**
     * Idling after performClick runs whatever the click posted to the main thread, such as alerts,
     * toasts or a new activity start, before the caller checks the screen.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast is unchecked, so the id must name a ToggleButton or the test ends with a
     * ClassCastException.
     */
    static boolean checked(Activity activity, int id) {
        return ((ToggleButton) activity.findViewById(id)).isChecked();
    }

    private static String alert(Activity activity) {
        // Asserts that the alert layout is showing before reading it. A call with no alert up
        // fails here instead of returning old message text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_alert).getVisibility());
        return ((TextView) activity.findViewById(R.id.txt_message_alert)).getText().toString();
    }

    /**
     * From the app's start: model (0 or 1) of term 1 with only that type on, then Start.
     */
    static QuestionsActivity practice(int model, int type) throws Exception {
        // Unlike click, the row click is followed by a bare idle because the row is found through
        // the RecyclerView, not by id.
        ModelsMainActivity models = (ModelsMainActivity) AppHost.launchSection(R.string.models_term_1);
        ((RecyclerView) models.findViewById(R.id.recyclerView)).getChildAt(model).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An id outside TYPES would switch all six off. Start would then show the must-select-type
        // alert instead of opening a QuestionsActivity.
        for (int id : TYPES)
            if (id != type)
                click(models, id);
        AppHost.clickText(models, R.string.start);
        return (QuestionsActivity) AppHost.follow();
    }

    @Test
    public void theModelsScreenSetsUpAPracticeRun() throws Exception {
        ModelsMainActivity models = (ModelsMainActivity) AppHost.launchSection(R.string.models_term_1);
        RecyclerView list = models.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Start with no model chosen must show the must-select-model alert, and OK must hide the
        // alert layout again (GONE).
        AppHost.clickText(models, R.string.start);
        assertEquals(models.getString(R.string.must_select_model), alert(models));
        click(models, R.id.btn_alert_ok);
        assertEquals(View.GONE, models.findViewById(R.id.lay_alert).getVisibility());

        // Selecting row 0 checks that row's radio toggle.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ToggleButton) list.getChildAt(0).findViewById(R.id.tog_radio)).isChecked());
        click(models, R.id.tog_20);
        assertTrue(checked(models, R.id.tog_20));
        // The count choice follows the types left on: once three types are off, the chosen 20
        // gives way to 10, and once five are off it moves to all.
        for (int id : new int[]{R.id.tog_TF, R.id.tog_select_1, R.id.tog_select_multiple})
            click(models, id);
        assertTrue(checked(models, R.id.tog_10));
        click(models, R.id.tog_complete);
        click(models, R.id.tog_sort);
        assertTrue(checked(models, R.id.tog_all));
        // With TF already off, turning off QArticles leaves no type selected, so Start must show
        // the must-select-type alert.
        click(models, R.id.tog_QArticles);
        assertTrue(!checked(models, R.id.tog_TF) && !checked(models, R.id.tog_QArticles));
        AppHost.clickText(models, R.string.start);
        assertEquals(models.getString(R.string.must_select_type_question), alert(models));
        click(models, R.id.btn_alert_ok);

        // With only true/false on for model 0, Start passes selected_type "models" and the 9 TF
        // questions of model number 1. The first question shows position 1 of 9 in Arabic-Indic
        // digits.
        click(models, R.id.tog_TF);
        AppHost.clickText(models, R.string.start);
        QuestionsActivity questions = (QuestionsActivity) AppHost.follow();
        assertEquals("models", questions.getIntent().getStringExtra("selected_type"));
        // Unchecked cast of the serializable extra back to the list of Question.
        ArrayList<Question> list2 = (ArrayList<Question>) questions.getIntent().getSerializableExtra("questions");
        assertEquals(9, list2.size());
        for (Question question : list2)
            assertTrue(question.getQTybe().equals("TF") && question.getMNumber().equals("1"));
        assertEquals("١ / ٩", ((TextView) questions.findViewById(R.id.layout_questions).findViewWithTag("txt_position")).getText().toString());
    }

    /**
     * Views on the question page are found by tag inside layout_questions, not by id. A missing
     * tag gives null, and clickTag or imageOf then throw.
     */
    static View tag(Activity activity, String tag) {
        return activity.findViewById(R.id.layout_questions).findViewWithTag(tag);
    }

    static void clickTag(Activity activity, String tag) {
        tag(activity, tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Compares marks through Robolectric's shadow of the drawable, which reports the resource id
     * it was created from. Callers can therefore assert against R.drawable ids.
     */
    static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void trueOrFalseIsGradedWithMarkSoundExplanationZoomAndNarration() throws Exception {
        QuestionsActivity q = practice(0, R.id.tog_TF);
        // The first TF question of model 0 starts its narration as soon as the activity opens.
        assertEquals(ShadowMediaPlayer.State.STARTED, AppHost.sound("Fsound/plants_food_ar.mp3"));
        // btn_sound toggles narration. The first click ends the player and shows ic_volume_no, and
        // the second click starts it again.
        click(q, R.id.btn_sound);
        assertEquals(ShadowMediaPlayer.State.END, AppHost.sound("Fsound/plants_food_ar.mp3"));
        assertEquals(R.drawable.ic_volume_no, imageOf(q.findViewById(R.id.btn_sound)));
        click(q, R.id.btn_sound);
        assertEquals(ShadowMediaPlayer.State.STARTED, AppHost.sound("Fsound/plants_food_ar.mp3"));
        // Next before answering gives the must_answer alert. Accept with nothing chosen only shows
        // a toast.
        clickTag(q, "btn_next");
        assertEquals(q.getString(R.string.must_answer), alert(q));
        click(q, R.id.btn_alert_ok);
        click(q, R.id.btn_accept);
        assertEquals(q.getString(R.string.must_answer_question_first), ShadowToast.getTextOfLatestToast());

        // False is graded wrong on this question: the X mark shows, the booing sound starts and
        // Accept is hidden.
        click(q, R.id.rbtn_false);
        click(q, R.id.btn_accept);
        assertEquals(View.VISIBLE, tag(q, "img_answer").getVisibility());
        assertEquals(R.drawable.ic_x_false, imageOf(tag(q, "img_answer")));
        assertEquals(ShadowMediaPlayer.State.STARTED, AppHost.sound("Fsound/Booing.mp3"));
        assertNotEquals(View.VISIBLE, q.findViewById(R.id.btn_accept).getVisibility());
        // This question's explanation is text, and tapping the panel closes it.
        clickTag(q, "btn_explain");
        assertEquals(View.VISIBLE, q.findViewById(R.id.lay_explain).getVisibility());
        assertTrue(((TextView) q.findViewById(R.id.txt_explain)).getText().toString().startsWith("تستخدم النباتات"));
        click(q, R.id.lay_explain);
        assertEquals(View.GONE, q.findViewById(R.id.lay_explain).getVisibility());

        // Moving on must end the previous narration and show position 2 of 9. This question has a
        // title image whose zoom view closes on a tap made through AppHost.tap.
        clickTag(q, "btn_next");
        assertEquals(ShadowMediaPlayer.State.END, AppHost.sound("Fsound/plants_food_ar.mp3"));
        assertEquals("٢ / ٩", ((TextView) tag(q, "txt_position")).getText().toString());
        assertEquals(View.VISIBLE, q.findViewById(R.id.img_title_question).getVisibility());
        click(q, R.id.img_title_question);
        View zoom = q.findViewById(R.id.img_zoom);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        AppHost.tap(zoom);
        assertEquals(View.GONE, zoom.getVisibility());
        click(q, R.id.rbtn_true);
        click(q, R.id.btn_accept);
        assertEquals(R.drawable.ic_v_true, imageOf(tag(q, "img_answer")));
        assertEquals(ShadowMediaPlayer.State.STARTED, AppHost.sound("Fsound/applause.mp3"));

        // Going back to question 1 must still show its X and the checked false radio, so answers
        // are kept across navigation.
        clickTag(q, "btn_preview");
        assertEquals(R.drawable.ic_x_false, imageOf(tag(q, "img_answer")));
        assertTrue(((android.widget.RadioButton) q.findViewById(R.id.rbtn_false)).isChecked());
    }

    /**
     * Clicks every laid-out row whose txt_title equals title, which may be none or several, then
     * idles once. Only the RecyclerView's current children are searched, so a row not laid out
     * cannot be chosen.
     */
    static void choose(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString().equals(title))
                list.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sort pieces are found in lay_sort by their title tag. The arrange test shows that a piece
     * placed in a slot is tagged "position/title" instead.
     */
    static View piece(Activity activity, String title) {
        return activity.findViewById(R.id.lay_sort).findViewWithTag(title);
    }

    /**
     * Position counts among the RecyclerView's laid-out children. Child 0 of the returned group is
     * the piece placed there, if there is one.
     */
    static ViewGroup slot(Activity activity, int position) {
        return (ViewGroup) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    /**
     * Only sets the text, with no click or idle. Tests press Accept afterwards so the blanks are
     * graded.
     */
    static void type(Activity activity, int blank, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ((EditText) list.getChildAt(blank).findViewById(R.id.edt_complete)).setText(text);
    }

    @Test
    public void selectOneGradesTheChoiceAndExplainsWithAPicture() throws Exception {
        // Model 1: the right single choice gets the tick and applause. Its explanation is a
        // picture, so img_explain shows and txt_explain is GONE. On the next question, the
        // Arabic-Indic 8 is graded wrong.
        QuestionsActivity q = practice(1, R.id.tog_select_1);
        choose(q, "الجذر");
        click(q, R.id.btn_accept);
        assertEquals(R.drawable.ic_v_true, imageOf(tag(q, "img_answer")));
        assertEquals(ShadowMediaPlayer.State.STARTED, AppHost.sound("Fsound/applause.mp3"));
        clickTag(q, "btn_explain");
        assertEquals(View.VISIBLE, q.findViewById(R.id.img_explain).getVisibility());
        assertEquals(View.GONE, q.findViewById(R.id.txt_explain).getVisibility());
        click(q, R.id.lay_explain);
        clickTag(q, "btn_next");
        choose(q, "٨");
        click(q, R.id.btn_accept);
        assertEquals(R.drawable.ic_x_false, imageOf(tag(q, "img_answer")));
    }

    @Test
    public void selectMultipleNeedsEveryRightChoiceAndNoOther() throws Exception {
        QuestionsActivity q = practice(0, R.id.tog_select_multiple);
        choose(q, "البتلة");
        // The second click on the same choice deselects it. The three choices left must be exactly
        // the right set for the tick to show.
        choose(q, "الجذر");
        choose(q, "الجذر");
        choose(q, "السداة");
        choose(q, "المتاع");
        click(q, R.id.btn_accept);
        assertEquals(R.drawable.ic_v_true, imageOf(tag(q, "img_answer")));
        clickTag(q, "btn_next");
        // A single choice on the next question is graded wrong, with booing.
        choose(q, "الحديد");
        click(q, R.id.btn_accept);
        assertEquals(R.drawable.ic_x_false, imageOf(tag(q, "img_answer")));
        assertEquals(ShadowMediaPlayer.State.STARTED, AppHost.sound("Fsound/Booing.mp3"));
    }

    @Test
    public void anEssayShowsItsAnswerAndCountsAsRight() throws Exception {
        QuestionsActivity q = practice(0, R.id.tog_QArticles);
        // An essay shows its model answer at once. Accept adds no mark, and Next goes to 2 of 3,
        // so model 0 holds three essay questions.
        assertEquals("لتحصل على الطاقة اللازمة للنمو والحركة.", ((TextView) q.findViewById(R.id.txt_answer)).getText().toString());
        click(q, R.id.btn_accept);
        assertNotEquals(View.VISIBLE, tag(q, "img_answer").getVisibility());
        clickTag(q, "btn_next");
        assertEquals("٢ / ٣", ((TextView) tag(q, "txt_position")).getText().toString());
    }

    @Test
    public void completeNeedsEveryBlankAndTakesAnyAcceptedSpelling() throws Exception {
        QuestionsActivity q = practice(0, R.id.tog_complete);
        // With only blank 0 filled, Accept just shows a toast and stays visible. Filling blank 1
        // as well lets the question be graded right.
        type(q, 0, "الورقة");
        click(q, R.id.btn_accept);
        assertEquals(q.getString(R.string.must_answer_question_first), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, q.findViewById(R.id.btn_accept).getVisibility());
        type(q, 1, "الضوء");
        click(q, R.id.btn_accept);
        assertEquals(R.drawable.ic_v_true, imageOf(tag(q, "img_answer")));
        clickTag(q, "btn_next");
        // The second question shows img_question2, and a wrong word in its blank 0 is marked X.
        assertEquals(View.VISIBLE, q.findViewById(R.id.img_question2).getVisibility());
        type(q, 0, "الساق");
        click(q, R.id.btn_accept);
        assertEquals(R.drawable.ic_x_false, imageOf(tag(q, "img_answer")));
    }

    @Test
    public void arrangeMovesPiecesBetweenPoolAndSlotsAndGradesTheOrder() throws Exception {
        QuestionsActivity q = practice(0, R.id.tog_sort);
        ViewGroup pool = q.findViewById(R.id.scroll_sort);
        // A pool piece dropped into slot 0 is tagged "0/title".
        AppHost.drag(piece(q, "النباتات"), slot(q, 0));
        assertEquals("0/النباتات", slot(q, 0).getChildAt(0).getTag());
        AppHost.drag(piece(q, "تحتاج"), slot(q, 2));
        // Moving a placed piece from slot 2 to slot 1 empties slot 2 and retags the piece with its
        // new position.
        AppHost.drag(slot(q, 2).getChildAt(0), slot(q, 1));
        assertEquals(0, slot(q, 2).getChildCount());
        assertEquals("1/تحتاج", slot(q, 1).getChildAt(0).getTag());
        // Dropping onto a taken slot replaces its piece, and the piece pushed out is visible in
        // the pool again.
        AppHost.drag(piece(q, "الماء"), slot(q, 0));
        assertEquals("الماء", ((TextView) slot(q, 0).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, piece(q, "النباتات").getVisibility());
        // Dragging a placed piece onto the pool empties its slot.
        AppHost.drag(slot(q, 0).getChildAt(0), pool);
        assertEquals(0, slot(q, 0).getChildCount());
        // The order placed in slots 0, 1 and 2 is graded right.
        AppHost.drag(piece(q, "النباتات"), slot(q, 0));
        AppHost.drag(piece(q, "الماء"), slot(q, 2));
        click(q, R.id.btn_accept);
        assertEquals(R.drawable.ic_v_true, imageOf(tag(q, "img_answer")));
    }
}
