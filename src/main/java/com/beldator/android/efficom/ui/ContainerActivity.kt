/*
 * Hosts the app's navigation graph in a single activity. It sets up the toolbar's up button, an
 * account button and an online/offline icon, and sends every back press through confirmation rules
 * that depend on the current screen. The companion fields actualFragment and functionToExecute are
 * shared static state, written through the companion setters and read here to learn which screen
 * is shown and what to run again when the network returns. Connectivity changes from
 * NetworkWatcher update the icon, show an offline popup outside the scan screens, and run the
 * stored function on the send screen. Notification extras are shown as an alert both at creation
 * and in onNewIntent.
 */
package com.beldator.android.efficom.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import com.crowdfire.cfalertdialog.CFAlertDialog
import com.beldator.android.efficom.App
import com.beldator.android.efficom.R
import com.beldator.android.efficom.ui.scan.archive.NewScanFragment
import com.beldator.android.efficom.ui.scan.creation.CreationFragment
import com.beldator.android.efficom.ui.scan.qrcode.QRCodeScanner
import com.beldator.android.efficom.ui.scan.scanner.MultipleScannerFragment
import com.beldator.android.efficom.ui.scan.send_document.SendDocumentFragment
import com.beldator.android.efficom.utils.NetworkWatcher
import com.beldator.android.efficom.utils.offlinePopup
import com.beldator.android.efficom.utils.options
import com.beldator.android.efficom.utils.showAlertDialog

class ContainerActivity : AppCompatActivity() {
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navController: NavController

    lateinit var title: TextView

    /**
     * Holds the NetworkWatcher object itself. It is used for a one-time availability check and as
     * an observable bound to this activity's lifecycle.
     */
    private var networkWatcher = NetworkWatcher


