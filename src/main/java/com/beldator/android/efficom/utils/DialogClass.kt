/*
 * Builds the app's dialogs, bottom-sheet popups, progress overlays and snackbar as top-level
 * helpers. In the contact flow, showAlertSettingDialog takes either a dossier or an alert, and
 * each of its buttons hands that same record to openMailSender, openTelJournal or openSmsSender.
 * Those functions pick a non-empty phone number or address and either launch an external app
 * through an implicit intent or show a toast. The CFAlertDialog popups run caller-supplied lambdas
 * from their buttons, and offlinePopup reads the shared ContainerActivity.actualFragment to decide
 * how far to pop the back stack. The progress helpers return an already shown overlay, while the
 * contact dialog and both archive dialogs are returned unshown, so the caller must call show().
 */
package com.beldator.android.efficom.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.crowdfire.cfalertdialog.CFAlertDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.kaopiz.kprogresshud.KProgressHUD
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Alert
import com.beldator.android.efficom.data.entities.DossierComplet
import com.beldator.android.efficom.data.firebase.NotificationActivity
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.accueil.AccueilFragment
import com.beldator.android.efficom.ui.auth.AuthentificationFragment

//this method displays box of "Appeler / SMS / Envoyer mail" when user click on the call or the mail button
fun showAlertSettingDialog(dossier: Any, context: Context): Dialog {
    // The dialog is not cancelable, so back presses and outside taps do nothing and only the four
    // buttons below close it.
    val actionDialog = Dialog(context)
    actionDialog.setContentView(R.layout.custom_dialog_box)
    actionDialog.setCancelable(false)

    val btnMail = actionDialog.findViewById<ImageView>(R.id.send_mail)
    val btnCall = actionDialog.findViewById<ImageView>(R.id.btn_appeler)
    val btnSms = actionDialog.findViewById<ImageView>(R.id.btn_sms)
    val btnCancel = actionDialog.findViewById<Button>(R.id.btn_annuler)

    var dossierSelect: DossierComplet? = null
    var alertSelect: Alert? = null

    // Callers must pass either a DossierComplet or an Alert, because any other type fails this
    // cast with a ClassCastException. Exactly one of the two locals ends up non-null, and that is
    // what the null checks in the handlers rely on.
    if (dossier is DossierComplet) dossierSelect = dossier else alertSelect = dossier as Alert

    // Each handler dismisses the dialog first and then dispatches on which record was set, so the
    // dialog is gone even when the target only shows a toast.
    btnMail.setOnClickListener {
        actionDialog.dismiss()
        if (dossierSelect != null) openMailSender(dossier = dossierSelect, context = context) else openMailSender(
            alert = alertSelect,
            context = context
        )
    }

    btnCall.setOnClickListener {
        actionDialog.dismiss()
        if (dossierSelect != null) openTelJournal(dossier = dossierSelect, context = context) else openTelJournal(
            alert = alertSelect,
            context = context
        )
    }

    btnSms.setOnClickListener {
        actionDialog.dismiss()
        if (dossierSelect != null) openSmsSender(dossier = dossierSelect, context = context) else openSmsSender(
            alert = alertSelect,
            context = context
        )
    }

    btnCancel.setOnClickListener {
        actionDialog.dismiss()
    }

    // The dialog is returned without being shown, so the caller decides when to display it.
    return actionDialog
}

//this method open the call app so the user can call the customer
fun openTelJournal(dossier: DossierComplet? = null, alert: Alert? = null, context: Context) {
    // ACTION_DIAL only opens the dialer with the number filled in, so the user still confirms the
    // call and no call permission is needed.
    val intent = Intent(Intent.ACTION_DIAL)

    if (dossier != null) {
        // The mobile number is preferred; for example, a dossier with an empty sztelclientportable
        // and a set sztelclientdomicile dials the home number.
        if (dossier.sztelclientportable != null && dossier.sztelclientportable != "") {
            // Uri.fromParts encodes the number as the scheme-specific part, so characters such as
            // '#' are escaped rather than read as a URI fragment.
            val uri = Uri.fromParts("tel", dossier.sztelclientportable, null)
            intent.data = uri

            // If no installed app can handle the intent, nothing happens at all, and unlike the
            // missing-number case no toast is shown.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent, null)
            }

        } else if (dossier.sztelclientdomicile != null && dossier.sztelclientdomicile != "") {
            val uri = Uri.fromParts("tel", dossier.sztelclientdomicile, null)
            intent.data = uri

            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent, null)
            }

        } else {
            Toast.makeText(context, context.getString(R.string.aucun_tel), Toast.LENGTH_SHORT).show()
        }

    } else {
        // This branch also covers a null alert, because the safe calls make both checks fail and
        // the toast is shown, so calling with neither record just shows the toast.
        if (alert?.telGsmClient != null && alert.telGsmClient != "") {
            val uri = Uri.fromParts("tel", alert.telGsmClient, null)
            intent.data = uri

            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent, null)
            }

        } else if (alert?.telFixeClient != null && alert.telFixeClient != "") {
            val uri = Uri.fromParts("tel", alert.telFixeClient, null)
            intent.data = uri

            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent, null)
            }

        } else {
            Toast.makeText(context, context.getString(R.string.aucun_tel), Toast.LENGTH_SHORT).show()
        }
    }
}

