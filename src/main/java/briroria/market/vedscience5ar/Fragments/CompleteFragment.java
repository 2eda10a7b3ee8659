/*
 * Shows one Question as a heading, an optional body, an optional extra image and a grid of its
 * QMChoose groups drawn by CompleteAdapter, with images decoded from the assets folder Qpic.
 * onAttach stores the host QuestionsActivity and applies the Session language. onViewCreated then
 * runs findViews, which builds the adapter and grid and calls initQuestion. Outside review mode,
 * an unanswered question first gets a placeholder user answer with one empty entry per group, and
 * only then are the groups handed to the adapter. The question must be set before the view is
 * created.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import briroria.market.vedscience5ar.Activities.QuestionsActivity;
import briroria.market.vedscience5ar.Adapters.CompleteAdapter;
import briroria.market.vedscience5ar.Objects.Data;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.Utils.Session;
import briroria.market.vedscience5ar.Utils.Utils;

public class CompleteFragment extends Fragment {
    public static final String TAG = CompleteFragment.class.getSimpleName();
    /**
     * Host activity set in onAttach. Its REVIEW and IS_TEST flags decide how initQuestion treats
     * the user answer, and it is also passed to the adapter.
     */
    QuestionsActivity activity;

    private HorizontalScrollView scrollSort;
    private ViewGroup laySort, layQuestion;
    private RecyclerView mRecyclerView;
    /**
     * Built once per view in findViews and refilled through onListLoaded.
     */
    private CompleteAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ScrollView layScroll;
    private ImageView btnSound;

    private ImageView imgTitleQuestion;
    private TextView txtTitleQuestion;

    private ImageView imgQuestion;
    /**
     * Extra image whose final content and visibility follow Fimage.
     */
    private ImageView imgQuestion2;
    private TextView txtQuestion;

    private AssetManager assetManager;

    /**
     * findViews dereferences this when sizing the grid, so it must be set and non-null before the
     * view is created; only initQuestion tolerates null.
     */
    private Question question;
    public Question getQuestion() {
        return question;
    }
    public void setQuestion(Question question) {
        this.question = question;
    }

    /**
     * Empty public constructor for framework recreation; the question arrives through setQuestion.
     */
    public CompleteFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews(view);
    }

    private void findViews(View view) {
        if(view == null)
            return;

        // The host activity is attached by now, since onAttach precedes view creation.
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
        // Only the question block is shown; the sort row and its scroller stay hidden.
        layQuestion.setVisibility(View.VISIBLE);
        laySort.setVisibility(View.GONE);
        scrollSort.setVisibility(View.GONE);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        imgQuestion2 = view.findViewById(R.id.img_question2);

        // The question must already be set here, because it is passed to the adapter and used for
        // the span count. With 3 groups in QMChoose, the grid has 3 columns; with none, one
        // empty column.
        mAdapter = new CompleteAdapter(getContext(), question, activity);
        // GridLayoutManager rejects a span count below 1, hence the floor of one.
        int groups = question.getQMChoose() != null ? question.getQMChoose().size() : 0;
        mLayoutManager = new GridLayoutManager(getContext(), Math.max(1, groups));

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        initQuestion();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Closes any open soft keyboard each time this fragment resumes.
        Utils.hideSoftKeyboard(getActivity());
    }

    private void initQuestion() {
        if(question != null && getView() != null) {

            // Qimage "1" sets a first visibility for the extra image, but the Fimage check below
            // always overrides it. QSound "1" shows, enables and immediately plays the sound
            // button.
            Utils.visibilityView(btnSound, question.getQSound().equals("1"));
            Utils.visibilityView(imgQuestion2, question.getQimage().equals("1"));

            if(question.getQSound().equals("1"))
                activity.onBtnSoundClicked(btnSound);
            btnSound.setClickable(question.getQSound().equals("1"));

            Utils.visibilityView(imgTitleQuestion, question.getQuestionh().getType().equals("image"), true);
            Utils.visibilityView(txtTitleQuestion, question.getQuestionh().getType().equals("text"), true);
            // Any heading type other than "text" takes the image branch and loads the file from
            // Qpic.
            if(question.getQuestionh().getType().equals("text"))
                txtTitleQuestion.setText(question.getQuestionh().getTitle());
            else {
                try {
                    InputStream is = assetManager.open("Qpic/" + question.getQuestionh().getTitle());
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    imgTitleQuestion.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (question.getQuestion() != null) {
                Utils.visibilityView(imgQuestion, question.getQuestion().getType().equals("image"), true);
                Utils.visibilityView(txtQuestion, question.getQuestion().getType().equals("text"), true);
                if(question.getQuestion().getType().equals("text"))
                    txtQuestion.setText(question.getQuestion().getTitle());
                else {
                    try {
                        InputStream is = assetManager.open("Qpic/" + question.getQuestion().getTitle());
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        imgQuestion.setImageBitmap(bitmap);
                    } catch (Exception e) {e.printStackTrace();
                    }
                }
            }

            // A non-null Fimage shows the extra image and loads it from Qpic; otherwise it is
            // hidden, whatever Qimage set above.
            if(question.getFimage() != null) {
                imgQuestion2.setVisibility(View.VISIBLE);
                try {
                    InputStream is = assetManager.open("Qpic/" + question.getFimage());
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    imgQuestion2.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                imgQuestion2.setVisibility(View.GONE);
            }

            // Without groups, the adapter keeps its current items and no placeholder answer is
            // created.
            if(question.getQMChoose() != null && question.getQMChoose().size() > 0) {

                if(!activity.REVIEW) {
                    // Unanswered means a user answer of -1 outside test mode, or a null or empty
                    // user answer list in test mode. For example, three groups produce three text
                    // entries, each holding R.string.empty, one slot per group. An existing answer
                    // is left untouched.
                    if((!activity.IS_TEST && question.getUserAnswer() == -1) || (activity.IS_TEST && (question.getUserQAnswer() == null || question.getUserQAnswer().size() <= 0))) {
                        ArrayList<Data> answers = new ArrayList<>();
                        for(int i = 0; i < question.getQMChoose().size(); i++)
                            answers.add(new Data("text", getString(R.string.empty)));

                        question.setUserQAnswer(answers);
                    }
                    onListLoaded(question.getQMChoose());
                }
                else {
                    // Review mode shows the groups without creating or changing the user answer.
                    onListLoaded(question.getQMChoose());
                }
            }
        }
    }
    /**
     * Replaces the adapter's items with the given groups and redraws the whole grid through
     * notifyDataSetChanged.
     */
    public void onListLoaded(ArrayList<ArrayList<Data>> blanks) {
        mAdapter.setItems(blanks);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a QuestionsActivity.
        activity = (QuestionsActivity) context;

        updateBaseContextLocale(activity);
    }


    /**
     * Sets the Session language as the JVM default locale, then applies it to resources. API 24
     * and up use createConfigurationContext, which returns a new context; older releases update
     * the resources in place and return the same context.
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
