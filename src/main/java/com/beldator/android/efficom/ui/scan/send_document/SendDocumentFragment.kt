/*
 * Shows imported images in a grid and lets the user select some, assign them a dossier and a
 * document type, then upload them one after another. onCreate fills the companion lists from the
 * arguments. onViewCreated builds listOfDocumentsShown, either from the selection saved in the
 * view model or from loadedImages, then starts loading dossiers and draws the grid. Selection is
 * kept as Uris in selectedImages, and grid positions are turned into Uris through loadedImages, so
 * that list has to stay in step with the adapter. sendDocument uploads one document, waits for its
 * result, schedules the next one, and after the last one it logs the batch and leaves the screen.
 */
package com.beldator.android.efficom.ui.scan.send_document

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.kaopiz.kprogresshud.KProgressHUD
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Alert
import com.beldator.android.efficom.data.entities.Dossier
import com.beldator.android.efficom.data.entities.DossierComplet
import com.beldator.android.efficom.data.entities.DossierType
import com.beldator.android.efficom.data.firebase.DatabaseManager
import com.beldator.android.efficom.data.firebase.SendDocument
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.dossiers.listAlert.ListAlertFragment
import com.beldator.android.efficom.ui.dossiers.recherche.SearchFragment
import com.beldator.android.efficom.ui.scan.ArchiveManager
import com.beldator.android.efficom.ui.scan.ScanDocVM
import com.beldator.android.efficom.ui.scan.archive.NewScanFragment
import com.beldator.android.efficom.ui.scan.creation.CreationFragment
import com.beldator.android.efficom.ui.scan.creation.GridAdapter
import com.beldator.android.efficom.ui.scan.fragment.NumDossierDialogFragment
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.createDeletionPopup
import com.beldator.android.efficom.utils.isOnline
import com.beldator.android.efficom.utils.showAlertDialog
import com.beldator.android.efficom.utils.showEmptyDossierListPopup
import com.beldator.android.efficom.utils.showLoading

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * Grid item clicks toggle selection through onItemClick. The single onClick sends each of the four
 * controls to its own branch by view id.
 */
