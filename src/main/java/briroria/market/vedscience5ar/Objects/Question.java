/*
 * Holds one question as loaded from JSON, together with the user's answers, and carries it between
 * Android components as a Parcelable. getQuestionObject fills it section by section, turning
 * nested objects into Data and arrays into Data lists. writeToParcel and the parcel constructor
 * must list fields in the same order. userQAnswer starts as an empty list, userQWord and
 * userQChoose start null, and userAnswer starts at -1. None of these are set by JSON parsing;
 * callers such as TrueFalseFragment fill them.
 */
package briroria.market.vedscience5ar.Objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import briroria.market.vedscience5ar.Utils.Utils;

public class Question implements Parcelable {
    private String UNumber;
    private String MNumber;
    private String QID;
    private String QTybe;
    private String QLanaguage;
    private String QSound;
    private String QExplain;
    private Data Questionh;
    private Data Question;
    private ArrayList<Data> QAnswer;
    /**
     * Starts as an empty list rather than null, so callers can check size() on a fresh question.
     * getQuestionObject never replaces it.
     */
    private ArrayList<Data> userQAnswer = new ArrayList<>();
    private String FSound;
    private Data FExplain;
    private ArrayList<Data> QWord;
    private ArrayList<Data> userQWord;
    private ArrayList<Data> QChoose;
    private ArrayList<Data> userQChoose;
    private String FillWord;
    private String Qimage;
    private String Fimage;
    /**
     * A list of option lists. getQuestionObject sets it, possibly empty, unless parsing it throws;
     * otherwise it stays null. It is also null on a new Question.
     */
    private ArrayList<ArrayList<Data>> QMChoose;
    /**
     * -1 means unanswered; TrueFalseFragment records a choice only while this is still -1.
     */
    private int userAnswer = -1;

    public Question() {
    }

