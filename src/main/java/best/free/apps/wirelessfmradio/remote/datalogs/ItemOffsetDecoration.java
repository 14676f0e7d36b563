package best.free.apps.wirelessfmradio.remote.datalogs;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

/**
 * The radio screens' name for the music half's item spacing; the work is done there.
 */
public class ItemOffsetDecoration extends best.free.apps.wirelessfmradio.recycle_click.ItemOffsetDecoration {

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        super(context, itemOffsetId);
    }
}
