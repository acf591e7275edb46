package com.app.tgtg.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import app.base.BaseActivity
import app.cache.dao.AppSettings2
import com.app.tgtg.R

/**
 * Shows the message page the server names in the app settings (MESSAGE_URL). With BLOCK_APP the
 * app cannot be used past it: there is no close button and back leaves the app. Showing the page
 * records its URL as seen, so a non-blocking message opens once.
 */
class ServerMessageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.server_message_view)
        val url = intent.getStringExtra("MESSAGE_URL")
        val blocking = intent.getBooleanExtra("BLOCK_APP", false)

        if (url != null) {
            findViewById<WebView>(R.id.serverMessageWebView).loadUrl(url)
            AppSettings2.appsettings.edit().putString("lastSeenServerMessageUrl", url).apply()
        }
        findViewById<Button>(R.id.btnCloseServerMessage).apply {
            visibility = if (blocking) View.GONE else View.VISIBLE
            setOnClickListener { finish() }
        }
    }

    override fun onBackPressed() {
        if (intent.getBooleanExtra("BLOCK_APP", false)) {
            finishAffinity()
        } else {
            super.onBackPressed()
        }
    }
}
