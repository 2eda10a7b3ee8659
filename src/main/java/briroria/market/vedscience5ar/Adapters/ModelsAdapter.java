/*
 * Lists models as rows, each with a title and a radio-style toggle, with at most one row checked.
 * The chosen row index lives in the static POSITION, which each new adapter resets to -1 (nothing
 * checked) and which other classes can read. Tapping a row stores its index and mirrors it as text
 * into ModelsMainActivity.initModelsChecks when that view exists. It then redraws every row, so
 * only the row whose index equals POSITION shows checked.
 */
package briroria.market.vedscience5ar.Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Locale;

import briroria.market.vedscience5ar.Activities.ModelsMainActivity;
import briroria.market.vedscience5ar.Objects.Model;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.Utils.Session;

public class ModelsAdapter extends RecyclerView.Adapter<ModelsAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<Model> modelArrayList = new ArrayList<>();
    /**
     * Static, so all instances share it and it outlives any one adapter; -1 means no row is
     * chosen.
     */
    public static int POSITION = -1;


    public ModelsAdapter(Context context){
        mContext = context;
        POSITION = -1;
    }

    /**
     * Copies the models in and redraws. POSITION is not reset here, so it keeps pointing at the
     * same index in the new list.
     */
    public void setItems(ArrayList<Model> models){
        try {
            this.modelArrayList.clear();
            this.modelArrayList.addAll(models);
            notifyDataSetChanged();
        }catch (Exception e){

        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        View myView;
        TextView txtTitle;
        ToggleButton togRadio;
        ViewHolder(View itemView) {
            super(itemView);
            myView = itemView;
            txtTitle = itemView.findViewById(R.id.txt_title);
            togRadio = itemView.findViewById(R.id.tog_radio);
        }
    }

    @NonNull
    @Override
    public ModelsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_models,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ModelsAdapter.ViewHolder holder, final int position) {
        try{
            updateBaseContextLocale(mContext);
            final Model model = modelArrayList.get(position);
            if (model != null) {

                holder.txtTitle.setText(model.getMname());

                // Set on every bind so that a reused row drops the check it showed for an earlier
                // position.
                holder.togRadio.setChecked(POSITION == position);

                holder.myView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: tapping the third row stores 2 and writes "2" into the
                        // activity's view; the redraw then checks that row and unchecks the one
                        // checked before.
                        POSITION = position;
                        if (ModelsMainActivity.initModelsChecks!=null)
                            ModelsMainActivity.initModelsChecks.setText(POSITION+"");
                        notifyDataSetChanged();
                    }
                });
            }
        }catch (Exception e){}

    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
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
