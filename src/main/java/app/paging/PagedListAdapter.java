/*
 * Shows a list of Item cards followed by one footer row in a RecyclerView. Positions below
 * items.size() bind to WeCareItemView cards, and the extra last position binds to a
 * PagedListFooter whose visibility follows footerVisible. A click on a card passes its item to
 * clickListener.
 */
package app.paging;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.events.ThrottledClickListener;

import com.app.tgtg.R;
import com.app.tgtg.model.remote.item.response.Item;

import java.util.ArrayList;
import java.util.List;

public class PagedListAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public List<Item>      items         = new ArrayList<>();
  public androidx.core.util.Consumer<Item> clickListener;
  public boolean         footerVisible = true;

  @Override
  public int getItemCount() {
    if (items == null || items.size() == 0) {
      return 0;
    }
    return items.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    // View ids serve as view type keys, and only the last position is the footer: in a count of 4,
    // that is position 3.
    if (position == 0
        || position != (getItemCount() - 1))
      return R.id.paged_list_item_id;

    return R.id.paged_list_footer_id;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
      ViewGroup parent, int viewType) {
    if (viewType == R.id.paged_list_footer_id)
      return new FooterViewHolder(
          new PagedListFooter(parent.getContext()));

    return new ItemViewHolder(
        new WeCareItemView(parent.getContext()));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ItemViewHolder) {
      ((ItemViewHolder) holder).card.setItem(
          items.get(position));

    } else {
      ((FooterViewHolder) holder).itemView.setVisibility(footerVisible ?
                                    View.VISIBLE : View.GONE);
    }
  }

  public class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }

  public class ItemViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {
    public WeCareItemView card;

    public ItemViewHolder(@NonNull WeCareItemView card) {
      super(card);
      this.card = card;
      // ThrottledClickListener wraps onClick, and a null clickListener makes clicks do nothing.
      card.setOnClickListener(new ThrottledClickListener(this::onClick));
    }

    @Override
    public void onClick(View v) {
      if (clickListener != null) {
        clickListener.accept(card.getItem());
      }
    }
  }
}