    companion object {
        /**
         * Only compared with `is` checks against screen classes, so null or any other value takes
         * the default branches: the offline popup is shown and back behaves normally.
         */
        @JvmField
        var actualFragment: Any? = null
        /**
         * Runs only when connectivity comes back while actualFragment is a SendDocumentFragment.
         * It is never cleared here, so it runs again on every later reconnect.
         */
        @JvmField
        var functionToExecute: (() -> Unit)? = null

        // @JvmField above leaves these JVM names free for the callers' setter-call form.
        fun setActualFragment(fragment: Any?) {
            actualFragment = fragment
        }

        fun setFunctionToExecute(function: (() -> Unit)?) {
            functionToExecute = function
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        setSupportActionBar(findViewById(R.id.toolbar))

        (supportFragmentManager.findFragmentById(R.id.main_content_fragment) as NavHostFragment?)?.let { navHost ->
            val wifiIndicator: ImageView = findViewById(R.id.internetIndicator)
            // Runs only if the nav host fragment is found. Otherwise navController stays
            // uninitialised and none of this setup happens.
            navController = navHost.navController

            // Shows any notification carried by the intent that launched the activity.
            showNotification(intent)


            // Destinations in this set are top-level and get no up arrow. The fallback listener
            // returns false, so navigateUp reports failure when the stack cannot go up.
            appBarConfiguration = AppBarConfiguration.Builder(
                setOf(
                    R.id.authentificationFragment,
                    R.id.accueilFragment
                )
            )
                .setDrawerLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()

            setupActionBar(navController, appBarConfiguration)

            findViewById<ImageView>(R.id.btnAccount).setOnClickListener {
                findNavController(R.id.main_content_fragment).navigate(
                    R.id.accountFragment,
                    null,
                    options
                )
            }

            // Sets the offline icon from a direct check, so the icon is correct before the
            // observer reports any change.
            if (!networkWatcher.isNetworkAvailable()) {
                wifiIndicator.setBackgroundResource(R.drawable.ic_wifi_off)
            }

            // Receives true when online and false when offline.
            networkWatcher.observe(this, Observer {
                if (!it) {
                    // Scan screens keep working offline, so no popup there
                    if (actualFragment !is NewScanFragment && actualFragment !is CreationFragment &&
                        actualFragment !is MultipleScannerFragment && actualFragment !is QRCodeScanner &&
                        actualFragment !is SendDocumentFragment
                    ) {
                        offlinePopup(this, supportFragmentManager)
                    }
                    wifiIndicator.setBackgroundResource(R.drawable.ic_wifi_off)
                } else {
                    if (actualFragment is SendDocumentFragment) {
                        functionToExecute?.invoke()
                    }
                    wifiIndicator.setBackgroundResource(R.drawable.ic_wifi)
                }
            })

        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                handleReturn()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Catches the back key before the default back handling, so every hardware back press goes
     * through handleReturn.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleReturn()
            return true
        }
        // Volume and the other keys keep their system handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Picks the back behaviour from actualFragment. Confirmed exits run only when the dialog's
     * quit button is pressed.
     */
    private fun handleReturn() {
        when (actualFragment) {
            is CreationFragment -> {
                // These resets run before the confirmation is shown, so the scanned-image list is
                // already empty even if the user then cancels.
                MultipleScannerFragment.listOfScannedImages = arrayListOf()
                MultipleScannerFragment.openCamera = false
                // Asks for confirmation only when showType is "from_camera" and at least one image
                // is loaded. A creation screen from any other source, or one with no images, goes
                // straight back.
                if (CreationFragment.showType == "from_camera" && CreationFragment.loadedImages.isNotEmpty()) {
                    val message = getString(R.string.back_button_confirm_scanned_images)

                    showConfirmation(message) {
                        // Passing true also pops the scanner destination itself, returning to the
                        // screen before the scanner.
                        findNavController(R.id.main_content_fragment).popBackStack(
                            R.id.scannerFragment,
                            true
                        )

                    }
                } else {
                    super.onBackPressed()
                }
            }
            is SendDocumentFragment -> {
                if (SendDocumentFragment.loadedImages.isNotEmpty()) {
                    val message = getString(R.string.back_button_confirm_send_screen)
                    showConfirmation(message) {
                        super.onBackPressed()
                    }
                } else {
                    super.onBackPressed()
                }
            }
            is QRCodeScanner -> {
                // The QR scanner always asks for confirmation, whatever has been scanned.
                val message = getString(R.string.back_button_confirm_send_screen)
                showConfirmation(message) {
                    super.onBackPressed()
                }
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. Only the quit button runs
     * event.
     */
    private fun showConfirmation(message: String, event: () -> Unit) {
        CFAlertDialog.Builder(this)
            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
            .setTitle(getString(R.string.confirmer))
            .setCancelable(false)
            .setMessage(message)
            .addButton(
                getString(R.string.quitter), Color.WHITE, Color.RED,
                CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED
            ) { dialog, _ ->
                event()
                // The dialog is dismissed after event runs, so any navigation done by event
                // happens while the dialog is still open.
                dialog.dismiss()
            }
            .addButton(
                getString(R.string.annuler), Color.BLACK, Color.WHITE,
                CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED
            ) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun setupActionBar(navController: NavController, appBarConfig: AppBarConfiguration) {
        setupActionBarWithNavController(navController, appBarConfig)
    }

    override fun onSupportNavigateUp(): Boolean {
        return NavHostFragment.findNavController(supportFragmentManager.findFragmentById(R.id.auth_fragment)!!)
            .navigateUp(appBarConfiguration)
    }

    // The VPN consent asked by App's AppOpenVPN answers here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // If appOpenVPN is null, the safe call forwards nothing.
        super.onActivityResult(requestCode, resultCode, data)
        (application as App).appOpenVPN?.onActivityResult(requestCode, resultCode)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent delivered to this running activity can also carry a notification.
        intent?.let { showNotification(it) }
    }

    private fun showNotification(intent: Intent) {
        if (intent.extras != null) {
            val title = intent.extras?.getString("title")
            val body = intent.extras?.getString("body")
            if (body != null && body.isNotEmpty()) {
                // Removes body from this.intent so that a later onCreate with the same intent does
                // not show the message again.
                this.intent.removeExtra("body")
                // Only the body is lowercased, so the mise_ajour string must itself be lowercase
                // to match. For example, a body containing that text in any letter case is
                // suppressed.
                if (!body.lowercase().contains(getString(R.string.mise_ajour)))
                    // A missing title becomes an empty string.
                    showAlertDialog(this, title ?: "", body)
            }
        }
    }

}