//this method open the send SMS app so the user can send SMS
fun openSmsSender(dossier: DossierComplet? = null, alert: Alert? = null, context: Context) {
    // ACTION_SENDTO with an smsto: URI limits the chooser to messaging apps.
    val intent = Intent(Intent.ACTION_SENDTO)

    if (dossier != null) {
        // Only the mobile number is used for SMS, so a dossier with only a home number gets the
        // toast instead.
        if (dossier.sztelclientportable != null && dossier.sztelclientportable != "") {
            intent.data = Uri.parse("smsto:" + dossier.sztelclientportable)

            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent, null)
            }

        } else {
            Toast.makeText(context, context.getString(R.string.aucun_tel), Toast.LENGTH_SHORT).show()
        }

    } else {
        if (alert?.telGsmClient != null && alert.telGsmClient != "") {
            intent.data = Uri.parse("smsto:" + alert.telGsmClient)

            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent, null)
            }

        } else {
            Toast.makeText(context, context.getString(R.string.aucun_tel), Toast.LENGTH_SHORT).show()
        }
    }
}

//this method open the send mail app so the user can send mail
fun openMailSender(dossier: DossierComplet? = null, alert: Alert? = null, context: Context) {
    val intent = Intent(Intent.ACTION_SENDTO)

    if (dossier != null) {
        if (dossier.szemailclient != null && dossier.szemailclient != "") {
            // The address is passed on to sendMail once it is known to be neither null nor empty.
            sendMail(mailText = dossier.szemailclient.toString(), context = context)

        } else {
            Toast.makeText(context, context.getString(R.string.aucun_mail), Toast.LENGTH_SHORT).show()
        }

    } else {
        // As with calls, a null alert falls through to the toast.
        if (alert?.mailClient != null && alert.mailClient != "") {
            sendMail(mailText = alert.mailClient.toString(), context = context)

        } else {
            Toast.makeText(context, context.getString(R.string.aucun_mail), Toast.LENGTH_SHORT).show()
        }
    }
}

//this method displays a loading popup
fun showLoading(context: Context, msg: String): KProgressHUD {
    // The spinner is shown at once, cannot be cancelled by the user and dims the screen by half,
    // so the caller must keep the returned overlay and dismiss it.
    val progressDialog = KProgressHUD.create(context)
        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        .setLabel(msg)
        .setCancellable(false)
        .setAnimationSpeed(2)
        .setDimAmount(0.5f).show()

    return progressDialog
}

//this method displays the download progress popup of the new version
fun showDownloadingPopup(context: Context): KProgressHUD {
    // The pie style with a maximum of 100 means the caller reports download progress on a 0 to 100
    // scale through the returned overlay.
    val progressDialog = KProgressHUD.create(context)
        .setStyle(KProgressHUD.Style.PIE_DETERMINATE)
        .setMaxProgress(100)
        .setLabel(context.getString(R.string.downloading_new_version))
        .setCancellable(false)
        .setAnimationSpeed(2)
        .setDimAmount(0.5f).show()

    return progressDialog
}

//this method shows a message and closes the NotificationActivity on OK
fun showAlertDialog(context: Context, title: String, msg: String) {
    // The context must be an Activity, otherwise this cast throws as soon as the function is
    // called.
    val activity = context as Activity
    CFAlertDialog.Builder(context)
        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
        .setTitle(title)
        .setMessage(msg)
        .addButton("OK", Color.BLACK, Color.WHITE, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED)
        { dialog, _ ->

            dialog.dismiss()

            // Only a NotificationActivity is closed on OK; in any other activity the button just
            // dismisses the popup.
            if (activity is NotificationActivity) {
                // If finishing throws, the user is sent to ContainerActivity instead.
                try {
                    activity.finish()
                } catch (e: Exception) {
                    val intent = Intent(context, ContainerActivity::class.java)
                    activity.startActivity(intent)
                }
            }
        }
        .show()
}

