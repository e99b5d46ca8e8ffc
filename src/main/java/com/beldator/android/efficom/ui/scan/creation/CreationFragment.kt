/*
 * Shows a grid of images that came from the camera, the gallery or one archive folder, and lets
 * the user select some of them to archive, delete, or send by QR code or manually. onCreate reads
 * the arguments into the companion's loadedImages and showType, plus an optional DossierComplet or
 * Alert. onViewCreated then wires the views and, for known load types, calls showImages to build
 * the GridAdapter. selectedImages is the source of truth for the selection, and click, select-all
 * and scroll handlers copy it onto the recycled checkboxes. The archive, delete and send paths all
 * change loadedImages or selectedImages and then refresh the grid through showImages.
 */
package com.beldator.android.efficom.ui.scan.creation

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.db.dbEntities.DocumentDbEntity
import com.beldator.android.efficom.data.entities.Alert
import com.beldator.android.efficom.data.entities.DossierComplet
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.dossiers.listAlert.ListAlertFragment
import com.beldator.android.efficom.ui.dossiers.recherche.SearchFragment
import com.beldator.android.efficom.ui.scan.ArchiveManager
import com.beldator.android.efficom.ui.scan.ScanDocVM
import com.beldator.android.efficom.ui.scan.archive.NewScanFragment
import com.beldator.android.efficom.ui.scan.send_document.SendDocumentFragment
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.createDeletionPopup
import com.beldator.android.efficom.utils.createListOfArchivesDialog
import com.beldator.android.efficom.utils.getOptions
import com.beldator.android.efficom.utils.offlineScanPopup

import java.io.File
import java.util.Calendar

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The fragment is itself the listener for grid item taps (onItemClick) and for both send buttons
 * (onClick).
 */
class CreationFragment : Fragment(), AdapterView.OnItemClickListener, View.OnClickListener {

    private lateinit var gridAdapter: GridAdapter
    /**
     * Set only when load_type is "from_archive"; reading it in any other mode throws, because it
     * is lateinit.
     */
    lateinit var archive: File
    private lateinit var gridView : GridView
    private lateinit var archiveManager: ArchiveManager
    private lateinit var sendViaQRCode : Button
    private lateinit var sendManually : Button
    private lateinit var selectAllCheckBox: CheckBox
    private lateinit var emptyText: TextView
    /**
     * Uris the user has chosen. Grid checkboxes are only a mirror of this list.
     */
    private val selectedImages = ArrayList<Uri>()

    /**
     * At most one of dossier and alert is set, chosen by the runtime type of "param_dossier".
     */
    private var dossier: DossierComplet? = null
    private var alert: Alert? = null

    /**
     * Shared by every instance and readable without one, so each new CreationFragment overwrites
     * loadedImages and showType.
     */
    companion object {
        var loadedImages: MutableList<Any> = ArrayList()
        lateinit var navController: NavController
        lateinit var showType: String
    }

    private lateinit var scanDocVM : ScanDocVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        if (arguments!=null) {
            // A missing load_type becomes "", which matches no branch in onViewCreated, so
            // showImages is not called.
            showType = arguments.getString("load_type")?:""
            if (showType == "from_archive"){
                archive = arguments.getSerializable("archive_selected") as File

                // listFiles() returns null if archive is not a readable directory, and the !! then
                // throws. Each file is wrapped as a file Uri so later code can read its path.
                val files = archive.listFiles()!!
                val uris = files.map { Uri.fromFile(it) }
                loadedImages = uris.toMutableList()
            } else {
                // In every mode except archive, the arguments must carry "imported_images" as an
                // ArrayList, or this cast throws.
                loadedImages = arguments.getSerializable("imported_images") as ArrayList<Any>
            }

            // Any other type of "param_dossier" leaves both dossier and alert null.
            if (arguments.getSerializable("param_dossier") != null) {
                if (arguments.getSerializable("param_dossier") is DossierComplet) {
                    dossier = arguments.getSerializable("param_dossier") as DossierComplet
                } else if (arguments.getSerializable("param_dossier") is Alert) {
                    alert = arguments.getSerializable("param_dossier") as Alert
                }
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_creation, container, false)
    }

