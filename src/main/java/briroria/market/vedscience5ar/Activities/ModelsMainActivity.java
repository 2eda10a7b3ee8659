/*
 * Shows the models of one term as a single-column list and lets the user pick a model, the
 * question types and a question count before starting a quiz. Models are read on every resume from
 * a JSON asset chosen by the default locale's language, while questions come from the shared lists
 * held on MainActivity. The selected model is the static ModelsAdapter.POSITION, an index into
 * modelArrayList, so the count checks and the start button first require it to be non-negative.
 * Type flags live in questionsType and the count in questionsCount, and every type toggle re-runs
 * initCheckBox, which redraws the buttons and re-checks that the chosen count is still reachable.
 */
package briroria.market.vedscience5ar.Activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import briroria.market.vedscience5ar.Adapters.ModelsAdapter;
import briroria.market.vedscience5ar.Objects.Model;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.Utils.Constants;
import briroria.market.vedscience5ar.Utils.Session;
import briroria.market.vedscience5ar.Utils.Utils;

public class ModelsMainActivity extends AppCompatActivity {
    private Context context;
    private Session session;
    /**
     * Term whose models are shown: 1 unless the launching intent carries term_selected. It is
     * compared as text against each entry's Term field.
     */
    private int term = 1;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ModelsAdapter mAdapter;
    private ViewGroup layAlert;
    private TextView txtAlertMessage;
    public static TextView initModelsChecks;

    /**
     * Question cap for the quiz: -1 means all matching questions; otherwise it is 10 or 20, the
     * only values the buttons set.
     */
    private int questionsCount = -1;

    /**
     * Enabled state of each question type, keyed TF, MC, MMC, ES, FI and RE; onCreate replaces it
     * with Constants.initQuestionsType before any toggle reads it.
     */
    private Map<String, Boolean> questionsType = new HashMap<>();
    /**
     * Models of the current term in file order; getQuestions indexes into it with
     * ModelsAdapter.POSITION.
     */
    private ArrayList<Model> modelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        session = new Session(context);
        // Applied before setContentView so the layout inflates in the stored language.
        Utils.changeLocal(context, session.getLanguage());
        setContentView(R.layout.activity_models_main);
        questionsType = Constants.initQuestionsType();
        if (getIntent().getExtras() != null) {
            term = getIntent().getIntExtra("term_selected", 1);
        }
        findViews();
        // The adapter must exist before onModelsLoaded runs. It starts on the empty list, and
        // getModels fills it in onResume.
        mAdapter = new ModelsAdapter(context);
        onModelsLoaded(modelArrayList);
        // A grid with a single span lays the models out as one column.
        mLayoutManager = new GridLayoutManager(context, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Through the count handlers, initCheckBox also calls initRadios, so both toggle groups
        // show their initial state.
        initCheckBox();
        initAlert();
        // Any text change on this view refreshes the toggle states
        initModelsChecks = new TextView(context);
        // The view is never added to the layout. It serves only as a static hook that other
        // classes can set text on to make this screen resync its toggles and count.
        initModelsChecks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                initCheckBox();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, rebuilding modelArrayList for the current term and locale.
        getModels();
    }

    /**
     * Lets go of the hook, whose listener holds this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        initModelsChecks = null;
    }

    /**
     * Pushes the six type flags onto their toggles, then re-validates the count, because a type
     * change can shrink the pool. A stored 20 goes through onBtn20Clicked and may fall to 10 or to
     * all, a stored 10 may fall to all, and -1 just redraws the count toggles.
     */
    private void initCheckBox() {
        ((ToggleButton) findViewById(R.id.tog_TF)).setChecked(questionsType.get("TF"));
        ((ToggleButton) findViewById(R.id.tog_select_1)).setChecked(questionsType.get("MC"));
        ((ToggleButton) findViewById(R.id.tog_select_multiple)).setChecked(questionsType.get("MMC"));
        ((ToggleButton) findViewById(R.id.tog_QArticles)).setChecked(questionsType.get("ES"));
        ((ToggleButton) findViewById(R.id.tog_complete)).setChecked(questionsType.get("FI"));
        ((ToggleButton) findViewById(R.id.tog_sort)).setChecked(questionsType.get("RE"));
        if (questionsCount != -1) {
            if (questionsCount == 10)
                onBtn10Clicked(null);
            if (questionsCount == 20)
                onBtn20Clicked(null);
        } else {
            onBtnAllClicked(null);
        }

    }

