/*
 * Shows an animated splash screen while it builds the static VIDEOS list from the bundled asset
 * JSON/videos.json, then opens MainActivity. startCheck either waits for a connection or, after
 * three seconds, calls getData. getData parses the asset and starts getVideo, which walks the
 * entries by index. Plain entries are added at once; a playlist entry sends a Volley request, and
 * its reply or error moves the walk on. A background thread polls counter against max and starts
 * MainActivity once the walk ends with a non-empty list while online, and local broadcasts "true"
 * and "false", received only between onStart and onStop, restart or reset the walk.
 */
package briroria.market.vedscience5ar;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import briroria.market.vedscience5ar.Activities.MainActivity;
import briroria.market.vedscience5ar.App.AppController;
import briroria.market.vedscience5ar.Objects.Video;
import briroria.market.vedscience5ar.Objects.VideoDetails;
import briroria.market.vedscience5ar.Utils.AppStatus;
import briroria.market.vedscience5ar.Utils.Constants;
import briroria.market.vedscience5ar.Utils.Session;
import briroria.market.vedscience5ar.Utils.Utils;

/**
 * Covers the deprecated Configuration.locale field and Resources.updateConfiguration used by the
 * pre-N locale path.
 */
@SuppressWarnings("deprecation")

public class SplashActivity extends AppCompatActivity {

    private Context context;
    private ImageView prog;
    /**
     * counter is the index of the next asset entry and old the last index finished, so getVideo
     * only runs when old < counter. max is held at 1000 until the asset is parsed, so the polling
     * loop keeps waiting. These are volatile because the polling thread reads values the main
     * thread writes.
     */
    private volatile int counter = 0, old,max=1000;
    private JSONArray response;
    /**
     * receiverTrue restarts the walk only while this is true and clears it first, so repeated
     * "true" broadcasts start at most one walk.
     */
    private boolean waitingForConnection=false;
    private RequestQueue requestQueue;

    /**
     * Each online startCheck gives this a new list. Playlist callbacks compare their captured list
     * with it to tell whether they still belong to the current walk.
     */
    public static ArrayList<Video> VIDEOS=null;
    private Session session;
    private RelativeLayout connection;
    private LinearLayout layProg;
    Handler mHandler;
    BroadcastReceiver receiverTrue, receiverFalse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        session = new Session(context);
        Utils.changeLocal(context,session.getLanguage());
        setContentView(R.layout.activity_splash);

        prog = findViewById(R.id.img_prog);
        connection = findViewById(R.id.img_no_connection);
        layProg = findViewById(R.id.lay_prog);

