package briroria.market.vedscience5ar.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import briroria.market.vedscience5ar.Utils.Utils;

/**
 * One piece of a question: a text, or a picture whose title is a file under the assets folder
 * Qpic/. Fields are parcelled in the order Type, Title, selected.
 */
public class Data implements Parcelable {
    private String Type;
    private String Title;
    private boolean selected = false;

    public Data(String type, String title) {
        Type = type;
        Title = title;
    }

    protected Data(Parcel in) {
        Type = in.readString();
        Title = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    public String getType() {
        return Type;
    }

    public String getTitle() {
        return Title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads "Type" ("text" or "image") and "Title"; every parsed piece starts unselected.
     */
    public static Data getDataObject(JSONObject object) {
        return new Data(Utils.getStringJsonValue(object, "Type"), Utils.getStringJsonValue(object, "Title"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Type);
        parcel.writeString(Title);
        parcel.writeByte((byte) (selected ? 1 : 0));
    }
}
