/*
 * A TextView that applies the typeface Utils.changeFont returns for argument 1 from each of its
 * three constructors, so layouts can use it directly in place of TextView.
 */
package briroria.market.vedscience5ar.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TextViewAR extends TextView {

    public TextViewAR(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewAR(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewAR(Context context) {
        super(context);
        init();
    }

    /**
     * The font is skipped in the layout editor preview, where isInEditMode is true.
     */
    private void init() {
        if (!isInEditMode())
            setTypeface(Utils.changeFont(getContext(), 1));
    }
}
