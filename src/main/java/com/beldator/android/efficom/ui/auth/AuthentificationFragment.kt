/*
 * Runs the sign-in screen. It reads login, password and server URL, looks up a VPN profile for
 * that host, and brings up OpenVPN first when a profile exists and no tunnel is up. It then
 * authenticates through AuthVM and ends in one of three ways: the isUserRenaultNet check, an
 * OpenID Connect flow, or direct navigation to the home fragment. The companion's progress HUD,
 * the click-time fields ipn, passwordValue and url, and the OIDC-pending pair
 * userAuthResponse/currentUser are shared across callbacks. onCreate must run before onCreateView,
 * and authFragView must be inflated before any network or state callback touches it.
 */
package com.beldator.android.efficom.ui.auth

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions

import com.crowdfire.cfalertdialog.CFAlertDialog
import com.crowdfire.cfalertdialog.CFAlertDialog.CFAlertActionAlignment.JUSTIFIED
import com.crowdfire.cfalertdialog.CFAlertDialog.CFAlertActionStyle.DEFAULT
import com.crowdfire.cfalertdialog.CFAlertDialog.CFAlertStyle.BOTTOM_SHEET
import com.kaopiz.kprogresshud.KProgressHUD
import com.beldator.android.efficom.App
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.entities.User
import com.beldator.android.efficom.data.firebase.Connection
import com.beldator.android.efficom.data.firebase.DatabaseManager
import com.beldator.android.efficom.data.network.EfficomApi
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.di.AppComponent
import com.beldator.android.efficom.openvpn.AppOpenVPN
import com.beldator.android.efficom.openvpn.AppOpenVPNListener
import com.beldator.android.efficom.openvpn.IAppOpenVPNState
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.utils.NetworkWatcher
import com.beldator.android.efficom.utils.OnOpenIdConnectResponse
import com.beldator.android.efficom.utils.OpenIdConnect
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.ifVPNConnected
import com.beldator.android.efficom.utils.showInternetDialog
import com.beldator.android.efficom.utils.showLoading

import java.text.SimpleDateFormat
import java.util.Date

import javax.inject.Inject

import okhttp3.OkHttpClient

/**
 * Also acts as the listener for AppOpenVPN state changes and for the OpenIdConnect result, so VPN
 * connection and OIDC completion both call back into this fragment to continue sign-in.
 */
class AuthentificationFragment : Fragment(), AppOpenVPNListener, OnOpenIdConnectResponse {

    /**
     * Set in onCreateView from ifVPNConnected() and passed as the last argument of saveSharedAuth
     * in navigate; it is not refreshed after a later VPN connection.
     */
    private var isVPNConnected = false
    var url = ""
    /**
     * Password captured on click; only the isUserRenaultNet branch reads it, for
     * renaultAuthentificate.
     */
    var passwordValue = ""
    /**
     * Holds the Boolean from networkWatcher.isNetworkAvailable(). It is set in onCreate and read in
     * onCreateView, so onCreate must run first.
     */
    private var isNetworkConnected = false
    /**
     * Assigned in onCreateView; the network behaviours, navigate and onDetach read it, so calling
     * them before inflation throws.
     */
    private lateinit var authFragView : View
    /**
     * Set only in the OpenID Connect branch; onAuthorizationResponse needs it non-null to accept a
     * result.
     */
    private var currentUser: User? = null
    /**
     * init is called in onCreate with the application before isNetworkAvailable or observe are
     * used.
     */
    private var networkWatcher = NetworkWatcher
    @Inject
    lateinit var app : App
    @Inject
    lateinit var efficomApi: EfficomApi
    @Inject
    lateinit var httpClient: OkHttpClient
    @Inject
    lateinit var userSharedPrefs: UserSharedPrefs
    /**
     * Created only in the OpenID Connect branch; while it is null, onActivityResult skips the
     * forwarding call.
     */
    var openIdConnect : OpenIdConnect? = null
    /**
     * The user from the authentication response, kept until onAuthorizationResponse adds tokens to
     * it and saves it.
     */
    private var userAuthResponse: User? = null
    /**
     * Built in onCreate with this fragment as listener; onResume and onPause forward to it.
     */
    lateinit var appOpenVPN: AppOpenVPN
    // Holds the sign-in that follows CONNECTED, so that another state or the view's end cancels it.
    private val stateHandler = Handler(Looper.getMainLooper())

