/*
 * Shows a question's choices as rows. Each row has a toggle, drawn as a radio button or a check
 * box by the type given at construction, and either a title or an asset image. Selection lives in
 * each Data's selected flag: a tap changes the flags and redraws. In radio mode the redraw then
 * makes the selected row the question's whole user answer; in box mode the tap itself adds or
 * removes the choice in the answer list. The activity's IS_TEST and REVIEW flags decide whether
 * taps are accepted.
 */
package briroria.market.vedscience5ar.Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import briroria.market.vedscience5ar.Activities.QuestionsActivity;
import briroria.market.vedscience5ar.Objects.Data;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.Utils.Session;

public class RadioAndBoxAdapter extends RecyclerView.Adapter<RadioAndBoxAdapter.ViewHolder> {

    /**
     * Values passed as the type argument; any other value leaves the toggle's background and
     * checked state as the layout or an earlier bind set them.
     */
    public static final int TYPE_RADIO = 111;
    public static final int TYPE_BOX = 101;

    private final Context mContext;
    private final ArrayList<Data> dataArrayList = new ArrayList<>();
    private Session session;
    private int type;
    private QuestionsActivity activity;
    private Question question;


    public RadioAndBoxAdapter(Context context,int type, Question question, QuestionsActivity activity){
        mContext = context;
        this.type = type;
        this.activity = activity;
        this.question = question;
        this.session = new Session(context);
    }

    public void setItems(ArrayList<Data> list){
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
        ToggleButton toggle;
        ImageView img;
        ViewHolder(View itemView) {
            super(itemView);
            myView = itemView;
            txtTitle = itemView.findViewById(R.id.txt_title);
            toggle = itemView.findViewById(R.id.toggle);
            img = itemView.findViewById(R.id.img);

        }
    }

    @NonNull
    @Override
    public RadioAndBoxAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_box,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RadioAndBoxAdapter.ViewHolder holder, final int position) {
        try{
            updateBaseContextLocale(mContext);
            final Data data = dataArrayList.get(position);

            if (data != null) {

                switch (type){
                    case TYPE_BOX:
                        holder.toggle.setBackgroundResource(R.drawable.toggle_box_2);
                        holder.toggle.setChecked(data.isSelected());

                        break;
                    case TYPE_RADIO:
                        holder.toggle.setBackgroundResource(R.drawable.toggle_radio_2);
                        holder.toggle.setChecked(data.isSelected());
                        // Outside review, binding the selected radio row makes it the only user
                        // answer; when no row is selected, the answer list is left as it is.
                        if (data.isSelected() && !activity.REVIEW){
                            ArrayList<Data> choices = new ArrayList<>();
                            choices.add(data);
                            question.setUserQAnswer(choices);
                        }
                        break;
                }

                switch (data.getType()) {
                    case "image":
                        holder.txtTitle.setVisibility(View.INVISIBLE);
                        holder.img.setVisibility(View.VISIBLE);

                        try{

                            // Images are read by title from the Qpic asset folder; a missing or
                            // unreadable file is logged, and the image view keeps whatever it
                            // showed before.
                            InputStream ims = mContext.getAssets().open("Qpic/"+data.getTitle());
                            Bitmap bitmap = BitmapFactory.decodeStream(ims);
                            ims.close();
                            holder.img.setImageBitmap(bitmap);
                        }catch (Exception e){e.printStackTrace();}

                        break;
                    case "text":
                        holder.txtTitle.setVisibility(View.VISIBLE);
                        holder.img.setVisibility(View.GONE);
                        holder.txtTitle.setText(data.getTitle());
                        break;
                }
                // Sets the title for every type, including images, whose title view is hidden, and
                // types other than image and text, whose views keep their earlier visibility.
                holder.txtTitle.setText(data.getTitle());

                holder.myView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps count when practising on an unanswered question (-1) or in a test
                        // outside review; in every other case the row ignores them.
                        if ((question.getUserAnswer()==-1 && !activity.IS_TEST)
                            || (activity.IS_TEST && !activity.REVIEW)){
                            if (type == TYPE_BOX) {
                                // Decides by the toggle's checked state from the last bind: a
                                // checked box removes this choice from the answer list, and an
                                // unchecked one adds it.
                                if (holder.toggle.isChecked())
                                    question.getUserQAnswer().remove(data);
                                else
                                    question.getUserQAnswer().add(data);
                            }else {
                                // Radio mode clears every flag first, so the flip below leaves
                                // exactly one row selected.
                                for (int i = 0; i<dataArrayList.size();i++)
                                    dataArrayList.get(i).setSelected(false);
                            }
                            // Example in radio mode: with row 0 selected, tapping row 1 clears
                            // both flags and flips row 1 to selected, and the redraw binds row 1
                            // and sets the answer to that one choice. Tapping an already selected
                            // row likewise leaves it selected.
                            dataArrayList.get(position).setSelected(!data.isSelected());
                            notifyDataSetChanged();
                        }
                    }
                });

            }
        }catch (Exception e){}

    }

    @Override
    public int getItemCount() {
        return dataArrayList.size();
    }

    /**
     * Sets the default locale to the Session language and updates resources, building a new
     * context from N on and changing them in place before N; the bind ignores the returned
     * context.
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
