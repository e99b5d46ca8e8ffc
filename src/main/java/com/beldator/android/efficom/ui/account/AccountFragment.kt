/*
 * Shows the signed-in user's account screen. It gets an AccountVm scoped to this fragment in
 * onCreate. In onViewCreated it binds the view model's user LiveData to the text fields, wires the
 * logout button, the info icon and the three field rows, and prints the app version. The info icon
 * hands this fragment to InfoIconClickListener, which reads accountVm and networkWatcher from it,
 * so both must be set before a click.
 */
package com.beldator.android.efficom.ui.account

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.beldator.android.efficom.R
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.utils.NetworkWatcher
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.getAppPackageInfo
import com.beldator.android.efficom.utils.showInformationSnackbar
import kotlinx.android.synthetic.main.fragment_account.*

class AccountFragment : Fragment() {

    // Internal, so InfoIconClickListener in the same module can read it; it is assigned in
    // onCreate, before any view exists.
    internal lateinit var accountVm: AccountVm

    // A var, so another NetworkWatcher value can be assigned; the info icon checks availability
    // through whatever it holds at click time.
    internal var networkWatcher: NetworkWatcher = NetworkWatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accountVm = AccountVm.create(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        changeHeaderBackground(requireActivity(), AccountFragment)
        // The header's add icon is not used on this screen
        activity?.findViewById<ImageView>(R.id.add_assure_icon)?.visibility = View.INVISIBLE

        // Observing with viewLifecycleOwner ends the subscription when the view is destroyed, so a
        // recreated view does not stack observers; nothing is bound while user is null.
        accountVm.user?.observe(viewLifecycleOwner, Observer { user ->
            user.let {
                tvLogin.movementMethod = ScrollingMovementMethod()
                tvLogin.text = it.affaire.toString()
                tvNom?.text = it.nom
                tvPrenom?.text = it.prenom
                tvAffaire?.text = it.ipn
            }
        })

        // Navigation happens only after logout has returned, so the authentication screen opens
        // after the repository call.
        btnDecnonexion.setOnClickListener {
            accountVm.logout(requireContext())
            findNavController().navigate(R.id.action_accountFragment_to_authentificationFragment)
        }

        infoIcon.setOnClickListener(InfoIconClickListener(this))

        nom_layout.setOnClickListener { showInformationSnackbar(view, context?.getString(R.string.snacbar_account_message).toString(), requireContext()) }
        prenom_layout.setOnClickListener { showInformationSnackbar(view, context?.getString(R.string.snacbar_account_message).toString(), requireContext()) }
        rrf_layout.setOnClickListener { showInformationSnackbar(view, context?.getString(R.string.snacbar_account_message).toString(), requireContext()) }

        // Example: versionName 1.4 and versionCode 12 give the SITE_VERSION text, a space, then
        // 1.4.12; with no package info the label keeps its layout text.
        getAppPackageInfo(requireContext())?.let {
            version.text = resources.getString(R.string.SITE_VERSION) + " " + it.versionName + "." + it.versionCode
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers this fragment as the current one each time it resumes, including on return
        // from the browser opened by the info icon.
        ContainerActivity.setActualFragment(this)
    }

    companion object {
    }
}
