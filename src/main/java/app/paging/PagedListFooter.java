/*
 * A full-width footer row, as tall as its content, that inflates paged_list_footer into itself and
 * carries RecyclerView layout params so it can sit in the list.
 */
package app.paging;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.tgtg.R;

public class PagedListFooter extends LinearLayout {

  public PagedListFooter(Context context) {
    super(context);

    inflate(getContext(), R.layout.paged_list_footer, this);

    setLayoutParams(new RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.MATCH_PARENT,
        RecyclerView.LayoutParams.WRAP_CONTENT));
  }
}