    /**
     * progress is one HUD reference for the fragment: each showLoading call replaces it, and every
     * dismiss goes through the same reference.
     */
    companion object{
        @JvmStatic
        lateinit var appComponent: AppComponent
        var progress: KProgressHUD? = null
    }

    /**
     * Creates the view model and VPN helper, reads the network state once and stores the VPN
     * profiles before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because saveVpnsToDB and the observer below both use authVm.
        authVm = AuthVM.create(this)
        appOpenVPN = AppOpenVPN(requireContext(), this, this)

        /*Network Watching*/
        networkWatcher.init(activity?.application!!)
        // A snapshot; later changes arrive only through the observer added in onCreateView.
        isNetworkConnected = networkWatcher.isNetworkAvailable()

        /* Save VPN configurations */
        authVm.saveVpnsToDB(requireContext())

        // Get user from shared
        authVm.userFromSharedPrefs.observe(this, Observer {
            // A true value means a user is already stored, so navigation skips saving (false) and
            // the form is never used.
            if(it){
                navigate(false)
            }
        })
    }

    /**
     * Leaves sign-in for the home fragment. With saveUser true it first persists the form values
     * and the checkbox choice; with false it only navigates.
     */
    @SuppressLint("ApplySharedPref")
    fun navigate(saveUser : Boolean){
        // Saving file in shared preferences
        if (saveUser){
            val saveShared = activity?.getSharedPreferences("efficom_saved", Context.MODE_PRIVATE)
            // Marks in the efficom_saved preferences that the Dialog_Show flag is set.
            saveShared?.edit()?.putString("Dialog_Show", "oui")?.apply()



            val check = isVPNConnected
            // The "1"/"0" argument records the checkbox; onViewCreated reads it back as element 3
            // to decide whether to refill the form.
            if(authFragView.findViewById<CheckBox>(R.id.checkSave).isChecked)
                authVm.saveSharedAuth(requireContext(), requireView().findViewById<EditText>(R.id.login).text.toString(), requireView().findViewById<EditText>(R.id.password).text.toString(), requireView().findViewById<EditText>(R.id.urlText).text.toString(), "1", check)
            else
                authVm.saveSharedAuth(requireContext(), requireView().findViewById<EditText>(R.id.login).text.toString(), requireView().findViewById<EditText>(R.id.password).text.toString(), requireView().findViewById<EditText>(R.id.urlText).text.toString(),"0", check)
        }

        // Nav to accueil
        val navOptions = navOptions {
            anim {
                enter = R.anim.slide_in_right
                exit = R.anim.slide_out_left
                popEnter = R.anim.slide_in_left
                popExit = R.anim.slide_out_right
            }
            // Inclusive pop removes this fragment from the back stack, so Back from home does not
            // return to sign-in.
            popUpTo(R.id.authentificationFragment) {
                inclusive = true
            }

        }


        // FROM_AUTH tells the home fragment whether this was a fresh sign-in (true) or a restored
        // user (false).
        findNavController().navigate(R.id.action_authentificationFragment_to_accueilFragment, Bundle().apply { putSerializable("FROM_AUTH", saveUser) }, navOptions)
    }

    private lateinit var authVm: AuthVM

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        authFragView = inflater.inflate(R.layout.fragment_authentification, container, false)

        // Hide 'info' img
        activity?.findViewById<ImageView>(R.id.infoImageView)?.visibility = View.INVISIBLE

        // Center title
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        params.marginEnd = 0
        // Replaces the toolbar title's layout params with full width and height and no end margin.
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = params

        /*Network handling*/
        if(!isNetworkConnected){
            // Shown only for the state captured in onCreate; the observer below handles later
            // changes.
            showInternetDialog(requireContext(), "Aucune connexion.", "Veuillez vérifier votre connexion réseau et réessayer.")
            noNetworkBehaviour()
        }

        // Tied to the view lifecycle, so toggling the button never touches a destroyed view.
        networkWatcher.observe(this.viewLifecycleOwner, {
            if(!it){
                noNetworkBehaviour()
            }else{
                networkEstablishedBehaviour()
            }
        })


        // Set color
        activity?.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.white)
        // Passes the companion object itself to changeHeaderBackground.
        requireActivity().changeHeaderBackground(Companion)


        /* Check if vpn is connected */
        isVPNConnected = ifVPNConnected()

        // Initialise authentification after button click
        authFragView.findViewById<TextView>(R.id.connectButton)?.setOnClickListener {

            // Values are copied into fields here because later callbacks (VPN state, Renault
            // check, logging) run after the click and read them.
            ipn = requireView().findViewById<EditText>(R.id.login).text.toString()
            passwordValue = requireView().findViewById<EditText>(R.id.password).text.toString()
            url = requireView().findViewById<EditText>(R.id.urlText).text.toString()

            // The https text is checked before http, and only one of the two is removed.
            if(url.contains(getString(R.string.https)))
                url = url.replace(getString(R.string.https), "")
            else if(url.contains(getString(R.string.http)))
                url = url.replace(getString(R.string.http), "")


            // An empty host shows the same error dialog as initAuthentification uses for missing
            // login or password.
            if(url != ""){
                // The result decides the route: "EMPTY" does nothing at all (no HUD, no sign-in);
                // null or "" signs in directly; any other string is an OpenVPN profile, used only
                // when no VPN is already up.
                authVm.getVpnByLink(url).observe(viewLifecycleOwner, object : Observer<String>{
                    override fun onChanged(t: String?) {
                        if(t !=  "EMPTY"){
                            if(t != null){
                                vpnFile = t
                                // An empty profile means the host needs no VPN.
                                if(vpnFile == ""){
                                    progress = showLoading(requireContext(), resources.getString(R.string.authLoading))
                                    initAuthentification()
                                }else{
                                    // Connect Vpn first then authentify
                                    if (!ifVPNConnected()){
                                        progress = showLoading(requireContext(), "Chargement des configurations")
                                        // After connectVPN, sign-in continues from onStateChanged
                                        // when CONNECTED arrives, not from here.
                                        appOpenVPN.ovpn = vpnFile
                                        appOpenVPN.connectVPN()
                                    }else{
                                        progress = showLoading(requireContext(), resources.getString(R.string.authLoading))
                                        initAuthentification()
                                    }
                                }
                            }else {
                                progress = showLoading(requireContext(), resources.getString(R.string.authLoading))
                                initAuthentification()
                            }
                        }
                    }
                })
            }else{
                CFAlertDialog.Builder(activity)
                    .setDialogStyle(BOTTOM_SHEET)
                    .setTitle(resources.getString(R.string.error))
                    .setMessage(getString(R.string.saisieLoginAndPassword))
                    .addButton("Ok", Color.BLACK, Color.WHITE, DEFAULT, JUSTIFIED) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        }

        // Only onTextChanged acts; the other two callbacks are left empty because TextWatcher
        // requires them.
        authFragView.findViewById<EditText>(R.id.urlText).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Stop connexion
                if (authFragView.findViewById<EditText>(R.id.urlText).hasFocus()){
                    if (ifVPNConnected())
                        AppOpenVPN.stopOpenVPN()
                }
            }

        })

        return authFragView

    }

    // Authenticate User with the given credentials
    private fun authenticateUser() {
        authVm.userLiveData.observe(this.viewLifecycleOwner, {
            // A null value is skipped and leaves the HUD up.
            if (it == null) return@observe
            when(it.status){
                Resource.Status.SUCCESS -> {
                    // Observe current user

                    authVm.currentUser.observe(this.viewLifecycleOwner, { currentUser ->
                        // Get Renault Net
                        if(it.data?.second?.isUserRenaultNet == 1){
                            // The HUD is dismissed as soon as this check answers, whatever the
                            // outcome.
                            authVm.renaultAuthentificate(ipn, passwordValue).observe(this.viewLifecycleOwner, { renaultNet ->
                                progress?.dismiss()
                                if(renaultNet != null){
                                    // A JSON reply that has an "erreur" key counts as failure:
                                    // stored prefs are cleared and the user stays on this screen.
                                    if(renaultNet.asJsonObject.has("erreur")){
                                        authVm.clearSharedprefs()
                                        CFAlertDialog.Builder(activity)
                                            .setDialogStyle(BOTTOM_SHEET)
                                            .setTitle("Erreur")
                                            .setMessage("Erreur d'authentification Renault Net")
                                            .addButton("Ok", Color.BLACK, Color.WHITE, DEFAULT, JUSTIFIED) { dialog, _ ->
                                                dialog.dismiss()
                                            }
                                            .show()
                                    }
                                    else
                                    {
                                        // Saving the user happens before logging and navigation,
                                        // so the home fragment can read it.
                                        authVm.saveUserInShared(it.data?.second)
                                        logUserConnected(it.data!!.second)
                                        navigate(true)
                                    }
                                }else {
                                    // A null reply clears prefs without any dialog; the HUD is
                                    // already gone.
                                    authVm.clearSharedprefs()

                                }
                            })
                        }else {
                            // Get Open Id
                            if(it.data?.second?.isOpenIdConnectConfigured == true) {
                                // The HUD stays up here. It is dismissed in
                                // onAuthorizationResponse, which needs userAuthResponse and
                                // currentUser stored below.
                                openIdConnect = OpenIdConnect(
                                        this.requireContext(),
                                        this,
                                        this@AuthentificationFragment,
                                        it.data?.second?.oidcAuthEndpoint.toString(),
                                        it.data?.second?.oidcTokenEndpoints.toString(),
                                        Uri.parse(it.data?.second?.oidcRedirectUri.toString()),
                                        it.data?.second?.oidcClientId.toString(),
                                        it.data?.second?.oidcClientSecret.toString(),
                                        true,
                                        requireView().findViewById<EditText>(R.id.login).text.toString()
                                )
                                // The user response and currentUser are kept after configure;
                                // onAuthorizationResponse fails unless both are set.
                                openIdConnect?.configure()
                                userAuthResponse = it.data?.second
                                this.currentUser = currentUser
                            }else{
                                // Nav to accueil
                                progress?.dismiss()
                                // Without OpenID Connect the user is saved, the connection logged
                                // and navigation done in this order.
                                authVm.saveUserInShared(it.data?.second)
                                logUserConnected(it.data!!.second)
                                navigate(true)
                            }
                        }
                    })
                }

                Resource.Status.ERROR -> {
                    progress?.dismiss()

                    // The exception message is compared with R.string.vpnProblem to choose between
                    // the VPN dialog and a generic one that shows the raw message.
                    if(it.exception?.exception?.message.equals(resources.getString(R.string.vpnProblem))){

                        CFAlertDialog.Builder(activity)
                            .setDialogStyle(BOTTOM_SHEET)
                            .setTitle(resources.getString(R.string.pb_cnx))
                            .setMessage(getString(R.string.cnx_echoue_vpn))
                            .addButton("Ok", Color.BLACK, Color.WHITE, DEFAULT, JUSTIFIED) { dialog, _ ->
                                dialog.dismiss()
                            }
                            .show()
                    }else{
                        CFAlertDialog.Builder(activity)
                            .setDialogStyle(BOTTOM_SHEET)
                            .setTitle(resources.getString(R.string.pb_auth))
                            .setMessage(it.exception?.exception?.message)
                            .addButton("Ok", Color.BLACK, Color.WHITE, DEFAULT, JUSTIFIED) { dialog, _ ->
                                dialog.dismiss()
                            }
                            .show()
                    }
                }

                else -> { progress?.dismiss() }
            }
        })
    }

    fun logUserConnected(user: User){
        val newConnection = Connection(user.userId, user.ipn, "https://${url}", SimpleDateFormat("HH:mm:ss").format(Date()), SimpleDateFormat("dd/M/yyyy").format(Date()), user.login, user.affaire.toString(), 1, getString(R.string.app_type))
        DatabaseManager().logNewConnection(newConnection)
    }

    /**
     * Runs after onCreateView, so authFragView and requireView() point to the same inflated
     * layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Check permissions
        checkPermissions()

        // Load saved auth
        val sharedAuthList = authVm.getSharedAuth(requireContext())
        // Element 3 of the saved list is the checkbox flag; only "1" checks it.
        authFragView.findViewById<CheckBox>(R.id.checkSave).isChecked = if(sharedAuthList[3] == "1") true else false
        if(requireView().findViewById<CheckBox>(R.id.checkSave).isChecked){
            // Only login (element 0) and URL (element 2) are restored; the password field stays
            // empty.
            requireView().findViewById<EditText>(R.id.login).setText(sharedAuthList[0])
            requireView().findViewById<EditText>(R.id.urlText).setText(sharedAuthList[2])
        }else{
            // Without saved credentials, any running VPN is stopped.
            if (ifVPNConnected()){
                AppOpenVPN.stopOpenVPN()
            }
        }
    }

    /**
     * Login text captured on click and logged as the user's ipn after a successful check.
     */
    var ipn = ""
    /**
     * Last profile returned by getVpnByLink; "" means the host needs no VPN.
     */
    var vpnFile = ""
    // Initialize auth VM and authenticate user's credentials
    fun initAuthentification(){
        // Set url value and ipn
        if(!requireView().findViewById<EditText>(R.id.login).text.isBlank() && !requireView().findViewById<EditText>(R.id.password).text.isBlank() && !requireView().findViewById<EditText>(R.id.urlText).text.isBlank()){
            if(!requireView().findViewById<EditText>(R.id.urlText).text.toString().contains(getString(R.string.https)) && !requireView().findViewById<EditText>(R.id.urlText).text.toString().contains(getString(R.string.http))){
                authVm.urlLiveData.value = getString(R.string.https) +requireView().findViewById<EditText>(R.id.urlText).text.toString()
            }else{
                authVm.urlLiveData.value = requireView().findViewById<EditText>(R.id.urlText).text.toString()
            }
            authVm.userEfficomLiveData.value = User(requireView().findViewById<EditText>(R.id.login).text.toString(), requireView().findViewById<EditText>(R.id.password).text.toString(), requireView().findViewById<EditText>(R.id.login).text.toString())
            // Setting both LiveData values first lets the observer in authenticateUser see the new
            // request.
            authenticateUser()
        }
        else{
            progress?.dismiss()

            CFAlertDialog.Builder(activity)
                .setDialogStyle(BOTTOM_SHEET)
                .setTitle(resources.getString(R.string.error))
                .setMessage(getString(R.string.saisieLoginAndPassword))
                .addButton("Ok", Color.parseColor("#000000"), Color.parseColor("#FFFFFF"), DEFAULT, JUSTIFIED) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending delayed sign-in so it cannot call requireView on a destroyed view.
        stateHandler.removeCallbacksAndMessages(null)
    }

    override fun onDetach() {
        super.onDetach()
        // authFragView still holds the old layout here, so the click listener is cleared on it
        // directly.
        authFragView.findViewById<TextView>(R.id.connectButton)?.setOnClickListener(null)
    }

    override fun onResume() {
        super.onResume()

        // Registers this fragment with ContainerActivity and resumes the VPN helper each time the
        // screen returns.
        ContainerActivity.setActualFragment(this)
        appOpenVPN.onResume()
    }

    /**
     * Succeeds only when both storage permissions are granted; otherwise it requests both with
     * code 200 and returns false. The caller ignores the result.
     */
    private fun checkPermissions() : Boolean{
        if ((ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
            // Permission has already been granted
            return true
        }
        requestPermissions(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 200)
        return false
    }


    /**
     * Greys out and disables the connect button while there is no network.
     */
    private fun noNetworkBehaviour() = with(authFragView){
        findViewById<TextView>(R.id.connectButton).setBackgroundResource(R.drawable.button_distactivated)
        findViewById<TextView>(R.id.connectButton).isEnabled = false
    }

    /**
     * Restores the normal background and re-enables the button when the network returns.
     */
    private fun networkEstablishedBehaviour() = with(authFragView){
        findViewById<TextView>(R.id.connectButton).setBackgroundResource(R.drawable.buttons_background)
        findViewById<TextView>(R.id.connectButton).isEnabled = true
    }

    /**
     * On a VPN error the HUD is removed, so the user can press connect again.
     */
    override fun onVpnError(error: String) {
        super.onVpnError(error)
        Log.e("AppOpenVPN", error)
        progress?.dismiss()
    }

    override fun onStateChanged(state: IAppOpenVPNState) {
        super.onStateChanged(state)

        Log.e("AppOpenVPNState", state.toString())

        when (state) {
            // Only updates the HUD label; no sign-in starts yet.
            IAppOpenVPNState.CONNECTING -> {
                progress?.setLabel("Connexion OpenVpn en cours...")
            }
            IAppOpenVPNState.CONNECTED -> {
                // Cancelling before posting keeps at most one sign-in pending when CONNECTED is
                // reported more than once.
                stateHandler.removeCallbacksAndMessages(null)

                // Authentication starts 2000 ms after CONNECTED, on the main looper.
                stateHandler.postDelayed({
                    progress?.setLabel(getString(R.string.authLoading))
                    initAuthentification()
                }, 2000)
            }
            IAppOpenVPNState.USER_PERMISSION_CANCELED -> {
                progress?.dismiss()
                // The user refused the VPN permission; the HUD goes and a short toast explains.
                Toast.makeText(requireContext(), getString(R.string.vpn_auth), Toast.LENGTH_SHORT).show()
            }
            else -> {
                // Any other state cancels a sign-in still waiting from an earlier CONNECTED.
                stateHandler.removeCallbacksAndMessages(null)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes to both helpers; OIDC forwarding happens only after openIdConnect has
        // been created.
        appOpenVPN.onActivityResult(requestCode, resultCode)
        openIdConnect?.checkAuthorizationResponse(requestCode, data)
    }

    /**
     * Pauses the VPN helper along with the fragment, matching onResume.
     */
    override fun onPause() {
        super.onPause()
        appOpenVPN.onPause()
    }

    /**
     * Completes the OpenID Connect branch started in authenticateUser and removes the HUD left up
     * there.
     */
    override fun onAuthorizationResponse(isSuccess: Boolean, accessToken: String?, refreshToken: String?,
                                         errorCode: String?, errorMessage: String?)
    {
        progress?.dismiss()
        // All five conditions must hold. The tokens are copied onto userAuthResponse before it is
        // saved, so the stored user carries them.
        if (isSuccess && userAuthResponse != null && currentUser != null && accessToken != null && refreshToken != null)
        {
            userAuthResponse!!.apply {
                this.accessToken = accessToken
                this.refreshToken = refreshToken
            }
            authVm.saveUserInShared(userAuthResponse)
            logUserConnected(userAuthResponse!!)
            navigate(true)
        }
        else
        {
            // Error details are added only when present. For example, errorCode "E1" and no
            // message give the base text, a line break, then "[code : E1]".
            var message = getString(R.string.error_connection_oidc)
            if (errorCode != null)
                message += "\n[code : $errorCode]"
            if (errorMessage != null)
                message += " [message : $errorMessage]"
            CFAlertDialog.Builder(activity)
                .setDialogStyle(BOTTOM_SHEET)
                .setTitle(resources.getString(R.string.pb_auth))
                .setMessage(message)
                .addButton("Ok", Color.BLACK, Color.WHITE, DEFAULT, JUSTIFIED) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

}
