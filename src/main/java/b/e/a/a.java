/*
 * Factory that Glide's RequestManagerRetriever calls for each lifecycle it manages, making every
 * request manager a DefaultLoader built from the same four arguments.
 */
package b.e.a;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util2.DefaultLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class a implements RequestManagerRetriever.RequestManagerFactory {
    @NonNull
    @Override
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        // The glide instance, lifecycle, tree node and context are passed through unchanged.
        return new DefaultLoader(glide, lifecycle, requestManagerTreeNode, context);
    }
}
