/*
 * Shows one Question read-only: its heading, an optional body and the first entry of its answer
 * list. Each part appears either as text or as an image decoded from the assets folder Qpic.
 * Afterwards the fragment stores that answer list as the user's answer. onAttach casts the host to
 * QuestionsActivity and applies the language stored in Session. onViewCreated then runs findViews,
 * which binds the views and calls initQuestion once. The question is read only in that pass, so
 * setQuestion must be called before the view is created.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Locale;

import briroria.market.vedscience5ar.Activities.QuestionsActivity;
import briroria.market.vedscience5ar.Objects.Data;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.Utils.Session;
import briroria.market.vedscience5ar.Utils.Utils;

public class ArticleFragment extends Fragment {
    public static final String TAG = ArticleFragment.class.getSimpleName();
    /**
     * Host activity set in onAttach; initQuestion uses it to start the question sound.
     */
    QuestionsActivity activity;

    private HorizontalScrollView scrollSort;
    private ViewGroup laySort, layQuestion;
    private ScrollView layScroll;
    private ImageView btnSound;

    private ImageView imgTitleQuestion;
    private TextView txtTitleQuestion;

    private ImageView imgQuestion;
    private TextView txtQuestion;

    private ImageView imgAnswer;
    private TextView txtAnswer;

    private AssetManager assetManager;

    /**
     * Question to display; when it is null, initQuestion leaves every view as inflated.
     */
    private Question question;
    public Question getQuestion() {
        return question;
    }
    public void setQuestion(Question question) {
        this.question = question;
    }

    /**
     * Empty public constructor so the framework can recreate the fragment; the question is
     * supplied afterwards through setQuestion.
     */
    public ArticleFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews(view);
    }

    private void findViews(View view) {
        if(view == null)
            return;

        // The host activity is already attached here, since onAttach runs before any view is
        // created.
        assetManager = getActivity().getAssets();

        layScroll = view.findViewById(R.id.lay_scroll);
        btnSound = view.findViewById(R.id.btn_sound);
        txtTitleQuestion = view.findViewById(R.id.txt_title_question);
        imgTitleQuestion = view.findViewById(R.id.img_title_question);
        imgQuestion = view.findViewById(R.id.img_question);
        txtQuestion = view.findViewById(R.id.txt_question);
        layQuestion = view.findViewById(R.id.lay_question);
        laySort = view.findViewById(R.id.lay_sort);
        scrollSort = view.findViewById(R.id.scroll_sort);
        // Only the question block is shown in this fragment; the sort row and its horizontal
        // scroller stay hidden.
        layQuestion.setVisibility(View.VISIBLE);
        laySort.setVisibility(View.GONE);
        scrollSort.setVisibility(View.GONE);

        txtAnswer = view.findViewById(R.id.txt_answer);
        imgAnswer = view.findViewById(R.id.img_answer);

        // Runs last because it writes into the views bound above.
        initQuestion();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void initQuestion() {
        if(question != null && getView() != null) {

            // QSound is a string flag. Exactly "1" shows the sound button, makes it clickable and
            // plays the sound at once through the activity's click handler. Any other value hides
            // the button and disables clicks. getQSound() and getQuestionh() must not be null,
            // since equals and getType are called on them.
            Utils.visibilityView(btnSound, question.getQSound().equals("1"));
            if(question.getQSound().equals("1"))
                activity.onBtnSoundClicked(btnSound);
            btnSound.setClickable(question.getQSound().equals("1"));

            // A heading type other than "text" falls into the image branch below.
            Utils.visibilityView(imgTitleQuestion, question.getQuestionh().getType().equals("image"), true);
            Utils.visibilityView(txtTitleQuestion, question.getQuestionh().getType().equals("text"), true);
            if (question.getQuestionh().getType().equals("text"))
                txtTitleQuestion.setText(question.getQuestionh().getTitle());
            else {
                try {
                    // Images are looked up by file name under Qpic in the app assets. A missing or
                    // unreadable file is printed and leaves the image view without a new bitmap.
                    InputStream is = assetManager.open("Qpic/" + question.getQuestionh().getTitle());
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    imgTitleQuestion.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The body is optional; when it is null, both body views keep their layout visibility.
            if (question.getQuestion() != null) {
                Utils.visibilityView(imgQuestion, question.getQuestion().getType().equals("image"), true);
                Utils.visibilityView(txtQuestion, question.getQuestion().getType().equals("text"), true);
                if (question.getQuestion().getType().equals("text"))
                    txtQuestion.setText(question.getQuestion().getTitle());
                else {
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

            // Only the first answer entry is shown; with a null or empty list the answer views
            // stay as inflated.
            if (question.getQAnswer() != null && question.getQAnswer().size() > 0) {
                Data data = question.getQAnswer().get(0);
                if (data.getType().equals("text")) {
                    txtAnswer.setText(data.getTitle());
                    txtAnswer.setVisibility(View.VISIBLE);
                    imgAnswer.setVisibility(View.GONE);
                } else {
                    txtAnswer.setVisibility(View.GONE);
                    imgAnswer.setVisibility(View.VISIBLE);
                    try {
                        InputStream is = assetManager.open("Qpic/" + data.getTitle());
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        imgAnswer.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // After this call the user answer is the same list as QAnswer; it runs even when
            // QAnswer is null.
            question.setUserQAnswer(question.getQAnswer());


        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // QuestionsActivity.
        activity = (QuestionsActivity) context;

        updateBaseContextLocale(activity);
    }


    /**
     * Reads the language code from Session and makes it the JVM-wide default locale, then applies
     * it to the context's resources. On API 24 and up this goes through
     * createConfigurationContext, which returns a new context. Older releases update the resources
     * in place and return the same context.
     */
    private Context updateBaseContextLocale(Context context) {
        String language = new Session(context).getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? updateResourcesLocale(context, locale) : updateResourcesLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
