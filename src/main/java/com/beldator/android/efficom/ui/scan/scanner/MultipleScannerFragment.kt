/*
 * Collects a series of camera photos, crops each one and passes the collected list to the creation
 * screen. takePhoto checks the camera and storage permissions, asking for them if needed, then
 * points the camera at a new file through a FileProvider URI. onActivityResult rewrites that file
 * as JPEG, makes a resized copy, adds it to the shared list and opens the cropper. The crop result
 * overwrites the same file and replaces the last list entry. imagePath and imageName carry the
 * current file from launch to result, and the list lives in the companion object, so it outlives
 * this instance until cancel clears it.
 */
package com.beldator.android.efficom.ui.scan.scanner

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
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
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.beldator.android.efficom.App
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Alert
import com.beldator.android.efficom.data.entities.DossierComplet
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.dossiers.listAlert.ListAlertFragment
import com.beldator.android.efficom.ui.dossiers.recherche.SearchFragment
import com.beldator.android.efficom.ui.scan.archive.NewScanFragment
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.decodeFile
import com.beldator.android.efficom.utils.getOptions
import com.beldator.android.efficom.utils.hide
import com.beldator.android.efficom.utils.show
import com.theartofdev.edmodo.cropper.CropImage

import java.io.File
import java.io.FileOutputStream

import me.echodev.resizer.Resizer

class MultipleScannerFragment : Fragment() {

    /**
     * These views are bound in onViewCreated, so they must not be touched before the view exists.
     */
    private lateinit var imageShown: ImageView
    private lateinit var otherScanButton: Button
    private lateinit var hintText: TextView
    private lateinit var cancelButton: Button

    /**
     * Content URI given to the camera as EXTRA_OUTPUT; it is set only in takePhoto.
     */
    private var imageUri: Uri? = null
    /**
     * At most one of dossier and alert is set, from the "param_dossier" argument, and that choice
     * picks the header in onResume.
     */
    private var dossier : DossierComplet?=null
    private var alert : Alert?=null
    /**
     * Lets onActivityResult tell a camera result apart from a crop result, which arrives with
     * CropImage's own request code.
     */
    private val captureImageRequestCode: Int = 1888
    private val cameraCodeRequestCode: Int = 200
    private val writePermission: Array<String> = arrayOf(WRITE_EXTERNAL_STORAGE)
    private val cameraPermission: Array<String> = arrayOf(CAMERA)
    /**
     * Absolute path of the current capture file; the camera, saveScannedBitmap and saveNewImage
     * all work on this same file.
     */
    private var imagePath: String = ""
    private var imageName: String = ""

    companion object {
        /**
         * Shared by every instance and kept across navigation, so photos taken in earlier visits
         * stay in the list; navigate sends it as is.
         */
        var listOfScannedImages: ArrayList<Uri> = ArrayList()
        /**
         * Only read here, as a gate: when false, no camera opens automatically on entry.
         */
        var openCamera: Boolean = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A screen re-created while the camera was open gets back the file the camera writes.
        imagePath = savedInstanceState?.getString("imagePath") ?: imagePath
        imageName = savedInstanceState?.getString("imageName") ?: imageName
        // An argument of any other type, or none, leaves both dossier and alert null, which
        // selects the scan header in onResume.
        when {
            arguments!=null && arguments!!.getSerializable("param_dossier") != null -> if (arguments!!.getSerializable("param_dossier") is DossierComplet){
                dossier=arguments!!.getSerializable("param_dossier") as DossierComplet
            }
            else if(arguments!!.getSerializable("param_dossier") is Alert){
                alert=arguments!!.getSerializable("param_dossier") as Alert
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_multiple_scanner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.finish)
        activity?.findViewById<ImageView>(R.id.topImage)?.visibility = View.INVISIBLE
        // The activity must contain actionButton; here it becomes the finish button that calls
        // navigate.
        activity?.findViewById<TextView>(R.id.actionButton)!!.run{
          visibility = View.VISIBLE
            text= title
            this.setOnClickListener {
                navigate()
            }
        }
        // Stretches the toolbar title to full width, with an end margin the size of the up_button
        // dimension.
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT)
        params.marginEnd = activity?.resources?.getDimensionPixelSize(R.dimen.up_button)!!

        activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams= params
        imageShown= view.findViewById(R.id.image)
        otherScanButton= view.findViewById(R.id.otherScan)
        hintText= view.findViewById(R.id.hintText)
        cancelButton= view.findViewById(R.id.btnCancel)
        hintText.show()

        otherScanButton.setOnClickListener {
           takePhoto()
        }
        // Clearing the list before going back means the next visit starts empty, so the camera
        // opens automatically again.
        cancelButton.setOnClickListener {
            listOfScannedImages.clear()
            activity?.onBackPressed()
        }
        // The camera opens automatically only on first entry. Coming back with images already
        // collected, or re-created while the camera is open, just shows the screen.
        if(savedInstanceState == null && listOfScannedImages.isEmpty() && openCamera){
            takePhoto()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onCreate, so a camera result that arrives after the fragment is re-created
        // still finds its file.
        outState.putString("imagePath", imagePath)
        outState.putString("imageName", imageName)
    }

    override fun onResume() {
        super.onResume()
        // Registers this fragment as the activity's current one.
        ContainerActivity.actualFragment = this
        activity?.window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
            navigationBarColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
        }

        when{
            alert!=null -> {
                activity?.window?.setBackgroundDrawableResource(R.drawable.alert_header)
                requireActivity().changeHeaderBackground(ListAlertFragment.Companion)
            }
            dossier!=null -> {
                activity?.window?.setBackgroundDrawableResource(R.drawable.dossier_header)
                requireActivity().changeHeaderBackground(SearchFragment.Companion)
            }
            else -> {
                activity?.window?.setBackgroundDrawableResource(R.drawable.scan_header)
                requireActivity().changeHeaderBackground(NewScanFragment.Companion, "bleu")

            }
        }
    }

