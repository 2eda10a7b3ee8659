/*
 * Shows one multiple-answer question with its choices in a two-column grid, using
 * RadioAndBoxAdapter in TYPE_BOX mode. onAttach stores the host QuestionsActivity and applies the
 * Session language, then onViewCreated binds the views, builds the grid and calls initQuestion.
 * initQuestion fills the header and body as text or as asset images. It then either shuffles the
 * choices into the question's saved choice list or reuses that list, and marks items from the
 * user's answers or, in review mode, from the list that activity.SHOWING picks. setQuestion must
 * run before the view is created, because initQuestion does nothing while question is null.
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
import android.text.TextUtils;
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
import java.util.Random;

import briroria.market.vedscience5ar.Activities.QuestionsActivity;
import briroria.market.vedscience5ar.Adapters.RadioAndBoxAdapter;
import briroria.market.vedscience5ar.Objects.Data;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.Utils.Session;
import briroria.market.vedscience5ar.Utils.Utils;

public class SelectMultipleFragment extends Fragment {

    public static final String TAG = "SelectMultipleFragment";

    private ScrollView layScroll;
    private ImageView btnSound;
    private TextView txtTitleQuestion;
    private ImageView imgTitleQuestion;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RadioAndBoxAdapter mAdapter;
    /**
     * Question being displayed; the adapter receives this reference when findViews builds it, so
     * it has to be set before onViewCreated.
     */
    private Question question;
    private ViewGroup layQuestion;
    private ViewGroup laySort;
    private TextView txtQuestion;
    private ImageView imgQuestion;
    private HorizontalScrollView scrollSort;

    /**
     * Host activity, assigned in onAttach; its REVIEW, IS_TEST and SHOWING fields decide which
     * branch initQuestion takes.
     */
    QuestionsActivity activity;

    public Question getQuestion() {
        return question;
    }

    /**
     * initQuestion runs only from findViews, so a question set after the view exists is not
     * displayed until the view is created again.
     */
    public void setQuestion(Question question) {
        this.question = question;
    }

    private AssetManager assetManager;

    /**
     * Shuffle state shared by initQuestion and randomFromString: valuePosition is the last 0-based
     * index drawn, count the number of choices, valueRandom the positions still free and valueFix
     * the full position string used to refill valueRandom.
     */
    private int valuePosition = -1;
    private int count = -1;
    private String valueRandom = "";
    private String valueFix = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_multiple, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews(view);
    }

    /**
     * Needs onAttach to have set activity first, since both the adapter and initQuestion use it.
     */
    private void findViews(View view) {

        if (view != null) {
            assetManager = getActivity().getAssets();

            layScroll = view.findViewById(R.id.lay_scroll);
            btnSound = view.findViewById(R.id.btn_sound);
            txtTitleQuestion = view.findViewById(R.id.txt_title_question);
            imgTitleQuestion = view.findViewById(R.id.img_title_question);
            imgQuestion = view.findViewById(R.id.img_question);
            txtQuestion = view.findViewById(R.id.txt_question);
            mRecyclerView = view.findViewById(R.id.recyclerView);

            layQuestion = view.findViewById(R.id.lay_question);
            laySort = view.findViewById(R.id.lay_sort);
            scrollSort = view.findViewById(R.id.scroll_sort);

            // Only the question area is used here; the sort area and its horizontal scroller stay
            // hidden.
            layQuestion.setVisibility(View.VISIBLE);
            laySort.setVisibility(View.GONE);
            scrollSort.setVisibility(View.GONE);

            mAdapter = new RadioAndBoxAdapter(getContext(), RadioAndBoxAdapter.TYPE_BOX, question, activity);

            // Two columns, so four choices lay out as two rows of two.
            mLayoutManager = new GridLayoutManager(getContext(), 2);

            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);

            // Runs after the adapter is attached, so the onChoicesLoaded and notifyDataSetChanged
            // calls inside reach a bound RecyclerView.
            initQuestion();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns at once when question is null or the view is gone. Header and body are filled first,
     * then the choice list is handed to the adapter, and only after that are selection flags
     * changed and the adapter notified.
     */
    private void initQuestion() {
        if (question != null && getView() != null) {
            // The sound button is visible and clickable only when getQSound() is "1", and in that
            // case the activity's click handler runs once right away, as if the button had been
            // tapped.
            Utils.visibilityView(btnSound, (question.getQSound().equals("1")));
            if (question.getQSound().equals("1")) {
                activity.onBtnSoundClicked(btnSound);
            }

            btnSound.setClickable(question.getQSound().equals("1"));

            Utils.visibilityView(imgTitleQuestion, question.getQuestionh().getType().equals("image"), true);
            Utils.visibilityView(txtTitleQuestion, question.getQuestionh().getType().equals("text"), true);

            // Any header type other than "text" is opened as an asset under Qpic/; if opening or
            // decoding fails, the stack trace is printed and the image view keeps whatever it
            // showed before.
            if (question.getQuestionh().getType().equals("text")) {
                txtTitleQuestion.setText(question.getQuestionh().getTitle());
            } else {
                try {
                    InputStream is = assetManager.open("Qpic/" + question.getQuestionh().getTitle());
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    imgTitleQuestion.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The body part is optional; when getQuestion() is null only the header is filled.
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

            if (!activity.REVIEW) {
                // Shuffles only while nothing is answered (outside test mode getUserAnswer() is
                // -1, in test mode getUserQAnswer() is null or empty) and there are choices.
                // Otherwise the order saved in getUserQChoose() is reused, so coming back to the
                // question keeps the same order.
                if (((!activity.IS_TEST && question.getUserAnswer() == -1) ||
                        (activity.IS_TEST && (question.getUserQAnswer() == null || question.getUserQAnswer().size() <= 0)))
                        && (question.getQChoose() != null && question.getQChoose().size() > 0)) {

                    ArrayList<Data> choices = new ArrayList<Data>();

                    count = question.getQChoose().size();

                    valueRandom = "";
                    valuePosition = -1;

                    // Three choices give "_1__2__3_": each position is closed by underscores, so 1 never
                    // matches inside 10.
                    for (int i = 0; i < count; i++) {
                        valueRandom += "_" + (i + 1) + "_";
                    }

                    valueFix = valueRandom;

                    // Each draw removes one position, so count draws take every choice once. From
                    // "_1__2__3_", drawing 2 leaves "_1__3_" and adds choice index 1.
                    for (int i = 0; i < count; i++) {
                        // randomFromString yields 1-based positions, hence the minus one: a draw
                        // of 3 picks getQChoose().get(2).
                        valuePosition = randomFromString() - 1;
                        choices.add(question.getQChoose().get(valuePosition));
                    }

                    // Saved on the question so the reuse branch and review mode later show this
                    // same order.
                    question.setUserQChoose(choices);

                    onChoicesLoaded(choices);
                } else {
                    onChoicesLoaded(question.getUserQChoose());
                }

                // Clears the flags on getQChoose(): outside test mode only when unanswered, and in
                // test mode every time, after which the next block reapplies any saved answers.
                if (question != null && (!activity.IS_TEST && question.getUserAnswer() == -1 ||
                        activity.IS_TEST)) {

                    for (int i = 0; i < question.getQChoose().size(); i++) {
                        question.getQChoose().get(i).setSelected(false);
                    }

                    mAdapter.notifyDataSetChanged();
                }

                // Marks each choice whose title equals the title of any entry in getUserQAnswer().
                // Because matching is by title, two choices with equal titles would both be
                // marked. Example: answers [B, D] over choices [A, B, C, D] select B and D.
                if (((!activity.IS_TEST && question.getUserAnswer() > -1) ||
                        activity.IS_TEST) && question.getUserQAnswer() != null && question.getUserQAnswer().size() > 0) {

                    for (int i = 0; i < question.getQChoose().size(); i++) {
                        Data data = question.getQChoose().get(i);
                        for (int j = 0; j < question.getUserQAnswer().size(); j++) {
                            if (data.getTitle().equals(question.getUserQAnswer().get(j).getTitle())) {
                                data.setSelected(true);
                                break;
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                }
            } else {

                // Review mode never reshuffles: it resets the flags on the saved order, marks
                // items according to SHOWING, then passes that list to the adapter.
                for (int i = 0; i < question.getUserQChoose().size(); i++) {
                    question.getUserQChoose().get(i).setSelected(false);
                }
                int showAnswer = activity.SHOWING;

                // Nothing to show for the user's answer when the question was not answered
                if (question.getUserAnswer() == -1 && activity.SHOWING == 0) {
                    showAnswer = -1;
                }

                // SHOWING 0 marks the titles in getUserQAnswer(), 1 marks the titles in
                // getQAnswer(); any other value, including the -1 set above, leaves every item
                // unmarked.
                switch (showAnswer) {
                    case 0:
                        for (int i = 0; i < question.getUserQChoose().size(); i++) {
                            Data data = question.getUserQChoose().get(i);
                            for (int j = 0; j < question.getUserQAnswer().size(); j++) {
                                if (data.getTitle().equals(question.getUserQAnswer().get(j).getTitle())) {
                                    data.setSelected(true);
                                    break;
                                }
                            }
                        }
                        break;
                    case 1:
                        for (int i = 0; i < question.getUserQChoose().size(); i++) {
                            Data data = question.getUserQChoose().get(i);
                            for (int j = 0; j < question.getQAnswer().size(); j++) {
                                if (data.getTitle().equals(question.getQAnswer().get(j).getTitle())) {
                                    data.setSelected(true);
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                onChoicesLoaded(question.getUserQChoose());
            }
        }
    }

    /**
     * Replaces the adapter's items and redraws; receives either the freshly shuffled list or the
     * saved order.
     */
    public void onChoicesLoaded(ArrayList<Data> choices) {
        mAdapter.setItems(choices);
        mAdapter.notifyDataSetChanged();
    }

    // Picks a not yet used 1-based position from valueRandom ("_1__2__3_...")
    private int randomFromString() {
        // Draws a number in 1..count and keeps it only if its "_n_" token is still in valueRandom,
        // removing the token; otherwise it recurses to draw again. Example: with valueRandom
        // "_1__3_" and count 3, drawing 2 finds nothing and retries, while drawing 3 removes "_3_"
        // and returns 3. A hit grows less likely as tokens run out, 1 in 4 for the last of four.
        try {
            // An exhausted string is refilled from valueFix, so a call made after every position
            // is used starts a new round.
            if (TextUtils.isEmpty(valueRandom))
                valueRandom = valueFix;

            Random randomGenerator = new Random();
            int answer = randomGenerator.nextInt(count) + 1;
            if (valueRandom.indexOf("_" + answer + "_") != -1) {
                valueRandom = valueRandom.replace("_" + answer + "_", "");
            } else {
                valueRandom = valueRandom.replace("_" + answer + "_", "");
                return randomFromString();
            }

            return answer;
        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host is not a QuestionsActivity.
        activity = (QuestionsActivity) context;

        // Runs on every attach, so the activity's configuration follows the language stored in
        // Session.
        updateBaseContextLocale(activity);
    }

    /**
     * Sets the JVM default locale and the configuration locale from the Session language. API 24
     * and later take the setLocale and createConfigurationContext path; older versions take the
     * updateConfiguration path.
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

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Builds a new Context from the changed configuration and returns it.
        return context.createConfigurationContext(configuration);
    }

    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Writes the locale field and pushes the configuration into the same Resources, so this
        // path changes the given context's resources in place and returns that same context.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
