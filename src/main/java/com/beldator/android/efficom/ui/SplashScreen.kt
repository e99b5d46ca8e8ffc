package com.beldator.android.efficom.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.beldator.android.efficom.App

/**
 * Launcher activity: it opens ContainerActivity and closes itself. The extras it was started
 * with are handed on, because a notification tapped while the app is in the background delivers
 * its "title" and "body" here, and ContainerActivity shows them from its launch intent.
 */
class SplashScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.appComponent.inject(this)

        val containerIntent = Intent(this, ContainerActivity::class.java)
        intent.extras?.let { containerIntent.putExtras(it) }
        startActivity(containerIntent)
        finish()
    }
}
