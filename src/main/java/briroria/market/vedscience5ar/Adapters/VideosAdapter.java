/*
 * Fills a vertical list with one thumbnail row per video and turns a tap on a thumbnail into a
 * request to view the video on the web. Rows share one Volley request queue and one small
 * in-memory bitmap cache, both made in the constructor, so scrolling back to a row can reuse a
 * loaded thumbnail. setItems replaces the whole list and redraws every row; nothing shows until it
 * is called.
 */
package briroria.market.vedscience5ar.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import briroria.market.vedscience5ar.Objects.Video;
import briroria.market.vedscience5ar.R;

/**
 * The video list: each row shows the video's thumbnail, and a tap opens the video for viewing.
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<Video> videoArrayList = new ArrayList<>();
    private final ImageLoader imageLoader;

    public VideosAdapter(Context context) {
        mContext = context;
        // The queue is built on the application context, so it does not hold the activity passed
        // in; mContext is still that activity and is the one used to start the viewer.
        imageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()), new ImageLoader.ImageCache() {
            // LruCache counts entries here, not bytes, so at most 20 thumbnails stay cached and
            // the least recently used is dropped first.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public void setItems(ArrayList<Video> videos) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not show; null simply leaves the list empty.
        videoArrayList.clear();
        if (videos != null)
            videoArrayList.addAll(videos);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView img;

        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Video video = videoArrayList.get(position);
        holder.img.setImageUrl(video.getImageUrl(), imageLoader);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=" + video.getVideoID())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }
}
