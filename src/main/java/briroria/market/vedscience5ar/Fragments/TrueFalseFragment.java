/*
 * Shows one true/false question inside a QuestionsActivity and stores the learner's choice in the
 * Question object it is given. onAttach must run before the view is built, because findViews and
 * initQuestion read the activity's REVIEW and SHOWING fields. The question should be passed in
 * through setQuestion before onViewCreated; if it is still null, initQuestion does nothing. In
 * answering mode, a choice is saved as a single Data entry titled "Right" or "Wrong". In review
 * mode, the radios ignore taps and show either the user's stored answer or the question's QAnswer.
 */
package briroria.market.vedscience5ar.Fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import briroria.market.vedscience5ar.Activities.QuestionsActivity;
import briroria.market.vedscience5ar.Objects.Data;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.Utils.Session;
import briroria.market.vedscience5ar.Utils.Utils;

public class TrueFalseFragment extends Fragment {

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    /**
     * Answers picked by the user are written straight into this object through setUserQAnswer, so
     * anyone holding the same reference sees them.
     */
    private Question question;
    private ScrollView layScroll;
    private ImageView btnSound;
    private TextView txtTitleQuestion;
    private ImageView imgTitleQuestion;
    private ImageView imgQuestion;
    private TextView txtQuestion;
    private RadioButton rbtnTrue;
    private RadioButton rbtnFalse;
    private RadioGroup rgTrueFalse;
    private AssetManager assetManager;
    /**
     * Set in onAttach by casting the context, so attaching this fragment to any activity other
     * than QuestionsActivity throws ClassCastException.
     */
    QuestionsActivity activity;

