/*
 * Shows the user's archive folders, each folder holding scanned images, and starts the scan and
 * gallery-import flows from them. Folder data loads only after the storage permission is granted,
 * either in onCreateView or in onRequestPermissionsResult. Loading moves any images the view model
 * still holds for the user into a folder named "Ancienne...archive", then lists the folders.
 * showFolders rebuilds the list after every create or delete. Each way out of the screen forwards
 * the same "param_dossier" value that onCreate read, so the next screen keeps the dossier, alert
 * or standalone mode.
 */
package com.beldator.android.efficom.ui.scan.archive

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kaopiz.kprogresshud.KProgressHUD
import com.nguyenhoanglam.imagepicker.model.Config
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.db.dbEntities.DocumentDbEntity
import com.beldator.android.efficom.data.entities.Alert
import com.beldator.android.efficom.data.entities.DossierComplet
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.dossiers.listAlert.ListAlertFragment
import com.beldator.android.efficom.ui.dossiers.recherche.SearchFragment
import com.beldator.android.efficom.ui.scan.ArchiveManager
import com.beldator.android.efficom.ui.scan.ScanDocVM
import com.beldator.android.efficom.ui.scan.scanner.MultipleScannerFragment
import com.beldator.android.efficom.utils.SwipeToDeleteCallback
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.createDeletionPopup
import com.beldator.android.efficom.utils.getOptions
import com.beldator.android.efficom.utils.hide
import com.beldator.android.efficom.utils.show
import com.beldator.android.efficom.utils.showDescDialog
import com.beldator.android.efficom.utils.showLoading
import com.beldator.android.efficom.utils.GlobalAdapterClickListener

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as its own click listener for the three buttons and as the adapter's row listener, so
 * onClick and onAdapterClick receive every user action on the screen.
 */
class NewScanFragment : Fragment(), GlobalAdapterClickListener, View.OnClickListener {
    /**
     * Request code for the storage permission; onRequestPermissionsResult only treats results
     * carrying this code as a grant.
     */
    private val fileCodeRequestCode = 200
    private val folderPermission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * At most one of dossier and alert is set by onCreate. When both are null, the screen runs in
     * standalone scan mode.
     */
    private var dossier: DossierComplet? = null
    private var alert: Alert? = null
    private lateinit var adapter: ArchiveListAdapter
    private lateinit var emptyView: LinearLayout
    private lateinit var archiveManager: ArchiveManager
    /**
     * Created in onCreateView; it supplies the user id and URL that scope every folder lookup.
     */
    internal lateinit var scanDocVM: ScanDocVM
    private var environmentURL: String = ""
    private var userIPN: String = ""
    /**
     * Snapshot of the folders on disk. Its indexes must match the adapter positions, so it is
     * re-read whenever the list is rebuilt or clicked.
     */
    private lateinit var listOfFolders: List<File>
    private lateinit var listView: RecyclerView
    private lateinit var addArchive: ImageView
    private lateinit var importImages: Button
    private lateinit var scanImages: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // "param_dossier" may carry either type, so each is tested separately. An argument of any
        // other type, or none at all, leaves both fields null.
        arguments?.let {
            if (it.getSerializable("param_dossier") is DossierComplet)
                dossier = it.getSerializable("param_dossier") as DossierComplet
            else if (it.getSerializable("param_dossier") is Alert)
                alert = it.getSerializable("param_dossier") as Alert
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_new_scan, container, false)

        // This runs after onCreate, so changeHeader already sees the dossier or alert chosen
        // there.
        changeHeader()

        this.activity?.findViewById<ImageView>(R.id.back)?.visibility =
            View.VISIBLE
        this.activity?.findViewById<TextView>(R.id.actionButton)?.visibility = View.GONE

        // The toolbar title is stretched to full width, with an end margin the size of the up
        // button so the back arrow does not overlap it.
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        params.marginEnd =
            activity?.resources?.getDimensionPixelSize(R.dimen.up_button)!!
        this.activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = params

        listView = view.findViewById(R.id.listOfArchives)
        addArchive = view.findViewById(R.id.createArchiveFolder)
        importImages = view.findViewById(R.id.importImages)
        scanImages = view.findViewById(R.id.scanNewImages)
        emptyView = view.findViewById(R.id.archiveEmptyView)
        /*
        * Event listeners
        * */
        addArchive.setOnClickListener(this)
        importImages.setOnClickListener(this)
        scanImages.setOnClickListener(this)