class SendDocumentFragment : Fragment(), AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Assigned in onCreateView with ScanDocVM.create(). It supplies the dossier and type lists,
     * keeps the user's saved selection and carries upload results.
     */
    lateinit var scanDocVM: ScanDocVM
    private lateinit var documentsGridView: GridView
    private lateinit var selectAllCheckBox : CheckBox
    /**
     * Filled only when neither a dossier nor an alert came in the arguments. It is the list shown
     * by the dossier picker.
     */
    var dossiers = listOf<Dossier>()
    /**
     * Replaced by each successful type load for selectedDossierNum, and shown by the type picker.
     */
    private var typeDocuments = mutableListOf<DossierType>()
    var selectedTypeDocument : DossierType? = null
    /**
     * Must be set before getListOfTypeDocuments runs. Reading a lateinit property before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var selectedDossierNum : String
    lateinit var listDossiersButton : Button
    lateinit var listTypeDocumentButton : Button
    private lateinit var sendButton : Button
    private lateinit var emptyText : TextView
    lateinit var archiveManager : ArchiveManager
    lateinit var gridViewAdapter: GridAdapter
    lateinit var progress : KProgressHUD
    /**
     * Number of documents in the batch when sending starts. logSendDocument reports it.
     */
    private var itemsToSendCount = 0

    /**
     * Assigned only when loadType is "from_archive". After the last upload it is removed if it
     * holds no more files.
     */
    lateinit var archive : File

    /**
     * Compared against "from_archive", "from_camera" and "from_gallery". This decides whether
     * files on disk are filtered, deleted or left alone.
     */
    lateinit var loadType : String

    /**
     * Child indexes of the visible grid cells, not adapter positions, whose checkbox was ticked
     * when a dossier was picked. switchToCheckboxes ticks them again.
     */
    private var checkedChildIndexes = ArrayList<Int>()

    /**
     * Uris of the selected images. Documents are matched to it by parsing their image string.
     */
    val selectedImages = mutableListOf<Uri>()


    /**
     * At most one of dossier and alert is set from "param_dossier". Either one fixes the dossier
     * in advance and picks the header style in onResume.
     */
    var dossier : DossierComplet? = null
    var selectedDossier : Dossier? = null
    var alert : Alert? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        if (args != null) {
            // When arguments are present, the shared companion list is replaced, so other code
            // that reads CreationFragment or this companion sees the new images.
            loadedImages = args.getSerializable("imported_images") as ArrayList<Uri>
            loadType = args.getString("load_type")!!
            if(loadType == "from_archive")
                // Takes the folder of the first image as the archive folder, so the argument list
                // needs at least one Uri here.
                archive = File(loadedImages[0].path).parentFile!!

            // Only a DossierComplet or an Alert is kept. Any other serializable value leaves both
            // fields null.
            if(args.getSerializable("param_dossier") != null){
                if (args.getSerializable("param_dossier") is DossierComplet) {
                    dossier = args.getSerializable("param_dossier") as DossierComplet

                } else if (args.getSerializable("param_dossier") is Alert) {
                    alert = args.getSerializable("param_dossier") as Alert

                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.send_document_fragment, container, false)
        //Set up view model
        scanDocVM = ScanDocVM.create()
        archiveManager = ArchiveManager(requireContext())

        // Shows the toolbar up button and hides the action button while this screen is active.
        activity?.findViewById<ImageView>(R.id.up_button)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.actionButton)?.visibility = View.GONE

        //Offset the title by the up button's width
        val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT).apply{
            // The title fills its parent. The end margin keeps it clear of the up button.
            marginEnd = activity?.resources?.getDimensionPixelSize(R.dimen.up_button)!!
        }

        activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = lp

        documentsGridView = rootView.findViewById(R.id.gridViewImages)
        selectAllCheckBox = rootView.findViewById(R.id.selectAll)
        listDossiersButton = rootView.findViewById(R.id.numDossier)
        listTypeDocumentButton = rootView.findViewById(R.id.typeDossier)
        sendButton = rootView.findViewById(R.id.sendDocument)
        emptyText = rootView.findViewById(R.id.emptyText)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The companion list is initialised before any use on this view.
        listOfDocumentsShown = ArrayList()
        documentsGridView.onItemClickListener = this
        listDossiersButton.setOnClickListener(this)
        listTypeDocumentButton.setOnClickListener(this)
        sendButton.setOnClickListener(this)
        selectAllCheckBox.setOnClickListener(this)

        // A selection saved in the view model keeps its dossier and type assignments when the view
        // is recreated.
        listOfDocumentsShown = if (scanDocVM.getUserSelection().isEmpty()) ArrayList() else { scanDocVM.getUserSelection() }

        // With nothing saved, each loaded image becomes a document that has only its Uri string
        // and no dossier or type yet.
        if (listOfDocumentsShown.isEmpty()){
            loadedImages.forEach {
                listOfDocumentsShown.add(DocumentGridView(null, null, null, it.toString(), null))
            }
        }

        //On Scroll update checkBoxes
        documentsGridView.setOnScrollListener(object : AbsListView.OnScrollListener{
            override fun onScrollStateChanged(listView: AbsListView?, scrollState: Int) {}

            // Grid cells are reused while scrolling, so each pass sets every visible checkbox
            // again from selectedImages.
            override fun onScroll(listView: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if(visibleItemCount >= 0){
                    try {
                        for(i in 0..visibleItemCount){
                            val item = documentsGridView.getChildAt(i)
                            val checkBox: CheckBox = item.findViewById(R.id.selectImage)
                            // Visible child i shows loadedImages[firstVisibleItem + i]. Any failed
                            // lookup is printed and ends this pass.
                            val currentImage = loadedImages[firstVisibleItem + i]

                            // Unchecked to checked.
                            if (!checkBox.isChecked && selectedImages.contains(currentImage)) {
                                checkBox.isChecked = true

                            }

                            //From checked to not checked
                            if(checkBox.isChecked && !selectedImages.contains(currentImage)){
                                checkBox.isChecked = false
                            }
                        }
                    } catch (e : Exception){
                        e.printStackTrace()
                    }
                }
            }
        })

        // The dossier observer only receives data once the view lifecycle is started. By then
        // displayDocuments has set the adapter that selectAllItems counts.
        getListOfDossiers()
        displayDocuments()
    }

    override fun onResume() {
        super.onResume()
        // Registers this fragment with ContainerActivity as the current one.
        ContainerActivity.setActualFragment(this)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity?.window?.statusBarColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
        activity?.window?.navigationBarColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
        // The alert header wins over the dossier header. With neither one, the scan header is used
        // with "bleu".
        if(alert != null){
            activity?.window?.setBackgroundDrawableResource(R.drawable.alert_header)
            changeHeaderBackground(requireActivity(), ListAlertFragment)
        }
        else if (dossier != null) {
            activity?.window?.setBackgroundDrawableResource(R.drawable.dossier_header)
            changeHeaderBackground(requireActivity(), SearchFragment)
        }
        else {
            activity?.window?.setBackgroundDrawableResource(R.drawable.scan_header)
            changeHeaderBackground(requireActivity(), NewScanFragment, "bleu")
        }
    }

    private fun displayDocuments(){

        // An empty list clears the grid, shows emptyText and pops back past creationFragment,
        // including that fragment.
        if (listOfDocumentsShown.isEmpty()){
            // hide the grid view and show
            // the TextView
            documentsGridView.adapter = null
            documentsGridView.emptyView = emptyText
            findNavController().popBackStack(R.id.creationFragment, true)
        }

        else{
            // Gallery images are not files on disk, so the adapter takes listOfDocumentsShown
            // itself with no existence filter.
            gridViewAdapter = if(loadType == "from_gallery") {
                GridAdapter(requireContext(), listOfDocumentsShown, ::showConfirmationDialog, fragmentIsSendFragment = true)
            } else {
                    // For camera and archive imports, only files still on disk are shown. The
                    // adapter gets a new filtered list, so later removals from
                    // listOfDocumentsShown reach the grid only when this method builds a new
                    // adapter. loadedImages loses the missing files too, so that it stays indexed
                    // by adapter position.
                    loadedImages.removeAll { !File(it.path!!).exists() }
                    GridAdapter(requireContext(), listOfDocumentsShown.filter { File(Uri.parse(it.image).path).exists() }, ::showConfirmationDialog, fragmentIsSendFragment = true)
            }
            documentsGridView.adapter = gridViewAdapter
            // A single document is selected automatically and select-all is shown ticked.
            if(listOfDocumentsShown.size == 1){
                selectedImages.add(Uri.parse(listOfDocumentsShown[0].image))
                selectAllCheckBox.isChecked = true
            }
        }
    }

    /**
     * Called after a type list loads and one second after a type is picked. It reveals the
     * checkboxes of the cells that currently exist.
     */
    internal fun switchToCheckboxes(){
        selectAllCheckBox.visibility = View.VISIBLE

        for(i in 0 until documentsGridView.childCount){
            val item = documentsGridView.getChildAt(i)
            val checkBox: CheckBox? = item.findViewById(R.id.selectImage)
            checkBox?.visibility = View.VISIBLE

            // Ticks the children recorded by the dossier listener again, because the adapter
            // refresh redrew them unchecked.
            if(checkedChildIndexes.isNotEmpty() && checkedChildIndexes.contains(i)) {
                checkBox!!.isChecked = true
            }
        }
    }

    /**
     * uriPosition is an adapter position, turned into a Uri through loadedImages. Camera and
     * archive images are deleted from disk, while gallery images are only removed from the list,
     * so the message differs.
     */
    private fun showConfirmationDialog(uriPosition : Int){

        val message = if(loadType == "from_archive" || loadType == "from_camera") {getString(R.string.delete_image)}
                        else {getString(R.string.remove_image_from_list)}

        createDeletionPopup(requireContext(), message, ::deleteImage, loadedImages[uriPosition], "Supprimer")
    }

    /**
     * Clears the whole selection first, because removing an item moves every later grid position
     * onto another image.
     */
    private fun deleteImage(uri : Any){
        deSelectAllItems()
        val imageUri = uri as Uri
        // first throws NoSuchElementException if no shown document has this Uri.
        listOfDocumentsShown.first{Uri.parse(it.image) == imageUri}
                .also { listOfDocumentsShown.remove(it) }
        loadedImages.remove(imageUri)
        // Camera files are deleted at once. Archive files are deleted along with their database
        // row once the row lookup returns. Gallery images stay on disk.
        when(loadType) {
            "from_camera" -> {
                archiveManager.deleteFile(imageUri)
            }
            "from_archive" -> {
                scanDocVM.getImagesByUri(File(imageUri.path!!)).observe(
                    viewLifecycleOwner, {
                        it?.let {
                            archiveManager.deleteFile(imageUri)
                            scanDocVM.deleteImageFromDB(it.id!!)
                        }
                    })
            }
        }
        // Builds a new adapter so that the grid shows the removal.
        displayDocuments()
    }

    internal fun getListOfDossiers() {
        // The loader stays up until the dossier list arrives or fails.
        val loader = showLoading(requireContext(),  getString(R.string.list_dossier_loading))
        loader?.show()
        scanDocVM.listDossierLiveData.observe(viewLifecycleOwner, { stringResource ->
            when (stringResource?.status) {
                Resource.Status.SUCCESS -> {
                    loader?.dismiss()

                    // An empty dossier list leads to the popup and back navigation further down.
                    if (stringResource.data!!.isNotEmpty()){

                        // Order of precedence: dossier argument, then alert, then manual choice.
                        // The let blocks end in a Unit call, which is non-null, so the later
                        // branches run only when the earlier field is null.
                        dossier?.let {
                            listDossiersButton.text = dossier?.numCmde
                            listDossiersButton.isEnabled = false
                            listTypeDocumentButton.visibility = View.VISIBLE
                            // The argument's id is compared as a string with the listed ids. first
                            // throws if no listed dossier matches.
                            this.selectedDossier = stringResource.data!!.first { it.id == this.dossier?.id.toString() }
                            selectedDossierNum = this.dossier?.id.toString()
                            getListOfTypeDocuments()
                        }?: alert?.let {
                            listDossiersButton.text = alert?.numCmde
                            listDossiersButton.isEnabled = false
                            listTypeDocumentButton.visibility = View.VISIBLE
                            // Same lookup as for a dossier, but keyed by the alert's dvId.
                            this.selectedDossier = stringResource.data!!.first { it.id == this.alert?.dvId.toString() }
                           selectedDossierNum = this.alert?.dvId.toString()
                            getListOfTypeDocuments()
                        }
                            ?: let {
                            // No dossier given, so the picker button is enabled and the list is
                            // kept for the dialog.
                            listDossiersButton.isEnabled = true
                                dossiers = stringResource.data!!.toMutableList()
                        }

                        // With a single image, everything is selected so it can be sent without
                        // ticking it.
                        if(loadedImages.size == 1){
                            selectAllItems()
                        }
                    } else {
                        showEmptyDossierListPopup(requireContext()){
                            // The destination popped back to depends on whether the screen was
                            // reached from the QR code flow.
                            if(fromQRCode) {
                                findNavController().popBackStack(R.id.QRCodeFragment, true)
                            } else {
                                findNavController().popBackStack(R.id.sendDocument, true)
                            }
                        }
                    }
                }
                else -> {
                    // Runs for any status other than SUCCESS, and for a null resource. When
                    // offline, this method is handed to ContainerActivity to run again.
                    if (!isOnline(requireContext())) ContainerActivity.setFunctionToExecute(
                            ::getListOfDossiers
                    )
                    loader?.dismiss()
                    Toast.makeText(context, getString(R.string.error_ws), Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Each call observes the LiveData returned for the current selectedDossierNum. Picking another
     * dossier starts a new load.
     */
    internal fun getListOfTypeDocuments() {
        val loader = showLoading(requireContext(), getString(R.string.list_type_document_loading))
        loader?.show()
        scanDocVM.getListTypeParDossier(selectedDossierNum).observe(viewLifecycleOwner, { stringResource ->
            when (stringResource?.status) {
                Resource.Status.SUCCESS -> {
                    loader?.dismiss()

                    // Success replaces the types and shows the checkboxes, since documents can now
                    // be given a type.
                    typeDocuments = stringResource.data!!.toMutableList()
                    switchToCheckboxes()
                    listTypeDocumentButton.visibility = View.VISIBLE
                }
                else -> {
                    if (!isOnline(requireContext())) ContainerActivity.setFunctionToExecute(
                            ::getListOfTypeDocuments
                    )
                    loader?.dismiss()
                    // On failure the type button is hidden, so no type can be picked until a load
                    // succeeds.
                    listTypeDocumentButton.visibility = View.INVISIBLE
                    Toast.makeText(context, getString(R.string.error_ws), Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Adds one Uri for each adapter position, read from loadedImages. Only cells that exist are
     * ticked here, and the scroll listener ticks the others as they appear.
     */
    internal fun selectAllItems(){
        selectedImages.clear()
        for (position in 0 until documentsGridView.adapter.count){
            selectedImages.add(loadedImages[position])
            if(position < documentsGridView.childCount) {
                val checkBox: CheckBox? = documentsGridView.getChildAt(position).findViewById(R.id.selectImage)
                checkBox?.isChecked = true
            }
        }
    }

    /**
     * Clears the selection and unticks every visible cell. Cells drawn later are unticked by the
     * scroll listener.
     */
    private fun deSelectAllItems(){
        selectedImages.clear()
        for (index in 0 until documentsGridView.childCount) {
            val checkBox: CheckBox? = documentsGridView.getChildAt(index).findViewById(R.id.selectImage)
            checkBox?.isChecked = false
        }
    }

    /**
     * position is the adapter position and indexes loadedImages. Unticking also drops the position
     * from checkedChildIndexes.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val checkBox: CheckBox? = view?.findViewById(R.id.selectImage)
        checkBox?.isChecked = !(checkBox?.isChecked!!)

        if (checkBox!!.isChecked){
            selectedImages.add(loadedImages[position])
        } else{
            selectedImages.remove(loadedImages[position])
            if (checkedChildIndexes.contains(position)) checkedChildIndexes.remove(position)
        }

        // Select-all is ticked when every item of the grid is selected.
        selectAllCheckBox.isChecked = selectedImages.size == documentsGridView.adapter.count

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.numDossier -> {
                // The selection listener is attached after show. The dialog returns the chosen
                // Dossier through mListenerSelectedDossier.
                NumDossierDialogFragment<Dossier>().newInstance(getString(R.string.num_dossier_title), dossiers)
                    .also { dialog ->
                        dialog.show(
                                activity?.supportFragmentManager!!,
                                "ProgressBarFragment"
                        )
                        dialog.mListener = mListenerSelectedDossier
                    }
            }

            R.id.typeDossier -> {
                // A type can be picked only after a dossier is known and at least one image is
                // selected.
                if(selectedDossier != null){
                    if(selectedImages.isEmpty()){
                        Toast.makeText(requireContext(), getString(R.string.please_select_images), Toast.LENGTH_SHORT).show()
                    } else{
                        NumDossierDialogFragment<DossierType>().newInstance(getString(R.string.type_dossier_title), typeDocuments)
                            .also { dialog ->
                                dialog.show(
                                    activity?.supportFragmentManager!!,
                                    "ProgressBarFragment"
                                )
                                dialog.mListener = mListenerSelectedDossierType
                            }
                    }
                } else{
                    showAlertDialog(requireContext(), getString(R.string.typeDocument), getString(R.string.empty_num_cmd))
                }

            }

            R.id.sendDocument -> {
                val documentsToSend = getDocumentsToSend()
                if(documentsToSend.isNotEmpty()){
                    // progress is created here and must exist before sendDocument runs, because
                    // sendDocument and exitScreen read it.
                    progress = showLoading(requireContext(), resources.getString(R.string.loading))!!
                    progress.show()
                    itemsToSendCount = documentsToSend.size
                    // Only the first document is started here. Each later one is chained from the
                    // previous success.
                    sendDocument(documentsToSend[0])}
            }

            R.id.selectAll -> {
                // The click has already toggled the checkbox, so its state is the new choice.
                if (selectAllCheckBox.isChecked) selectAllItems()
                else deSelectAllItems()
            }
        }
    }

    /**
     * Labels the button with the dossier's numcmde, then loads that dossier's types.
     */
    private var mListenerSelectedDossier = object : NumDossierDialogFragment.SingleSelectionListener<Dossier> {
        override fun onDossierSelected(data: Dossier, position: Int) {
            listDossiersButton.text = "${getString(R.string.dossier).lowercase()} : ${data.numcmde}"

            if(listTypeDocumentButton.visibility == View.INVISIBLE){
                listTypeDocumentButton.visibility = View.VISIBLE
            }

            listTypeDocumentButton.text = getString(R.string.typeDocument)
            selectedDossierNum = data.id!!
            getListOfTypeDocuments()

            // Set after the type load starts. The load's observer only reads typeDocuments and
            // views, not this field.
            selectedDossier = data

            // Selected documents move to the new dossier. Their type is cleared because types are
            // listed per dossier.
            selectedImages.forEach {selectedImage ->
                listOfDocumentsShown.forEach {
                    if(selectedImage == Uri.parse(it.image)){
                        it.dossierNum = selectedDossier?.numcmde
                        it.typeDocument = null
                        it.typeDocumentId = null
                        it.affaire = selectedDossier?.affaire
                    }
                }
            }

            // Saving the list lets onViewCreated restore these assignments later.
            scanDocVM.saveUserImageSelection(listOfDocumentsShown)

            // Records which visible cells are ticked before the refresh redraws them.
            // switchToCheckboxes ticks them again.
            checkedChildIndexes = ArrayList()
            for(childIndex in 0 until documentsGridView.childCount){
                val checkbox: CheckBox? = documentsGridView.getChildAt(childIndex).findViewById(R.id.selectImage)
                if(checkbox?.isChecked!!) checkedChildIndexes.add(childIndex)
            }
            gridViewAdapter.notifyDataSetChanged()
        }

        override fun onNothingSelected() {
        }
    }

    /**
     * Gives each selected document the picked type's name and id, along with the current dossier's
     * numcmde and affaire.
     */
    private var mListenerSelectedDossierType = object : NumDossierDialogFragment.SingleSelectionListener<DossierType> {
        override fun onDossierSelected(data: DossierType, position: Int) {
            listTypeDocumentButton.text = data.nom
            selectedTypeDocument = data

            selectedImages.forEach {
                selectedImage -> listOfDocumentsShown.forEach {
                    if(selectedImage == Uri.parse(it.image)){
                        it.dossierNum = selectedDossier?.numcmde
                        it.affaire = selectedDossier?.affaire
                        it.typeDocument = selectedTypeDocument!!.nom
                        it.typeDocumentId = selectedTypeDocument!!.id
                    }
                }
            }
            scanDocVM.saveUserImageSelection(listOfDocumentsShown)
            gridViewAdapter.notifyDataSetChanged()

            // Handler() uses the looper of the current main thread. The 1000 ms delay lets the
            // refreshed grid redraw before its checkboxes are shown again.
            Handler().postDelayed({
                switchToCheckboxes()
            }, 1000)

        }

        override fun onNothingSelected() {
        }
    }

    /**
     * Returns the selected documents in listOfDocumentsShown order, or an empty list after a toast
     * if something is missing.
     */
    private fun getDocumentsToSend(): List<DocumentGridView> {
        if (selectedImages.isEmpty()) {
            Toast.makeText(requireContext(), requireContext().getString(R.string.select_one_image), Toast.LENGTH_SHORT).show()
            return listOf()
        } else {
            val documentsToSend = listOfDocumentsShown.filter {selectedImages.contains(Uri.parse(it.image)) }
            when {
                //check documents are properly affected first
                selectedDossier == null && documentsToSend.any { it.dossierNum == null } -> {
                    Toast.makeText(requireContext(), requireContext().getString(R.string.affect_dossier), Toast.LENGTH_SHORT).show()
                    return listOf()
                }
                documentsToSend.any { it.typeDocumentId == null } -> {
                    Toast.makeText(requireContext(), requireContext().getString(R.string.affect_type_document), Toast.LENGTH_SHORT).show()
                    return listOf()
                }
                else -> return documentsToSend
            }
        }
    }
    internal fun sendDocument(document : DocumentGridView) {
        // The list is computed again on each call. Sent documents have already been removed from
        // listOfDocumentsShown, so they drop out of it.
        val documentsToSend = getDocumentsToSend()

        // Shows the document's index in this call's list plus one, over that list's size.
        progress.setLabel(resources.getString(R.string.sending_images) + " : " + "${documentsToSend.indexOf(document) + 1}/${documentsToSend.size}" )

        // Decodes the whole image from the content resolver before it is handed to the view model.
        val image = MediaStore.Images.Media.getBitmap(context?.contentResolver, Uri.parse(document.image))
        scanDocVM.sendDocument(image, document.dossierNum, document.typeDocumentId, document.affaire)
        // Observed with the fragment itself as lifecycle owner, not the view's.
        scanDocVM.sendDocumentResponseLiveData.observe(this, { stringResource ->
            when (stringResource?.status) {
                Resource.Status.SUCCESS -> {
                    // A sent image is removed from every list that holds it. Camera and archive
                    // files are also deleted from disk.
                    listOfDocumentsShown.remove(document)
                    loadedImages.remove(Uri.parse(document.image))
                    CreationFragment.loadedImages.remove(Uri.parse(document.image))
                    if(loadType != "from_gallery") archiveManager.deleteFile(Uri.parse(document.image))
                    // With A, B and C, A has index 0, not 2, so B is sent 2000 ms later. That call
                    // builds a new list holding only B and C.
                    if(documentsToSend.indexOf(document) == documentsToSend.size - 1){
                        logSendDocument()
                        if(loadType == "from_archive"){
                            // The archive folder is removed only once it has no files left.
                            if(archive.listFiles()!!.isEmpty()){
                                archiveManager.deleteFolder(archive)
                            }
                            // The database row of each sent archive image is deleted once its
                            // lookup returns. The screen closes when the row of the last document
                            // arrives.
                            documentsToSend.forEach { doc ->
                                scanDocVM.getImagesByUri(File(Uri.parse(doc.image).path!!)).observe( requireActivity(),
                                        Observer {
                                            if (it != null) {
                                                scanDocVM.deleteImageFromDB(it.id!!)
                                                if (documentsToSend.indexOf(doc) == documentsToSend.size - 1){
                                                    exitScreen()
                                                }
                                            }
                                        })
                            }
                        } else {
                            exitScreen()
                        }
                    } else{
                        // Waits 2000 ms between uploads.
                        Handler().postDelayed({
                            sendDocument(documentsToSend[documentsToSend.indexOf(document) + 1])
                        }, 2000)
                    }
                }

                else -> {
                    // A failure closes the progress and shows an alert. Documents not yet sent
                    // stay in the grid.
                    progress.dismiss()
                    showAlertDialog(requireContext(), "Scan",  getString(R.string.error_ws_send))
                }
            }
        })
    }

    internal fun logSendDocument(){
        val connectedUser = scanDocVM.connectedUser
        val affaire = connectedUser.affaire.toString()
        val server = "https://${scanDocVM.userURL}"
        val time = SimpleDateFormat("HH:mm:ss").format(java.util.Date())
        val date = SimpleDateFormat("dd/M/yyyy").format(java.util.Date())
        val applicationType = getString(R.string.app_type)
        val log = SendDocument(connectedUser.userId, time, date, connectedUser.ipn, affaire, server, itemsToSendCount, applicationType)
        DatabaseManager().logNewDocumentSent(log)
    }

    /**
     * Once every loaded image is sent, it navigates back the same way as the empty-dossier case.
     * Otherwise the grid is redrawn with the images that remain.
     */
    internal fun exitScreen(){
        progress.dismiss()
        Toast.makeText(requireContext(), getString(R.string.send_doc_ok), Toast.LENGTH_SHORT).show()

        if(loadedImages.isEmpty()) {
            val images = ArrayList<Uri>()
            for (image in CreationFragment.loadedImages) images.add(image as Uri)
            if(fromQRCode) {
                findNavController().popBackStack(R.id.QRCodeFragment, true)
            } else {
                findNavController().popBackStack(R.id.sendDocument, true)
            }
        } else{
            displayDocuments()
        }
    }

    /**
     * These fields live beyond any single instance of this fragment. loadedImages is replaced by
     * onCreate when arguments are present, and fromQRCode picks the back destination.
     */
    companion object{
        /**
         * Assigned in onViewCreated. Code that reads it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var listOfDocumentsShown : ArrayList<DocumentGridView>
        var fromQRCode = false
        var loadedImages = ArrayList<Uri>()
    }
}
