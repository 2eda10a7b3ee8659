/*
 * Shows one ordering question: a header and an optional body, each either text or a bitmap loaded
 * from the "Qpic/" asset folder, plus a tray of shuffled pieces the user drags into a grid of
 * answer slots drawn by SortAdapter. onAttach stores the host QuestionsActivity and applies the
 * saved language, onViewCreated wires the views, and initQuestion then picks the practice path
 * (questionModel) or the test path (questionUnit) from the activity's IS_TEST flag. Both paths
 * shuffle with randomFromString, which draws from the position pool held in valueRandom and
 * valueFix. Drags are started by onPieceTouch and handled by onDragPiece on the tray's scroll
 * container. The answer state lives in the Question object's user lists.
 */
package briroria.market.vedscience5ar.Fragments;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import briroria.market.vedscience5ar.Activities.QuestionsActivity;
import briroria.market.vedscience5ar.Adapters.SortAdapter;
import briroria.market.vedscience5ar.Objects.Data;
import briroria.market.vedscience5ar.Objects.Question;
import briroria.market.vedscience5ar.R;
import briroria.market.vedscience5ar.Utils.Session;
import briroria.market.vedscience5ar.Utils.TextViewAR;
import briroria.market.vedscience5ar.Utils.Utils;

public class SortFragment extends Fragment {

    public static final String TAG = "SortFragment";
    /**
     * Static, so every instance shares one value. initQuestion stores the header's text size in
     * pixels here, and every later customTextView call sets it to 90.
     */
    public static float txtViewSize = 100;
    /**
     * Static drag flag that is true only between an ACTION_DROP handled by the tray listener and
     * the next ACTION_DRAG_ENDED. That end event uses it to decide whether to unhide the dragged
     * piece.
     */
    private static boolean isEnter = false;

    /**
     * Must be set through setQuestion before the view is created, because findViews reads it
     * without a null check.
     */
    private Question question;
    /**
     * Assigned in onAttach, which runs before onViewCreated, so it is set before findViews hands
     * it to the adapter.
     */
    QuestionsActivity activity;
    private AssetManager assetManager;

    private ScrollView layScroll;
    private ImageView btnSound;
    private TextView txtTitleQuestion;
    private ImageView imgTitleQuestion;
    private ImageView imgQuestion;
    private TextView txtQuestion;

    private ViewGroup layQuestion;
    private ViewGroup laySort;
    private HorizontalScrollView scrollSort;

    private RecyclerView mRecyclerView;
    /**
     * Shows the slot list; each mode swaps its contents through setItems.
     */
    private SortAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * valuePosition is the last drawn 0-based index and count is the word count. valueRandom holds
     * the still-unused 1-based positions as "_1__2_...", and valueFix holds the full set.
     */
    private int valuePosition = -1;
    private int count = -1;
    private String valueRandom = "", valueFix = "";

    public Question getQuestion() { return question;}

    /**
     * Call before the fragment's view exists. findViews reads the question once, and later calls
     * do not rebuild the views.
     */
    public void setQuestion(Question question) {
        this.question = question;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sort, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
    }

