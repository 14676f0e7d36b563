/*
 * Keeps a set of selected adapter positions for the RecyclerView adapters that extend it. Toggling
 * a position tells MainSongsListFragment and then redraws that row, and clearing redraws every row
 * that was selected.
 */
package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BestMusicFragments.MainSongsListFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class SongSelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Maps each selected position to true. A deselected position is removed, not set to false, so
     * the key count equals the number of selected items.
     */
    private SparseBooleanArray selection =  new SparseBooleanArray();


    public SongSelectableAdapter() {
    }

    public void clearSelection() {
        try {
            // The positions are copied before clearing, so that each row that was selected can
            // still be redrawn afterwards.
            List<Integer> selection = getSelectedItems();
            this.selection.clear();
            for (Integer i : selection) {
                notifyItemChanged(i);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    public int getSelectedItemCount() {
        return selection.size();
    }


    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selection.size());
        for (int i = 0; i < selection.size(); i++) {
            items.add(selection.keyAt(i));
        }
        return items;
    }

    public boolean isSelected(int pos) {
        // Builds the full key list on every call, so this check takes time in proportion to the
        // selection size.
        return getSelectedItems().contains(pos);
    }

    public void toggleSelection(int pos) {
        if (selection.get(pos, false)) {
            selection.delete(pos);
        } else {
            selection.put(pos, true);
        }
        // The fragment is notified before the row redraws, using the selection as it stands after
        // this toggle.
        MainSongsListFragment.onSelectionChanged();

        notifyItemChanged(pos);
    }

}
