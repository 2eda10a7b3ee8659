package briroria.market.vedscience5ar.Objects;

/**
 * One item of a playlist reply: the video's id and its thumbnail address.
 */
public class VideoDetails {
    private String videoId;
    private String imageUrl;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