    @SuppressLint("CutPasteId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val text = getString(R.string.save)
        activity?.findViewById<ImageView>(R.id.imgUp)?.apply {
            visibility = View.INVISIBLE
        }

        // In the default layout the toolbar action reads "save" and opens the archive chooser. The
        // gallery and archive branch below hides it again.
        activity?.findViewById<TextView>(R.id.actionButton)!!.apply {
            visibility = View.VISIBLE
            setText(text)
            setOnClickListener {
                displayArchives()
            }
        }

        // The toolbar title fills its parent, minus an end margin equal to R.dimen.up_button.
        val params =
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        params.marginEnd = getActivity()!!.resources.getDimensionPixelSize(R.dimen.up_button)

        val textView = activity?.findViewById<TextView?>(R.id.toolbarTitle)

        textView?.layoutParams = params

        scanDocVM = ScanDocVM.create()


        archiveManager = ArchiveManager(requireContext())

        navController = findNavController()
        gridView = view.findViewById(R.id.gridViewImages)
        selectAllCheckBox = view.findViewById(R.id.selectAll)
        sendViaQRCode = view.findViewById(R.id.sendViaQR)
        sendManually = view.findViewById(R.id.sendManually)

        emptyText = view.findViewById(R.id.emptyText)

        // When the screen is opened for a dossier or an alert, only manual sending is offered.
        if (dossier != null || alert != null) {
            sendViaQRCode.visibility = View.GONE
        }

        // Only the camera mode keeps the save action. Gallery and archive modes show the up arrow
        // instead.
        when (showType) {
            "from_camera" -> {
                showImages()
            }

            "from_gallery", "from_archive" -> {
                showImages()

                activity?.findViewById<ImageView>(R.id.imgUp)?.apply {
                    visibility = View.VISIBLE
                }

                activity?.findViewById<TextView>(R.id.actionButton)?.apply {
                    visibility = View.GONE
                }

                val params =
                    ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                params.marginEnd = getActivity()!!.resources.getDimensionPixelSize(R.dimen.up_button)

                val textView = activity?.findViewById<TextView?>(R.id.toolbarTitle)
                textView?.layoutParams = params
            }
        }

        gridView.setOnItemClickListener(this)

        selectAllCheckBox.setOnClickListener {

            if (selectAllCheckBox.isChecked) {
                selectAllItems()
            } else {
                deSelectAllItems()
            }
        }

        sendViaQRCode.setOnClickListener(this)
        sendManually.setOnClickListener(this)

        // Keeps the checkboxes of the recycled grid items in sync with the selection
        gridView.setOnScrollListener(object : AbsListView.OnScrollListener{
            override fun onScrollStateChanged(listView: AbsListView?, scrollState: Int) {
            }

            override fun onScroll(listView: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if(visibleItemCount>=0) {
                    try {
                        for (i in 0..visibleItemCount) {
                            val checkBox = gridView.get(i).findViewById<CheckBox>(R.id.selectImage)
                            // Child i shows loadedImages index firstVisibleItem + i.
                            // Any child or list index out of range ends the pass in the catch
                            // below, and later checkboxes are left as they are.
                            if (!checkBox.isChecked && selectedImages.contains(loadedImages[firstVisibleItem + i])) {
                                checkBox.isChecked = true
                            }
                            if (checkBox.isChecked && !selectedImages.contains(loadedImages[firstVisibleItem + i])) {
                                checkBox.isChecked = false
                            }

                        }
                    } catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }

        })
    }

    /**
     * Refreshes the grid from loadedImages. With exactly one image, that image is preselected.
     * With none left, the screen pops back past scannerFragment, and one step further unless it
     * was opened from the camera.
     */
    private fun showImages() {

        // Gallery entries are not checked against the file system.
        if (showType != "from_gallery") {
            filterDeletedImages()
        }



        if (loadedImages.isNotEmpty()) {
            if (loadedImages.size == 1){
                selectedImages.clear()
                selectedImages.add(loadedImages[0] as Uri)
                selectAllCheckBox.isChecked = true
            }
            // Every entry must really be a Uri, or the adapter fails when it reads one.
            gridAdapter = GridAdapter(requireContext(), loadedImages, this::showConfirmationDialog)
            gridView.adapter = gridAdapter
        } else {
            // popBackStack with inclusive true also removes scannerFragment itself.
            findNavController().popBackStack(R.id.scannerFragment, true)
            if (showType != "from_camera") {
                findNavController().popBackStack()
            }
            gridView.emptyView = emptyText
        }
    }

    /**
     * Function called for verifying if every image addresses still exist in the user phone
     * If an image is not found, we remove it from the loaded images list
     */
    private fun filterDeletedImages(){
        // Each entry must be a Uri with a non-null path, or the cast or !! throws. Deleting a
        // camera or archive file is reflected in the grid only through this filter.
        loadedImages = loadedImages.filter { File(((it as Uri).path!!)).exists() }.toMutableList()
    }

    override fun onResume() {
        super.onResume()

        // Records this fragment in the activity's static field.
        ContainerActivity.actualFragment = this
        // On resume the selection is reset: one image is selected automatically, otherwise nothing
        // is selected.
        if (loadedImages.size!= 1){
            deSelectAllItems()
        } else {
            selectedImages.clear()
            selectedImages.add(loadedImages[0] as Uri)
            selectAllCheckBox.isChecked = true
        }

        val window = activity?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.setStatusBarColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
        window?.setNavigationBarColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))

