/*
 * Fills a list with one row per blank of a fill-in question, each row a numbered label beside a
 * text field. setItems supplies the rows. On bind, each row reads its entry from the question's
 * user answer list at the same position, and the activity's IS_TEST, REVIEW and SHOWING flags
 * decide whether the field is locked or editable. Editable rows get a text watcher that writes the
 * field back into that list at the row's position, so the answer list is expected to hold an entry
 * for every row. Each bind also reapplies the language stored in Session.
 */
package briroria.market.vedscience5ar.Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import briroria.market.vedscience5ar.Activities.QuestionsActivity;
import briroria.market.vedscience5ar.Objects.Data;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.Utils.Session;
import briroria.market.vedscience5ar.Utils.Utils;

public class CompleteAdapter extends RecyclerView.Adapter<CompleteAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * One entry per row; here only its size and whether it is null are used, since the shown text
     * comes from the question.
     */
    private final ArrayList<ArrayList<Data>> dataArrayList = new ArrayList<>();
    private Session session;
    private QuestionsActivity activity;
    private Question question;


    public CompleteAdapter(Context context, Question question, QuestionsActivity activity){
        mContext = context;
        this.question = question;
        this.session = new Session(context);
        this.activity = activity;
    }

    /**
     * Copies the given rows in and redraws; a null list makes addAll throw, so the catch leaves
     * the rows cleared without a redraw.
     */
    public void setItems(ArrayList<ArrayList<Data>> list){
        try {
            this.dataArrayList.clear();
            this.dataArrayList.addAll(list);
            notifyDataSetChanged();
        }catch (Exception e){

        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        View myView;
        TextView txtTitle;
        EditText edtComplete;
        ViewHolder(View itemView) {
            super(itemView);
            myView = itemView;
            txtTitle = itemView.findViewById(R.id.txt_number);
            edtComplete = itemView.findViewById(R.id.edt_complete);
        }
    }

    @NonNull
    @Override
    public CompleteAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complete,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CompleteAdapter.ViewHolder holder, final int position) {
        try{
            // Runs first so that the default locale, checked below to pick the digit style,
            // matches the Session language.
            updateBaseContextLocale(mContext);
            // A reused row first drops the watcher of the blank it showed before.
            if (holder.edtComplete.getTag() instanceof TextWatcher)
                holder.edtComplete.removeTextChangedListener((TextWatcher) holder.edtComplete.getTag());
            // Cleared so that a review row, which gets no watcher, keeps no stale one for a later
            // bind to remove.
            holder.edtComplete.setTag(null);
            final ArrayList<Data> dataList = dataArrayList.get(position);

            if (dataList != null) {

                String sn;

                if (Locale.getDefault().getLanguage().toLowerCase().equals("ar"))
                    sn = Utils.arabicNumber(""+(position+1));
                else
                    sn = Utils.englishNumber(""+(position+1));

                holder.txtTitle.setText("("+sn+") : ");

                // Needs at least position+1 entries in the answer list; a shorter list throws
                // here, and the catch ends the bind with the field left as it was.
                String myAnswer = question.getUserQAnswer().get(position).getTitle();

                // Locks the field in three cases: practising (neither test nor review) with the
                // question answered and this blank not the placeholder; in a test with the
                // question answered and this blank not the placeholder; or in review. For example,
                // a test question with getUserAnswer() of 0 locks once its blank holds typed text,
                // but stays editable while the blank is still the placeholder.
                if ((!activity.IS_TEST && !activity.REVIEW && question.getUserAnswer()>-1
                        && !myAnswer.equals(mContext.getString(R.string.empty)))
                        || ((activity.IS_TEST && question.getUserAnswer()>-1)
                        && !myAnswer.equals(mContext.getString(R.string.empty)))||activity.REVIEW) {

                    holder.edtComplete.setFocusable(false);

                    if (activity.REVIEW) {

                        // SHOWING picks what review shows: 1 shows the model answer, 0 the user's
                        // entry, and any other value an empty field. An unanswered question (-1)
                        // asked to show 0 is switched to -1, so it shows empty rather than the
                        // placeholder.
                        int show = activity.SHOWING;

                        if (question.getUserAnswer() == -1 && show==0)
                            show = -1;

                        if (show == 1) {
                            // The model answer is the title of the first Data in this blank's
                            // entry of getQMChoose.
                            holder.edtComplete.setText(question.getQMChoose().get(position).get(0).getTitle());
                        }else if (show == 0) {
                            holder.edtComplete.setText(myAnswer);
                        }else
                            holder.edtComplete.setText("");

                    }else
                        holder.edtComplete.setText(myAnswer);

                }else {
                    // An earlier non-placeholder entry is put back while the field stays
                    // editable; a blank still holding the placeholder shows empty.
                    if (!myAnswer.equals(mContext.getString(R.string.empty)))
                        holder.edtComplete.setText(myAnswer);
                    else
                        holder.edtComplete.setText("");

                    // This also makes the field focusable again, undoing setFocusable(false) from
                    // an earlier locked bind of this reused row.
                    holder.edtComplete.setFocusableInTouchMode(true);

                }

                if (!activity.REVIEW) {

                    // Each change replaces this row's entry with a new "text" Data holding the
                    // whole field content, then stores the list back on the question. The row
                    // keeps its watcher in its tag, for the next bind to remove.
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            ArrayList<Data> newCompleteText = question.getUserQAnswer();
                            // position is the one captured at bind; each keystroke stores the
                            // whole current text, so the latest change wins.
                            newCompleteText.set(position,new Data("text",holder.edtComplete.getText().toString()));
                            question.setUserQAnswer(newCompleteText);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    // Added only after the text is set above, so restoring an entry on bind does
                    // not write it back through the watcher.
                    holder.edtComplete.addTextChangedListener(watcher);
                    holder.edtComplete.setTag(watcher);
                }

            }
        }catch (Exception e){}

    }

    @Override
    public int getItemCount() {
        return dataArrayList.size();
    }

    /**
     * Sets the JVM default locale to the Session language, then updates resources. From N on it
     * builds and returns a new configured context; before N it changes the context's resources in
     * place and returns the same context. Binds ignore the returned value.
     */
    private Context updateBaseContextLocale(Context context) {

        String language = new Session(context).getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return updateResourcesLocale(context, locale);
        return updateResourcesLocaleLegacy(context, locale);

    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

}