    /**
     * Reads every field in the exact order writeToParcel writes it. Null Data values and null
     * lists come back as null, because readParcelable and createTypedArrayList return null for the
     * null markers the writer used.
     */
    protected Question(Parcel in) {
        UNumber = in.readString();
        MNumber = in.readString();
        QID = in.readString();
        QTybe = in.readString();
        QLanaguage = in.readString();
        QSound = in.readString();
        QExplain = in.readString();
        Questionh = in.readParcelable(Data.class.getClassLoader());
        Question = in.readParcelable(Data.class.getClassLoader());
        QAnswer = in.createTypedArrayList(Data.CREATOR);
        userQAnswer = in.createTypedArrayList(Data.CREATOR);
        FSound = in.readString();
        FExplain = in.readParcelable(Data.class.getClassLoader());
        QWord = in.createTypedArrayList(Data.CREATOR);
        userQWord = in.createTypedArrayList(Data.CREATOR);
        QChoose = in.createTypedArrayList(Data.CREATOR);
        userQChoose = in.createTypedArrayList(Data.CREATOR);
        FillWord = in.readString();
        Qimage = in.readString();
        Fimage = in.readString();
        userAnswer = in.readInt();
        // A flag byte comes before QMChoose: 0 means it was null, and 1 means a list written by
        // writeList follows.
        if (in.readByte() == 1) {
            this.QMChoose = new ArrayList<>();
            Type collectionType = new TypeToken<ArrayList<Data>>() {
            }.getType();
            in.readList(this.QMChoose, collectionType.getClass().getClassLoader());
        } else {
            this.QMChoose = null;
        }
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    public String getUNumber() {
        return UNumber;
    }

    public void setUNumber(String UNumber) {
        this.UNumber = UNumber;
    }

    public String getMNumber() {
        return MNumber;
    }

    public void setMNumber(String MNumber) {
        this.MNumber = MNumber;
    }

    public String getQID() {
        return QID;
    }

    public void setQID(String QID) {
        this.QID = QID;
    }

    public String getQTybe() {
        return QTybe;
    }

    public void setQTybe(String QTybe) {
        this.QTybe = QTybe;
    }

    public String getQLanaguage() {
        return QLanaguage;
    }

    public void setQLanaguage(String QLanaguage) {
        this.QLanaguage = QLanaguage;
    }

    public String getQSound() {
        return QSound;
    }

    public void setQSound(String QSound) {
        this.QSound = QSound;
    }

    public String getQExplain() {
        return QExplain;
    }

    public void setQExplain(String QExplain) {
        this.QExplain = QExplain;
    }

    public Data getQuestionh() {
        return Questionh;
    }

    public void setQuestionh(Data questionh) {
        Questionh = questionh;
    }

    public Data getQuestion() {
        return Question;
    }

    public void setQuestion(Data question) {
        Question = question;
    }

    public ArrayList<Data> getQAnswer() {
        return QAnswer;
    }

    public void setQAnswer(ArrayList<Data> QAnswer) {
        this.QAnswer = QAnswer;
    }

    public ArrayList<Data> getUserQAnswer() {
        return userQAnswer;
    }

    public void setUserQAnswer(ArrayList<Data> userQAnswer) {
        this.userQAnswer = userQAnswer;
    }

    public String getFSound() {
        return FSound;
    }

    public void setFSound(String FSound) {
        this.FSound = FSound;
    }

    public Data getFExplain() {
        return FExplain;
    }

    public void setFExplain(Data FExplain) {
        this.FExplain = FExplain;
    }

    public ArrayList<Data> getQWord() {
        return QWord;
    }

    public void setQWord(ArrayList<Data> QWord) {
        this.QWord = QWord;
    }

    public ArrayList<Data> getUserQWord() {
        return userQWord;
    }

    public void setUserQWord(ArrayList<Data> userQWord) {
        this.userQWord = userQWord;
    }

    public ArrayList<Data> getQChoose() {
        return QChoose;
    }

    public void setQChoose(ArrayList<Data> QChoose) {
        this.QChoose = QChoose;
    }

    public ArrayList<Data> getUserQChoose() {
        return userQChoose;
    }

    public void setUserQChoose(ArrayList<Data> userQChoose) {
        this.userQChoose = userQChoose;
    }

    public String getFillWord() {
        return FillWord;
    }

    public void setFillWord(String fillWord) {
        FillWord = fillWord;
    }

    public String getQimage() {
        return Qimage;
    }

    public void setQimage(String qimage) {
        Qimage = qimage;
    }

    public String getFimage() {
        return Fimage;
    }

    public void setFimage(String fimage) {
        Fimage = fimage;
    }

    public ArrayList<ArrayList<Data>> getQMChoose() {
        return QMChoose;
    }

    public void setQMChoose(ArrayList<ArrayList<Data>> QMChoose) {
        this.QMChoose = QMChoose;
    }

    public int getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(int userAnswer) {
        this.userAnswer = userAnswer;
    }

    /**
     * Builds a Question from one JSON object. Plain strings are copied first. Then Questionh,
     * Question and FExplain become Data, and QAnswer, QWord, QChoose and QMChoose become lists.
     * Each list has its own try, so a bad section is logged and left unset while later sections
     * still load. The outer catch means a Question is returned even when parts fail.
     */
    public static Question getQuestionObject(JSONObject object) {
        final Question question = new Question();
        try {
            question.setUNumber(Utils.getStringJsonValue(object, "UNumber"));
            question.setMNumber(Utils.getStringJsonValue(object, "MNumber"));
            question.setQID(Utils.getStringJsonValue(object, "QID"));
            question.setQTybe(Utils.getStringJsonValue(object, "QTybe"));
            question.setQLanaguage(Utils.getStringJsonValue(object, "QLanaguage"));
            question.setQSound(Utils.getStringJsonValue(object, "QSound"));
            question.setQExplain(Utils.getStringJsonValue(object, "QExplain"));
            question.setFSound(Utils.getStringJsonValue(object, "FSound"));
            question.setFillWord(Utils.getStringJsonValue(object, "FillWord"));
            question.setQimage(Utils.getStringJsonValue(object, "Qimage"));
            question.setFimage(Utils.getStringJsonValue(object, "Fimage"));

            try {
                // Questionh has its own try, so a failure there does not stop Question and
                // FExplain. Those two share the outer try, so an exception in either skips every
                // list below.
                JSONObject jsonQuestionh = Utils.getJSONObjectJsonValue(object, "Questionh");
                if (jsonQuestionh != null) {
                    question.setQuestionh(Data.getDataObject(jsonQuestionh));
                }
            } catch (Exception ex) {
                Log.d("ERROR", ex.getMessage());
            }

            JSONObject jsonQuestion = Utils.getJSONObjectJsonValue(object, "Question");
            if (jsonQuestion != null) {
                question.setQuestion(Data.getDataObject(jsonQuestion));
            }


            JSONObject jsonFExplain = Utils.getJSONObjectJsonValue(object, "FExplain");
            if (jsonFExplain != null) {
                question.setFExplain(Data.getDataObject(jsonFExplain));
            }

            try {
                JSONArray jsonArrayQAnswer = Utils.getJSONArrayJsonValue(object, "QAnswer");
                // The list is created even when the key is missing, so QAnswer ends up empty
                // rather than null. If an element throws partway through, the setter is skipped
                // and QAnswer stays null.
                ArrayList<Data> QAnswerArrayList = new ArrayList<>();
                if (jsonArrayQAnswer != null) {
                    // getJSONObject throws for an element that is not an object, which drops the
                    // whole QAnswer list.
                    for (int i = 0; i < jsonArrayQAnswer.length(); i++) {
                        JSONObject jsonQAnswer = jsonArrayQAnswer.getJSONObject(i);
                        if (jsonQAnswer != null) {
                            QAnswerArrayList.add(Data.getDataObject(jsonQAnswer));
                        }
                    }
                }
                question.setQAnswer(QAnswerArrayList);
            } catch (Exception ex) {
                Log.d("ERROR", ex.getMessage());
            }

            try {
                JSONArray jsonArrayQWord = Utils.getJSONArrayJsonValue(object, "QWord");
                // Follows the same pattern as QAnswer: an empty list when the key is absent, null
                // when an element fails.
                ArrayList<Data> QWordArrayList = new ArrayList<>();
                if (jsonArrayQWord != null) {
                    for (int i = 0; i < jsonArrayQWord.length(); i++) {
                        JSONObject jsonQWord = jsonArrayQWord.getJSONObject(i);
                        if (jsonQWord != null) {
                            QWordArrayList.add(Data.getDataObject(jsonQWord));
                        }
                    }
                }
                question.setQWord(QWordArrayList);
            } catch (Exception ex) {
                Log.d("ERROR", ex.getMessage());
            }

            try {
                JSONArray jsonArrayQChoose = Utils.getJSONArrayJsonValue(object, "QChoose");
                // Follows the same pattern again: QChoose becomes an empty list when the key is
                // absent and stays null if an element throws.
                ArrayList<Data> QChooseArrayList = new ArrayList<>();
                if (jsonArrayQChoose != null) {
                    for (int i = 0; i < jsonArrayQChoose.length(); i++) {
                        JSONObject jsonQChoose = jsonArrayQChoose.getJSONObject(i);
                        if (jsonQChoose != null) {
                            QChooseArrayList.add(Data.getDataObject(jsonQChoose));
                        }
                    }
                }
                question.setQChoose(QChooseArrayList);
            } catch (Exception ex) {
                Log.d("ERROR", ex.getMessage());
            }

            try {
                // Expects an array of arrays. For example, [[a,b],[c]] gives two inner lists of
                // sizes 2 and 1, in order. Every outer element must itself be an array, or the
                // whole field is dropped.
                JSONArray jsonQMChoose = Utils.getJSONArrayJsonValue(object, "QMChoose");
                ArrayList<ArrayList<Data>> QMChooseData = new ArrayList<>();
                if (jsonQMChoose != null) {
                    for (int k = 0; k < jsonQMChoose.length(); k++) {
                        ArrayList<Data> QMChooseArrayList = new ArrayList<Data>();
                        JSONArray jsonArrayQMChoose = jsonQMChoose.getJSONArray(k);
                        for (int i = 0; i < jsonArrayQMChoose.length(); i++) {
                            JSONObject objectQMChoose = jsonArrayQMChoose.getJSONObject(i);
                            if (objectQMChoose != null) {
                                QMChooseArrayList.add(Data.getDataObject(objectQMChoose));
                            }
                        }
                        QMChooseData.add(QMChooseArrayList);
                    }

                }
                // The count is only logged; an empty result is still stored as an empty list.
                if (QMChooseData.size() > 0) {
                    Log.d("DATA", "" + QMChooseData.size());
                }
                question.setQMChoose(QMChooseData);
            } catch (Exception ex) {
                Log.d("ERROR", ex.getMessage());
            }

        } catch (Exception ex) {
            Log.d("ERROR", ex.getMessage());
        }
        return question;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order defines the parcel layout, so a new field must be added here and in the
     * parcel constructor at the same position. userAnswer is included so an unanswered -1 survives
     * the round trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(UNumber);
        parcel.writeString(MNumber);
        parcel.writeString(QID);
        parcel.writeString(QTybe);
        parcel.writeString(QLanaguage);
        parcel.writeString(QSound);
        parcel.writeString(QExplain);
        parcel.writeParcelable(Questionh, i);
        parcel.writeParcelable(Question, i);
        parcel.writeTypedList(QAnswer);
        parcel.writeTypedList(userQAnswer);
        parcel.writeString(FSound);
        parcel.writeParcelable(FExplain, i);
        parcel.writeTypedList(QWord);
        parcel.writeTypedList(userQWord);
        parcel.writeTypedList(QChoose);
        parcel.writeTypedList(userQChoose);
        parcel.writeString(FillWord);
        parcel.writeString(Qimage);
        parcel.writeString(Fimage);
        parcel.writeInt(userAnswer);
        // The flag byte lets the reader tell a null QMChoose apart from an empty one.
        if (QMChoose == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(this.QMChoose);
        }

    }
}