        animationProg();
        mHandler = new Handler();
        startCheck();
        receiverTrue = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (waitingForConnection){
                        waitingForConnection=false;
                        Log.d("MM","CALL");
                        startCheck();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        receiverFalse = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resetting counter to 0 and max to 1000 keeps any polling thread from getData
                // sleeping instead of reading the null list. Nulling VIDEOS makes pending playlist
                // replies drop themselves.
                try {
                    connection.setVisibility(View.VISIBLE);
                    VIDEOS=null;
                    counter=0;
                    max=1000;
                    response=null;
                    waitingForConnection=true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


    }



    private void startCheck() {

            // Offline, the no-connection view stays up until a "true" broadcast calls this again.
            if (!AppStatus.getInstance(this).isOnline()) {

                connection.setVisibility(View.VISIBLE);
                waitingForConnection=true;

            } else {

                connection.setVisibility(View.INVISIBLE);
                VIDEOS = new ArrayList<Video>();
                counter = 0;
                response = null;
                max = 1000;

                // -1 lets getVideo accept index 0, since -1 < 0.
                old = -1;
                // The three-second delay keeps the splash on screen at least that long before
                // loading.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    getData();
                    }
                }, 3000);

            }

    }


    private void animationProg() {
        prog.setBackgroundResource(R.drawable.multiple_img);
        // start() is posted to the view's queue so it runs after the view is attached, not inside
        // onCreate.
        prog.post(new Runnable() {
            public void run() {
                ((AnimationDrawable) prog.getBackground()).start();
            }
        });


    }



    private void getData() {
        //--- Loading videos from JSON file
        try {
          response = new JSONArray(Utils.loadJSONFromAsset(this, "JSON/videos.json"));
            // Entries without a playlist flag are handled synchronously inside this call. The walk
            // pauses at the first playlist until its callback resumes it.
            max = response.length();
            if (response.length() > 0) {
                getVideo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // In finally, so the poller starts even when parsing fails. It checks at 0, 2, 4 s and
            // so on. If the last playlist reply lands at 3.5 s, the loop exits at the 4 s check.
            Thread background = new Thread() {
                public void run() {
                    try {
                        while (counter < max) {
                            sleep(2000);
                        }
                        if (VIDEOS.size() > 0) {

                            connection.setVisibility(View.INVISIBLE);
                            // The extra checks skip the launch if the connection dropped during
                            // loading or the screen is already closing.
                            if (AppStatus.getInstance(SplashActivity.this).isOnline() && !SplashActivity.this.isFinishing()) {
                                Intent i = new Intent(context, MainActivity.class);
                                // NEW_TASK with CLEAR_TASK empties the task, so Back from
                                // MainActivity does not return to the splash.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            background.start();
        }
    }


    private void getVideo(){

        // Example with entries [plain, playlist, plain]. Index 0 is added, counter becomes 1, and
        // the method recurses. Index 1 sends a request and returns with counter still 1. The reply
        // sets old=1 and counter=2, then index 2 is added and counter reaches max=3. Each run of
        // consecutive plain entries adds one stack frame per entry.
        if (old<counter){
            try {
                Video v = Video.getVideoObject(response.getJSONObject(counter),counter);
                if (v.isPlayList()){
                    getPlayListVideos(v.getVideoID());
                }else {
                    VIDEOS.add(v);
                    old=counter;
                    counter++;
                    if (counter<max){
                        getVideo();
                    }
                }
            } catch (Exception e) {
            }
        }
    }



    private void getPlayListVideos(String playListID) {

        String URL = Constants.getUrl(playListID);
        Log.d("MM",URL);

        // One queue serves every playlist of this screen; onDestroy stops it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The walk this request belongs to. A lost connection drops that list, so a reply that
        // comes later belongs to no walk and is dropped.
        final ArrayList<Video> videos = VIDEOS;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply for a list that has since been replaced or nulled must not touch
                        // the new walk's counter.
                        if (videos != VIDEOS)
                            return;

                        JSONArray jsonArray = null;
                        try {
                            // Each item's snippet.resourceId.videoId and
                            // snippet.thumbnails.medium.url become a Video flagged with
                            // setPlayList(true). If parsing fails partway, the items already added
                            // stay in the list.
                            jsonArray = new JSONObject(response).getJSONArray("items");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonSnippet = jsonArray.getJSONObject(i).getJSONObject("snippet");
                                JSONObject jsonResourceId = jsonSnippet.getJSONObject("resourceId");
                                JSONObject jsonThumbnail = jsonSnippet.getJSONObject("thumbnails").getJSONObject("medium");

                                VideoDetails videoDetails = new VideoDetails();
                                String videoId = jsonResourceId.getString("videoId");

                                videoDetails.setImageUrl(jsonThumbnail.getString("url"));
                                videoDetails.setVideoId(videoId);

                                Video v = new Video();
                                v.setVideoID(videoDetails.getVideoId());
                                v.setImageUrl(videoDetails.getImageUrl());
                                v.setPlayList(true);

                                VIDEOS.add(v);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("MM", "ERROR = " + e.getMessage());

                        } finally {
                            // In finally, so a reply that fails to parse still advances the walk
                            // past this entry.
                            old=counter;
                            counter++;
                            if (counter<max){
                                getVideo();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            if (videos != VIDEOS)
                return;
            // A playlist that fails is passed over like one whose reply did not parse.
            old=counter;
            counter++;
            if (counter<max){
                getVideo();
            }
            }
        });

        int socketTimeout = 30000;//30 seconds
        // Zero retries means one attempt. A stalled playlist holds the walk for about 30 s before
        // the error listener skips it.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);

    }



    @Override
    protected void onPause() {
        super.onPause();
        AppController.activityPaused();
    }
    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with onStart, so connectivity broadcasts only act while the
        // screen is visible.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverTrue);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverFalse);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps pending playlist requests from running after the activity is
        // gone. The queue is null if no playlist was ever requested.
        if (requestQueue != null)
            requestQueue.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        LocalBroadcastManager.getInstance(this).registerReceiver(receiverTrue, new IntentFilter("true"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverFalse, new IntentFilter("false"));


    }


    @Override
    protected void attachBaseContext(Context base) {
        // The base context is replaced before any resources load, so every string this activity
        // reads uses the saved language.
        super.attachBaseContext(updateBaseContextLocale(base));

    }

    private Context updateBaseContextLocale(Context context) {
        String language = new Session(context).getLanguage();
        Locale locale = new Locale(language);
        // This changes the JVM-wide default locale, not just this activity's.
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a new configured context is returned. Older versions modify the
            // shared Resources in place and return the same context.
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