    public TrueFalseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_true_false, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
    }

    /**
     * Binds the views, turns off taps in review mode, installs the change listener and only then
     * calls initQuestion. Because the listener is already in place, the setChecked calls that
     * restore a previous choice also pass through it.
     */
    private void findViews(View view) {
        if (view != null) {
            // The asset manager is kept for initQuestion, which loads question pictures from the
            // Qpic assets folder.
            assetManager = getActivity().getAssets();
            layScroll = view.findViewById(R.id.lay_scroll);
            btnSound = view.findViewById(R.id.btn_sound);
            txtTitleQuestion = view.findViewById(R.id.txt_title_question);
            imgTitleQuestion = view.findViewById(R.id.img_title_question);
            imgQuestion = view.findViewById(R.id.img_question);
            txtQuestion = view.findViewById(R.id.txt_question);
            rbtnFalse = view.findViewById(R.id.rbtn_false);
            rbtnTrue = view.findViewById(R.id.rbtn_true);
            rgTrueFalse = view.findViewById(R.id.rg_tf);
            // setClickable(false) only blocks taps; the setChecked calls in initQuestion can still
            // mark an answer for review.
            if (activity.REVIEW) {
                rbtnTrue.setClickable(false);
                rbtnFalse.setClickable(false);
            }
            rgTrueFalse.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if (!activity.REVIEW) {
                        // While userAnswer is -1, each change replaces the stored answer with a
                        // new one-item list. For example, tapping True and then False leaves only
                        // "Wrong" stored.
                        if (question.getUserAnswer() == -1) {
                            ArrayList<Data> answer = new ArrayList<>();
                            // Any other id, such as -1 after the group is cleared, leaves the list
                            // empty, and initQuestion treats an empty list as no answer.
                            switch (checkedId) {
                                case R.id.rbtn_true:
                                     answer.add(new Data("text", "Right"));
                                    break;
                                case R.id.rbtn_false:
                                    answer.add(new Data("text", "Wrong"));
                                    break;
                            }
                            question.setUserQAnswer(answer);
                        }else{
                            // Once userAnswer is no longer -1, the stored choice is pushed back
                            // onto the buttons, which reverses the user's change. This branch
                            // reads element 0, so userQAnswer must hold at least one entry here.
                            rbtnFalse.setChecked(question.getUserQAnswer().get(0).getTitle().equals("Wrong"));
                            rbtnTrue.setChecked(question.getUserQAnswer().get(0).getTitle().equals("Right"));
                        }
                    }
                }
            });
            initQuestion();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the page from the question in this order: sound button, header (Questionh), optional
     * body (Question), then radio state. QSound and Questionh are read without null checks, so
     * both must be present.
     */
    private void initQuestion() {
        if (question != null) {
            // The sound button is shown and clickable only when QSound is exactly "1". In that
            // case the activity's onBtnSoundClicked is called at once, as if the button had been
            // tapped.
            Utils.visibilityView(btnSound, question.getQSound().equals("1"));
            if (question.getQSound().equals("1")) {
                activity.onBtnSoundClicked(btnSound);
            }
            btnSound.setClickable(question.getQSound().equals("1"));
            // Each header view's visibility follows whether the type matches. Any type other than
            // "text" takes the image branch below.
            Utils.visibilityView(imgTitleQuestion, question.getQuestionh().getType().equals("image"), true);
            Utils.visibilityView(txtTitleQuestion, question.getQuestionh().getType().equals("text"), true);
            if (question.getQuestionh().getType().equals("text")) {
                txtTitleQuestion.setText(question.getQuestionh().getTitle());
            } else {
                try {
                    // An image entry's title is used as a file name under the Qpic assets folder.
                    // If the file cannot be opened, the exception is printed and the image view
                    // keeps its previous content.
                    InputStream is = assetManager.open("Qpic/" + question.getQuestionh().getTitle());
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    imgTitleQuestion.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The body is optional; when it is null, both body views are left as the layout
            // defines them.
            if (question.getQuestion() != null) {
                Utils.visibilityView(imgQuestion, question.getQuestion().getType().equals("image"), true);
                Utils.visibilityView(txtQuestion, question.getQuestion().getType().equals("text"), true);
                if (question.getQuestion().getType().equals("text")) {
                    txtQuestion.setText(question.getQuestion().getTitle());
                } else {
                    try {
                        InputStream is = assetManager.open("Qpic/" + question.getQuestion().getTitle());
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        imgQuestion.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Answering mode: re-checks a choice saved earlier, for example when the page is
            // rebuilt. A title other than "Wrong" or "Right" leaves both buttons unchecked.
            if (activity.REVIEW == false) {
                if (question.getUserQAnswer() != null && question.getUserQAnswer().size() > 0) {
                    switch (question.getUserQAnswer().get(0).getTitle()) {
                        case "Wrong":
                            rbtnFalse.setChecked(true);
                            break;
                        case "Right":
                            rbtnTrue.setChecked(true);
                            break;
                    }
                }
            } else {
                // SHOWING selects what review displays: 0 shows the user's answer, 1 shows the
                // first QAnswer entry, -1 clears both buttons, and any other value leaves them
                // unchanged. An unanswered question (userAnswer -1) with SHOWING 0 becomes -1, so
                // nothing is checked and the empty userQAnswer list is never read.
                int show = activity.SHOWING;
                if (question.getUserAnswer() == -1) {
                    if (show == 0) {
                        show = -1;
                    }
                }
                switch (show) {
                    case -1:
                        rbtnTrue.setChecked(false);
                        rbtnFalse.setChecked(false);
                        break;
                    case 0:
                        // This case is reached only when userAnswer is not -1, and it expects
                        // userQAnswer to hold at least one entry.
                        rbtnFalse.setChecked(question.getUserQAnswer().get(0).getTitle().equals("Wrong"));
                        rbtnTrue.setChecked(question.getUserQAnswer().get(0).getTitle().equals("Right"));
                        break;
                    case 1:
                        // QAnswer must contain at least one entry whose title is "Wrong" or
                        // "Right" for a button to end up checked.
                        rbtnFalse.setChecked(question.getQAnswer().get(0).getTitle().equals("Wrong"));
                        rbtnTrue.setChecked(question.getQAnswer().get(0).getTitle().equals("Right"));
                        break;
                }
            }
        }
    }

    //region Override Language Setting
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here so that findViews and initQuestion can read REVIEW and SHOWING later.
        activity = (QuestionsActivity) context;
        // The returned context is not used. What lasts is the new default locale and, on the
        // legacy path, the updated activity resources.
        updateBaseContextLocale(activity);
    }

    /**
     * Reads the language code from Session, makes it the JVM default locale, then applies it
     * through the API-level-specific helper below.
     */
    private Context updateBaseContextLocale(Context context) {
        String language = new Session(context).getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

    /**
     * On API 24 and above, sets the locale on the resources' configuration and returns a new
     * context created from that configuration.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * On older APIs, changes the shared Resources configuration in place and returns the same
     * context.
     */
    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
    //endregion
}