        // An alert takes precedence over a dossier when choosing the header background. With
        // neither, the scan header is used.
        if (alert != null){
            window?.setBackgroundDrawableResource(R.drawable.alert_header)
            changeHeaderBackground(requireActivity(), ListAlertFragment.Companion)
        }
        else if (dossier != null){
            window?.setBackgroundDrawableResource(R.drawable.dossier_header)
            changeHeaderBackground(requireActivity(), SearchFragment.Companion)
        } else {
            window?.setBackgroundDrawableResource(R.drawable.scan_header)
            changeHeaderBackground(requireActivity(), NewScanFragment.Companion, "bleu")
        }
    }

    /**
     * Adds every adapter position to the selection, but can only tick the attached children.
     * Off-screen items are ticked by the scroll listener when they appear. Since every item is
     * selected, ticking all attached children is correct whatever the scroll position.
     */
    private fun selectAllItems() {
        selectedImages.clear()
        for (i in 0 until gridView.adapter.count) {
            selectedImages.add(loadedImages[i] as Uri)
            if (i < gridView.childCount) {
                val checkBox = gridView.get(i).findViewById<CheckBox>(R.id.selectImage)
                checkBox?.isChecked = true
            }
        }
    }

    /**
     * Clears the selection and unticks every attached child. Other items are unticked by the
     * scroll listener as they scroll in.
     */
    private fun deSelectAllItems() {
        selectedImages.clear()
        for (i in 0 until gridView.childCount) {
            val checkBox = gridView.get(i).findViewById<CheckBox>(R.id.selectImage)
            checkBox?.isChecked = false
        }
    }

    /**
     * Folder names store "..." in place of spaces and are shown with spaces. For example, a folder
     * "Mes...factures" is listed as "Mes factures". The chosen name goes to saveImageToArchive.
     */
    internal fun displayArchives() {

        if (selectedImages.isNotEmpty()) {
            val archives = archiveManager.getAllArchiveFolders(scanDocVM.userURL, scanDocVM.connectedUser.userId.toString()).map { it.name.replace("...", " ") }

            createListOfArchivesDialog(requireContext(), archives, this::saveImageToArchive).show()
        } else {
            Toast.makeText(requireContext(), requireContext().getString(R.string.select_one_image), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Receives a display name from the dialog. It creates the folder if no existing folder
     * matches, then reads the folder list again to get its File. After that it saves the selected
     * images and watches the result.
     */
    private fun saveImageToArchive(archive: String) {

        val archiveNames =
            archiveManager.getAllArchiveFolders(scanDocVM.userURL, scanDocVM.connectedUser.userId.toString()).map { it.name.replace("...", " ") }

        if (!archiveNames.contains(archive)) {
            // A new folder name is stored with each space turned into "...", which matches how
            // names are read back above.
            val created = archiveManager.createNewArchiveFolder(scanDocVM.userURL, scanDocVM.connectedUser.userId.toString(), archive.replace(" ", "..."))
            if (!created) {
                Toast.makeText(requireContext(), getString(R.string.error_creating_archive), Toast.LENGTH_SHORT).show()
                return
            }
        }

        // Re-reads the folders, so a folder created just above is found here.
        val archiveSelected = archiveManager.getAllArchiveFolders(scanDocVM.userURL, scanDocVM.connectedUser.userId.toString()).firstOrNull { it.name.replace("...", " ") == archive }
        if (archiveSelected != null) {
            archiveManager.saveImagesToArchive(selectedImages, archiveSelected, this::saveImagesToDB)
                .observe(viewLifecycleOwner) { saved ->
                    if (saved != null) {
                        Toast.makeText(requireContext(), requireContext().getString(R.string.image_archived), Toast.LENGTH_SHORT)
                            .show()
                        // Each selected Uri must still be in loadedImages. Otherwise indexOf
                        // returns -1 and removeAt throws.
                        for (uri in selectedImages) {
                            loadedImages.removeAt(loadedImages.indexOf(uri))
                        }
                        // If this empties the list, showImages leaves the screen. Otherwise the
                        // selection is reset the same way as in onResume.
                        showImages()
                        if (loadedImages.size != 1) {
                            deSelectAllItems()
                        } else {
                            selectedImages.clear()
                            selectedImages.add(loadedImages[0] as Uri)
                            selectAllCheckBox.isChecked = true
                        }
                    }
                }
        }
    }

    /**
     * Passed to saveImagesToArchive as a callback. It builds one DocumentDbEntity per saved path,
     * stamped with the current time and the connected user's id.
     */
    private fun saveImagesToDB(imagesPath: List<String>): Boolean {

        for (imagePath in imagesPath) {

            val document = DocumentDbEntity(
                null,
                imagePath,
                0,
                0,
                Calendar.getInstance().time,
                "",
                false,
                null,null,
                scanDocVM.connectedUser.userId,
                scanDocVM.URL
            )

            // Each insert is launched on GlobalScope and not awaited, so this method returns true
            // before any insert finishes and whatever the outcome.
            GlobalScope.launch {
                scanDocVM.saveImageToDB(document)
            }

        }

        return true
    }

    /**
     * Called when the user select one image in the application
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        val checkBox = view?.findViewById<CheckBox>(R.id.selectImage)
        checkBox?.isChecked = !checkBox!!.isChecked

        if (checkBox!!.isChecked) {
            selectedImages.add(loadedImages[position] as Uri)
        } else {
            selectedImages.remove(loadedImages[position] as Uri)
        }
        // The select-all box is checked when every item of the grid is selected.
        selectAllCheckBox.isChecked = ((selectedImages.size) == gridView.adapter.count)
    }

    /**
     * The message depends on the mode. Camera and archive images are deleted from storage, while
     * gallery images are only dropped from the list.
     */
    private fun showConfirmationDialog(position:Int) {

        var message = when (showType) {
            "from_camera", "from_archive" -> {
                getString(R.string.delete_image)
            }
            else -> {
                getString(R.string.remove_image_from_list)
            }
        }

        // The popup receives the item itself, not its position, and passes it back to deleteImage.
        createDeletionPopup(requireContext(), message, this::deleteImage, loadedImages[position], "Supprimer")
    }

    /**
     * Purpose is to delete an image inside an archive or remove it from the loadedImages list
     */
    private fun deleteImage(imageToDelete: Any) {

        deSelectAllItems()

        when (showType) {
            "from_archive" -> {
                // Deletes the file, then looks up its database record by path and deletes that
                // record by id. The grid is refreshed inside the observer, where
                // filterDeletedImages drops the missing file.
                archiveManager.deleteFile(imageToDelete as Uri)
                scanDocVM.getImagesByUri(File(imageToDelete.path!!)).observe(viewLifecycleOwner) {
                    if (it != null) {
                        scanDocVM.deleteImageFromDB(it.id!!)
                        showImages()
                    }
                }
            }
            "from_gallery" -> {
                // Gallery images are never deleted from storage. They are only removed from the
                // list before the refresh.
                loadedImages.remove(imageToDelete)
                showImages()
            }
            "from_camera" -> {
                // loadedImages is not edited here. The refresh removes the entry because the file
                // no longer exists.
                archiveManager.deleteFile(imageToDelete as Uri)
                showImages()
            }
        }
    }

    /**
     * Both send buttons need a network connection and a non-empty selection. They reset
     * SendDocumentFragment's shared state before navigating with the selected Uris and the current
     * load type.
     */
    override fun onClick(view: View?) {
        when (view?.id) {

            R.id.sendViaQR -> {

                val isConnected = isConnectedToNetwork(requireContext())

                if (isConnected) {
                    if (selectedImages.isNotEmpty()) {
                        SendDocumentFragment.fromQRCode = true
                        SendDocumentFragment.loadedImages = arrayListOf()
                        val bundle = Bundle()
                        bundle.putSerializable("imported_images", selectedImages)
                        bundle.putString("load_type", showType)
                        bundle.putInt("TYPE_OF_QR_CODE", 0)

                        navigate(R.id.creation_to_qr_code, bundle)
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.please_select_images), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Offline, camera mode offers to archive the images instead, through the
                    // displayArchives callback. Other modes only show the offline message.
                    if (showType == "from_camera") {
                        offlineScanPopup(null, requireContext(), this::displayArchives)
                    } else {
                        offlineScanPopup(requireContext().getString(R.string.offline_message), requireContext(), null)
                    }
                }
            }

            R.id.sendManually -> {
                // Runs before the connectivity and selection checks, so it happens even when no
                // navigation follows.
                scanDocVM.saveUserImageSelection(null)

                val isConnected = isConnectedToNetwork(requireContext())

                if (isConnected) {
                    if (selectedImages.isNotEmpty()) {
                        SendDocumentFragment.fromQRCode = false
                        SendDocumentFragment.loadedImages = arrayListOf()
                        val bundle = Bundle()
                        bundle.putSerializable("imported_images", selectedImages)
                        bundle.putString("load_type", showType)
                        // Forwards the dossier or alert exactly as received, which may be null.
                        bundle.putSerializable("param_dossier", arguments?.getSerializable("param_dossier"))
                        navigate(R.id.creation_to_send, bundle)
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.please_select_images), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (showType == "from_camera") {
                        offlineScanPopup(null, requireContext(), this::displayArchives)
                    } else {
                        offlineScanPopup(requireContext().getString(R.string.offline_message), requireContext(), null)
                    }
                }

            }

        }
    }

    /**
     * Counts the device as connected whenever an active network exists, and as not connected if
     * the connectivity service is unavailable.
     */
    private fun isConnectedToNetwork(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val netInfo = connectivityManager?.activeNetworkInfo
        return netInfo != null
    }


    /**
     * Every navigation from this screen uses the shared options from getOptions.
     */
    private fun navigate(destinationID: Int, bundle: Bundle) {
        findNavController().navigate(destinationID, bundle, getOptions())
    }

}
