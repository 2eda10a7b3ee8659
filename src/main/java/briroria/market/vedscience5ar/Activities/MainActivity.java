package briroria.market.vedscience5ar.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;

import ads.InterstitialAd;
import briroria.market.vedscience5ar.Adapters.VideosAdapter;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.SplashActivity;
import briroria.market.vedscience5ar.Utils.Constants;
import briroria.market.vedscience5ar.Utils.Session;
import briroria.market.vedscience5ar.Utils.Utils;

/**
 * The main screen: the video list, the language switch, and the models and units of each term.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The question banks of each language, read from assets each time this screen is created. The
     * models and units screens pick their questions from them.
     */
    public static ArrayList<Question> ALL_QUESTIONS_MODEL_AR = new ArrayList<>();
    public static ArrayList<Question> ALL_QUESTIONS_MODEL_EN = new ArrayList<>();
    public static ArrayList<Question> ALL_QUESTIONS_UNIT_AR = new ArrayList<>();
    public static ArrayList<Question> ALL_QUESTIONS_UNIT_EN = new ArrayList<>();

    private static InterstitialAd interstitialAd;
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        Utils.changeLocal(this, session.getLanguage());
        setContentView(R.layout.activity_main);

        // One bank per language serves both sections: each question names its model and its unit.
        ALL_QUESTIONS_MODEL_AR = ALL_QUESTIONS_UNIT_AR = getQuestions(this, "JSON/AR/questions.json");
        ALL_QUESTIONS_MODEL_EN = ALL_QUESTIONS_UNIT_EN = getQuestions(this, "JSON/EN/questions.json");
        interstitialAd = new InterstitialAd(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        VideosAdapter adapter = new VideosAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(SplashActivity.VIDEOS);
    }

    /**
     * Every entry of the asset's array through Question.getQuestionObject; an unreadable file
     * gives an empty list.
     */
    private static ArrayList<Question> getQuestions(Context context, String fileJson) {
        ArrayList<Question> questions = new ArrayList<>();
        try {
            JSONArray response = new JSONArray(Utils.loadJSONFromAsset(context, fileJson));
            for (int i = 0; i < response.length(); i++)
                questions.add(Question.getQuestionObject(response.getJSONObject(i)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questions;
    }

    public static void showAds() {
        if (interstitialAd != null)
            interstitialAd.show();
    }

    /**
     * Switches between Arabic and English and builds the screen again in the new language.
     */
    public void onBtnLanguageClicked(View view) {
        session.setLanguage(session.getLanguage().equals("ar") ? "en" : "ar");
        recreate();
    }

    /**
     * The button's tag is the term, "1" or "2".
     */
    public void onBtnModelsClicked(View view) {
        startSection(ModelsMainActivity.class, view);
    }

    public void onBtnUnitsClicked(View view) {
        startSection(UnitsMainActivity.class, view);
    }

    private void startSection(Class<?> section, View view) {
        Intent intent = new Intent(this, section);
        intent.putExtra(Constants.TERM, Integer.parseInt(view.getTag().toString()));
        startActivity(intent);
    }
}
