package briroria.market.vedscience5ar.Utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * Makes language the default locale and applies it to the context's resources, so strings
     * loaded afterwards follow it.
     */
    public static void changeLocal(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The whole asset as UTF-8 text, or null when it cannot be read.
     */
    public static String loadJSONFromAsset(Context context, String path) {
        try {
            InputStream is = context.getAssets().open(path);
            Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
            String json = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The value under key, or null where the key is missing or null.
     */
    public static String getStringJsonValue(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }

    public static JSONObject getJSONObjectJsonValue(JSONObject object, String key) {
        return object.optJSONObject(key);
    }

    public static JSONArray getJSONArrayJsonValue(JSONObject object, String key) {
        return object.optJSONArray(key);
    }

    /**
     * Digits 0-9 become Arabic-Indic digits; every other character stays.
     */
    public static String arabicNumber(String value) {
        StringBuilder builder = new StringBuilder();
        for (char c : value.toCharArray())
            builder.append(c >= '0' && c <= '9' ? (char) (c - '0' + '\u0660') : c);
        return builder.toString();
    }

    /**
     * Arabic-Indic digits become 0-9; every other character stays.
     */
    public static String englishNumber(String value) {
        StringBuilder builder = new StringBuilder();
        for (char c : value.toCharArray())
            builder.append(c >= '\u0660' && c <= '\u0669' ? (char) (c - '\u0660' + '0') : c);
        return builder.toString();
    }

    /**
     * Shows the view, or hides it while keeping its space.
     */
    public static void visibilityView(View view, boolean visible) {
        visibilityView(view, visible, false);
    }

    /**
     * Shows the view, or hides it; with gone the hidden view also gives up its space.
     */
    public static void visibilityView(View view, boolean visible, boolean gone) {
        view.setVisibility(visible ? View.VISIBLE : gone ? View.GONE : View.INVISIBLE);
    }

    /**
     * Grows or shrinks a result bar from its current height to height pixels.
     */
    public static void startAnimBar(final ViewGroup bar, int height) {
        ValueAnimator animator = ValueAnimator.ofInt(bar.getHeight(), height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bar.getLayoutParams().height = (int) animation.getAnimatedValue();
                bar.requestLayout();
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Type 1 is the Arabic font, 2 the English font, both under assets fonts/.
     */
    public static Typeface changeFont(Context context, int type) {
        return Typeface.createFromAsset(context.getAssets(), type == 1 ? "fonts/arabic.ttf" : "fonts/english.ttf");
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
