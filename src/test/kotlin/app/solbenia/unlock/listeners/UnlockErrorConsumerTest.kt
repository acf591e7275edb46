/*
 * Tests two small callbacks. UnlockErrorConsumer passes false to its receiver for each error it
 * gets. PopupDismissListener dismisses its popup for kinds 0 and 1 and ends in a
 * NullPointerException for any other kind.
 */
package app.solbenia.unlock.listeners

import android.view.View
import android.widget.PopupWindow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.PopupDismissListener

@RunWith(RobolectricTestRunner::class)
class UnlockErrorConsumerTest {

    @Test
    fun anyUnlockErrorIsReportedAsAFailedUnlock() {
        val results = mutableListOf<Boolean>()
        // Each result the consumer passes on is recorded in order.
        val consumer = UnlockErrorConsumer<Throwable> { results.add(it) }

        consumer.accept(java.io.IOException("offline"))
        consumer.accept(IllegalStateException("bad code"))

        // Two different error types both give false.
        assertEquals(listOf(false, false), results)
    }

    @Test
    fun bothEmailPopupDismissKindsCloseThePopupAndOthersThrow() {
        var dismissed = 0
        // A PopupWindow that counts dismiss calls instead of closing anything.
        val popup = object : PopupWindow() {
            override fun dismiss() {
                dismissed++
            }
        }
        val clicked = View(RuntimeEnvironment.getApplication())

        PopupDismissListener<View>(0, popup).accept(clicked)
        PopupDismissListener<View>(1, popup).accept(clicked)
        // runCatching keeps the exception, so its type can be checked below.
        val other = runCatching { PopupDismissListener<View>(2, popup).accept(clicked) }

        // Kinds 0 and 1 each dismissed the popup once, and kind 2 did not.
        assertEquals(2, dismissed)
        assertEquals(NullPointerException::class.java, other.exceptionOrNull()?.javaClass)
    }
}
