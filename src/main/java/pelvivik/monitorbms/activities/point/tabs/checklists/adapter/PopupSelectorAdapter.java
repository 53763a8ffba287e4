/*
 * Supplies the rows of a popup list: each row shows its item's toString text and the row at the
 * chosen index gets a darker background. The data list and the chosen index are fixed when the
 * adapter is built, so showing a different selection needs a new adapter. Row views are reused
 * through a ViewHolder stored in each view's tag.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pelvivik.monitorbms.R;

//осуществляет отрисовку всплывающих меню
public class PopupSelectorAdapter extends BaseAdapter {

    //контекст
    Context mContext;
    //список отображаемых элементов
    private final List<Object> mData;
    //текущий выбранный индекс
    private final int mSelected;
    //создание представлений из разметки
    LayoutInflater inflater;

    public PopupSelectorAdapter(Context mContext, List<Object> mData, int mSelected) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.mData = mData;
        this.mSelected = mSelected;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A reused row view is kept; a new one is inflated only when none is passed in.
        if (view == null)
            view = inflater.inflate(R.layout.item_grid, parent, false);
        // Any view without a tag, new or reused, gets a holder, so later calls can skip
        // findViewById.
        if (view.getTag() == null) {
            holder = new ViewHolder();
            holder.tvText = view.findViewById(R.id.tvText);
            holder.itemView = view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null element in the list throws here, because toString is called on it.
        holder.tvText.setText(mData.get(position).toString());
        // The background is set on every call because a reused view may still carry the highlight
        // from another position; with mSelected = 2, only row 2 is white_two and an index outside
        // the list highlights no row.
        view.setBackgroundResource(position == mSelected ? R.color.white_two : R.color.white);
        return view;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable if the list changes.
        return position;
    }

    /**
     * Caches the row view and its text view so getView does not search the layout again.
     */
    public class ViewHolder {
        View itemView;
        TextView tvText;
    }
}
