package briroria.market.vedscience5ar.Objects;

import org.json.JSONObject;

import briroria.market.vedscience5ar.Utils.Utils;

/**
 * One entry of the video list. For a playlist entry of videos.json, VideoID holds the playlist id,
 * which SplashActivity expands into its videos.
 */
public class Video {
    private String VideoID;
    private String ImageUrl;
    private boolean PlayList = false;

    public String getVideoID() {
        return VideoID;
    }

    public void setVideoID(String videoID) {
        VideoID = videoID;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public boolean isPlayList() {
        return PlayList;
    }

    public void setPlayList(boolean playList) {
        PlayList = playList;
    }

    /**
     * Reads "VideoID" and "PlayList" ("1" marks a playlist) of the entry at that position of
     * videos.json. A plain video's thumbnail comes from the thumbnail host, which the system
     * property youtube.img can point elsewhere.
     */
    public static Video getVideoObject(JSONObject object, int position) {
        Video video = new Video();
        video.setVideoID(Utils.getStringJsonValue(object, "VideoID"));
        video.setPlayList("1".equals(Utils.getStringJsonValue(object, "PlayList")));
        video.setImageUrl(System.getProperty("youtube.img", "https://i.ytimg.com/") + "vi/" + video.getVideoID() + "/mqdefault.jpg");
        return video;
    }
}
