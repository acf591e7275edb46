/*
 * Lists items as HiddenStoreItemView rows and always appends one footer button after them. The
 * footer is built once in the constructor from an AddSomethingButton builder, and clicking it runs
 * selfRemovalRunnable. Item rows receive the rating and item consumers when they are created and
 * the current mode on every bind.
 */
package app.solbenia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.feedback.AddSomethingButton;

import com.app.tgtg.R;
import com.app.tgtg.model.remote.item.response.Item;

import androidx.core.util.Consumer;

import java.util.List;

public class SolbeNiaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //View types
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    /**
     * This must be set before the list lays out, because getItemCount dereferences it and a null
     * list throws.
     */
    public List<Item> items;
    public Consumer<Item> ratingConsumer;
    public Consumer<Item> itemConsumer;

    /**
     * This is applied on bind, so after changing it the list must be notified before visible rows
     * show the new mode.
     */
    public int mode = 0;

    public AddSomethingButton footerConfig;
    public Runnable selfRemovalRunnable;

    public SolbeNiaAdapter(Context context){
        AddSomethingButton.Builder builder = new AddSomethingButton.Builder(context);
        builder.setTextResId(R.string.hidden_stores_button_unlock_hidden_store);
        builder.setIconResId(R.drawable.ic_add_circle_24dp);
        builder.setTintColorResId(android.R.color.black);
        footerConfig = new AddSomethingButton(builder);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. For example, three items give a count of 4, and an empty
        // list still shows the footer alone.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. With a count of 4, positions 0 to 2 are items and
        // 3 is the footer.
        if(position < getItemCount() - 1){
            return VIEW_TYPE_ITEM;
        }
        else{
            return VIEW_TYPE_FOOTER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer holder has nothing to bind, so it is skipped. The position equals the item
        // index because the footer comes last.
        if(holder instanceof HiddenStoreViewHolder){
            HiddenStoreViewHolder hiddenStoreViewHolder = (HiddenStoreViewHolder) holder;

            HiddenStoreItemView v = hiddenStoreViewHolder.storeView;
            Item item = items.get(position);
            v.setItem(item);
            v.setMode(mode);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == VIEW_TYPE_FOOTER){
            // Every footer holder is built from the one footerConfig view made in the constructor.
            return new SolbeNiaFooterHolder(footerConfig);
        }

        HiddenStoreItemView view = new HiddenStoreItemView(parent.getContext(), ratingConsumer, itemConsumer);
        HiddenStoreViewHolder holder = new HiddenStoreViewHolder(view);

        return holder;
    }

    public class SolbeNiaFooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public SolbeNiaFooterHolder(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Runnable runnable = selfRemovalRunnable;
            // Without a runnable, clicking the footer does nothing.
            if(runnable != null){
                runnable.run();
            }
        }
    }

    public class HiddenStoreViewHolder extends RecyclerView.ViewHolder{
        public HiddenStoreItemView storeView;

        public HiddenStoreViewHolder(HiddenStoreItemView v) {
            super(v);
            storeView = v;
        }
    }
}
