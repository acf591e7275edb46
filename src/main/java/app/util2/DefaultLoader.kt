package app.util2

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.RequestManagerTreeNode

/**
 * The request manager the app's Glide module hands out (b.e.a.a builds one per lifecycle).
 */
class DefaultLoader(
    glide: Glide,
    lifecycle: Lifecycle,
    treeNode: RequestManagerTreeNode,
    context: Context
) : RequestManager(glide, lifecycle, treeNode, context)
