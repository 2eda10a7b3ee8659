/*
 * Holds one record of three strings, Term, MNumber and Mname. getModelObject builds it from JSON,
 * and it is passed between Android components as a Parcelable.
 */
package briroria.market.vedscience5ar.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import briroria.market.vedscience5ar.Utils.Utils;

public class Model implements Parcelable {
    private String Term;
    private String MNumber;
    private String Mname;
    public Model() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: Term, MNumber, Mname. Changing one
     * order without the other shifts every field.
     */
    protected Model(Parcel in) {
        Term = in.readString();
        MNumber = in.readString();
        Mname = in.readString();
    }

    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };

    public String getTerm() {
        return Term;
    }

    public void setTerm(String term) {
        Term = term;
    }

    public String getMNumber() {
        return MNumber;
    }

    public void setMNumber(String MNumber) {
        this.MNumber = MNumber;
    }

    public String getMname() {
        return Mname;
    }

    public void setMname(String mname) {
        Mname = mname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Term);
        parcel.writeString(MNumber);
        parcel.writeString(Mname);
    }


    /**
     * Reads only Mname and MNumber, so Term stays null for objects built from JSON. How a missing
     * key is handled depends on Utils.getStringJsonValue.
     */
    public static Model getModelObject(JSONObject object) {
        Model model = new Model();
        model.setMname(Utils.getStringJsonValue(object, "Mname"));
        model.setMNumber(Utils.getStringJsonValue(object, "MNumber"));
        return model;
    }
}
