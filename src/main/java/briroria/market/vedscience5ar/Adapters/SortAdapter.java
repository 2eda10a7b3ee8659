/*
 * Shows one drop slot per entry of a sort question and lets the user drag pieces (text, or images
 * read from the app's assets) between a tagged pool view and these slots. onBindViewHolder uses
 * the activity's IS_TEST and REVIEW flags, and whether the question's user answer is still -1, to
 * decide whether each slot shows its piece, accepts drops and lets the piece be dragged.
 * onPieceTouch starts a drag with the touched view as local state. The slot listener set by
 * onDragPiece then moves or swaps views and writes the new order into question.getUserQAnswer(). A
 * piece's tag is "slot/title" while it sits in a slot and the bare title in the pool, and the drop
 * code parses this to find both indices.
 */
package briroria.market.vedscience5ar.Adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import briroria.market.vedscience5ar.Activities.QuestionsActivity;
import briroria.market.vedscience5ar.Fragments.SortFragment;
import briroria.market.vedscience5ar.Objects.Data;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.Utils.Session;
import briroria.market.vedscience5ar.Utils.TextViewAR;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {
    /**
     * The adapter's own copy of the slot contents; index i is slot i, and a drop into slot i
     * writes the question's answer list at the same index.
     */
    private final ArrayList<Data> dataArrayList = new ArrayList<>();
    /**
     * One flag shared by every slot listener. A drop sets it and drag end reads it, so a piece
     * released outside any slot is made visible again.
     */
    @SuppressLint("StaticFieldLeak")
    private static boolean isEnter = false;
    @SuppressLint("StaticFieldLeak")
    private final Context mContext;
    private Question question;
    /**
     * IS_TEST and REVIEW are read from here on every bind, drop and touch, so a change to them
     * applies to later events without a rebind.
     */
    private QuestionsActivity activity;

    public SortAdapter(Context context, Question question,QuestionsActivity activity) {
        this.mContext = context;
        this.question = question;
        this.activity = activity;
    }

    /**
     * The list is copied, so later changes to the caller's list only show after another setItems.
     * Any exception is swallowed, and then no refresh happens.
     */
    public void setItems(ArrayList<Data> dataArrayList) {
        try {
            this.dataArrayList.clear();
            this.dataArrayList.addAll(dataArrayList);
            notifyDataSetChanged();
        }
        catch (Exception e){

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Run on every bind: it resets the default locale from the saved session language
            // before string resources such as R.string.empty are read below.
            updateBaseContextLocale(mContext);

            Data data = dataArrayList.get(position);
            // A reused slot lets go of the piece it showed before.
            holder.layDrop.removeAllViews();
            if (data != null) {
                // Test or review mode. In a test the slot accepts drops; in review it only shows
                // what is stored and nothing can be dragged.
                if (activity.IS_TEST|| activity.REVIEW) {
                    if(!activity.REVIEW){
                        onDragPiece(holder.layDrop,position);
                    }

                    // A slot holding the empty marker string gets no piece view, so it stays an
                    // open drop target.
                    if (!data.getTitle().equals(mContext.getString(R.string.empty))) {
                        switch (data.getType()){
                            case "text":
                                TextViewAR textViewAR = new TextViewAR(mContext);
                                textViewAR.setText(data.getTitle());
                                // set style
                                SortFragment.customTextView(textViewAR,mContext);
                                textViewAR.setTextSize(TypedValue.COMPLEX_UNIT_PX,55f);
                                // The "position/title" tag tells the drop listener which slot this
                                // piece came from if it is dragged elsewhere.
                                textViewAR.setTag(position+"/"+data.getTitle());
                                if(!activity.REVIEW){
                                    onPieceTouch(textViewAR);
                                }
                                holder.layDrop.addView(textViewAR,0);
                                break;
                            case "image":
                                ImageView imageView = new ImageView(mContext);
                                if(!activity.REVIEW){
                                    onPieceTouch(imageView);
                                }
                                // set style
                                SortFragment.customImageView(imageView,mContext);
                                //initialize the image
                                try
                                {
                                    // The title doubles as a file name under "Qpic/" in assets. If
                                    // loading fails, the trace is printed and the ImageView is
                                    // still added, without a bitmap.
                                    InputStream is = mContext.getAssets().open("Qpic/"+ data.getTitle());
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    is.close();
                                    imageView.setImageBitmap(bitmap);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                imageView.setTag(position+"/"+data.getTitle());
                                holder.layDrop.addView(imageView, 0);
                        }
                    }
                } else {
                    // Outside test and review, a question not yet answered (-1) shows only an
                    // empty drop slot. Once it is answered, each slot shows its piece with no
                    // touch or drop handling.
                    if (question.getUserAnswer() == -1) {
                        onDragPiece(holder.layDrop,position);
                    }else{
                        switch (data.getType()){
                            case "text":
                                TextViewAR textViewAR = new TextViewAR(mContext);
                                textViewAR.setText(data.getTitle());
                                // set style
                                SortFragment.customTextView(textViewAR,mContext);
                                textViewAR.setTextSize(TypedValue.COMPLEX_UNIT_PX,55f);
                                // The bare title is used here, with no slot prefix, since these
                                // pieces cannot be dragged.
                                textViewAR.setTag(data.getTitle());
                                holder.layDrop.addView(textViewAR, 0);
                                break;
                            case "image":
                                ImageView imageView = new ImageView(mContext);
                                // set style
                                SortFragment.customImageView(imageView,mContext);
                                //initialize the image
                                try
                                {
                                    InputStream is = mContext.getAssets().open("Qpic/"+ data.getTitle());
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    is.close();
                                    imageView.setImageBitmap(bitmap);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                imageView.setTag(data.getTitle());
                                holder.layDrop.addView(imageView, 0);
                                break;
                        }
                    }
                }

            }
        }
        catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return dataArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View myView;
        public ViewGroup layDrop;

        ViewHolder(View view) {
            super(view);
            this.myView = view;
            this.layDrop = view.findViewById(R.id.lay_drop);
        }
    }
    /**
     * Attaches the drop handler to one slot. position is captured at bind time and marks this
     * slot's index in the answer list.
     */
    private void onDragPiece(ViewGroup viewGroup,final int position)
    {
        viewGroup.setOnDragListener(new View.OnDragListener()
        {
            public boolean onDrag(View v, DragEvent event)
            {
                // The local state is the view handed to startDrag in onPieceTouch; its current
                // parent is where the piece is coming from, either the pool or another slot.
                View view = (View) event.getLocalState();
                final ViewGroup parentView = (ViewGroup) view.getParent();

                // Events are ignored once the question has an answer or in review, but the
                // listener still returns true.
                if(question.getUserAnswer()==-1 &&!activity.REVIEW){
                    switch (event.getAction())
                    {
                        case DragEvent.ACTION_DRAG_STARTED:
                            Log.d("SortFragment","ACTION_DRAG_STARTED");
                            isEnter = false;
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            Log.d("SortFragment","ACTION_DRAG_ENTERED");
                            isEnter = false;
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            Log.d("SortFragment","ACTION_DRAG_EXITED");
                            isEnter = false;
                            break;
                        // Both branches below keep three things in step: the view tree, the view
                        // tags and the question's answer list.
                        case DragEvent.ACTION_DROP:
                            Log.d("SortFragment","ACTION_DROP");
                            isEnter = true;
                            if(question.getUserAnswer()==-1 && !activity.REVIEW){
                                // The slot is occupied, so its current piece swaps places with the
                                // dragged one.
                                if(viewGroup.getChildCount() > 0)
                                {
                                    View firstView = viewGroup.getChildAt(0);
                                    // Strips this slot's prefix from the occupant's tag: in slot
                                    // 0, "0/dog" gives "dog".
                                    String firstViewTag = firstView.getTag().toString().replace(position+"/","");
                                    // An occupant going back to the tagged pool takes the pool's
                                    // 90px size; one going to another slot keeps the slot size.
                                    if (firstView instanceof TextView && parentView.getTag() != null){
                                        ((TextView) firstView).setTextSize(TypedValue.COMPLEX_UNIT_PX,90f);
                                    }
                                    // The occupant must leave this slot and join the source parent
                                    // before the dragged view leaves that parent and enters this
                                    // slot; each view may have only one parent at a time.
                                    viewGroup.removeAllViews();
                                    parentView.addView(firstView);
                                    view.setVisibility(View.VISIBLE);
                                    parentView.removeView(view);
                                    if (view instanceof TextView){
                                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,55f);
                                    }
                                    viewGroup.addView(view);
                                    ArrayList<Data> dataArrayList = question.getUserQAnswer();
                                    // The dragged piece came from the pool, so its tag is a bare
                                    // title. It is stored at this slot and gets this slot's
                                    // prefix, while the occupant returns to the pool with a bare
                                    // tag.
                                    if(parentView.getTag() != null)
                                    {
                                        dataArrayList.set(position,new Data(getTypeByTag(view.getTag().toString().toLowerCase()),view.getTag().toString()));
                                        view.setTag(position+"/"+view.getTag());
                                        firstView.setTag(firstViewTag);
                                    }
                                    else
                                    {
                                        // The dragged piece came from another slot, and destPos
                                        // holds that source index. Dragging "2/cat.png" onto slot
                                        // 0 holding "0/dog": dog gets tag "2/dog" and is stored at
                                        // 2, cat.png is stored at 0 as an image, and its tag
                                        // becomes "0/cat.png".
                                        String qTag = view.getTag().toString();
                                        int destPos = Integer.valueOf(qTag.substring(0,qTag.indexOf("/")));
                                        firstView.setTag(destPos+"/"+firstViewTag);
                                        qTag = qTag.substring(qTag.indexOf("/") + 1);
                                        dataArrayList.set(destPos,new Data(getTypeByTag(firstViewTag.toLowerCase()),firstViewTag));
                                        dataArrayList.set(position,new Data(getTypeByTag(qTag.toLowerCase()),qTag));
                                        view.setTag(position+"/"+qTag);
                                    }
                                    question.setUserQAnswer(dataArrayList);
                                    viewGroup.invalidate();


                                }
                                else
                                {
                                    // The slot is empty, so the dragged piece just moves in and
                                    // nothing goes back.
                                    parentView.removeView(view);
                                    if (view instanceof TextView){
                                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,55f);
                                    }

                                    viewGroup.addView(view);
                                    view.setVisibility(View.VISIBLE);
                                    ArrayList<Data> dataArrayList = question.getUserQAnswer();
                                    if(parentView.getTag() != null)
                                    {
                                        dataArrayList.set(position,new Data(getTypeByTag(view.getTag().toString().toLowerCase()),view.getTag().toString()));
                                        view.setTag(position+"/"+view.getTag());
                                    }
                                    else
                                    {
                                        String qTag = view.getTag().toString();
                                        int destPos = Integer.valueOf(qTag.substring(0,qTag.indexOf("/")));
                                        qTag = qTag.substring(qTag.indexOf("/") + 1);
                                        // A piece leaving another slot leaves behind the same
                                        // empty marker that onBindViewHolder skips, so that slot
                                        // shows as open on the next bind.
                                        dataArrayList.set(destPos,new Data("",mContext.getString(R.string.empty)));
                                        dataArrayList.set(position,new Data(getTypeByTag(qTag.toLowerCase()),qTag));
                                        view.setTag(position+"/"+qTag);
                                    }
                                    question.setUserQAnswer(dataArrayList);
                                    viewGroup.invalidate();
                                }
                            }
                            break;
                        // If no slot handled a drop, isEnter is still false and the hidden piece
                        // is shown again where it was.
                        case DragEvent.ACTION_DRAG_ENDED:
                            Log.d("SortFragment","ACTION_DRAG_ENDED");
                            if(!isEnter)
                            {
                                view.setVisibility(View.VISIBLE);
                            }
                            isEnter = false;
                        default:
                            break;
                    }

                }
                // Returning true keeps this slot subscribed to the drag's later events, including
                // the drop.
                return true;
            }
        });
    }
    /**
     * Callers lowercase the tag first, so "Cat.JPG" becomes "cat.jpg" and gives "image"; any other
     * ending gives "text". The last check has no dot, so any name ending in "jpeg" counts as an
     * image.
     */
    private String getTypeByTag(String str)
    {
        if(str.endsWith(".png") || str.endsWith(".jpg")||str.endsWith("jpeg"))
            return "image";
        return "text";
    }
    /**
     * Makes one piece draggable. The view itself becomes the drag's local state, and the drop
     * listener relies on that.
     */
    private void onPieceTouch(View view)
    {
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("NewApi")
            public boolean onTouch(final View view, MotionEvent event)
            {
                if(question.getUserAnswer()==-1){

                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        ClipData data = ClipData.newPlainText("", "");
                        View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);

                        // startDragAndDrop exists from Android N on; older versions use startDrag
                        // with the same arguments.
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                            view.startDragAndDrop(data, shadow, view, 0);
                        else
                            view.startDrag(data, shadow, view, 0);
                        // The original stays in its parent but is hidden during the drag, so only
                        // the shadow shows. Drop or drag end makes it visible again.
                        view.setVisibility(View.INVISIBLE);
                    }

                }
                // Reduces to IS_TEST or an unanswered question. In those cases the touch is
                // consumed, even when no drag was started.
                return ((!activity.IS_TEST && question.getUserAnswer()==-1) || activity.IS_TEST);
            }
        });
    }

    /**
     * Sets the JVM default locale from the session language. On Android N and later it returns a
     * context built with that locale; earlier versions update the shared resources in place.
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
        // Changes the Configuration object that getConfiguration returns, then builds a new
        // context from it.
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
