/*
 * Lets the user pick units of one term, question types, a question count and a time limit, then
 * starts QuestionsActivity with a shuffled set of matching questions. Each time the screen
 * resumes, the term's units are read from a JSON asset chosen by language and shown in a
 * one-column list. Type flags live in a string-keyed map, and unit choice is read through
 * isSelected on the units in unitArrayList. The count choice is checked against the questions
 * actually available and steps down from 60 to 40 to 20 to all. The static initUnitsChecks text
 * view is a hook: any change to its text re-applies every toggle state.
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
import android.text.TextUtils;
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import briroria.market.vedscience5ar.Adapters.UnitsAdapter;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.Objects.Unit;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.Utils.Constants;
import briroria.market.vedscience5ar.Utils.Session;
import briroria.market.vedscience5ar.Utils.Utils;

public class UnitsMainActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private UnitsAdapter mAdapter;
    private Context context;
    /**
     * Static, so it can be reached without a reference to this activity; a text change on it
     * re-runs initCheckBox.
     */
    public static TextView initUnitsChecks;
    /**
     * Set from the "term_selected" extra, default 1, and compared as a string with each entry's
     * "Term" in the JSON.
     */
    private int term = 1;
    /**
     * -1 means every matching question; otherwise 20, 40 or 60.
     */
    private int questionsCount = 20;
    /**
     * Minutes passed to the quiz as the "time" extra: 15, 30 or 60.
     */
    private int timeCount = 15;

    /**
     * Maps the keys TF, MC, MMC, ES, FI and RE to whether that type is included; initCheckBox
     * unboxes all six, so each key must be present.
     */
    private Map<String, Boolean> questionsType = new HashMap<>();

    private ArrayList<Unit> unitArrayList = new ArrayList<>();

    /**
     * Comma-separated 1-based list positions of the selected units, rebuilt by getUnitsCount, for
     * example "1, 3".
     */
    String selectedUnits = "";

    private TextView txtAlertMessage;
    private ViewGroup layAlert;
    /**
     * State for the random draw in getQuestions: the drawn index, the pool size, and the pool of
     * positions not yet drawn.
     */
    private int valuePosition = -1;
    private int countRandom = -1;
    private String valueRandom = "";
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        session = new Session(context);
        Utils.changeLocal(context, session.getLanguage());
        setContentView(R.layout.activity_units_main);
        questionsType = Constants.initQuestionsType();
        // ES is forced off here, and onBtnOArticlesClicked only ever sets it to false, so that
        // type is never offered.
        questionsType.put("ES", false);

        if (getIntent().getExtras() != null)
            term = getIntent().getIntExtra("term_selected", 1);

        findViews();


        mAdapter = new UnitsAdapter(context);
        // The adapter starts on the empty list; units are filled in by getUnits from onResume.
        onUnitsLoaded(unitArrayList);

        mLayoutManager = new GridLayoutManager(context, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mAdapter);
        // No units are loaded yet, so the starting count of 20 goes through onBtn20Clicked, shows
        // the must-select toast and falls back to all (-1).
        initCheckBox();

        // Must run before showAlert, which writes to the views found here.
        initAlert();
        initUnitsChecks = new TextView(context);
        initUnitsChecks.addTextChangedListener(new TextWatcher() {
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
        // Rebuilds the unit list from the asset each time the screen comes back to the front.
        getUnits();
    }

    /**
     * Lets go of the hook, whose listener holds this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        initUnitsChecks = null;
    }

    private void initCheckBox() {
        ((ToggleButton) findViewById(R.id.tog_TF)).setChecked(questionsType.get("TF"));
        ((ToggleButton) findViewById(R.id.tog_select_1)).setChecked(questionsType.get("MC"));
        ((ToggleButton) findViewById(R.id.tog_select_multiple)).setChecked(questionsType.get("MMC"));
        ((ToggleButton) findViewById(R.id.tog_QArticles)).setChecked(questionsType.get("ES"));
        ((ToggleButton) findViewById(R.id.tog_complete)).setChecked(questionsType.get("FI"));
        ((ToggleButton) findViewById(R.id.tog_sort)).setChecked(questionsType.get("RE"));

        // Re-runs the current count's handler so the count is checked again against the selected
        // units and types. For example, with 60 chosen and only 45 matches now, it drops to 40.
        if (questionsCount != -1) {
            if (questionsCount == 20) onBtn20Clicked(null);
            if (questionsCount == 40) onBtn40Clicked(null);
            if (questionsCount == 60) onBtn60Clicked(null);
        } else onBtnAllClicked(null);

    }

    private void initRadios() {
        ((ToggleButton) findViewById(R.id.tog_all)).setChecked(questionsCount == -1);
        ((ToggleButton) findViewById(R.id.tog_20)).setChecked(questionsCount == 20);
        ((ToggleButton) findViewById(R.id.tog_40)).setChecked(questionsCount == 40);
        ((ToggleButton) findViewById(R.id.tog_60)).setChecked(questionsCount == 60);
    }

    private void initRadiosMin() {
        ((ToggleButton) findViewById(R.id.tog_15_min)).setChecked(timeCount == 15);
        ((ToggleButton) findViewById(R.id.tog_30_min)).setChecked(timeCount == 30);
        ((ToggleButton) findViewById(R.id.tog_60_min)).setChecked(timeCount == 60);
    }

    private void findViews() {
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    public void onUnitsLoaded(ArrayList<Unit> units) {
        mAdapter.setItems(units);
        mAdapter.notifyDataSetChanged();
    }


    private void getUnits() {
        try {
            String fileJson;
            // The default locale has already been set from the session in updateBaseContextLocale.
            if (Locale.getDefault().getLanguage().toLowerCase().equals("ar"))
                fileJson = "JSON/AR/units.json";
            else fileJson = "JSON/EN/units.json";

            JSONArray response = new JSONArray(Utils.loadJSONFromAsset(context, fileJson));

            // An empty array leaves the previous list and adapter contents as they are.
            if (response.length() > 0) {
                unitArrayList.clear();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    // Only the first entry whose Term matches is used; the break skips the rest.
                    if (jsonObject.getString("Term").equals("" + term)) {
                        JSONArray jsonUnits = jsonObject.getJSONArray("Units");
                        for (int k = 0; k < jsonUnits.length(); k++) {
                            Unit unit = Unit.getUnitObject(jsonUnits.getJSONObject(k));
                            unit.setTerm("" + term);
                            unitArrayList.add(unit);
                        }
                        onUnitsLoaded(unitArrayList);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBtnTFClicked(View view) {
        questionsType.put("TF", !questionsType.get("TF"));
        initCheckBox();
    }

    public void onBtnMCClicked(View view) {
        questionsType.put("MC", !questionsType.get("MC"));
        initCheckBox();
    }

    public void onBtnMMCClicked(View view) {
        questionsType.put("MMC", !questionsType.get("MMC"));
        initCheckBox();
    }

    /**
     * Always sets the flag to false instead of toggling it.
     */
    public void onBtnOArticlesClicked(View view) {
        questionsType.put("ES", false);
        initCheckBox();
    }

    public void onBtnCompleteClicked(View view) {
        questionsType.put("FI", !questionsType.get("FI"));
        initCheckBox();
    }

    public void onBtnSortClicked(View view) {
        questionsType.put("RE", !questionsType.get("RE"));
        initCheckBox();
    }

    public void onBtnAllClicked(View view) {
        questionsCount = -1;
        initRadios();
    }

    public void onBtn60Clicked(View view) {
        // Counts all matching questions with getQuestions(false) and steps down a level when there
        // are too few. For example, 45 matches fail the 60 check here and pass the 40 check.
        if (getUnitsCount() > 0) {
            if (getQuestions(false).size() >= 60) {
                questionsCount = 60;
                initRadios();
            } else onBtn40Clicked(null);
        } else {
            // With no unit selected, the count resets to all and the user is told to pick a unit.
            Toast.makeText(context, "" + getString(R.string.must_select_unit), Toast.LENGTH_SHORT).show();
            onBtnAllClicked(null);
        }
    }

    public void onBtn40Clicked(View view) {
        if (getUnitsCount() > 0) {
            if (getQuestions(false).size() >= 40) {
                questionsCount = 40;
                initRadios();
            } else onBtn20Clicked(null);
        } else {
            Toast.makeText(context, "" + getString(R.string.must_select_unit), Toast.LENGTH_SHORT).show();
            onBtnAllClicked(null);
        }
    }

    public void onBtn20Clicked(View view) {
        if (getUnitsCount() > 0) {
            if (getQuestions(false).size() >= 20) {
                questionsCount = 20;
                initRadios();
            } else onBtnAllClicked(null);
        } else {
            Toast.makeText(context, "" + getString(R.string.must_select_unit), Toast.LENGTH_SHORT).show();
            onBtnAllClicked(null);
        }
    }

    public void onBtn15MinClicked(View view) {
        timeCount = 15;
        initRadiosMin();
    }

    public void onBtn30MinClicked(View view) {
        timeCount = 30;
        initRadiosMin();
    }

    public void onBtn60MinClicked(View view) {
        timeCount = 60;
        initRadiosMin();
    }

    /**
     * As a side effect this rebuilds selectedUnits. With units 1 and 3 selected, the loop builds
     * ", 1, 3", and replaceFirst strips the leading separator to give "1, 3".
     */
    private int getUnitsCount() {
        int unitsCount = 0;
        selectedUnits = "";
        for (int i = 0; i < unitArrayList.size(); i++) {
            if (unitArrayList.get(i).isSelected()) {
                unitsCount += 1;
                selectedUnits += ", " + (i + 1);
            }
        }
        selectedUnits = selectedUnits.replaceFirst(", ", "");
        return unitsCount;
    }

    public void onBtnStartClicked(View view) {
        int unitsCount = getUnitsCount();

        // The checks run in order: units, then types, then available questions, and each failure
        // shows its own alert.
        if (unitsCount <= 0)
            showAlert(getString(R.string.must_select_unit));
        else {
            ArrayList<String> typeQuestions = new ArrayList<>();

            for (Map.Entry<String, Boolean> entry : questionsType.entrySet()) {
                if (entry.getValue())
                    typeQuestions.add(entry.getKey());
            }
            if (typeQuestions.isEmpty())
                showAlert(getString(R.string.must_select_type_question));
            else {
                Intent intent = new Intent(context, QuestionsActivity.class);
                // With true, the list is capped at questionsCount unless that is -1.
                ArrayList<Question> questions = getQuestions(true);
                if (questions.size() <= 0)
                    showAlert(getString(R.string.no_data_found));
                else {
                    // The list goes in as a Serializable extra, so its Question elements must
                    // serialize too.
                    intent.putExtra("questions", questions);
                    intent.putExtra("selected_type", "units");
                    intent.putExtra("units", selectedUnits);
                    intent.putExtra("time", timeCount);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Draws every position of the language's question pool in random order and keeps each question
     * whose unit number matches a selected unit and whose type is enabled. With withTest false it
     * returns all matches, which the count buttons use to measure availability. With true it stops
     * adding once questionsCount is reached.
     */
    private ArrayList<Question> getQuestions(boolean withTest) {
        ArrayList<Question> questions = new ArrayList<>();
        ArrayList<String> typeQuestions = new ArrayList<>();

        for (Map.Entry<String, Boolean> entry : questionsType.entrySet()) {
            if (entry.getValue())
                typeQuestions.add(entry.getKey());
        }

        ArrayList<Question> questionArrayList;
        // The pool comes from MainActivity's static lists, chosen by the same locale test as the
        // units file.
        if (Locale.getDefault().getLanguage().toLowerCase().equals("ar"))
            questionArrayList = MainActivity.ALL_QUESTIONS_UNIT_AR;
        else questionArrayList = MainActivity.ALL_QUESTIONS_UNIT_EN;

        countRandom = questionArrayList.size();
        valueRandom = "";
        valuePosition = -1;

        // Pool of unused positions, written as "_1_2_..._n_"
        for (int i = 0; i < countRandom; i++) {
            valueRandom += "_" + (i + 1);
        }
        // The trailing underscore delimits the last number like the others: n = 3 gives "_1_2_3_".
        valueRandom += "_";
        // Each of the countRandom draws removes one position from the pool, so every question is
        // visited once.
        for (int i = 0; i < countRandom; i++) {
            valuePosition = randomFromString() - 1;
            Question question = questionArrayList.get(valuePosition);

            for (int k = 0; k < unitArrayList.size(); k++) {
                Unit unit = unitArrayList.get(k);

                if (unit.isSelected() && question.getUNumber().equals(unit.getUNumber()) && typeQuestions.contains(question.getQTybe())) {
                    if (questionsCount != -1) {
                        // The break only leaves the unit loop; later draws still reach this check
                        // and add nothing once the cap is met.
                        if (withTest && questions.size() >= questionsCount)
                            break;
                        else questions.add(question);
                    } else questions.add(question);
                }
            }
        }

        return questions;
    }

    // Alert
    public void onLayAlertClicked(View view) {
        // Tapping either the backdrop or the button hides the alert and clears its text.
        layAlert.setVisibility(View.GONE);
        txtAlertMessage.setText(null);
    }

    public void onBtnAlertClicked(View view) {
        onLayAlertClicked(null);
    }

    private void initAlert() {
        txtAlertMessage = findViewById(R.id.txt_message_alert);
        layAlert = findViewById(R.id.lay_alert);
        layAlert.setVisibility(View.GONE);
    }

    private void showAlert(String message) {
        txtAlertMessage.setText(message);
        layAlert.setVisibility(View.VISIBLE);
    }

    // Picks a random 1-based position not yet taken from the pool and removes it
    private int randomFromString() {
        int position = 1;
        try {
            // An empty pool yields -1.
            if (TextUtils.isEmpty(valueRandom)) position = -1;
            else {
                Random rand = new Random();
                // Draws 1 to countRandom. A position that is already taken is retried recursively
                // until a free one comes up. For example, with the pool at "_2_" and a size of 3,
                // drawing 1 or 3 misses and is retried until 2 is drawn.
                position = rand.nextInt(countRandom) + 1;

                if (valueRandom.indexOf("_" + position + "_") != -1) {
                    valueRandom = valueRandom.replace("_" + position + "_", "_");
                } else {
                    valueRandom = valueRandom.replace("_" + position + "_", "_");
                    position = randomFromString();
                }
            }
        } catch (Exception ex) {
            // Any exception during the draw yields position 1.
            position = 1;
        }
        return position;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources use the session's language before onCreate inflates
        // the layout.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    private Context updateBaseContextLocale(Context context) {
        String language = new Session(context).getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        // From N onward a new configuration context is returned; older versions change the shared
        // Resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return updateResourcesLocale(context, locale);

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
        // The deprecated locale field and updateConfiguration are used for versions below N.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
