/*
 * Reads 2D barcodes from the back camera and acts on the decoded text in one of two ways, chosen
 * by an integer argument. With type 0 it receives a list of image URIs and a load type, lets the
 * user scan a code, and then uploads the images one at a time through ScanDocVM, each tagged with
 * the decoded text. After the last upload succeeds it logs the send, cleans up according to the
 * load type and pops back. With type 1 it scans once, looks up a dossier by the decoded text and
 * opens its detail screen. The preview starts in onResume once camera permission is granted and
 * stops in onPause, while pending delayed sends are cancelled in onDestroyView.
 */
package com.beldator.android.efficom.ui.scan.qrcode

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ScanMode
import com.google.zxing.Result
import com.kaopiz.kprogresshud.KProgressHUD
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.db.dbEntities.DocumentDbEntity
import com.beldator.android.efficom.data.entities.DossierComplet
import com.beldator.android.efficom.data.firebase.DatabaseManager
import com.beldator.android.efficom.data.firebase.SendDocument
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.dossiers.DossierVm
import com.beldator.android.efficom.ui.scan.ArchiveManager
import com.beldator.android.efficom.ui.scan.ScanDocVM
import com.beldator.android.efficom.ui.scan.archive.NewScanFragment
import com.beldator.android.efficom.ui.scan.creation.CreationFragment
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.getOptions
import com.beldator.android.efficom.utils.showAlertDialog
import com.beldator.android.efficom.utils.showLoading

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class QRCodeScanner : Fragment() {

    companion object {
    }

    private lateinit var dossierVm: DossierVm
    private lateinit var codeScanner: CodeScanner

    /**
     * Passed to requestPermissions and checked again in onRequestPermissionsResult to recognise
     * the camera request.
     */
    private val cameraCodeRequestCode = 200
    private val cameraPermission = arrayOf(
        Manifest.permission.CAMERA,
    )
    /**
     * Its text is the decoded code, which is attached to every uploaded image and used as the
     * dossier lookup key.
     */
    lateinit var resultText: TextView

    lateinit var scanDocVM: ScanDocVM

    private lateinit var archiveManager: ArchiveManager
    private lateinit var archive: File
    /**
     * The order here is the send order; positions are found with indexOf, which returns the first
     * equal entry, so each URI is expected once.
     */
    lateinit var listOfImages: ArrayList<Uri>
    lateinit var loadType: String

    var progress: KProgressHUD? = null


    /**
     * Set to the list size when an upload starts and reported by logSendDocument.
     */
    private var itemsToSendCount = 0

    /**
     * Read from "TYPE_OF_QR_CODE"; Bundle.getInt gives 0 when the key is absent, and the value
     * stays 0 when there are no arguments.
     */
    var qrCodeHandlerType = 0

    // Holds the next send of the chain, so that leaving the screen cancels it.
    private val sendHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        archiveManager = ArchiveManager(requireContext())
        arguments?.let {
            qrCodeHandlerType = it.getInt("TYPE_OF_QR_CODE")
        }

        arguments?.let {
            if (qrCodeHandlerType == 0) {
                // Only the type 0 flow reads the images and load type; a missing "load_type" makes
                // the !! throw.
                listOfImages = it.getSerializable("imported_images") as ArrayList<Uri>
                loadType = it.getString("load_type")!!
                if (loadType == "from_archive") {
                    // The archive folder is taken from the first image's path alone, so all
                    // archived images are assumed to share that parent.
                    archive = File(listOfImages[0].path).parentFile
                }
            }
        }

        // Only one view model is created, so the other lateinit stays uninitialised and must not
        // be touched in this mode.
        if (qrCodeHandlerType == 0) {
            scanDocVM = ScanDocVM.create()
        } else {
            dossierVm = DossierVm.create(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_q_r_code_scanner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val scannerView = view.findViewById<CodeScannerView>(R.id.scanner)
        val sendButton = view.findViewById<Button>(R.id.suivantBtn)
        resultText = view.findViewById(R.id.qrcodeResultTextView)


        val hostActivity = requireActivity()

        val activity = activity
        // Adjusts the host's header: shows the personal image, hides the action button and gives
        // the title full-size params with an end margin of the up_button dimension.
        activity?.findViewById<ImageView>(R.id.personalImg)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.actionButton)?.visibility = View.GONE

        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT,
        )
        layoutParams.marginEnd = hostActivity.resources.getDimensionPixelSize(R.dimen.up_button)
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = layoutParams


        codeScanner = CodeScanner(hostActivity, scannerView)
        codeScanner.apply {
            camera = CodeScanner.CAMERA_BACK
            formats = CodeScanner.TWO_DIMENSIONAL_FORMATS
            autoFocusMode = AutoFocusMode.SAFE
            isAutoFocusEnabled = true
            isFlashEnabled = false

            // Continuous mode keeps decoding, so a later scan replaces the text to send, while
            // single mode stops after one decode until startPreview is called again.
            if (qrCodeHandlerType != 1) {
                scanMode = ScanMode.CONTINUOUS
                sendButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Disabled so a second tap cannot start a parallel upload; only the error
                        // branch of sendDocument enables it again.
                        sendButton?.isEnabled = false
                        // The decode callback switches the label to "envoyer" in type 0, so a
                        // matching "passer" label means nothing has been decoded, and the images
                        // go on to the send screen with no code.
                        if (sendButton!!.text.equals(getString(R.string.passer))) {
                            scanDocVM.saveUserImageSelection(null)
                            findNavController().navigate(
                                R.id.action_qrCode_to_sendDocumentFragment, bundleOf(
                                    "imported_images" to listOfImages,
                                    "load_type" to loadType,
                                ), getOptions()
                            )
                        } else {
                            // The first label reads "1/N", for example "1/3" for three images.
                            progress = showLoading(
                                requireContext(),
                                resources.getString(R.string.sending_images) + " : 1/${listOfImages.size}"
                            )
                            itemsToSendCount = listOfImages.size
                            // Only the first image is sent here; the observer in sendDocument
                            // continues the chain.
                            sendDocument(listOfImages[0])
                        }
                    }
                }
                )
            } else {
                scanMode = ScanMode.SINGLE
                sendButton.visibility = View.GONE
            }
        }
        codeScanner.decodeCallback = object : DecodeCallback {
            override fun onDecoded(qrCodeData: Result) {
                // Switched to the UI thread because the callback updates views and shows a dialog.
                hostActivity.runOnUiThread {
                    resultText.text = qrCodeData.text
                    if (qrCodeHandlerType == 0)
                        sendButton?.text = getString(R.string.envoyer)
                    else {
                        progress = showLoading(
                            requireContext(), resources.getString(R.string.loading)

                        )
                        // In type 1 the decoded text is the dossier key; the loader stays up until
                        // searchDossier gets SUCCESS or ERROR.
                        searchDossier(resultText.text.toString())

                    }
                }
            }
        }
        // A tap restarts the preview, which single mode needs after each decode.
        scannerView.setOnClickListener {
            codeScanner.startPreview()
        }


    }

    /**
     * True only when every given permission is granted; with no arguments the loop is skipped and
     * it returns true.
     */
    private fun hasPhotoPermission(vararg permission: String): Boolean {
        for (perm in permission) {
            if (ContextCompat.checkSelfPermission(requireContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }


    /**
     * Sets the label from the URI's position, e.g. the second of three shows "2/3", loads the
     * bitmap through MediaStore and uploads it with the decoded text. The response observer then
     * either starts the next image or finishes the chain.
     */
    fun sendDocument(imageUri: Uri) {
        progress?.setLabel(
            resources.getString(R.string.sending_images) + " : ${
                listOfImages.indexOf(
                    imageUri
                ) + 1
            }/${listOfImages.size}"
        )

        scanDocVM.sendDocument(
            MediaStore.Images.Media.getBitmap(context?.contentResolver, imageUri),
            resultText.text.toString()
        )

        scanDocVM.sendDocumentResponseLiveData.observe(viewLifecycleOwner, object : Observer<Resource<String>> {
            override fun onChanged(newDocument: Resource<String>?) {
                when (newDocument?.status) {
                    Resource.Status.SUCCESS -> {
                        // Gallery images are kept, while camera and archive copies are deleted
                        // once uploaded.
                        if (loadType != "from_gallery") {
                            archiveManager.deleteFile(imageUri)
                        }
                        // Only the last image's success completes the chain; every earlier one
                        // schedules the next.
                        if (listOfImages.indexOf(imageUri) == listOfImages.size - 1) {
                            logSendDocument()
                            when (loadType) {
                                "from_camera" -> {
                                    exitScreen()
                                }
                                "from_archive" -> {
                                    // The archive folder is removed once deleting the uploaded
                                    // files has left it empty.
                                    val archiveFiles: Array<out File> = archive.listFiles()
                                    if (archiveFiles.isEmpty()) {
                                        archiveManager.deleteFolder(archive)
                                    }
                                    // Each image's database row is looked up by its file and
                                    // deleted, and the screen closes when the row for the last
                                    // image arrives.
                                    for (image in listOfImages) {
                                        scanDocVM.getImagesByUri(File(image.path)).observe(requireActivity(),
                                            object : Observer<DocumentDbEntity> {
                                                override fun onChanged(t: DocumentDbEntity?) {
                                                    if (t != null) {
                                                        scanDocVM.deleteImageFromDB(t.id!!)
                                                        if (listOfImages.indexOf(image) == listOfImages.size - 1) {
                                                            exitScreen()
                                                        }
                                                    }
                                                }
                                            })
                                    }
                                }
                                else -> {
                                    // Covers "from_gallery" and any other load type: the sent URIs
                                    // are dropped from CreationFragment.loadedImages before
                                    // closing.
                                    for (image in listOfImages) {
                                        CreationFragment.loadedImages.remove(image)
                                    }
                                    exitScreen()
                                }
                            }
                        } else {
                            // Send the next image after a short delay
                            sendHandler.postDelayed({
                                // Sends the next position after 2000 ms, e.g. with three images a
                                // success for index 0 queues index 1; posting on sendHandler lets
                                // onDestroyView cancel it.
                                sendDocument(listOfImages[listOfImages.indexOf(imageUri) + 1])
                            }, 2000)
                        }
                    }
                    else -> {
                        // Any status other than SUCCESS, including null, ends the chain. The
                        // remaining images are not sent, and the button allows another try.
                        progress?.dismiss()
                        // Looked up through the fragment's view, which is null once the view is
                        // gone, so the safe calls then do nothing.
                        view?.findViewById<Button>(R.id.suivantBtn)?.isEnabled = true
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.error_ws_send),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })

    }

    fun logSendDocument() {
        val user = scanDocVM.connectedUser
        val usId = user.userId
        val affaire = user.affaire.toString()
        val userUrl = "https://${scanDocVM.userURL}"
        val time = SimpleDateFormat("HH:mm:ss").format(Date()).toString()
        val date = SimpleDateFormat("dd/M/yyyy").format(Date()).toString()
        val appType = getString(R.string.app_type)
        val ipn = user.ipn
        val document =
            SendDocument(usId, time, date, ipn, affaire, userUrl, itemsToSendCount, appType)
        DatabaseManager().logNewDocumentSent(document)
    }

    /**
     * Starts the lookup, then reacts to the dossier LiveData: SUCCESS opens detailDossierFragment
     * with the id and type "dossier", ERROR shows an alert, and other statuses leave the loader
     * showing.
     */
    fun searchDossier(qrCode: String) {
        dossierVm.getDossierParQrCode(qrCode)
        dossierVm.dossier?.observe(viewLifecycleOwner, object : Observer<Resource<DossierComplet>> {
            override fun onChanged(t: Resource<DossierComplet>?) {
                when (t?.status) {
                    Resource.Status.SUCCESS -> {
                        progress?.dismiss()
                        findNavController().navigate(
                            R.id.detailDossierFragment, bundleOf(
                                "DOSSIER_ID" to t.data?.id,
                                "DOSSIER_TYPE" to "dossier"
                            ), getOptions()
                        )
                    }
                    Resource.Status.ERROR -> {
                        progress?.dismiss()
                        showAlertDialog(
                            requireContext(), getString(R.string.dossier),
                            getString(R.string.error_ws)
                        )
                    }
                    else -> {}
                }
            }

        })
    }

    /**
     * Shared end of each successful upload path: dismisses the loader, confirms with a toast and
     * returns to the previous screen.
     */
    fun exitScreen() {
        progress?.dismiss()
        Toast.makeText(
            requireContext(),
            getString(R.string.send_doc_ok),
            Toast.LENGTH_SHORT
        ).show()

        findNavController().popBackStack()
    }

    override fun onResume() {
        super.onResume()
        // Starts the preview directly when the camera is allowed; otherwise it asks, and
        // onRequestPermissionsResult starts it on a grant.
        if (hasPhotoPermission(cameraPermission[0])) {
            codeScanner.startPreview()
        } else
            requestPermissions(cameraPermission, cameraCodeRequestCode)
        // In type 0 registers itself with ContainerActivity and gives the window transparent
        // system bars over the scan header drawable.
        if (qrCodeHandlerType == 0) {
            ContainerActivity.setActualFragment(this)
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity?.window?.statusBarColor =
                ContextCompat.getColor(requireContext(), android.R.color.transparent)
            activity?.window?.navigationBarColor =
                ContextCompat.getColor(requireContext(), android.R.color.transparent)
            activity?.window?.setBackgroundDrawableResource(R.drawable.scan_header)
            changeHeaderBackground(requireActivity(),
                NewScanFragment, "bleu")
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because only the camera permission is requested under
        // this code.
        if (requestCode == cameraCodeRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            codeScanner.startPreview()
    }

    override fun onPause() {
        // Frees the camera whenever the fragment pauses; onResume starts the preview again.
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any queued send so no upload starts after the view is destroyed.
        sendHandler.removeCallbacksAndMessages(null)
    }


}
