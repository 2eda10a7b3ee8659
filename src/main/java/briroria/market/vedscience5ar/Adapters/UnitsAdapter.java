/*
 * Lists the selectable units as titled toggle rows; tapping a row flips that unit's selected flag.
 * setItems copies the units in, and each bind sets the title and toggle state from the unit. A
 * click also writes the row position into UnitsMainActivity.initUnitsChecks when that field is
 * set, then rebinds every row so all toggles match the updated flags.
 */
package briroria.market.vedscience5ar.Adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Locale;

import briroria.market.vedscience5ar.Activities.UnitsMainActivity;
import briroria.market.vedscience5ar.Objects.Unit;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.Utils.Session;

public class UnitsAdapter extends RecyclerView.Adapter<UnitsAdapter.ViewHolder> {
    /**
     * The adapter's own list; the click handler changes the selected flag on these same Unit
     * objects.
     */
    private final ArrayList<Unit> unitArrayList = new ArrayList<>();
    @SuppressLint("StaticFieldLeak")
    private final Context mContext;

    public UnitsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Contents are copied, so later changes to the caller's list only show after another setItems.
     * Any exception is swallowed, and then no refresh happens.
     */
    public void setItems(ArrayList<Unit> unitArrayList) {
        try {
            this.unitArrayList.clear();
            this.unitArrayList.addAll(unitArrayList);
            notifyDataSetChanged();
        }
        catch (Exception e){

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_units,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // Resets the default locale from the session language on every bind.
            updateBaseContextLocale(mContext);

            final Unit unit = unitArrayList.get(position);
            if (unit != null) {
                holder.txtTitle.setText(unit.getUname());
                // The toggle only shows state here; the row click below is what changes the flag.
                holder.togBox.setChecked(unit.isSelected());

                holder.myView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position and unit are captured at bind time. Flipping unit true sets
                        // false, and notifyDataSetChanged then rebinds the toggle from the new
                        // value.
                        unitArrayList.get(position).setSelected(!unit.isSelected());
                        if (UnitsMainActivity.initUnitsChecks != null) {
                            // Only the position as text is passed on; the flag itself lives in the
                            // Unit.
                            UnitsMainActivity.initUnitsChecks.setText("" + position);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }
        catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return unitArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View myView;
        TextView txtTitle;
        ToggleButton togBox;
        ViewHolder(View view) {
            super(view);
            this.myView = view;
            this.txtTitle = view.findViewById(R.id.txt_title);
            this.togBox = view.findViewById(R.id.tog_box);
        }
    }

    /**
     * Sets the default locale from the session language. On Android N and later it returns a
     * context with that locale; earlier versions update the shared resources in place.
     */
    private Context updateBaseContextLocale(Context context) {
        String language = new Session(context).getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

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