        scanDocVM = ScanDocVM.create()
        environmentURL = scanDocVM.userURL
        // The id is kept as a String because it names folders; initUsersArchiveData converts it
        // back to Int for the image query.
        userIPN = scanDocVM.connectedUser.userId.toString()

        listView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // Ask for permission on file
        if (hasPhotoPermission(folderPermission[0]))
            // Without permission, loading waits for onRequestPermissionsResult, which calls
            // initUsersArchiveData once the grant arrives.
            initUsersArchiveData()
        else
            requestPermissions(arrayOf(folderPermission[0]), fileCodeRequestCode)

        // The swipe handler is attached even before any adapter exists; it reads adapter and
        // listOfFolders only when a swipe happens.
        enableSwipeToDeleteAndUndo()

        return view
    }

    private fun initUsersArchiveData() {
        archiveManager = ArchiveManager(requireContext())
        // Scanned images held by the archive manager are cleared before the folders are read, so
        // each visit starts with none.
        archiveManager.deleteScannedImages()
        val loader: KProgressHUD? = showLoading(requireContext(), getString(R.string.loading_getting_folders))
        loader?.show()

        val allImages = scanDocVM.getUserImages(userIPN.toInt(), environmentURL)

        // The loader is dismissed inside the observer, so it stays on screen until the first
        // result arrives for this view's lifecycle.
        allImages.observe(viewLifecycleOwner, Observer { images ->
            loader?.dismiss()
            if (images.isEmpty())
                showFolders()
            else {
                // Spaces become "..." inside createNewFolder, which is why the lookup below
                // searches for "Ancienne...archive" rather than "Ancienne archive".
                createNewFolder("Ancienne archive")
                val oldArchiveFolder: File? =
                    archiveManager.getAllArchiveFolders(environmentURL, userIPN)
                            .firstOrNull { f -> f.name.contains("Ancienne...archive") }

                val imagesFullPath = images.map { x -> x.path }
                val imagesBitmaps = archiveManager.getOldScannedImages(imagesFullPath)


                // Save the new image to the archive folder
                if (oldArchiveFolder != null)
                    // saveImagesToDB is passed as the callback, which gives it the list of paths
                    // to record as documents.
                    archiveManager.saveOldImages(imagesBitmaps, oldArchiveFolder, ::saveImagesToDB)

                // Delete images from the Main Folder and DB
                for (i in images) {
                    File(i.path).delete()
                    scanDocVM.deleteImageFromDB(i.id!!)
                }

                showFolders()
            }
        })
    }

    /**
     * Checking [ContextCompat.checkSelfPermission] for specific permissions
     * */
    private fun hasPhotoPermission(vararg permissions: String) = permissions.all {
        ContextCompat.checkSelfPermission(
            requireContext(),
            it
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun changeHeader() {
        // Both system bars are made transparent so the window background drawable set below shows
        // through as the header.
        val window = activity?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
        window?.navigationBarColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)

        // Alert is checked before dossier, and the default branch covers standalone mode with the
        // scan header tinted "bleu".
        if (alert != null) {
            window?.setBackgroundDrawableResource(R.drawable.alert_header)
            changeHeaderBackground(requireActivity(), ListAlertFragment)
        } else if (dossier != null) {
            window?.setBackgroundDrawableResource(R.drawable.dossier_header)
            changeHeaderBackground(requireActivity(), SearchFragment)
        } else {
            window?.setBackgroundDrawableResource(R.drawable.scan_header)
            changeHeaderBackground(requireActivity(), NewScanFragment, "bleu")
        }
    }

    /**
     * Create a new archive folder for user
     * */
    private fun createNewFolder(archiveName: String) {
        val created = archiveManager.createNewArchiveFolder(
            environmentURL,
            userIPN,
            archiveName.replace(" ", "...")
        )
        if (!created)
            Toast.makeText(
                requireContext(),
                getString(R.string.error_creating_archive),
                Toast.LENGTH_SHORT
            ).show()
        // The list is refreshed whether or not creation succeeded.
        showFolders()
    }

    /**
     * Delete the user's current selected folder
     * */
    internal fun deleteFolder(file: Any) {
        // The folder is deleted on disk first. listOfFolders still holds the old snapshot, so
        // indexOf finds the row that is about to disappear.
        archiveManager.deleteFolder(file as File)
        val positionView = listView.layoutManager?.findViewByPosition(listOfFolders.indexOf(file))
        // The row fades out over 500 ms. The list is rebuilt only when the animation ends, so the
        // row is not replaced mid-fade.
        val animation = ObjectAnimator.ofFloat(
            positionView,
            View.ALPHA, 0f
        ).apply { duration = 500; start() }
        animation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                showFolders()
            }
        })
    }

    /**
     * Get all the users folders
     * And display them in the [RecyclerView]
     * */
    private fun showFolders() {
        listOfFolders = archiveManager.getAllArchiveFolders(environmentURL, userIPN)
        if (listOfFolders.isEmpty()) {
            emptyView.show()
            listView.hide()
        }
        else {
            listView.show()
            emptyView.hide()
            // A new adapter is built on each refresh rather than updating the old one, so the
            // adapter's data is always the latest listOfFolders.
            adapter = ArchiveListAdapter(requireActivity(), listOfFolders, this)
            listView.adapter = adapter
        }
    }

    /**
     * Enable swiping to delete folders
     * */
    private fun enableSwipeToDeleteAndUndo() {
        val swipeToDeleteCallback: SwipeToDeleteCallback = object : SwipeToDeleteCallback() {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
                // A left swipe does not delete anything here. It hands deleteFolder and the swiped
                // folder to the confirmation popup.
                if (i == ItemTouchHelper.LEFT) {
                    val position = viewHolder.adapterPosition
                    createDeletionPopup(requireContext(), getString(R.string.confirm_delete_archive), ::deleteFolder, listOfFolders[position], getString(R.string.supprimer))
                    // Notifying the adapter redraws the swiped row back in place. Without this,
                    // the row would stay swiped off screen while the popup is open or after a
                    // right swipe.
                    adapter.notifyDataSetChanged()
                } else adapter.notifyDataSetChanged()
            }
        }

        val itemTouchHelper = ItemTouchHelper(swipeToDeleteCallback)
        itemTouchHelper.attachToRecyclerView(listView)
    }

    /**
     * One document is created for each saved image path, stamped with the current time and tagged
     * with the connected user's id and URL.
     */
    internal fun saveImagesToDB(imagesPath: List<String>) {
        for (imagePath in imagesPath) {
            val document = DocumentDbEntity(
                null,
                imagePath, 0, 0, Calendar.getInstance().time,
                "", false, null, null,
                scanDocVM.connectedUser.userId, scanDocVM.URL
            )
            // Each insert runs in its own GlobalScope coroutine, so the writes finish after this
            // method returns, in no fixed order, and are not tied to the fragment's lifecycle.
            GlobalScope.launch {
                scanDocVM.saveImageToDB(document)
            }
        }
    }

    override fun onAdapterClick(position: Int) {
        // The folders are re-read so that the clicked position indexes the same listing the
        // adapter was built from.
        listOfFolders = archiveManager.getAllArchiveFolders(environmentURL, userIPN)
        val files = listOfFolders[position].listFiles()

        if (files.isEmpty())
            Toast.makeText(
                requireContext(),
                getString(R.string.empty_archive),
                Toast.LENGTH_SHORT
            ).show()
        else if (dossier != null)
            // All three branches go to the same screen with the "from_archive" load type; they
            // differ only in the "param_dossier" value passed on.
            findNavController().navigate(
                R.id.archive_to_creation_screen,
                Bundle().apply {
                    putSerializable("archive_selected", listOfFolders[position])
                    putString("load_type", "from_archive")
                    putSerializable("param_dossier", dossier)
                },
                getOptions()
            )
        else if (alert != null)
            findNavController().navigate(
                R.id.archive_to_creation_screen,
                Bundle().apply {
                    putSerializable("archive_selected", listOfFolders[position])
                    putString("load_type", "from_archive")
                    putSerializable("param_dossier", alert)
                },
                getOptions()
            )
        else
            findNavController().navigate(
                R.id.archive_to_creation_screen,
                Bundle().apply {
                    putSerializable("archive_selected", listOfFolders[position])
                    putString("load_type", "from_archive")
                    putSerializable("param_dossier", null)
                },
                getOptions()
            )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.createArchiveFolder -> {
                // The dialog is given createNewFolder as its callback, so the name the user types
                // becomes the new folder, with spaces replaced.
                showDescDialog(
                    requireContext(),
                    getString(R.string.create_archive_message),
                    ::createNewFolder
                ).show()
            }
            R.id.importImages -> {
                // The picker opens in folder mode on the DCIM root, with multi-select and the
                // camera hidden, and the selection capped at 10 images. Its result comes back
                // through onActivityResult.
                ImagePicker.with(this@NewScanFragment)
                    .setFolderMode(true)
                    .setRootDirectoryName(Config.ROOT_DIR_DCIM)
                    .setMultipleMode(true)
                    .setShowNumberIndicator(true)
                    .setMaxSize(10)
                    .setBackgroundColor("#" + Integer.toHexString(ContextCompat.getColor(requireContext(), R.color.white)))
                    .setToolbarColor("#" + Integer.toHexString(ContextCompat.getColor(requireContext(), R.color.transparentBlue)))
                    .setToolbarTextColor("#" + Integer.toHexString(ContextCompat.getColor(requireContext(), R.color.white)))
                    .setToolbarIconColor("#" + Integer.toHexString(ContextCompat.getColor(requireContext(), R.color.white)))
                    .setShowCamera(false)
                    .setDoneTitle(getString(R.string.importer))
                    .start()
            }
            R.id.scanNewImages -> {
                // The scanner's shared list of scanned images is cleared and its camera flag is
                // set before navigating, so the scanner opens its camera with no images left from
                // an earlier session.
                MultipleScannerFragment.listOfScannedImages.clear()
                MultipleScannerFragment.openCamera = true
                if (dossier != null)
                    findNavController().navigate(
                        R.id.archive_to_scanner,
                        Bundle().apply { putSerializable("param_dossier", dossier) },
                        getOptions()
                    )
                else if (alert != null)
                    findNavController().navigate(
                        R.id.archive_to_scanner,
                        Bundle().apply { putSerializable("param_dossier", alert) },
                        getOptions()
                    )
                else
                    findNavController().navigate(
                        R.id.archive_to_scanner,
                        Bundle().apply { putSerializable("param_dossier", null) },
                        getOptions()
                    )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results that ImagePicker recognises are handled; any other result goes straight to
        // super.
        if (ImagePicker.shouldHandleResult(requestCode, resultCode, data)) {
            val images = ImagePicker.getImages(data)
            // The image URIs are copied into an ArrayList, which can be stored in the Bundle with
            // putSerializable.
            val imagesList = ArrayList<Uri>()
            for (i in images)
                imagesList.add(i.uri)
            if (dossier != null)
                // The destination is the same as for archive clicks, but with the "from_gallery"
                // load type and the imported URIs instead of a folder.
                findNavController().navigate(
                    R.id.archive_to_creation_screen,
                    Bundle().apply {
                        putSerializable("imported_images", imagesList)
                        putString("load_type", "from_gallery")
                        putSerializable("param_dossier", dossier)
                    },
                    getOptions()
                )
            else if (alert != null)
                findNavController().navigate(
                    R.id.archive_to_creation_screen,
                    Bundle().apply {
                        putSerializable("imported_images", imagesList)
                        putString("load_type", "from_gallery")
                        putSerializable("param_dossier", alert)
                    },
                    getOptions()
                )
            else
                findNavController().navigate(
                    R.id.archive_to_creation_screen,
                    Bundle().apply {
                        putSerializable("imported_images", imagesList)
                        putString("load_type", "from_gallery")
                        putSerializable("param_dossier", null)
                    },
                    getOptions()
                )
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Records this fragment as the one currently shown, in a field that the container activity
        // shares.
        ContainerActivity.actualFragment = this
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant counts only for this fragment's request code with a non-empty result whose first
        // entry is granted. An interrupted request returns empty arrays and is treated as a
        // denial.
        val accepted = requestCode == fileCodeRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        if (accepted)
            initUsersArchiveData()
        else {
            Toast.makeText(requireContext(), getString(R.string.accept_permission), Toast.LENGTH_SHORT).show()
            // A denial shows a toast and asks again while Android would still show the prompt, so
            // the archive data loads only once permission is granted; a permanent denial asks no
            // more.
            if (shouldShowRequestPermissionRationale(folderPermission[0]))
                requestPermissions(arrayOf(folderPermission[0]), fileCodeRequestCode)
        }
    }

    // changeHeaderBackground recognises this screen by its companion object.
    companion object
}