    /**
     * With an empty list it only shows a toast and stays. Otherwise it passes the list, the
     * original "param_dossier" argument unchanged, and "from_camera" as the load type.
     */
    fun navigate() {
        if (listOfScannedImages.isNotEmpty()) {
            findNavController().navigate(R.id.scanner_to_creation, Bundle().apply {
                putSerializable("imported_images", listOfScannedImages)
                putSerializable("param_dossier", arguments?.getSerializable("param_dossier"))
                putString("load_type", "from_camera")
            }, getOptions())
        } else {
            Toast.makeText(requireContext(), getString(R.string.scan_one_image), Toast.LENGTH_SHORT)
                    .show()
        }
    }

    private fun takePhoto() {
        // This flag is set back to true only after a crop result with RESULT_OK.
        App.logUserConnection = false
        if (hasPhotoPermission(writePermission[0], cameraPermission[0])) {
            try{
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.TITLE, "New Picture")
                    put(MediaStore.Images.Media.DESCRIPTION, "From your Camera")
                }
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The folder is the app's external pictures directory plus the package name;
                // mkdirs does nothing when the folder already exists.
                val picturesFolder = File(
                        context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        activity?.packageName)
                picturesFolder.mkdirs()
                // The name is the time in milliseconds plus the suffix, so each capture gets its own file.
                imageName = (System.currentTimeMillis().toString() + getString(R.string.imzge_scanned_suffix))
                val file = File(picturesFolder,imageName)
                imagePath= "${context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}/${activity?.packageName}/${imageName}"
                // The authority is the application package plus ".efficomfilesprovider", and it
                // must match the FileProvider declared for the app.
                imageUri = FileProvider.getUriForFile(requireContext(),context?.applicationContext?.packageName + ".efficomfilesprovider", file)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                startActivityForResult(intent, captureImageRequestCode)

            }catch (e: Exception){
                Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
            }
        } else {
            // Both permissions are asked for together, and the answer comes back in
            // onRequestPermissionsResult.
            requestPermissions(
                    arrayOf(
                            writePermission[0],
                            cameraPermission[0]
                    ),
                    cameraCodeRequestCode
            )
        }
    }

    /**
     * Returns false at the first permission that is not granted, and true when all are granted or
     * none are passed.
     */
    private fun hasPhotoPermission(vararg permissions: String):Boolean{
        for(permission in permissions){
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED){
                return false
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On cancel nothing happens. A cancelled capture adds nothing, while a cancelled crop
        // leaves the uncropped resized image in the list and logUserConnection false.
        if (resultCode == Activity.RESULT_OK) {
            when {
                requestCode == captureImageRequestCode -> {
                    // Decodes the photo the camera wrote, saves it again at the same path as JPEG
                    // at quality 100, then creates the resized copy that is shown and listed.
                    val bitmap = imagePath.decodeFile()!!
                    saveScannedBitmap(bitmap)
                    val file=saveNewImage()
                    imageShown.setImageBitmap(bitmap)
                    listOfScannedImages.add(Uri.fromFile(file))
                    hintText.hide()
                    // Cropping works on the resized copy, and padding 0 makes the crop window
                    // start over the whole image. The result returns here with
                    // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(Uri.fromFile(file)).setInitialCropWindowPaddingRatio(0.0f).start(requireContext(),this)
                }
                requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    data?.let {
                        // The cropped image overwrites the capture file, and resizing again writes
                        // to the same output name as before.
                        val bitmap = CropImage.getActivityResult(it).run {
                            MediaStore.Images.Media.getBitmap(activity?.contentResolver, uri)
                        }

                        saveScannedBitmap(bitmap)
                        val file=saveNewImage()
                        val newBitmap = BitmapFactory.decodeFile(imagePath)
                        imageShown.setImageBitmap(newBitmap)
                        // the cropped image replaces the uncropped one added after capture
                        listOfScannedImages[listOfScannedImages.size - 1]=Uri.fromFile(file)
                    }
                    // This runs even when the crop result carries no data.
                    hintText.hide()
                    App.logUserConnection = true
                }
            }
        }
    }

    /**
     * The output goes to the same folder as imagePath. Every ".jpg" is removed from imageName to
     * form the base name, and Resizer receives a target length of 1080.
     */
    private fun saveNewImage():File {
        val imageRootPath= "${context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}/${activity?.packageName}"
        val filename = imageName.replace(".jpg","")
        val source = File(imagePath)
        return Resizer(requireContext())
                .setTargetLength(1080)
                .setOutputFormat("JPEG")
                .setOutputFilename(filename)
                .setOutputDirPath(imageRootPath)
                .setSourceImage(source)
                .resizedFile
    }

    /**
     * Writes to the pictures folder under imageName, which is the same file as imagePath, so
     * earlier content there is replaced.
     */
    private fun saveScannedBitmap(bitmap: Bitmap){
        val picturesFolder = File(
                context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                activity?.packageName)
        picturesFolder.mkdirs()
        val file = File(picturesFolder,imageName)
        val out = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.flush()
        out.close()
    }

    /**
     * Other request codes are ignored. An empty grantResults, as from a cancelled request, counts
     * as refused and shows the toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == cameraCodeRequestCode){
            // Both must be granted: takePhoto would otherwise ask again at once, without end.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                takePhoto()
            } else {
                Toast.makeText(requireContext(),getString(R.string.accept_permission), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
