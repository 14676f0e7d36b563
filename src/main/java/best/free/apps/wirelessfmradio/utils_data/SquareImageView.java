/*
 * Image view whose measured height is forced to equal its measured width, so it lays out square.
 */
package best.free.apps.wirelessfmradio.utils_data;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {


    public SquareImageView(Context context) {
        super(context);
    }

    // this constructor is used (by LayoutInflator) which build a view from xml
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is taken from the width the superclass measured, so the incoming height spec is
        // ignored; a 200-pixel-wide measure yields 200 by 200.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
