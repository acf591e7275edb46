package app.discover.carousel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.config.RemoteConfigManager;
import app.ui.map.CompactStoreItemView;
import app.util2.ItemViewUtils;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem;
import com.app.tgtg.activities.tabdiscover.model.EmptyItem;
import com.app.tgtg.model.remote.item.response.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Carousel adapter. Contents change through updateItems, which diffs the old and new lists and
 * dispatches the differences to this adapter.
 */
public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverViewHolder> {
    public e1.j.j.a<DiscoverItem> favoriteClickListener;
    public List<DiscoverItem> items = new ArrayList();
    public String listType;
    public b.g.a.d.d.n.f<DiscoverItem> pendingItems;
    public e1.j.j.a<DiscoverItem> reserveClickListener;
    public e1.j.j.a<DiscoverCarouselItemView> storeClickListener;

    public class DiscoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public DiscoverCarouselItemView card;

        public DiscoverViewHolder(DiscoverCarouselItemView discoverCarouselItemView) {
            super(discoverCarouselItemView);
            this.card = discoverCarouselItemView;
            discoverCarouselItemView.setOnClickListener(this);
            // The actions keep the holder rather than the listener, so listeners assigned after
            // this holder exists still take effect.
            this.card.setFavoriteOnClickLister(new FavoriteClickAction(this));
            this.card.setReserveOnClickLister(new ReserveClickAction(this));
        }

        DiscoverAdapter getAdapter() {
            return DiscoverAdapter.this;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // Offline taps show a short toast (duration 0) and never reach storeClickListener.
            if (!ItemViewUtils.isNetworkAvailable(this.card.getContext())) {
                Toast.makeText(this.card.getContext(), this.card.getContext().getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), 0).show();
                return;
            }
            e1.j.j.a<DiscoverCarouselItemView> listener = DiscoverAdapter.this.storeClickListener;
            if (listener != null) {
                DiscoverCarouselItemView discoverCarouselItemView = this.card;
                // Empty-favorite cards are not forwarded.
                if (discoverCarouselItemView instanceof StoreItemView || discoverCarouselItemView instanceof DiscoverStoreView || discoverCarouselItemView instanceof CompactStoreItemView) {
                    listener.accept(discoverCarouselItemView);
                }
            }
        }
    }

    public void updateItems(List<Item> list, String listType) {
        this.listType = listType;
        // Copy the list so that the placeholders added below never touch the caller's list.
        ArrayList arrayList = new ArrayList(list);
        // An empty result still shows two rows, EmptyItem(true) and EmptyItem(false), and both use
        // the empty favorite layout.
        if (arrayList.isEmpty()) {
            arrayList.add(new EmptyItem(true));
            arrayList.add(new EmptyItem(false));
        }
        // Compute the difference between the old and the new item list
        List<DiscoverItem> oldItems = this.items;
        // oldItems is the live items list, not a copy, so the diff must be finished before items
        // is cleared below.
        ItemDiffCallback callback = new ItemDiffCallback(oldItems, arrayList);
        int oldSize = oldItems.size();
        int newSize = arrayList.size();
        ArrayList snakes = new ArrayList();
        ArrayList ranges = new ArrayList();
        // Work stack of ranges that starts with the whole old-by-new rectangle. Fields a to d are
        // oldStart, oldEnd, newStart and newEnd.
        ranges.add(new e1.v.b.k.e(0, oldSize, 0, newSize));
        // Diagonal k is stored at index max + k, so a negative k stays in bounds, and backward
        // entries sit shifted by delta. Example: old 3 and new 5 give max = 2 + 8 = 10, so each
        // array holds 20.
        int max = Math.abs(oldSize - newSize) + (oldSize + newSize);
        int length = max * 2;
        int[] forward = new int[length];
        int[] backward = new int[length];
        ArrayList rangePool = new ArrayList();
        while (!ranges.isEmpty()) {
            // Takes the last range first. Each split pushes left and then right, so right is
            // processed next.
            e1.v.b.k.e range = (e1.v.b.k.e) ranges.remove(ranges.size() - 1);
            int oldStart = range.a;
            int oldEnd = range.b;
            int newStart = range.c;
            int newEnd = range.d;
            int oldLength = oldEnd - oldStart;
            int newLength = newEnd - newStart;
            e1.v.b.k.f snake;
            search: {
                if (oldLength >= 1 && newLength >= 1) {
                    int delta = oldLength - newLength;
                    // The most rounds needed, which is half the combined length rounded up.
                    // Example: lengths 3 and 5 give 4.
                    int dLimit = (oldLength + newLength + 1) / 2;
                    int fromIndex = max - dLimit - 1;
                    int toIndex = max + dLimit + 1;
                    // Only the window this range can touch is reset. Backward starts at oldLength
                    // because it walks back from the range end.
                    Arrays.fill(forward, fromIndex, toIndex, 0);
                    Arrays.fill(backward, fromIndex + delta, toIndex + delta, oldLength);
                    // The parity of delta decides which pass can meet the other, so only that pass
                    // checks for overlap.
                    boolean checkInForward = delta % 2 != 0;
                    for (int d = 0; d <= dLimit; d++) {
                        int minK = -d;
                        // forward search
                        for (int k = minK; k <= d; k += 2) {
                            int x;
                            boolean removal;
                            // At k = -d only diagonal k+1 exists, and at k = d only k-1. Otherwise
                            // take whichever is further along. Coming from k+1 keeps x (removal
                            // false), and coming from k-1 advances x by one (removal true).
                            if (k == minK || (k != d && forward[max + k - 1] < forward[max + k + 1])) {
                                x = forward[max + k + 1];
                                removal = false;
                            } else {
                                x = forward[max + k - 1] + 1;
                                removal = true;
                            }
                            int y = x - k;
                            // Slide along matching items. Indices are offset by the range start,
                            // and b compares identity, not contents.
                            while (x < oldLength && y < newLength && callback.b(oldStart + x, newStart + y)) {
                                x++;
                                y++;
                            }
                            int index = max + k;
                            forward[index] = x;
                            // Only diagonals that the backward pass has reached within d-1 rounds
                            // can overlap.
                            if (checkInForward && k >= delta - d + 1 && k <= delta + d - 1 && forward[index] >= backward[index]) {
                                snake = new e1.v.b.k.f();
                                snake.a = backward[index];
                                snake.b = snake.a - k;
                                snake.c = forward[index] - backward[index];
                                snake.d = removal;
                                snake.e = false;
                                break search;
                            }
                        }
                        // backward search
                        for (int k = minK; k <= d; k += 2) {
                            int backwardK = k + delta;
                            int x;
                            boolean removal;
                            // Mirror of the forward choice, moving toward smaller x.
                            if (backwardK == d + delta || (backwardK != minK + delta && backward[max + backwardK - 1] < backward[max + backwardK + 1])) {
                                x = backward[max + backwardK - 1];
                                removal = false;
                            } else {
                                x = backward[max + backwardK + 1] - 1;
                                removal = true;
                            }
                            int y = x - backwardK;
                            while (x > 0 && y > 0 && callback.b(oldStart + x - 1, newStart + y - 1)) {
                                x--;
                                y--;
                            }
                            int index = max + backwardK;
                            backward[index] = x;
                            if (!checkInForward && backwardK >= minK && backwardK <= d && forward[index] >= backward[index]) {
                                snake = new e1.v.b.k.f();
                                snake.a = backward[index];
                                snake.b = snake.a - backwardK;
                                snake.c = forward[index] - backward[index];
                                snake.d = removal;
                                snake.e = true;
                                break search;
                            }
                        }
                    }
                    // Reached only when no overlap appears within dLimit rounds, which the message
                    // ties to data changing during the diff.
                    throw new IllegalStateException("DiffUtil hit an unexpected case while trying to calculate the optimal path. Please make sure your data is not changing during the diff calculation.");
                }
                // A range that is empty on either side yields no snake and is recycled.
                snake = null;
            }
            if (snake != null) {
                // A zero-length snake is not kept, but it still splits the range.
                if (snake.c > 0) {
                    snakes.add(snake);
                }
                // Snake coordinates were relative to the range, so make them absolute before
                // splitting.
                snake.a += range.a;
                snake.b += range.c;
                e1.v.b.k.e left;
                if (rangePool.isEmpty()) {
                    left = new e1.v.b.k.e();
                } else {
                    left = (e1.v.b.k.e) rangePool.remove(rangePool.size() - 1);
                }
                left.a = range.a;
                left.c = range.c;
                // The left part ends where the snake starts. For a forward snake it also drops the
                // single step taken before it: one old item if removal, else one new item.
                if (snake.e) {
                    left.b = snake.a;
                    left.d = snake.b;
                } else if (snake.d) {
                    left.b = snake.a - 1;
                    left.d = snake.b;
                } else {
                    left.b = snake.a;
                    left.d = snake.b - 1;
                }
                ranges.add(left);
                // The right part reuses range. For a reverse snake it skips the single step after
                // the matched run.
                if (snake.e) {
                    if (snake.d) {
                        range.a = snake.a + snake.c + 1;
                        range.c = snake.b + snake.c;
                    } else {
                        range.a = snake.a + snake.c;
                        range.c = snake.b + snake.c + 1;
                    }
                } else {
                    range.a = snake.a + snake.c;
                    range.c = snake.b + snake.c;
                }
                ranges.add(range);
            } else {
                rangePool.add(range);
            }
        }
        // The dispatch below walks this sorted list from its end.
        Collections.sort(snakes, e1.v.b.k.a);
        e1.v.b.k.c diffResult = new e1.v.b.k.c(callback, snakes, forward, backward, true);
        // Replaced only after the diff, because the callback's oldItems is this same list.
        this.items.clear();
        this.items.addAll(arrayList);
        // Dispatch the computed updates to this adapter
        e1.v.b.b_2 adapterCallback = new e1.v.b.b_2(this);
        e1.v.b.c batchingCallback;
        // Wrap only when adapterCallback is not already a c.
        if (((Object) adapterCallback) instanceof e1.v.b.c) {
            batchingCallback = (e1.v.b.c) (Object) adapterCallback;
        } else {
            batchingCallback = new e1.v.b.c(adapterCallback);
        }
        ArrayList<e1.v.b.k.d> postponedUpdates = new ArrayList<>();
        int posOld = diffResult.e;
        int posNew = diffResult.f;
        // Snakes are handled last to first. For each one: the old-side gap after it, then the
        // new-side gap, then its matched run, and finally posOld and posNew move to its start.
        for (int snakeIndex = snakes.size() - 1; snakeIndex >= 0; snakeIndex--) {
            e1.v.b.k.f current = diffResult.a.get(snakeIndex);
            int snakeSize = current.c;
            int endX = current.a + snakeSize;
            int endY = current.b + snakeSize;
            if (endX < posOld) {
                int count = posOld - endX;
                if (!diffResult.g) {
                    batchingCallback.a(endX, count);
                } else {
                    for (int i = count - 1; i >= 0; i--) {
                        int[] oldStatuses = diffResult.b;
                        int position = endX + i;
                        // The low five bits pick the case, and the bits above are passed with
                        // postponedUpdates to c.b.
                        int flag = oldStatuses[position] & 0x1f;
                        if (flag == 0) {
                            batchingCallback.a(position, 1);
                            for (e1.v.b.k.d update : postponedUpdates) {
                                // Keeps postponed positions in step after each single call to a.
                                update.b--;
                            }
                        } else if (flag == 4 || flag == 8) {
                            e1.v.b.k.d update = e1.v.b.k.c.b(postponedUpdates, oldStatuses[position] >> 5, false);
                            batchingCallback.b(position, update.b - 1);
                            if (flag == 4) {
                                batchingCallback.d(update.b - 1, 1, null);
                            }
                        } else if (flag == 16) {
                            postponedUpdates.add(new e1.v.b.k.d(position, position, true));
                        } else {
                            throw new IllegalStateException("unknown flag for pos " + position + " " + Long.toBinaryString(flag));
                        }
                    }
                }
            }
            if (endY < posNew) {
                int count = posNew - endY;
                if (!diffResult.g) {
                    // New-side calls use endX, the old coordinate, not endY.
                    batchingCallback.c(endX, count);
                } else {
                    for (int i = count - 1; i >= 0; i--) {
                        int[] newStatuses = diffResult.c;
                        int position = endY + i;
                        int flag = newStatuses[position] & 0x1f;
                        if (flag == 0) {
                            batchingCallback.c(endX, 1);
                            for (e1.v.b.k.d update : postponedUpdates) {
                                // Mirror of the decrement above, applied after each single call to
                                // c.
                                update.b++;
                            }
                        } else if (flag == 4 || flag == 8) {
                            batchingCallback.b(e1.v.b.k.c.b(postponedUpdates, newStatuses[position] >> 5, true).b, endX);
                            if (flag == 4) {
                                batchingCallback.d(endX, 1, null);
                            }
                        } else if (flag == 16) {
                            postponedUpdates.add(new e1.v.b.k.d(position, endX, false));
                        } else {
                            throw new IllegalStateException("unknown flag for pos " + position + " " + Long.toBinaryString(flag));
                        }
                    }
                }
            }
            for (int i = snakeSize - 1; i >= 0; i--) {
                int position = current.a + i;
                // Within a matched run, d is called only where the status flag is 2.
                if ((diffResult.b[position] & 0x1f) == 2) {
                    batchingCallback.d(position, 1, null);
                }
            }
            posOld = current.a;
            posNew = current.b;
        }
        // Called once, after every snake has been handled.
        batchingCallback.e();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        // EmptyItem is checked first. Next, LastChanceToSave with Show_Compressed_Bucket gives the
        // compact layout. Otherwise variant "A" (case-insensitive) picks discover_store_view, and
        // anything else picks new_discover_store_view. listType must be set beforehand, as
        // updateItems does.
        return this.items.get(i) instanceof EmptyItem ? R.layout.discover_empty_favorite_view : (!this.listType.equals("LastChanceToSave") || !RemoteConfigManager.remoteConfig.getBoolean("Show_Compressed_Bucket")) ? RemoteConfigManager.INSTANCE.getDiscoverCardVariant().equalsIgnoreCase("A") ? R.layout.discover_store_view : R.layout.new_discover_store_view : R.layout.store_view_item_view;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(DiscoverViewHolder discoverViewHolder, int i) {
        DiscoverCarouselItemView discoverCarouselItemView = discoverViewHolder.card;
        discoverCarouselItemView.setItem(this.items.get(i));
        if (discoverCarouselItemView instanceof CompactStoreItemView) {
            CompactStoreItemView storeItemView = (CompactStoreItemView) discoverCarouselItemView;
            TextView textView = (TextView) storeItemView.findCachedView(R.id.storeName);
            textView.setVisibility(0);
            TextView textView2 = (TextView) storeItemView.findCachedView(R.id.distance);
            textView2.setVisibility(0);
            LinearLayout linearLayout = (LinearLayout) storeItemView.findCachedView(R.id.llItemInfo);
            // A fixed 84dp minimum, converted to pixels for the device.
            linearLayout.setMinimumHeight(ItemViewUtils.dpToPx(84));
            int size = this.items.size();
            boolean isLastRow = false;
            // Every item in the trailing row of a three-wide grid gets setItemWidth(true).
            // Examples: 9 items mark indices 6-8, 8 items mark 6-7, and 7 items mark only 6.
            if (size % 3 == 0) {
                if (i == this.items.size() - 1 || i == this.items.size() - 2 || i == this.items.size() - 3) {
                    isLastRow = true;
                }
                storeItemView.setItemWidth(isLastRow);
            } else if (this.items.size() % 3 == 2) {
                if (i == this.items.size() - 1 || i == this.items.size() - 2) {
                    isLastRow = true;
                }
                storeItemView.setItemWidth(isLastRow);
            } else {
                storeItemView.setItemWidth(i == this.items.size() - 1);
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public DiscoverViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Must mirror getItemViewType. discover_store_view and any unknown type fall through to
        // StoreItemView.
        DiscoverCarouselItemView discoverCarouselItemView = i != R.layout.discover_empty_favorite_view ? i != R.layout.new_discover_store_view ? i != R.layout.store_view_item_view ? new StoreItemView(viewGroup.getContext(), null, 0, 6) : new CompactStoreItemView(viewGroup.getContext(), null, 0, 6) : new DiscoverStoreView(viewGroup.getContext()) : new EmptyFavoritesView(viewGroup.getContext());
        return new DiscoverViewHolder(discoverCarouselItemView);
    }

    public static class ItemDiffCallback extends e1.v.b.k.b_2 {
        public final List<DiscoverItem> newItems;
        public final List<DiscoverItem> oldItems;

        public ItemDiffCallback(List<DiscoverItem> list, List<DiscoverItem> list2) {
            this.oldItems = list;
            this.newItems = list2;
        }

        @Override
        public boolean a(int i, int i2) {
            // i indexes oldItems and i2 indexes newItems. A null old item never matches on
            // content.
            DiscoverItem discoverItem = this.oldItems.get(i);
            DiscoverItem discoverItem2 = this.newItems.get(i2);
            return (discoverItem == null || !discoverItem.displayedParametersAreEqual(discoverItem2)) ? false : true;
        }

        @Override
        public boolean b(int i, int i2) {
            DiscoverItem discoverItem = this.newItems.get(i2);
            DiscoverItem discoverItem2 = this.oldItems.get(i);
            // EmptyItem pairs compare by equals. An Item with a null id matches nothing, not even
            // another null id. Mixed types never match. Otherwise the ids must be equal.
            if ((discoverItem instanceof EmptyItem) && (discoverItem2 instanceof EmptyItem)) {
                return Objects.equals(discoverItem, discoverItem2);
            }
            if ((discoverItem instanceof Item) && ((Item) discoverItem).getInformation().getItemId() == null) {
                return false;
            }
            if ((discoverItem2 instanceof Item) && ((Item) discoverItem2).getInformation().getItemId() == null) {
                return false;
            }
            if (!(discoverItem instanceof Item) || !(discoverItem2 instanceof Item)) {
                return false;
            }
            return Objects.equals(((Item) discoverItem).getInformation().getItemId(), ((Item) discoverItem2).getInformation().getItemId());
        }
    }
}
