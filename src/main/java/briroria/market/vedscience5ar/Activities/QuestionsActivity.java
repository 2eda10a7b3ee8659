/*
 * Runs a list of questions passed in through the intent, in one of two modes. In practice mode
 * each answer is graded when the accept button is pressed, with a sound, a mark image and an
 * optional explanation. In a timed test the answers are graded together when time runs out or the
 * result button is pressed; a score summary with bars follows, and the answers can then be
 * reviewed. The static position and max hold the 1-based current index and the count, and
 * showQuestion uses them to pick the question and swap in a fragment chosen by its getQTybe code.
 * Each Question's getUserAnswer value (-1 unanswered, 0 wrong, 1 right) drives visibility, grading
 * and the score counts.
 */
package briroria.market.vedscience5ar.Activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import briroria.market.vedscience5ar.Fragments.ArticleFragment;
import briroria.market.vedscience5ar.Fragments.CompleteFragment;
import briroria.market.vedscience5ar.Fragments.SelectMultipleFragment;
import briroria.market.vedscience5ar.Fragments.SelectOneFragment;
import briroria.market.vedscience5ar.Fragments.SortFragment;
import briroria.market.vedscience5ar.Fragments.TrueFalseFragment;
import briroria.market.vedscience5ar.Objects.Data;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.Utils.Session;
import briroria.market.vedscience5ar.Utils.Utils;

/**
 * One narration MediaPlayer is shared across questions and released whenever the question changes,
 * the screen pauses or back is pressed. Short click and feedback effects each build their own
 * player.
 */
public class QuestionsActivity extends AppCompatActivity {
    /**
     * Holds a 1-based index: showQuestion reads element position - 1. Because the field is static
     * it is shared by every instance, so onCreate resets it to 1. initBtns greys out the previous
     * button at 1 and the next button at max.
     */
    public static int position = 1;//التحكم في الأزرار
    /**
     * Set to the size of the question list in onCreate. It keeps its old value when the intent has
     * no extras.
     */
    public static int max =1 ;

    private Session session;
    private Context context;
    //app bar
    private TextView txtTitle, txtPosition;
    private ImageView btnNext, btnPreview, imgAnswer;
    private TextView btnExplain;
    private TextView btnAccept;
    private ViewGroup layoutQuestions;
    //الشرح
    private ViewGroup layExplain;
    private TextView txtExplain;
    private ImageView imgExplain;
    //تكبير الصورة
    private PhotoView imgZoom;
    private PhotoViewAttacher photoViewAttacher;
    //تحليل إجابة الإختبار
    private ViewGroup layResult, layBars;
    private ViewGroup barCorrect, barWrong, barNoAnswer;
    private TextView txtDate, txtElapsedTime, txtLevel, txtResult, txtSelectedUnits;
    //الإجابة الصحيحة
    private ViewGroup layTestAnswer;
    //صوت
    private ImageView btnSound;
    //التنبيه
    private TextView txtAlertMessage;
    private ViewGroup layAlert;
    //المؤقت
    private TextView txtTimer;
    private CountDownTimer countDownTimer;

    private ViewGroup layBack;
    private ImageView imgTestAnswer;
    private TextView btnMyAnswer,btnTrueAnswer;
    //Question
    private Question question;
    private FragmentManager fragmentManager;
    //Questions
    private ArrayList<Question> questionArrayList = null;

    /**
     * True only when the "selected_type" extra equals "units". It picks the title, the accept
     * label, the timer and whether grading happens per question or all at once.
     */
    public boolean IS_TEST = false;//إختبار أم أسئلة
    /**
     * Set by onBtnAcceptClicked in test mode and by onBtnReviewClicked. It changes which buttons
     * showQuestion reveals, blocks narration and changes what back does.
     */
    public boolean REVIEW = false;//تحليل الإجابة
    /**
     * Length of the test in minutes. It keeps 15 when the "time" extra is absent, and it is turned
     * into milliseconds for the countdown and for the elapsed-time figure.
     */
    public int TIMER_VALUE = 15;//مدة الإختبار
    public String SELECTED_UNITS = "";

    /**
     * This class only writes the value: 0 when the user's own answer is selected for display, 1
     * for the correct answer, and -1 when the current question has no answer.
     */
    public int SHOWING = -1;//الإجابة المختارة أم الصحيحة

    //صوت
    private boolean stopSound = false;

    /**
     * Filled by onResultBtnClicked and read later by the runnable posted to layBars, which sizes
     * the result bars from them.
     */
    int correctCount = 0;
    int wrongCount = 0;
    int noAnswerCount = 0;
    int questionsCount = 0;