    /**
     * Looks up the child views, builds the slot grid and then fills it through initQuestion. It
     * runs only for a non-null view and needs the activity attached, since it reads getActivity()
     * and the activity field.
     */
    private void findViews(View view) {
        if (view != null){
            assetManager = getActivity().getAssets();
            layScroll = view.findViewById(R.id.lay_scroll);
            btnSound = view.findViewById(R.id.btn_sound);
            txtTitleQuestion = view.findViewById(R.id.txt_title_question);
            imgTitleQuestion = view.findViewById(R.id.img_title_question);
            imgQuestion = view.findViewById(R.id.img_question);
            txtQuestion = view.findViewById(R.id.txt_question);
            layQuestion = view.findViewById(R.id.lay_question);
            laySort = view.findViewById(R.id.lay_sort);
            scrollSort = view.findViewById(R.id.scroll_sort);

            // The generic question layout is hidden and the tray with its horizontal scroller is
            // shown instead.
            layQuestion.setVisibility(View.GONE);
            laySort.setVisibility(View.VISIBLE);
            scrollSort.setVisibility(View.VISIBLE);

            mRecyclerView = view.findViewById(R.id.recyclerView);
            // The adapter gets the question and activity as they are at this point, so both must
            // already be set.
            mAdapter = new SortAdapter(getContext(), question, activity);
            // Column count is the word count capped at 5. For example, 3 words give 3 columns and
            // 8 words give 5 columns over two rows. An empty word list gives a span of 0, so QWord
            // must be non-null and hold at least one word.
            int size = 5;
            if (question.getQWord().size() <= size){
                size = question.getQWord().size();
            }
            mLayoutManager = new GridLayoutManager(getContext(), size);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            initQuestion();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the header and body, sets up the sound button and then hands off to the mode-specific
     * setup. It does nothing when there is no question or the view is gone.
     */
    private void initQuestion() {
        if (question != null && getView() != null){
                txtTitleQuestion.setVisibility(View.VISIBLE);
                // Sample text is set only so that getTextSize can be read into the shared
                // txtViewSize; the text is cleared right after.
                txtTitleQuestion.setText("Hello world");
                txtViewSize = txtTitleQuestion.getTextSize();
                txtTitleQuestion.setText(null);
                // The sound button is shown and clickable only when QSound is exactly "1". In that
                // case the activity's sound handler is also called at once, without a tap.
                Utils.visibilityView(btnSound, question.getQSound().equals("1"));
                btnSound.setClickable(question.getQSound().equals("1"));
                if (question.getQSound().equals("1")) activity.onBtnSoundClicked(btnSound);

                // Only type "text" sets the text. Any other type is treated as an asset image name
                // under "Qpic/".
                Utils.visibilityView(imgTitleQuestion, question.getQuestionh().getType().equals("image"), true);
                Utils.visibilityView(txtTitleQuestion, question.getQuestionh().getType().equals("text"), true);
                if (question.getQuestionh().getType().equals("text")) {
                    txtTitleQuestion.setText(question.getQuestionh().getTitle());
                }else {
                    // A missing or unreadable asset only prints the stack trace and leaves the
                    // image empty.
                    try {
                        InputStream is = assetManager.open("Qpic/" + question.getQuestionh().getTitle());
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        imgTitleQuestion.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The body is optional; when it is null, its views keep their layout defaults.
                if (question.getQuestion() != null) {
                    Utils.visibilityView(imgQuestion, question.getQuestion().getType().equals("image"), true);
                    Utils.visibilityView(txtQuestion, question.getQuestion().getType().equals("text"), true);
                    if (question.getQuestion().getType().equals("text")) {
                        txtQuestion.setText(question.getQuestion().getTitle());
                    } else {
                        try {
                            InputStream is = assetManager.open("Qpic/" + question.getQuestion().getTitle());
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            is.close();
                            imgQuestion.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Practice (not IS_TEST) and test setups differ in how they keep state across
                // visits and in the review handling that only questionUnit does.
                if (!activity.IS_TEST) {
                    questionModel();
                }else {
                    questionUnit();
                }
        }
    }

    /**
     * Practice setup. On an unanswered question (userAnswer -1) it resets the slots to blanks and
     * deals a fresh shuffle into the tray. Otherwise, or when QWord is null, the grid only shows
     * the stored userQAnswer and no drag listener is set.
     */
    private void questionModel(){
        if (question.getQWord() != null && question.getUserAnswer() == -1){
            mAdapter.setItems(question.getQWord());
            // count bounds randomFromString's draws, so it must be set before the pool is built
            // and drawn from.
            count = question.getQWord().size();
            if (question.getUserAnswer() == -1) {
                // One blank slot per word, keeping the word's type and using the empty string
                // resource as its title. The drop handler writes blanks in the same form.
                ArrayList<Data> arrayList = new ArrayList<>();
                // The tray accepts drops only on this path, which is the unanswered state.
                onDragPiece(scrollSort);
                valueRandom = "";
                valuePosition = -1;
                int i;
                for (i = 0; i < count; i++) {
                    arrayList.add(new Data(question.getQWord().get(i).getType(), getString(R.string.empty)));
                    // Builds the pool of unused 1-based positions, e.g. count 3 gives "_1__2__3_", each
                    // closed by underscores so that 1 never matches inside 10.
                    // valueFix keeps a copy for randomFromString to refill from.
                    valueRandom = valueRandom + "_" + (i + 1) + "_";
                }
                valueFix = valueRandom;
                question.setUserQAnswer(arrayList);

                // Each draw removes one position from the pool, so count draws place each word
                // exactly once. Every piece is inserted at index 0, so the tray shows them in
                // reverse draw order: draws 2,3,1 show as 1,3,2.
                for (i = 0; i < count; i++) {
                    valuePosition = randomFromString() - 1;
                    Data data = question.getQWord().get(valuePosition);
                    Log.d("SORT", data.getType());
                    if (data != null) {
                        // Types other than "text" and "image" fall through, and no piece is added
                        // for them.
                        switch (data.getType()) {
                            case "text":
                                TextViewAR textViewAR = new TextViewAR(getContext());
                                textViewAR.setText(data.getTitle());
                                customTextView(textViewAR, getContext());
                                onPieceTouch(textViewAR);
                                // The tag holds the bare title. The drop handler expects
                                // "<position>/<title>" only for pieces that come from outside the
                                // tray and turns them back into this bare form.
                                textViewAR.setTag(data.getTitle());
                                laySort.addView(textViewAR, 0);
                                break;
                            case "image":
                                ImageView imageView = new ImageView(getContext());
                                customImageView(imageView, getContext());
                                try {
                                    InputStream is = assetManager.open("Qpic/" + data.getTitle());
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    is.close();
                                    imageView.setImageBitmap(bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                onPieceTouch(imageView);
                                imageView.setTag(data.getTitle());
                                laySort.addView(imageView, 0);
                                break;
                        }
                    }
                }
                laySort.invalidate();
            }
        }else {
            // Answered question: the grid shows the user's stored arrangement.
            mAdapter.setItems(question.getUserQAnswer());
        }
    }

    /**
     * Test setup. It keeps the shuffled order in userQWord so that a return visit rebuilds the
     * same tray. When REVIEW is set, it shows a read-only view chosen by activity.SHOWING instead.
     */
    private void questionUnit(){
        if (!activity.REVIEW){
            // In test mode the drop listener is set whenever the fragment is not in review,
            // answered or not. Drops are still ignored by the listener's own check once userAnswer
            // is no longer -1.
            onDragPiece(scrollSort);
            // First visit, meaning no slot list yet or an empty one: blank the slots and deal a
            // new shuffle. Any later visit takes the rebuild branch below.
            if (question.getQWord() != null && (question.getUserQAnswer()==null || question.getUserQAnswer().size()<=0)){
                int i;
                        count = question.getQWord().size();
                        ArrayList<Data> arrayList = new ArrayList<>();
                        valueRandom = "";
                        valuePosition = -1;
                        for (i = 0; i < count; i++) {
                            arrayList.add(new Data(question.getQWord().get(i).getType(), getString(R.string.empty)));
                            valueRandom = valueRandom + "_" + (i + 1) + "_";
                        }
                        valueFix = valueRandom;
                        question.setUserQAnswer(arrayList);

                        // Collects the words in draw order. This becomes the saved userQWord.
                        ArrayList<Data> listSort = new ArrayList<>();
                        for (i = 0; i < count; i++) {
                            valuePosition = randomFromString() - 1;
                            Data data = question.getQWord().get(valuePosition);
                            if (data != null) {
                                listSort.add(data);
                                switch (data.getType()) {
                                    case "text":
                                        TextViewAR textViewAR = new TextViewAR(getContext());
                                        textViewAR.setText(data.getTitle());
                                        customTextView(textViewAR, getContext());
                                        onPieceTouch(textViewAR);
                                        textViewAR.setTag(data.getTitle());
                                        laySort.addView(textViewAR, 0);
                                        break;
                                    case "image":
                                        ImageView imageView = new ImageView(getContext());
                                        customImageView(imageView, getContext());
                                        try {
                                            InputStream is = assetManager.open("Qpic/" + data.getTitle());
                                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                                            is.close();
                                            imageView.setImageBitmap(bitmap);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        onPieceTouch(imageView);
                                        imageView.setTag(data.getTitle());
                                        laySort.addView(imageView, 0);
                                        break;
                                }
                            }
                            // Saved after each draw, so once the loop ends userQWord holds the
                            // full shuffled order.
                            question.setUserQWord(listSort);
                        }
                        laySort.invalidate();
            }else {
                // Rebuild from the saved order. Inserting at index 0 in the same order as the
                // first deal gives the same tray order as before.
                int i;
                        for (i = 0; i <  question.getUserQWord().size(); i++){
                            Data data = question.getUserQWord().get(i);
                            boolean isDrop = false;
                            for (int i2 = 0; i2 < question.getUserQAnswer().size(); i2++){
                                Data dropData = question.getUserQAnswer().get(i2);
                                // A word is treated as placed when any slot has the same title.
                                // Every word sharing a placed title is left out of the tray.
                                if (data.getTitle().equals(dropData.getTitle())){
                                    isDrop = true;
                                    break;
                                }
                            }
                            if (!isDrop){
                                switch (data.getType()) {
                                    case "text":
                                        TextViewAR textViewAR = new TextViewAR(getContext());
                                        textViewAR.setText(data.getTitle());
                                        customTextView(textViewAR, getContext());
                                        onPieceTouch(textViewAR);
                                        textViewAR.setTag(data.getTitle());
                                        laySort.addView(textViewAR, 0);
                                        break;
                                    case "image":
                                        ImageView imageView = new ImageView(getContext());
                                        customImageView(imageView, getContext());
                                        try {
                                            InputStream is = assetManager.open("Qpic/" + data.getTitle());
                                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                                            is.close();
                                            imageView.setImageBitmap(bitmap);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        onPieceTouch(imageView);
                                        imageView.setTag(data.getTitle());
                                        laySort.addView(imageView, 0);
                                        break;
                                }
                            }
                        }
            }

            // Both non-review branches end with the grid showing the live slot list.
            mAdapter.setItems(question.getUserQAnswer());
        }else {
            // SHOWING picks the review view: 0 for the user's answer, 1 for the correct order
            // (QWord). An unanswered question asked for 0 becomes -1, the untouched state. Any
            // other value leaves the grid as it is.
            int show = activity.SHOWING;
            if (question.getUserAnswer()==-1 && show == 0) show = -1;

            switch (show){
                case 0:
                    mAdapter.setItems(question.getUserQAnswer());
                    break;
                case 1:
                    mAdapter.setItems(question.getQWord());
                    break;
                // Shows the saved shuffle in the tray without touch listeners, so nothing can be
                // dragged, and blank slots in the grid.
                case -1:
                    ArrayList<Data> arrayList = new ArrayList<>();
                    for (int i = 0; i < question.getUserQWord().size(); i++){
                        // The blank's type comes from QWord at the same index, so QWord must be at
                        // least as long as userQWord.
                        arrayList.add(new Data(question.getQWord().get(i).getType(), getString(R.string.empty)));
                        Data data = question.getUserQWord().get(i);
                        if (data != null) {
                            switch (data.getType()) {
                                case "text":
                                    TextViewAR textViewAR = new TextViewAR(getContext());
                                    textViewAR.setText(data.getTitle());
                                    customTextView(textViewAR, getContext());
                                    textViewAR.setTag(data.getTitle());
                                    laySort.addView(textViewAR, 0);
                                    break;
                                case "image":
                                    ImageView imageView = new ImageView(getContext());
                                    customImageView(imageView, getContext());
                                    try {
                                        InputStream is = assetManager.open("Qpic/" + data.getTitle());
                                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                                        is.close();
                                        imageView.setImageBitmap(bitmap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    imageView.setTag(data.getTitle());
                                    laySort.addView(imageView, 0);
                                    break;
                            }
                        }
                    }
                    mAdapter.setItems(arrayList);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Styles a tray text piece: white bold text, a green rounded background, and a horizontal
     * padding and margin of _3sdp with wrap-content size. It also writes 90 into the shared
     * txtViewSize, which the drop handler matches with its own 90 px reset.
     */
    public static void customTextView(TextViewAR textViewAR, Context context) {
        textViewAR.setTextColor(context.getResources().getColor(R.color.white));
        txtViewSize = 90;
        textViewAR.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtViewSize);
        textViewAR.setTypeface(Utils.changeFont(context, 1), Typeface.BOLD);
        textViewAR.setBackgroundResource(R.drawable.radius_green_1);
        // getDimension returns pixels as a float. Casting truncates it to whole pixels.
        int pad = (int) context.getResources().getDimension(R.dimen._3sdp);
        textViewAR.setPadding(pad, 0, pad, 0);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(pad, 0, pad, 0);
        textViewAR.setLayoutParams(layoutParams);
    }

    /**
     * Gives image pieces the same _3sdp horizontal padding and margin and wrap-content size as
     * text pieces, so both kinds space out alike in the tray.
     */
    public static void customImageView(ImageView imageView, Context context) {

        int pad = (int) context.getResources().getDimension(R.dimen._3sdp);
        imageView.setPadding(pad, 0, pad, 0);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(pad, 0, pad, 0);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Makes a piece draggable. On ACTION_DOWN, while the question is unanswered and not in review,
     * it starts a drag whose local state is the piece itself, which onDragPiece reads back through
     * getLocalState.
     */
    private void onPieceTouch(final View piece){
        piece.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean result = false;
                if (question.getUserAnswer()==-1 && !activity.REVIEW && motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    // The drag carries no clip data; the piece travels as local state instead.
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // startDragAndDrop exists from API 24 on; older versions use startDrag
                        // with the same arguments.
                        view.startDragAndDrop(data, shadowBuilder, view, 0);
                    } else {
                        view.startDrag(data, shadowBuilder, view, 0);
                    }
                    // Hidden so only the shadow shows while dragging. ACTION_DRAG_ENDED or a drop
                    // makes it visible again.
                    view.setVisibility(View.INVISIBLE);
                }

                // Consumes every touch except in one case: practice mode, already answered and in
                // review. Only then does it return false.
                if ((!activity.IS_TEST && question.getUserAnswer()==-1) || activity.IS_TEST || !activity.REVIEW) {
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * Makes the container a drop target that returns pieces to the tray. It returns true for every
     * event, so the container keeps receiving the drag's later events, but the events are acted on
     * only while the question is unanswered and not in review.
     */
    private void onDragPiece(final ViewGroup container){
        container.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {

                // Read before the state check, because every case needs the dragged view and its
                // current parent.
                View piece = (View) dragEvent.getLocalState();
                ViewGroup owner = (ViewGroup) piece.getParent();
                if (question.getUserAnswer()==-1 && !activity.REVIEW){
                    switch (dragEvent.getAction()){
                        case DragEvent.ACTION_DRAG_STARTED:
                            Log.d(TAG, "ACTION_DRAG_STARTED");
                            isEnter = false;
                            break;

                        case DragEvent.ACTION_DRAG_ENTERED:
                            Log.d(TAG, "ACTION_DRAG_ENTERED");
                            isEnter = false;
                            break;

                        case DragEvent.ACTION_DRAG_EXITED:
                            Log.d(TAG, "ACTION_DRAG_EXITED");
                            isEnter = false;
                            break;

                        // The piece is moved out of its current parent and appended to the end of
                        // the tray. A piece dropped from the tray back onto the tray therefore
                        // moves to the last position.
                        case DragEvent.ACTION_DROP:
                            Log.d(TAG, "ACTION_DROP");
                            isEnter = true;
                            if (question.getUserAnswer()==-1 && !activity.REVIEW) {
                                owner.removeView(piece);

                                // A parent other than the tray means the piece sat in an answer
                                // slot, so that slot is cleared.
                                if (owner != laySort) {
                                    owner.setBackgroundResource(R.drawable.border);

                                    // Tag has the form "<position>/<title>"
                                    String s = piece.getTag().toString();
                                    // Example: tag "2/apple" gives position 2, the tag becomes
                                    // "apple", and slot 2 of userQAnswer is replaced with a blank
                                    // of the same type.
                                    int position = Integer.valueOf(s.substring(0, s.indexOf("/")));
                                    s = s.substring(s.indexOf("/") + 1);
                                    piece.setTag(s);
                                    ArrayList<Data> arrayList = question.getUserQAnswer();
                                    arrayList.set(position, new Data(question.getUserQAnswer().get(position).getType(), getContext().getString(R.string.empty)));
                                    question.setUserQAnswer(arrayList);
                                }

                                // Slot text may be drawn at another size; tray text goes back to
                                // the 90 px used by customTextView.
                                if (piece instanceof TextView) {
                                    ((TextView) piece).setTextSize(TypedValue.COMPLEX_UNIT_PX, 90);
                                }
                                laySort.addView(piece);
                                piece.setVisibility(View.VISIBLE);
                                laySort.invalidate();
                            }
                            break;

                        // Every drag ends with this event. Unless this container took the drop,
                        // the hidden piece is made visible again where it is.
                        case DragEvent.ACTION_DRAG_ENDED:
                            Log.d(TAG, "ACTION_DRAG_ENDED");
                            if (!isEnter) piece.setVisibility(View.VISIBLE);
                            isEnter = false;
                            break;
                    }
                }
                return true;
            }
        });
    }

    private void addViewToSort(final View view){
        if (question.getUserAnswer()==-1){
            laySort.removeView(view);
            view.setVisibility(View.VISIBLE);
            view.setOnTouchListener(null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (question.getUserAnswer() == -1) {
                            int i = Integer.valueOf(v.getTag()+"");
                            question.setUserQAnswer(null);
                            try {
                                laySort.addView(v, i);
                            } catch (Exception e){
                                laySort.addView(v,0);
                            }
                            onPieceTouch(v);
                            laySort.invalidate();
                        }
                    } catch (Exception ignored){

                    }
                }
            });

            laySort.invalidate();
        }
    }

    // Picks a random number in 1..count not yet taken from valueRandom ("_1__2_..._n_")
    private int randomFromString() {
        // Draws x in 1..count. If "_x_" is still in the pool, it is removed and x is returned.
        // Otherwise it draws again by recursion. Example: pool "_1__3_" with count 3: a draw of 2
        // misses and retries, and a draw of 3 leaves "_1_" and returns 3.
        int x = 1;
        try {
            // An empty pool is refilled from the full set, so draws can continue after all
            // positions are used.
            if (TextUtils.isEmpty(valueRandom)) valueRandom = valueFix;

            // A new Random is made on every call. nextInt(count) needs count of at least 1.
            x = new Random().nextInt(count) + 1;
            if (valueRandom.indexOf("_" + x + "_") != -1) {
                valueRandom = valueRandom.replace("_" + x + "_", "");
            } else {
                valueRandom = valueRandom.replace("_" + x + "_", "");
                x = randomFromString();
            }
        } catch (Exception ignored) {
            // Any exception, such as a count of 0 or less, gives position 1.
            x = 1;
        }
        return x;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (QuestionsActivity) context;
        updateBaseContextLocale(activity);
    }

    /**
     * Reads the language code from Session, makes it the JVM default Locale, then applies it to
     * the context's configuration. On API 24 and up that means a new configuration context; below
     * that, the shared Resources are updated in place. onAttach does not keep the returned
     * Context.
     */
    private Context updateBaseContextLocale(Context context) {
        String language = new Session(context).getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                updateResourcesLocale(context, locale) :
                updateResourcesLocaleLegacy(context, locale);
    }
    /**
     * API 24+ path: sets the locale on the configuration and returns a context built from it.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
    /**
     * Pre-24 path: assigns the deprecated locale field and pushes the configuration into the
     * existing Resources, then returns the same context.
     */
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
