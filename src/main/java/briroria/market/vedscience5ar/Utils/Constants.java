package briroria.market.vedscience5ar.Utils;

import java.util.HashMap;
import java.util.Map;

import briroria.market.vedscience5ar.R;

public class Constants {
	// Google API key used for the YouTube Data API requests
	public static final String API_KEY = "YOUR_API_KEY";

	public static final int[] backgroundImgs = new int[]{
			R.drawable.img0,
			R.drawable.img1
	};

	public static final String QUESTIONS_TRUE_FALSE = "TF";
	public static final String QUESTIONS_SELECT_ONE = "MC";
	public static final String QUESTIONS_SELECT_MULTIPLE = "MMC";
	public static final String QUESTIONS_ARTICLE = "ES";
	public static final String QUESTIONS_COMPLETE = "FI";
	public static final String QUESTIONS_SORT = "RE";
	public static final String ANSWER_TRUE = "Right";
	public static final String ANSWER_FALSE = "Wrong";
	public static final String TERM = "term_selected";
	public static final String TYPE = "selected_type";
	public static final String TYPE_MODELS = "models";
	public static final String TYPE_UNITS = "units";


	/**
	 * Builds a new HashMap on each call with all six question types enabled, so a caller can
	 * switch types off without affecting other callers.
	 */
	public static Map<String, Boolean> initQuestionsType() {
		Map<String, Boolean> questionsTypesMap = new HashMap<String, Boolean>();
		questionsTypesMap.put(Constants.QUESTIONS_TRUE_FALSE, true);
		questionsTypesMap.put(Constants.QUESTIONS_SELECT_ONE, true);
		questionsTypesMap.put(Constants.QUESTIONS_SELECT_MULTIPLE, true);
		questionsTypesMap.put(Constants.QUESTIONS_ARTICLE, true);
		questionsTypesMap.put(Constants.QUESTIONS_COMPLETE, true);
		questionsTypesMap.put(Constants.QUESTIONS_SORT, true);
		return questionsTypesMap;
	}


	public static String getUrl(String playListID) {
		// Requests a single page of at most 50 playlist items. The playlist ID is inserted as
		// given, so it must already be URL-safe. The system property youtube.api can point the
		// call at another server.
		return System.getProperty("youtube.api", "https://www.googleapis.com/youtube/v3/") + "playlistItems?part=snippet&playlistId=" + playListID + "&maxResults=50&type=video&key=" + Constants.API_KEY;
	}
}