    /**
     * Exactly one of the three count toggles ends up checked, derived from questionsCount.
     */
    private void initRadios() {
        ((ToggleButton) findViewById(R.id.tog_all)).setChecked(questionsCount == -1);
        ((ToggleButton) findViewById(R.id.tog_20)).setChecked(questionsCount == 20);
        ((ToggleButton) findViewById(R.id.tog_10)).setChecked(questionsCount == 10);
    }

    private void findViews() {
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    public void onModelsLoaded(ArrayList<Model> models) {
        mAdapter.setItems(models);
        mAdapter.notifyDataSetChanged();
    }

    private void getModels() {
        try {
            String fileJson;
            // Reads the JVM default locale, which updateBaseContextLocale sets from the session
            // language.
            if (Locale.getDefault().getLanguage().toLowerCase().equals("ar"))
                fileJson = "JSON/AR/models.json";
            else
                fileJson = "JSON/EN/models.json";

            JSONArray response = new JSONArray(Utils.loadJSONFromAsset(context, fileJson));
            if (response.length() > 0) {
                // The list is cleared only when the file has entries, so repeated resumes do not
                // append duplicates.
                modelArrayList.clear();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    // Only the first entry whose Term equals the term as text is used, for example
                    // "2" for term 2, and the loop then stops. Its models are tagged with that
                    // term.
                    if (jsonObject.getString("Term").equals("" + term)) {
                        JSONArray jsonModels = jsonObject.getJSONArray("Models");
                        for (int k = 0; k < jsonModels.length(); k++) {
                            Model model = Model.getModelObject(jsonModels.getJSONObject(k));
                            model.setTerm("" + term);
                            modelArrayList.add(model);
                        }
                        onModelsLoaded(modelArrayList);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse failure is only printed; models added before it stay in the list.
            e.printStackTrace();
        }
    }


    /**
     * Each type handler flips one flag and calls initCheckBox, which redraws the toggles and
     * re-checks the count against the new pool.
     */
    public void onBtnTFClicked(View view) {
        String key = "TF";
        questionsType.put(key, !questionsType.get(key));
        initCheckBox();
    }

    public void onBtnMCClicked(View view) {
        String key = "MC";
        questionsType.put(key, !questionsType.get(key));
        initCheckBox();
    }

    public void onBtnMMCClicked(View view) {
        String key = "MMC";
        questionsType.put(key, !questionsType.get(key));
        initCheckBox();
    }

    /**
     * Flips the ES flag, which the tog_QArticles toggle shows.
     */
    public void onBtnOArticlesClicked(View view) {
        String key = "ES";
        questionsType.put(key, !questionsType.get(key));
        initCheckBox();
    }

    public void onBtnCompleteClicked(View view) {
        String key = "FI";
        questionsType.put(key, !questionsType.get(key));
        initCheckBox();
    }

    public void onBtnSortClicked(View view) {
        String key = "RE";
        questionsType.put(key, !questionsType.get(key));
        initCheckBox();
    }


    public void onBtnAllClicked(View view) {
        questionsCount = -1;
        initRadios();
    }

    /**
     * Sets a cap of 10 only when a model is selected and at least 10 of its questions match the
     * enabled types. Otherwise the count drops to all, with a toast when no model is selected.
     */
    public void onBtn10Clicked(View view) {
        if (ModelsAdapter.POSITION > -1) {
            if (getQuestions(false).size() >= 10) {
                questionsCount = 10;
                initRadios();
            } else {
                onBtnAllClicked(null);
            }
        } else {
            onBtnAllClicked(null);
            Toast.makeText(context, "" + getString(R.string.must_select_model), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Falls back step by step. With 15 matching questions the 20 check fails, onBtn10Clicked
     * succeeds and the count becomes 10; with 7 it ends at all.
     */
    public void onBtn20Clicked(View view) {
        if (ModelsAdapter.POSITION > -1) {
            if (getQuestions(false).size() >= 20) {
                questionsCount = 20;
                initRadios();
            } else {
                onBtn10Clicked(null);
            }
        } else {
            onBtnAllClicked(null);
            Toast.makeText(context, "" + getString(R.string.must_select_model), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Checks in order that a model is selected, that at least one type is enabled and that the
     * capped question list is non-empty. It shows an alert for the first check that fails.
     */
    public void onBtnStartClicked(View view) {
        if (ModelsAdapter.POSITION < 0) {
            showAlert(getString(R.string.must_select_model));
        } else {
            ArrayList<String> typeQuestions = new ArrayList<>();
            // Used here only for the empty check; getQuestions rebuilds the same list of keys.
            for (Map.Entry<String, Boolean> entry : questionsType.entrySet()) {
                if (entry.getValue())
                    typeQuestions.add(entry.getKey());
            }
            if (typeQuestions.isEmpty())
                showAlert(getString(R.string.must_select_type_question));
            else {
                Intent intent = new Intent(context, QuestionsActivity.class);
                ArrayList<Question> questions = getQuestions(true);
                if (questions.size()<=0)
                    showAlert(getString(R.string.no_data_found));
                else {
                    // The ArrayList goes through the Serializable overload of putExtra, alongside
                    // a selected_type extra of models.
                    intent.putExtra("questions", questions);
                    intent.putExtra("selected_type", "models");
                    startActivity(intent);
                }
            }
        }
    }


    /**
     * Requires ModelsAdapter.POSITION to be a valid index into modelArrayList. Walks the locale's
     * shared question list in order and keeps questions whose model number equals the selected
     * model's and whose type is enabled. With withTest false the result is uncapped and serves the
     * 10/20 availability checks. With withTest true and a cap set, it stops at the cap, so a cap
     * of 10 over 25 matches returns the first 10 in list order.
     */
    private ArrayList<Question> getQuestions(boolean withTest) {
        ArrayList<Question> questions = new ArrayList<>();
        ArrayList<String> typeQuestions = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : questionsType.entrySet()) {
            if (entry.getValue())
                typeQuestions.add(entry.getKey());
        }
        int count = 0;
        ArrayList<Question> questionArrayList;
        if (Locale.getDefault().getLanguage().toLowerCase().equals("ar")) {
            questionArrayList = MainActivity.ALL_QUESTIONS_MODEL_AR;
        } else
            questionArrayList = MainActivity.ALL_QUESTIONS_MODEL_EN;
        for (int i = 0; i < questionArrayList.size(); i++) {
            Question question = questionArrayList.get(i);
            Model model = modelArrayList.get(ModelsAdapter.POSITION);
            if (question.getMNumber().equals(model.getMNumber()) && typeQuestions.contains(question.getQTybe())) {
                questions.add(question);
                if (questionsCount != -1 && withTest) {
                    count++;
                    if (count == questionsCount) {
                        break;
                    }
                }
            }
        }
        return questions;
    }


    /**
     * Hides the alert overlay and clears its text; the alert button routes here too.
     */
    public void onLayAlertClicked(View view) {
        layAlert.setVisibility(View.GONE);
        txtAlertMessage.setText(null);
    }

    public void onBtnAlertClicked(View view) {
        onLayAlertClicked(null);
    }

    private void initAlert() {
        txtAlertMessage = findViewById(R.id.txt_message_alert);
        layAlert = findViewById(R.id.lay_alert);
        // Starts hidden; showAlert is the only method that reveals it.
        layAlert.setVisibility(View.GONE);
    }

    private void showAlert(String message) {
        txtAlertMessage.setText(message);
        layAlert.setVisibility(View.VISIBLE);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so that resources, and the default locale read by getModels and
        // getQuestions, follow the session language before onCreate runs.
        super.attachBaseContext(updateBaseContextLocale(base));
    }

    private Context updateBaseContextLocale(Context context) {
        String language = new Session(context).getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // From Android N a new configuration context is returned. Older versions update the base
        // resources in place and return the same context.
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

    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

}
