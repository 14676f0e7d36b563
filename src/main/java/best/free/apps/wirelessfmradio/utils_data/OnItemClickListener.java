/*
 * Callback for a click on a view at a given list position.
 */
package best.free.apps.wirelessfmradio.utils_data;

import android.view.View;

public interface OnItemClickListener {

    void onClick(View view, int position);
}
