/*
 * Holds one record of Term, UNumber and Uname plus a selected flag. getUnitObject builds it from
 * JSON, and it is passed between Android components as a Parcelable.
 */
package briroria.market.vedscience5ar.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import briroria.market.vedscience5ar.Utils.Utils;

public class Unit implements Parcelable {
    private String Term;
    private String UNumber;
    private String Uname;
    /**
     * Never read from JSON; it starts false and changes only through setSelected or when it is
     * restored from a parcel.
     */
    private boolean selected=false;

    public Unit() {
    }

    /**
     * Reads in the order writeToParcel writes. The boolean travels as a byte, and any non-zero
     * value reads as true, matching the writer's 1 or 0.
     */
    protected Unit(Parcel in) {
        Term = in.readString();
        UNumber = in.readString();
        Uname = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<Unit> CREATOR = new Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel in) {
            return new Unit(in);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };

    public String getTerm() {
        return Term;
    }

    public void setTerm(String term) {
        Term = term;
    }

    public String getUNumber() {
        return UNumber;
    }

    public void setUNumber(String UNumber) {
        this.UNumber = UNumber;
    }

    public String getUname() {
        return Uname;
    }

    public void setUname(String uname) {
        Uname = uname;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Term is not read from JSON and stays null. selected is set to false explicitly, so every
     * freshly parsed unit starts unselected.
     */
    public static Unit getUnitObject(JSONObject object) {
        Unit unit = new Unit();
        unit.setUname(Utils.getStringJsonValue(object, "Uname"));
        unit.setUNumber(Utils.getStringJsonValue(object, "UNumber"));
        unit.setSelected(false);
        return unit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the parcel constructor: Term, UNumber, Uname, then selected as a
     * single byte.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Term);
        parcel.writeString(UNumber);
        parcel.writeString(Uname);
        parcel.writeByte((byte) (selected ? 1 : 0));
    }
}