    /**
     * Starting length, in ms, of the next CountDownTimer. findViews sets it to the full test
     * length, and onBtnContinueClicked sets it to the time left when the test was paused by back.
     */
    private long remainingTime;
    /**
     * Milliseconds left at the most recent tick. It gives the elapsed time on the result panel and
     * the resume point after back.
     */
    private long lastTimer;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sound helpers and the locale refresh in the button handlers use this context.
        context = this;
        //Language
        session = new Session(context);
        // The language is applied before setContentView so that the layout inflates with the
        // strings of the saved language.
        Utils.changeLocal(context, session.getLanguage());
        setContentView(R.layout.activity_questions);
        //init
        position=1;
        // The extras carry the serialized question list and the mode; a test also carries its
        // length and the unit label shown on the result panel.
        if (getIntent().getExtras() != null) {

            questionArrayList = (ArrayList<Question>) getIntent().getSerializableExtra("questions");
            // Only the exact string "units" selects test mode; any other value gives practice
            // mode.
            IS_TEST = getIntent().getStringExtra("selected_type").equals("units");
            if (IS_TEST) {
                TIMER_VALUE = getIntent().getIntExtra("time", 15);
                SELECTED_UNITS = getIntent().getStringExtra("units");
            }
            // finish() does not end this method, so the return is needed to skip building views
            // for a missing list.
            if (questionArrayList == null) {
                finish();
                Log.d("QUESTIONS","null");
                return;
            }
            Log.d("QUESTIONS","" +questionArrayList.size());
            // Fixes max before initPosition and initBtns use it to format the counter and to set
            // the button states.
            max = questionArrayList.size();
        }
        fragmentManager = getSupportFragmentManager();
        // The order matters. findViews reads IS_TEST and TIMER_VALUE to choose the title and start
        // the timer, so the extras must be read first, and showQuestion needs both the views and
        // fragmentManager in place.
        findViews();
        initPosition();
        showQuestion();
        if (IS_TEST) {
            // The result views are looked up only in test mode, so layResult and the bars stay
            // null in practice mode.
            initResult();
        }

    }

    /**
     * Formats the "position of max" counter through the max_position string. The digits are
     * converted by Utils.arabicNumber or Utils.englishNumber, depending on the default language.
     */
    private void initPosition() {
        String p;
        // Locale.getDefault() is set from the session by updateBaseContextLocale, so the digit
        // style follows the chosen app language and not the device language.
        if (Locale.getDefault().getLanguage().toLowerCase().equals("ar"))
            p = getString(R.string.max_position, Utils.arabicNumber("" + position), Utils.arabicNumber("" + max));
        else
            p = getString(R.string.max_position, Utils.englishNumber("" + position), Utils.englishNumber("" + max));
        txtPosition.setText(p);
    }

    private void findViews() {

        //Declare Views
        layoutQuestions = findViewById(R.id.layout_questions);
        txtTitle = findViewById(R.id.txt_title);
        // The counter, the navigation buttons, the answer mark and the explain button are found by
        // tag inside layoutQuestions, not by id.
        txtPosition = (TextView) layoutQuestions.findViewWithTag("txt_position");
        //positioning and navigating
        btnNext = (ImageView) layoutQuestions.findViewWithTag("btn_next");
        btnPreview = (ImageView) layoutQuestions.findViewWithTag("btn_preview");
        //answer and explain
        imgAnswer = (ImageView) layoutQuestions.findViewWithTag("img_answer");
        btnExplain = (TextView) layoutQuestions.findViewWithTag("btn_explain");
        btnAccept = findViewById(R.id.btn_accept);
        //explain
        layExplain = findViewById(R.id.lay_explain);
        txtExplain = findViewById(R.id.txt_explain);
        imgExplain = findViewById(R.id.img_explain);
        //zoom image
        imgZoom = findViewById(R.id.img_zoom);
        layTestAnswer = findViewById(R.id.lay_test_answer);
        layBack = findViewById(R.id.lay_back);
        imgTestAnswer = findViewById(R.id.img_test_answer);
        btnMyAnswer = findViewById(R.id.btn_my_answer);
        btnTrueAnswer = findViewById(R.id.btn_true_answer);
        //مؤقت التطبيق
        txtTimer = findViewById(R.id.txt_timer);

        // The zoom view, the review toggle panel and the back panel all start hidden. Each is
        // shown later by its own handler.
        imgZoom.setVisibility(View.GONE);
        Utils.visibilityView(layTestAnswer, false, true);
        Utils.visibilityView(layBack, false, true);

        if (!IS_TEST) {
            txtTitle.setText(getString(R.string.models));
            btnAccept.setText(getString(R.string.accept));
            Utils.visibilityView(txtTimer, false);
        } else {
            txtTitle.setText(getString(R.string.units));
            Utils.visibilityView(txtTimer, true);
            btnAccept.setText(getString(R.string.result));
            // In a test the accept button is labelled as the result button and stays hidden until
            // showQuestion reaches the last question.
            Utils.visibilityView(btnAccept, false);

            //Timer
            remainingTime = TIMER_VALUE * 60 * 1000L;
            // remainingTime was just set to TIMER_VALUE minutes in ms, e.g. 15 gives 900,000. The L
            // keeps the product in long arithmetic. The countdown starts before the first question
            // is shown.
            startCountDownTimer();
        }
        // A tap anywhere on the zoomed photo closes it again. onBackPressed does the same.
        photoViewAttacher = new PhotoViewAttacher(imgZoom);
        photoViewAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                imgZoom.setVisibility(View.GONE);
            }
        });
        // initAlert must run after setContentView because it looks up the alert views. It also
        // leaves the alert hidden until showAlert is called.
        initAlert();
    }

    /**
     * Builds a new timer from remainingTime on every call and overwrites the countDownTimer
     * reference. For that reason onBackPressed cancels the running timer before
     * onBtnContinueClicked starts another one.
     */
    public void startCountDownTimer() {


        // Ticks once a second, from remainingTime down to zero.
        countDownTimer = new CountDownTimer(remainingTime, 1000) {

            public void onTick(long millisUntilFinished) {
                String timer;
                if (Locale.getDefault().getLanguage().toLowerCase().equals("ar")) {
                    // Printed in UTC, the pattern treats the remaining millis as a plain duration.
                    // For example, 754,000 ms gives 12 minutes and 34 seconds, which prints as "34
                    // : 12" here and as "12 : 34" in the English branch. The mm field shows only
                    // minutes within the hour.
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("ss : mm").withZoneUTC();
                    timer = Utils.arabicNumber(fmt.print(millisUntilFinished));
                } else {
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("mm : ss").withZoneUTC();
                    timer = Utils.englishNumber(fmt.print(millisUntilFinished));
                }
                // Saved on every tick so that the result panel and the resume after back know how
                // much time remained.
                lastTimer = millisUntilFinished;
                txtTimer.setText(timer);
            }

            // Hides the timer and raises the time_finish alert. In test mode the alert's button
            // calls onBtnAcceptClicked, which grades the test and shows the results.
            public void onFinish() {
                Utils.visibilityView(txtTimer, false);
                showAlert(getString(R.string.time_finish));
            }
        };

        countDownTimer.start();
    }

    /**
     * Advances only when a next question exists and the current one has an answer, or at any time
     * in a test. When the user is already on the last question, or has not answered in practice,
     * the must_answer alert is shown instead.
     */
    public void onBtnNextClicked(final View view) {
        // During review, moving to another question resets the toggle styling so that "my answer"
        // appears selected.
        if (REVIEW) {
            SHOWING = 0;
            btnMyAnswer.setBackgroundResource(R.drawable.radius_pink_1);
            btnMyAnswer.setTextColor(getResources().getColor(R.color.white));
            btnTrueAnswer.setBackgroundResource(R.drawable.btn_orange_theme);
            btnTrueAnswer.setTextColor(getResources().getColor(R.color.white));
        }
        // In practice mode getUserAnswer() stays -1 until onAcceptBtnClicked grades the question,
        // so an unconfirmed selection does not unlock Next.
        if (position < max && (question != null && (question.getUserAnswer() != -1 || IS_TEST))) {
            position++;
            showQuestion();
            clickButtonSound(context);
        } else {
            // The locale is refreshed before the alert string is read so that the message matches
            // the session language.
            updateBaseContextLocale(context);
            showAlert(getString(R.string.must_answer));
        }
    }

    /**
     * Going back has no answer requirement, and nothing happens on the first question.
     */
    public void onBtnPreviewClicked(final View view) {
        if (REVIEW) {
            SHOWING = 0;
            btnMyAnswer.setBackgroundResource(R.drawable.radius_pink_1);
            btnMyAnswer.setTextColor(getResources().getColor(R.color.white));
            btnTrueAnswer.setBackgroundResource(R.drawable.btn_orange_theme);
            btnTrueAnswer.setTextColor(getResources().getColor(R.color.white));
        }
        if (position > 1) {
            position--;
            clickButtonSound(context);
            showQuestion();
        }
    }

    /**
     * Every visibility and navigation rule is re-derived here from position, IS_TEST, REVIEW and
     * the question's getUserAnswer value. A new fragment is then built for the question's type.
     */
    private void showQuestion() {

        // initBtns runs first so that the counter and button states match the new position before
        // the question loads.
        initBtns();

        // This reads the shared list by reference, so grading results written to question stay on
        // the element for later visits and for counting.
        question = questionArrayList.get(position - 1);

        // The explain button appears only for a question whose getQExplain() is "1", and then only
        // once it has been answered in practice or while a test is under review.
        Utils.visibilityView(btnExplain,question.getQExplain().equals("1") &&
                (question.getUserAnswer() != -1 && !IS_TEST || IS_TEST && REVIEW));
        // The right/wrong mark is shown only for an answered practice question of a type other
        // than ES.
        Utils.visibilityView(imgAnswer, question.getUserAnswer() != -1 && !IS_TEST
                && !question.getQTybe().equals("ES"), true);
        // In practice the accept button shows until the question is answered. In a running test
        // the next check replaces this and shows it only at position >= max. In review it stays
        // hidden.
        Utils.visibilityView(btnAccept, question.getUserAnswer() == -1 && !IS_TEST);
        if (IS_TEST && !REVIEW)
        Utils.visibilityView(btnAccept, IS_TEST && position >= max);


        // In practice mode an answered question gets its mark image back. Any other value clears
        // the user's selection to an empty list, so an unconfirmed pick is dropped when the user
        // moves away and back.
        if (!IS_TEST)
            switch (question.getUserAnswer()) {
                case 0:
                    imgAnswer.setImageResource(R.drawable.ic_x_false);
                    break;
                case 1:
                    imgAnswer.setImageResource(R.drawable.ic_v_true);
                    break;
                default:
                    question.setUserQAnswer(new ArrayList<Data>());
            }
        // In review a correct question hides the my-answer/true-answer toggle and forces SHOWING
        // to 1. Wrong and unanswered questions keep the toggle so that both answers can be viewed.
        if (REVIEW)
            switch (question.getUserAnswer()) {
                case 0:
                    imgTestAnswer.setImageResource(R.drawable.ic_case_false);
                    btnMyAnswer.setVisibility(View.VISIBLE);
                    btnTrueAnswer.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    imgTestAnswer.setImageResource(R.drawable.ic_case_true);
                    btnMyAnswer.setVisibility(View.GONE);
                    btnTrueAnswer.setVisibility(View.GONE);
                    SHOWING=1;
                    break;
                case -1:
                    imgTestAnswer.setImageResource(R.drawable.ic_case_empty);
                    btnMyAnswer.setVisibility(View.VISIBLE);
                    btnTrueAnswer.setVisibility(View.VISIBLE);
                    break;
            }


        //Views
        switch (question.getQTybe()) {
            //صح أم خطأ
            case "TF":

                // Each case builds a fresh fragment, hands it the same Question object it will
                // read and write, and replaces whatever is in the container. A type code outside
                // these six leaves the previous fragment in place.
                TrueFalseFragment trueFalseFragment = new TrueFalseFragment();
                trueFalseFragment.setQuestion(question);
                fragmentManager.beginTransaction().replace(R.id.container, trueFalseFragment).commit();
                break;
            //اختيار من متعدد
            case "MC":
                SelectOneFragment selectOneFragment = new SelectOneFragment();
                selectOneFragment.setQuestion(question);
                fragmentManager.beginTransaction().replace(R.id.container, selectOneFragment).commit();
                break;
            //إختيار من متعدد
            case "MMC":

                SelectMultipleFragment selectMultipleFragment = new SelectMultipleFragment();
                selectMultipleFragment.setQuestion(question);
                fragmentManager.beginTransaction().replace(R.id.container, selectMultipleFragment).commit();
                break;
            //عبارة
            case "ES":

                ArticleFragment articleFragment = new ArticleFragment();
                articleFragment.setQuestion(question);
                fragmentManager.beginTransaction().replace(R.id.container, articleFragment).commit();
                break;
            //إكمال كلمات فارغة
            case "FI":

                CompleteFragment completeFragment = new CompleteFragment();
                completeFragment.setQuestion(question);
                fragmentManager.beginTransaction().replace(R.id.container, completeFragment).commit();
                break;
            //ترتيب الكلمات
            case "RE":

                SortFragment sortFragment = new SortFragment();
                sortFragment.setQuestion(question);
                fragmentManager.beginTransaction().replace(R.id.container, sortFragment).commit();
                break;

        }
        // Narration for the previous question is stopped, released and its icon reset whenever
        // another question is shown. Exceptions here are ignored.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
                btnSound.setImageResource(R.drawable.ic_volume_no);
            }
        } catch (Exception e) {

        }
    }

    /**
     * At the ends of the list the navigation buttons are dimmed to half opacity and made
     * unclickable. With max of 1 both buttons end up disabled.
     */
    private void initBtns() {
        if (position >= max) {
            btnNext.setAlpha(0.5f);
            btnNext.setClickable(false);
        } else {
            btnNext.setAlpha(1.0f);
            btnNext.setClickable(true);
        }

        if (position <= 1) {
            btnPreview.setAlpha(0.5f);
            btnPreview.setClickable(false);
        } else {
            btnPreview.setAlpha(1.0f);
            btnPreview.setClickable(true);
        }
        // The counter text is rebuilt here, so every call to showQuestion also refreshes it.
        initPosition();

    }

    /**
     * In test mode the results are produced; in practice mode only the current question is graded.
     */
    public void onBtnAcceptClicked(View view) {
        if (IS_TEST) {
            // When the test ends early, every remaining question is shown in turn so that it gets
            // a fragment. For example, a test ending at position 3 of 10 shows questions 3 to 10
            // and leaves position at 10. Setting stopSound keeps narration off from then on.
            if (position < max) {
                stopSound = true;
                for (int i = position - 1; i < questionArrayList.size(); i++) {
                    position = i + 1;
                    showQuestion();
                }
                // Each stepped-through question sets itself up before review starts.
                fragmentManager.executePendingTransactions();
            }
            // REVIEW must be set before onResultBtnClicked, because the showQuestion call inside
            // it has to apply the review visibility rules.
            REVIEW = true;
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    btnSound.setImageResource(R.drawable.ic_volume_no);
                }
            } catch (Exception e) {

            }

            onResultBtnClicked();
        } else {
            onAcceptBtnClicked();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resuming reapplies the saved language to the default locale and the resources, which may
        // have changed while the screen was away.
        updateBaseContextLocale(context);
    }

    /**
     * Grades every question, returns to the first question under review rules, stops the timer and
     * narration, and fills the result panel with the elapsed time, level, score and bars.
     */
    private void onResultBtnClicked() {
        txtTitle.setText(getString(R.string.evaluation));
        // Grading must come before the counting loop below, because checkQuestions writes the 0/1
        // values that the loop tallies.
        checkQuestions();
        // Position is reset before showQuestion so that the review starts on the first question.
        position = 1;
        initPosition();
        SHOWING = 0;
        btnMyAnswer.setBackgroundResource(R.drawable.radius_pink_1);
        btnMyAnswer.setTextColor(getResources().getColor(R.color.white));
        showQuestion();
        Utils.visibilityView(txtTimer, false);
        layResult.setVisibility(View.VISIBLE);
        // Cancelling stops onFinish from firing later and raising the time_finish alert over the
        // results.
        countDownTimer.cancel();

        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
                btnSound.setImageResource(R.drawable.ic_volume_no);
            }
        } catch (Exception e) {

        }
        String timer;
        if (Locale.getDefault().getLanguage().toLowerCase().equals("ar")) {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("ss : mm").withZoneUTC();
            // Elapsed time is the full length minus the time left at the last tick. For example, a
            // 15-minute test with 600,000 ms left gives 300,000 ms, which prints as "05 : 00".
            timer = Utils.arabicNumber(fmt.print(((long) TIMER_VALUE * 60 * 1000) - lastTimer));
        } else {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("mm : ss").withZoneUTC();
            timer = Utils.englishNumber(fmt.print(((long) TIMER_VALUE * 60 * 1000) - lastTimer));
        }
        txtElapsedTime.setText(" : " + timer);
        correctCount = 0;
        wrongCount = 0;
        noAnswerCount = 0;
        // Each question falls into exactly one bucket by its getUserAnswer value. A question left
        // unfilled by checkQuestions keeps -1 and counts as no answer.
        questionsCount = questionArrayList.size();
        for (int i = 0; i < questionArrayList.size(); i++) {
            Question question = questionArrayList.get(i);
            switch (question.getUserAnswer()) {
                case -1:
                    noAnswerCount++;
                    break;
                case 0:
                    wrongCount++;
                    break;
                case 1:
                    correctCount++;
                    break;
            }
        }

        //مستوى الطالب
        float levelP = (float) (correctCount * 100) / questionsCount;
        // The level comes from the percentage correct. Below 50 is weak, below 65 acceptable,
        // below 75 good, below 85 very good, and anything higher is excellent. For example, 7 of
        // 10 gives 70, which is good.
        if (levelP < 50f) txtLevel.setText(" : " + getString(R.string.weak));
        else if (levelP < 65f) txtLevel.setText(" : " + getString(R.string.acceptable));
        else if (levelP < 75f) txtLevel.setText(" : " + getString(R.string.good));
        else if (levelP < 85f) txtLevel.setText(" : " + getString(R.string.very_good));
        else txtLevel.setText(" : " + getString(R.string.excellent));

        //نتيجة الإختبار

        String res;
        // Shows the score as "correct / total", with the digits in the session's script.
        if (Locale.getDefault().getLanguage().toLowerCase().equals("ar"))
            res = Utils.arabicNumber(correctCount + " / " + questionsCount);
        else
            res = Utils.englishNumber(correctCount + " / " + questionsCount);
        txtResult.setText(" : " + res);

        //رسم الشريط
        layBars.post(new Runnable() {
            @Override
            public void run() {
                // Posting the work lets layBars finish layout so that getHeight() returns its real
                // height. Each bar gets a share proportional to its count; for example, a height
                // of 300 with 6 of 10 correct gives a correct bar of 180.
                float maxSize = layBars.getHeight();
                float correctSize = maxSize * correctCount / questionsCount;
                float wrongSize = maxSize * wrongCount / questionsCount;
                float noAnswerSize = maxSize * noAnswerCount / questionsCount;
                Utils.startAnimBar(barWrong, (int) wrongSize);
                Utils.startAnimBar(barCorrect, (int) correctSize);
                Utils.startAnimBar(barNoAnswer, (int) noAnswerSize);
            }
        });

        MainActivity.showAds();

    }

    /**
     * Grades every question in a single pass. A question whose selection list is null or empty
     * keeps its current getUserAnswer value, and ES questions are not graded here.
     */
    private void checkQuestions() {
        for (int Q = 0; Q < questionArrayList.size(); Q++) {
            Question question = questionArrayList.get(Q);
            if (question.getUserQAnswer() != null && question.getUserQAnswer().size() > 0)
                switch (question.getQTybe()) {
                    //صح أم خطأ
                    case "TF":

                        // TF and MC compare only the first selected title with the first key
                        // title, ignoring case.
                        if (question.getUserQAnswer().get(0).getTitle().toLowerCase().equals(
                                question.getQAnswer().get(0).getTitle().toLowerCase()))
                            question.setUserAnswer(1);
                        else
                            question.setUserAnswer(0);
                        break;
                    //اختيار من متعدد
                    case "MC":

                        if (question.getUserQAnswer().get(0).getTitle().toLowerCase().equals(
                                question.getQAnswer().get(0).getTitle().toLowerCase()))
                            question.setUserAnswer(1);
                        else
                            question.setUserAnswer(0);
                        break;
                    //إختيار من متعدد
                    case "MMC":
                        // Sizes must match before any comparison. Each key title is then checked
                        // against every selected title and each matching pair is counted. For
                        // example, key {A, B} with selection {b, a} gives 2 matches out of 2 and
                        // is marked correct.
                        int countMMC = question.getQAnswer().size();
                        int trueCountMMC = 0;
                        if (countMMC == question.getUserQAnswer().size())
                            for (int i = 0; i < countMMC; i++) {
                                Data data = question.getQAnswer().get(i);
                                for (int k = 0; k < countMMC; k++) {
                                    Data d = question.getUserQAnswer().get(k);
                                    if (data.getTitle().toLowerCase().equals(
                                            d.getTitle().toLowerCase())) {
                                        trueCountMMC++;
                                    }
                                }
                            }
                        if (question.getUserQAnswer().size() == countMMC
                                && trueCountMMC == countMMC)

                            question.setUserAnswer(1);
                        else
                            question.setUserAnswer(0);

                        break;
                    //إكمال كلمات فارغة
                    case "FI":
                        // There is one blank per entry of getQMChoose(), and each entry is a list
                        // of accepted answers. A blank that still equals the empty placeholder
                        // string, or has no text, leaves the whole question ungraded.
                        int countFI = question.getQMChoose().size();
                        boolean isAnswer = true;
                        for (int i = 0; i < countFI; i++)
                            if (question.getUserQAnswer().get(i).getTitle().equals(getString(R.string.empty))
                                    || TextUtils.isEmpty(question.getUserQAnswer().get(i).getTitle())) {
                                isAnswer = false;
                                break;
                            }
                        if (isAnswer) {
                            int trueCountFI = 0;
                            // A blank scores once when any accepted alternative matches it, after
                            // lower-casing and converting digits with englishNumber. All blanks
                            // must score for the question to be correct.
                            for (int i = 0; i < countFI; i++) {
                                Data data = question.getUserQAnswer().get(i);
                                ArrayList<Data> datas = question.getQMChoose().get(i);
                                for (Data data1 : datas) {
                                    if (Utils.englishNumber(data1.getTitle().toLowerCase())
                                            .equals(Utils.englishNumber(data.getTitle().toLowerCase()))) {
                                        trueCountFI++;
                                        break;
                                    }
                                }
                            }
                            if (trueCountFI == countFI)
                                question.setUserAnswer(1);
                            else
                                question.setUserAnswer(0);
                        }
                        break;
                    //ترتيب الكلمات
                    case "RE":
                        // Word order is checked position by position against getQWord(), and the
                        // first unfilled slot leaves the question ungraded.
                        int countRE = question.getQWord().size();
                        boolean isAnswerRE = true;

                        for (int i = 0; i < countRE; i++)
                            if (question.getUserQAnswer().get(i).getTitle().equals(getString(R.string.empty))
                                    || TextUtils.isEmpty(question.getUserQAnswer().get(i).getTitle())) {
                                isAnswerRE = false;
                                break;
                            }

                        if (isAnswerRE) {
                            int trueCountRE = 0;
                            for (int i = 0; i < countRE; i++) {
                                Data data = question.getUserQAnswer().get(i);
                                Data data1 = question.getQWord().get(i);
                                Log.d("ANSWER", data.getTitle() + "/- " + data1.getTitle());

                                // Counting stops at the first slot that does not match. The answer
                                // is correct only when every slot matched, after lower-casing and
                                // converting digits.
                                if (!Utils.englishNumber(data1.getTitle().toLowerCase())
                                        .equals(Utils.englishNumber(data.getTitle().toLowerCase()))) {
                                    break;
                                } else
                                    trueCountRE++;
                            }
                            if (trueCountRE == countRE)
                                question.setUserAnswer(1);
                            else
                                question.setUserAnswer(0);
                        }
                        break;
                }

        }

    }

    /**
     * Grades the current question in practice mode with the same rules as checkQuestions. It also
     * shows the mark, plays the applause or booing effect and reveals the explain button when the
     * question has an explanation.
     */
    private void onAcceptBtnClicked() {
        if (question.getUserQAnswer() != null && question.getUserQAnswer().size() > 0) {
            // The accept button is hidden up front. FI and RE show it again when a blank or slot
            // is still unfilled, so the user can retry.
            Utils.visibilityView(btnAccept, false);
            //Views
            switch (question.getQTybe()) {
                //صح أم خطأ
                case "TF":
                    Utils.visibilityView(imgAnswer, true);
                    if (question.getUserQAnswer().get(0).getTitle().toLowerCase().equals(
                            question.getQAnswer().get(0).getTitle().toLowerCase())) {
                        imgAnswer.setImageResource(R.drawable.ic_v_true);
                        question.setUserAnswer(1);
                        RightQSound(context);//صوت للإجابة الصحيحة
                    } else {
                        imgAnswer.setImageResource(R.drawable.ic_x_false);
                        question.setUserAnswer(0);
                        WrongQSound(context);//صوت للإجابة الخاطئة
                    }
                    Utils.visibilityView(btnExplain, question.getUserAnswer() != -1
                            && question.getQExplain().equals("1"));
                    break;
                //اختيار من متعدد
                case "MC":
                    Utils.visibilityView(imgAnswer, true);
                    if (question.getUserQAnswer().get(0).getTitle().toLowerCase().equals(
                            question.getQAnswer().get(0).getTitle().toLowerCase())) {
                        imgAnswer.setImageResource(R.drawable.ic_v_true);
                        question.setUserAnswer(1);
                        RightQSound(context);//صوت للإجابة الصحيحة
                    } else {
                        imgAnswer.setImageResource(R.drawable.ic_x_false);
                        question.setUserAnswer(0);
                        WrongQSound(context);//صوت للإجابة الخاطئة
                    }
                    Utils.visibilityView(btnExplain, question.getUserAnswer() != -1
                            && question.getQExplain().equals("1"));
                    break;
                //إختيار من متعدد
                case "MMC":
                    Utils.visibilityView(imgAnswer, true);

                    int countMMC = question.getQAnswer().size();
                    int trueCountMMC = 0;
                    if (countMMC == question.getUserQAnswer().size())
                        for (int i = 0; i < countMMC; i++) {
                            Data data = question.getQAnswer().get(i);
                            for (int k = 0; k < countMMC; k++) {
                                Data d = question.getUserQAnswer().get(k);
                                if (data.getTitle().toLowerCase().equals(
                                        d.getTitle().toLowerCase())) {
                                    trueCountMMC++;
                                }
                            }
                        }
                    if (question.getUserQAnswer().size() == countMMC
                            && trueCountMMC == countMMC) {
                        imgAnswer.setImageResource(R.drawable.ic_v_true);
                        question.setUserAnswer(1);
                        RightQSound(context);//صوت للإجابة الصحيحة

                    } else {
                        imgAnswer.setImageResource(R.drawable.ic_x_false);
                        question.setUserAnswer(0);
                        WrongQSound(context);//صوت للإجابة الخاطئة
                    }
                    Utils.visibilityView(btnExplain, question.getUserAnswer() != -1
                            && question.getQExplain().equals("1"));

                    break;
                //عبارة
                case "ES":

                    // An ES question counts as correct once anything is entered. No comparison is
                    // made and its mark stays hidden.
                    Utils.visibilityView(imgAnswer, false);
                    imgAnswer.setImageResource(R.drawable.ic_v_true);
                    question.setUserAnswer(1);
                    Utils.visibilityView(btnExplain, question.getUserAnswer() != -1
                            && question.getQExplain().equals("1"));
                    break;
                //إكمال كلمات فارغة
                case "FI":
                    int countFI = question.getQMChoose().size();
                    boolean isAnswer = true;
                    for (int i = 0; i < countFI; i++)
                        if (question.getUserQAnswer().get(i).getTitle().equals(getString(R.string.empty))
                                || TextUtils.isEmpty(question.getUserQAnswer().get(i).getTitle())) {
                            isAnswer = false;
                            break;
                        }
                    if (isAnswer) {
                        Utils.visibilityView(imgAnswer, true);
                        int trueCountFI = 0;
                        for (int i = 0; i < countFI; i++) {
                            Data data = question.getUserQAnswer().get(i);
                            ArrayList<Data> datas = question.getQMChoose().get(i);
                            for (Data data1 : datas) {
                                if (Utils.englishNumber(data1.getTitle().toLowerCase())
                                        .equals(Utils.englishNumber(data.getTitle().toLowerCase()))) {
                                    trueCountFI++;
                                    break;
                                }
                            }
                        }
                        if (trueCountFI == countFI) {
                            imgAnswer.setImageResource(R.drawable.ic_v_true);
                            question.setUserAnswer(1);
                            RightQSound(context);//صوت للإجابة الصحيحة
                        } else {
                            imgAnswer.setImageResource(R.drawable.ic_x_false);
                            question.setUserAnswer(0);
                            WrongQSound(context);//صوت للإجابة الخاطئة
                        }
                        Utils.visibilityView(btnExplain, question.getUserAnswer() != -1
                                && question.getQExplain().equals("1"));
                        // Only FI rebuilds the question after grading, so its fragment is
                        // recreated from the updated question.
                        showQuestion();
                    } else {
                        // The question stays at -1, so Next remains blocked until every blank is
                        // filled and accepted.
                        Utils.visibilityView(btnAccept, true);
                        Toast.makeText(context, getString(R.string.must_answer_question_first), Toast.LENGTH_LONG).show();
                    }
                    break;
                //ترتيب الكلمات
                case "RE":
                    int countRE = question.getQWord().size();
                    boolean isAnswerRE = true;

                    for (int i = 0; i < countRE; i++)
                        if (question.getUserQAnswer().get(i).getTitle().equals(getString(R.string.empty))
                                || TextUtils.isEmpty(question.getUserQAnswer().get(i).getTitle())) {
                            isAnswerRE = false;
                            break;
                        }

                    if (isAnswerRE) {
                        Utils.visibilityView(imgAnswer, true);
                        int trueCountRE = 0;
                        for (int i = 0; i < countRE; i++) {
                            Data data = question.getUserQAnswer().get(i);
                            Data data1 = question.getQWord().get(i);
                            Log.d("ANSWER", data.getTitle() + "/- " + data1.getTitle());

                            if (!Utils.englishNumber(data1.getTitle().toLowerCase())
                                    .equals(Utils.englishNumber(data.getTitle().toLowerCase()))) {
                                break;
                            } else
                                trueCountRE++;
                        }
                        if (trueCountRE == countRE) {
                            imgAnswer.setImageResource(R.drawable.ic_v_true);
                            question.setUserAnswer(1);
                            RightQSound(context);//صوت للإجابة الصحيحة
                        } else {
                            imgAnswer.setImageResource(R.drawable.ic_x_false);
                            question.setUserAnswer(0);
                            WrongQSound(context);//صوت للإجابة الخاطئة
                        }
                        Utils.visibilityView(btnExplain, question.getUserAnswer() != -1
                                && question.getQExplain().equals("1"));
                    } else {
                        Utils.visibilityView(btnAccept, true);
                        Toast.makeText(context, getString(R.string.must_answer_question_first), Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        } else {
            // Nothing is selected yet, so only the toast is shown and the accept button stays
            // visible.
            Toast.makeText(context, getString(R.string.must_answer_question_first), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the explanation and restores the explain button's normal style. onBackPressed calls
     * this with a null view.
     */
    public void onLayExplainClicked(View view) {
        txtExplain.setText(null);
        layExplain.setVisibility(View.GONE);
        btnExplain.setTextColor(getResources().getColor(R.color.white));
        btnExplain.setBackgroundResource(R.drawable.radius_orange_1);
    }

    /**
     * Acts only while the button is visible. A "text" explanation fills txtExplain; an "image"
     * explanation is decoded from the Qpic/ asset folder into imgExplain. Any other type opens the
     * panel without changing its content.
     */
    public void onBtnExplainClicked(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            btnExplain.setTextColor(getResources().getColor(R.color.white));
            btnExplain.setBackgroundResource(R.drawable.radius_pink_1);

            switch (question.getFExplain().getType()) {
                case "text":
                    txtExplain.setVisibility(View.VISIBLE);
                    imgExplain.setVisibility(View.GONE);
                    txtExplain.setText(question.getFExplain().getTitle());
                    break;
                case "image":
                    txtExplain.setVisibility(View.GONE);
                    imgExplain.setVisibility(View.VISIBLE);
                    try {
                        //get input stream
                        InputStream is = getAssets()
                                .open("Qpic/" + question.getFExplain().getTitle());
                        //load image as Bitmap
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // The stream is closed after decoding. A missing or unreadable asset is
                        // logged, and the panel is still shown without the new image.
                        is.close();
                        imgExplain.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

            layExplain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back works in layers: close the zoomed image, then the explanation, then pause a running
     * test, then return from review to the result panel, and only after that leave the screen. Ads
     * are requested on every press, and narration is released after whichever branch ran.
     */
    @Override
    public void onBackPressed() {
        MainActivity.showAds();
        if (imgZoom.getVisibility() == View.VISIBLE) {
            imgZoom.setVisibility(View.GONE);
        } else if (layExplain.getVisibility() == View.VISIBLE) {
            onLayExplainClicked(null);
        } else if (IS_TEST && !REVIEW) {
            // The timer is cancelled here. onBtnContinueClicked restarts it from lastTimer.
            countDownTimer.cancel();
            // Grading runs so that the count of unanswered questions reflects the current
            // selections. onBtnContinueClicked then resets every question back to -1.
            checkQuestions();
            int noAnswerCount = 0;

            for (int i = 0; i < questionArrayList.size(); i++) {
                if (questionArrayList.get(i).getUserAnswer() == -1) {
                    noAnswerCount++;
                }
            }
            // The back panel tells the user how many questions are still unanswered, formatted
            // through the no_x_anwser string.
            TextView txtNo = findViewById(R.id.txt_no_answer);

            txtNo.setText(getString(R.string.no_x_anwser, "" + noAnswerCount));
            layBack.setVisibility(View.VISIBLE);
        } else
            if (REVIEW && layResult.getVisibility() != View.VISIBLE) {
            position = 1;
            initPosition();
            showQuestion();
            Utils.visibilityView(txtTimer, false);
            layResult.setVisibility(View.VISIBLE);
            txtTitle.setText(getString(R.string.evaluation));
        } else {
            this.finish();
        }

        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
                btnSound.setImageResource(R.drawable.ic_volume_no);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The alert views are looked up once and then reused by showAlert.
     */
    private void initAlert() {

        txtAlertMessage = findViewById(R.id.txt_message_alert);
        layAlert = findViewById(R.id.lay_alert);
        layAlert.setVisibility(View.GONE);
        txtAlertMessage.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * The OK button is styled and labelled by mode, and the message is shown in the shared alert
     * overlay.
     */
    private void showAlert(String message) {
        TextView btnOK = findViewById(R.id.btn_alert_ok);
        if (IS_TEST) {
            btnOK.setText(getString(R.string.ok));
            btnOK.setTextColor(getResources().getColor(R.color.black));
            btnOK.setBackgroundResource(R.drawable.radius_white_1);
        } else {
            btnOK.setText(getString(R.string.accept));
            btnOK.setTextColor(getResources().getColor(R.color.white));
            btnOK.setBackgroundResource(R.drawable.radius_blue_2);
        }
        txtAlertMessage.setText(message);
        layAlert.setVisibility(View.VISIBLE);
    }

    /**
     * A tap outside the button closes the alert only in practice mode. In a test the alert stays
     * until its button is pressed.
     */
    public void onLayAlertClicked(View view) {
        if (!IS_TEST) {
            layAlert.setVisibility(View.GONE);
            txtAlertMessage.setText(null);
        }
    }

    /**
     * In a test every alert ends the test here. That includes time_finish and the must_answer
     * alert raised by pressing next on the last question.
     */
    public void onBtnAlertClicked(View view) {
        if (IS_TEST) {
            onBtnAcceptClicked(null);

        } else {
            layAlert.setVisibility(View.GONE);
            txtAlertMessage.setText(null);
        }
    }

    public void onBtnSoundClicked(View view) {
        // Narration is off during review and after the final sweep. It toggles only for an
        // unanswered question: a second tap while playing stops it.
        if (!REVIEW && !stopSound) {
            // btnSound is assigned only here, and the narration player is only created through
            // this path. The icon resets elsewhere are guarded by mediaPlayer != null, so they run
            // only after this assignment.
            btnSound = (ImageView) view;
            if (question != null
                    && view.getVisibility() == View.VISIBLE
                    && question.getUserAnswer() == -1)
                if (mediaPlayer != null) {
                    // When a player exists but is no longer playing, the tap does nothing.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        btnSound.setImageResource(R.drawable.ic_volume_no);
                    }
                } else {
                    btnSound.setImageResource(R.drawable.ic_volume);
                    // The narration file comes from getFSound() in the Fsound/ asset folder.
                    playSound("Fsound/" + question.getFSound());
                }
        }
    }

    /**
     * The narration player. It is null when nothing is playing or after it has been released, and
     * every release site sets it back to null.
     */
    MediaPlayer mediaPlayer = null;

    /**
     * Opens the asset through a file descriptor and prepares the player synchronously on the
     * calling thread before starting it. Any failure while loading is logged.
     */
    public void playSound(String fileName) {
        mediaPlayer = new MediaPlayer();
        try {
            btnSound.setImageResource(R.drawable.ic_volume);
            AssetFileDescriptor afd = context.getAssets().openFd(fileName);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            // The listener reads the field rather than the player argument, so it sees null if the
            // narration was already released elsewhere.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    try {
                        // When playback ends, the player is released and the icon reset, so the
                        // next tap starts from the beginning.
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                btnSound.setImageResource(R.drawable.ic_volume);
                            } else {
                                btnSound.setImageResource(R.drawable.ic_volume_no);
                                mediaPlayer.pause();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        }
                    } catch (Exception e) {

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Playback starts outside the try, after the completion listener has been attached.
        mediaPlayer.start();
    }

    /**
     * Frees a sound effect's player once it has played.
     */
    private static final MediaPlayer.OnCompletionListener RELEASE_ON_COMPLETION = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer player) {
            player.release();
        }
    };

    /**
     * Fire-and-forget: each call builds its own player for a fixed asset, released once it has
     * played. Failures are logged and release it at once.
     */
    public static void clickButtonSound(Context context) {
        MediaPlayer click = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd("Fsound/click.mp3");
            click.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            click.prepare();
            // The listener is attached before start() so that the release happens however short
            // the clip is.
            click.setOnCompletionListener(RELEASE_ON_COMPLETION);
            click.start();
        } catch (Exception e) {
            e.printStackTrace();
            click.release();
        }
    }

    //صوت إجابة صحيحة
    public static void RightQSound(Context context) {
        // Uses the same build, play and release pattern as clickButtonSound, with the applause
        // asset.
        MediaPlayer applause = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd("Fsound/applause.mp3");
            applause.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            applause.prepare();
            applause.setOnCompletionListener(RELEASE_ON_COMPLETION);
            applause.start();
        } catch (Exception e) {
            e.printStackTrace();
            applause.release();
        }
    }

    //صوت إجابة خاطئة
    public static void WrongQSound(Context context) {
        // Uses the same pattern again, with the booing asset.
        MediaPlayer booing = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd("Fsound/Booing.mp3");
            booing.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            booing.prepare();
            booing.setOnCompletionListener(RELEASE_ON_COMPLETION);
            booing.start();
        } catch (Exception e) {
            e.printStackTrace();
            booing.release();
        }
    }

    /**
     * Leaving the screen stops and releases narration so that it cannot keep playing in the
     * background. The icon is reset along with it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
                btnSound.setImageResource(R.drawable.ic_volume_no);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the tapped image's drawable into the zoomable PhotoView and shows it. A tap on the
     * photo or the back key hides it again.
     */
    public void onImageClicked(View view) {
        imgZoom.setImageDrawable(((ImageView) view).getDrawable());
        imgZoom.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the user's own answer again. SHOWING becomes 0 when the question has an answer and -1
     * when it has none, and the fragment is rebuilt.
     */
    public void onBtnMyAnswerClicked(View view) {
        btnTrueAnswer.setBackgroundResource(R.drawable.btn_orange_theme);
        btnTrueAnswer.setTextColor(getResources().getColor(R.color.white));
        btnMyAnswer.setBackgroundResource(R.drawable.radius_pink_1);
        btnMyAnswer.setTextColor(getResources().getColor(R.color.white));
        if (question.getUserAnswer() != -1)
            SHOWING = 0;
        else
            SHOWING = -1;
        showQuestion();
    }

    /**
     * Marks the true-answer toggle as selected, sets SHOWING to 1 and rebuilds the fragment.
     */
    public void onBtnTrueAnswerClicked(View view) {
        btnMyAnswer.setBackgroundResource(R.drawable.btn_orange_theme);
        btnMyAnswer.setTextColor(getResources().getColor(R.color.white));
        btnTrueAnswer.setBackgroundResource(R.drawable.radius_pink_1);
        btnTrueAnswer.setTextColor(getResources().getColor(R.color.white));

        SHOWING = 1;
        showQuestion();
    }

    /**
     * Resumes the test from the time left at the last tick. Every getUserAnswer value is reset to
     * -1 because onBackPressed graded them; the selections themselves are not touched here.
     */
    public void onBtnContinueClicked(View view) {
        layBack.setVisibility(View.GONE);
        remainingTime = lastTimer;
        for (int k = 0; k < questionArrayList.size(); k++)
            questionArrayList.get(k).setUserAnswer(-1);
        startCountDownTimer();

    }

    /**
     * Leaves the test for good, requesting ads first.
     */
    public void onBtnNewTestClicked(View view) {
        MainActivity.showAds();
        this.finish();
    }

    /**
     * Switches into review of the graded test. All overlays are hidden and the toggle panel
     * between the user's answer and the correct one is shown.
     */
    public void onBtnReviewClicked(View view) {
        REVIEW=true;
        txtTitle.setText(getString(R.string.review_answers));
        layResult.setVisibility(View.GONE);
        layBack.setVisibility(View.GONE);
        layAlert.setVisibility(View.GONE);
        layTestAnswer.setVisibility(View.VISIBLE);
    }
    /**
     * Looks up the result views and stamps them with today's date and the selected units, in the
     * digit style of the session language.
     */
    private void initResult() {
        layResult = findViewById(R.id.lay_result);
        layBars = findViewById(R.id.lay_bars);
        barCorrect = findViewById(R.id.bar_correct);
        barWrong = findViewById(R.id.bar_wrong);
        barNoAnswer = findViewById(R.id.bar_empty);
        txtDate = findViewById(R.id.txt_date);
        txtElapsedTime = findViewById(R.id.txt_elapsed_time);
        txtLevel = findViewById(R.id.txt_level);
        txtResult = findViewById(R.id.txt_result);
        txtSelectedUnits= findViewById(R.id.txt_selected_units);

        String strDt;
        if (Locale.getDefault().getLanguage().toLowerCase().equals("ar")) {
            // Arabic puts the day first with the separator leading; English prints year-month-day
            // with the separator trailing.
            SimpleDateFormat simpleDate = new SimpleDateFormat(" : dd - MM - yyyy");
            strDt = Utils.arabicNumber(simpleDate.format(new Date()));
            txtSelectedUnits.setText(Utils.arabicNumber(""+SELECTED_UNITS));
        } else {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy - MM - dd : ");
            strDt = Utils.englishNumber(simpleDate.format(new Date()));
            txtSelectedUnits.setText(Utils.englishNumber(""+SELECTED_UNITS));
        }
        txtDate.setText(strDt);
    }
    /**
     * Wraps the base context before the activity uses it, so resources load in the saved language
     * from the start.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(updateBaseContextLocale(base));
    }

    /**
     * Also sets the JVM default locale, which initPosition, the timer and the result formatting
     * check for "ar".
     */
    private Context updateBaseContextLocale(Context context) {
        String language = new Session(context).getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        // From Android N onward a new configuration context is returned. Older versions update the
        // existing resources in place and return the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // On older versions the shared Configuration's locale field is assigned directly, and
        // updateConfiguration then pushes the change into these resources.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