//this method shows a popup when the connection is interrupted
fun showInternetDialog(context: Context, title: String, msg: String) {
    // This popup is purely informational, and its OK button only dismisses it.
    CFAlertDialog.Builder(context)
        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle(title).setIcon(R.drawable.ic_wifi_off)
        .setMessage(msg)
        .addButton("OK", Color.BLACK, Color.WHITE, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED)
        { dialog, _ -> dialog.dismiss() }
        .show()
}

//this method is called when the connection is interrupted and pops back to the home screen, unless on the authentification screen
fun offlinePopup(context: Context, fragmentManager: FragmentManager) {
    CFAlertDialog.Builder(context)
        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
        .setTitle(context.getString(R.string.offline_title))
        .setIcon(R.drawable.ic_wifi_off)
        .setMessage(context.getString(R.string.offline_message))
        .addButton("OK", Color.BLACK, Color.WHITE, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED)
        { dialog, _ ->

            dialog.dismiss()
            // The check reads the shared static ContainerActivity.actualFragment, so on the
            // authentication screen OK only dismisses.
            if (ContainerActivity.actualFragment !is AuthentificationFragment) {

                // The loop stops only once actualFragment reads as an AccueilFragment, so it
                // depends on that field changing while the stack is popped.
                while (ContainerActivity.actualFragment !is AccueilFragment) {
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry synchronously, so
                    // the fragment change happens before the loop condition is checked again.
                    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }

            }

        }.show()
}

//this method shows a popup for an empty dossier list, then navigates on OK
fun showEmptyDossierListPopup(context: Context, navigate: () -> Unit) {
    // The popup is not cancelable, so navigate only runs through the OK button.
    CFAlertDialog.Builder(context)
        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
        .setTitle(context.getString(R.string.effi_com))
        .setCancelable(false)
        .setMessage(context.getString(R.string.empty_dossier))
        .addButton("OK", Color.BLACK, Color.WHITE, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED)
        { dialog, _ ->
            dialog.dismiss()
            navigate()

        }.show()
}

//this method shows a popup on network interruption during a scan
fun offlineScanPopup(message: String? = null, ctx: Context, openArchiveList: (() -> Unit)?) {
    // A null message falls back to the default scan string, and a null openArchiveList makes OK
    // only dismiss.
    CFAlertDialog.Builder(ctx)
        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
        .setTitle(ctx.getString(R.string.offline_title))
        .setIcon(R.drawable.ic_wifi_off)
        .setMessage(message ?: ctx.getString(R.string.offline_scan_message))
        .addButton("OK", Color.BLACK, Color.WHITE, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED)
        { dialog, _ ->

            dialog.dismiss()
            openArchiveList?.invoke()

        }.show()
}

//this method shows an information snackbar
fun showInformationSnackbar(view: View, message: String, context: Context) {
    // setDuration(5000) overrides LENGTH_LONG, so the snackbar stays for five seconds.
    val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG).setDuration(5000)
    // Context.getColor needs API 23 or later.
    snackbar.view.setBackgroundColor(context.getColor(R.color.snackbar_account))

    //Change Text color to white
    snackbar.view.findViewById<TextView>(R.id.snackbar_text).setTextColor(Color.WHITE)
    snackbar.show()
}

//this method shows a popup offering to update to the new version
fun showVersionAlert(context: Context, title: String, msg: String, url: String, update: (String) -> Unit) {
    // The popup is not cancelable and has a single button, so the only way forward is the update
    // path, which receives the given url.
    CFAlertDialog.Builder(context)
        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setIcon(ContextCompat.getDrawable(context, R.drawable.download_icon_vector))
        .setTitle(title)
        .setCancelable(false)
        .setMessage(msg)
        .addButton("Mettre à jour", Color.WHITE, Color.WHITE, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED)
        { dialog, _ ->

            dialog.dismiss()
            update(url)

        }.show()
}

//this method creates a dialog box authorizing or not the deletion of an archived qr code
fun createDeletionPopup(context: Context, message: String, deleteFunction: (itemToDelete: Any) -> Unit, itemToDelete: Any, buttonText: String) {
    // The destructive button runs deleteFunction before dismissing, and the item is passed back as
    // the same Any, so the callback must cast it itself.
    CFAlertDialog.Builder(context)
        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
        .setTitle("Confirmation")
        .setMessage(message)
        .addButton(buttonText, Color.WHITE, Color.RED, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED)
        { dialog, _ ->

            deleteFunction(itemToDelete)
            dialog.dismiss()

        }.addButton("Annuler", Color.BLACK, Color.WHITE, CFAlertDialog.CFAlertActionStyle.DEFAULT,
            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED)
        { dialog, _ ->
            dialog.dismiss()

        }
        .show()
}

