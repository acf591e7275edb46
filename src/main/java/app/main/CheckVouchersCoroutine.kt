package app.main

import com.app.tgtg.model.remote.voucher.VoucherState
import kotlin.jvm.internal.Ref

// Shows the first active voucher in a dialog and marks the result as handled
suspend fun checkVouchers(presenter: MainPresenter2, resultRef: Ref.BooleanRef) {
    // A null list returns without touching resultRef, so the caller's value stays as it was.
    val vl = presenter.model.getVoucherList() ?: return
    for (v in vl.vouchers!!) {
        if (v.state != VoucherState.ACTIVE) continue
        val vd = presenter.model.getVoucherDetails(v.id!!)
        presenter.view.showDialog(
            vd.name ?: "",
            vd.shortDescription ?: "",
            { presenter.navigator.showVoucher(vd) })
        // Only the first active voucher gets a dialog. Any later active vouchers are not shown.
        resultRef.element = true
        return
    }
}