//this method creates a dialog box allowing to choose or create the name of an archive
fun createListOfArchivesDialog(context: Context, archivesNames: List<String>, saveFunction: (String) -> Unit): AlertDialog {
    // The layout is inflated with no parent because the dialog becomes its container through
    // setView.
    val view = LayoutInflater.from(context).inflate(R.layout.archive_chooser_dialog_layout, null)
    val popupDialog = AlertDialog.Builder(context).create()
    popupDialog.setView(view)

    val emptyText = view.findViewById<TextView>(R.id.emptyText)
    val listView = view.findViewById<ListView>(R.id.listOfArchives)
    val search = view.findViewById<EditText>(R.id.searchText)
    val createArchiveButton = view.findViewById<Button>(R.id.createNewArchive)

    // The archive name is taken from the search text exactly as typed, untrimmed.
    createArchiveButton.setOnClickListener {
        // -> Create a new archive
        saveFunction(search.text.toString())
        popupDialog.dismiss()
    }

    // With no archives, the empty-state text replaces the list.
    if (archivesNames.isEmpty()) {

        listView.visibility = GONE
        emptyText.visibility = VISIBLE

    } else {
        emptyText.visibility = GONE

        val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, archivesNames)
        listView.adapter = adapter
    }

    // Tapping an existing name saves under that name.
    listView.setOnItemClickListener { parent, _, position, _ ->
        popupDialog.dismiss()
        saveFunction(parent.getItemAtPosition(position).toString())
    }

    search.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Filtering is a case-sensitive prefix match; for example, with names Lot1 and Lot2,
            // typing Lo shows both, while typing Lx matches nothing and reveals the create button.
            val list = archivesNames.filter {
                it.startsWith(s.toString())
            }

            if (list.isNotEmpty()) {
                val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, list)
                listView.adapter = adapter
                listView.visibility = VISIBLE
                createArchiveButton.visibility = GONE
                emptyText.visibility = GONE

            } else if (s.isEmpty()) {
                // This branch is reached only when archivesNames is empty, because every name
                // starts with an empty string, so clearing the text otherwise restores the full
                // list through the first branch.
                listView.visibility = GONE
                listView.adapter = null
                emptyText.visibility = VISIBLE
                createArchiveButton.visibility = GONE

            } else {
                listView.visibility = GONE
                listView.adapter = null
                emptyText.visibility = GONE
                createArchiveButton.visibility = VISIBLE
                // The button label echoes the typed text in quotes, for example the create_archive
                // string followed by 'Lx'.
                createArchiveButton.text = context.getString(R.string.create_archive) + " '" + s + "'"
            }
        }
    })

    return popupDialog
}

//this method displays a dialog box asking for a description to attach to the archive
fun showDescDialog(context: Context, messageToShow: String, functionToExecute: ((String) -> Unit)?): AlertDialog {
    // The TextInputLayout wraps the field to give it a floating hint, padded by 19sdp on the left,
    // top and right and 0 at the bottom.
    val textInputLayout = TextInputLayout(context)
    textInputLayout.setPadding(context.resources.getDimensionPixelOffset(R.dimen._19sdp),
        context.resources.getDimensionPixelOffset(R.dimen._19sdp),
        context.resources.getDimensionPixelOffset(R.dimen._19sdp),
        0)

    val input = EditText(context)
    textInputLayout.hint = "Description"
    // Adding the EditText as a child is what lets textInputLayout.editText refer to it below.
    textInputLayout.addView(input)
    textInputLayout.editText?.highlightColor = Color.BLUE

    input.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // Every text change sets the input color back to black.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            input.setTextColor(Color.BLACK)
        }
    })

    // Archiver passes the typed text to functionToExecute, which may be null and then only closes
    // the dialog. Annuler has an empty handler because the dialog dismisses itself.
    val dialog = AlertDialog.Builder(context).setTitle("Archivage")
        .setView(textInputLayout)
        .setMessage(messageToShow)
        .setPositiveButton("Archiver") { dialogInterface, _ ->

            functionToExecute?.invoke(textInputLayout.editText?.text.toString())
            dialogInterface.dismiss()
        }
        .setNegativeButton("Annuler"){_,_->}
        .create()

    // The dialog is returned unshown, so the caller must call show().
    return dialog
}
