/*
 * Shows one task and lets the user enter its value. onCreate reads the task from the arguments.
 * Once the view exists, TacheDetailVm picks the input style from the task type and calls back into
 * the IprepareView object built here, which reveals and fills the matching widget. Cancel pops the
 * navigation stack, and Validate hands the task to the view model.
 */
package com.beldator.android.efficom.ui.dossiers.detailTache

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.checkbox.MaterialCheckBox
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Tache
import com.beldator.android.efficom.data.entities.DetailTache

// vue des détails d'une tache

class DetailTacheFragment : Fragment() {
    private lateinit var mTacheVm: TacheDetailVm
    private var mTache: Tache? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // as? leaves mTache null when the argument is missing or not a Tache; prepareViews
            // then matches no type and no input widget appears.
            mTache = it.getSerializable("param_tache") as? Tache
        }
        // Created here so it exists before onViewCreated uses it; ViewModelProviders hands back
        // the same instance for this fragment across configuration changes.
        mTacheVm = TacheDetailVm.create(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail_tache, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after inflation, since every callback finds its widgets through requireView().
        prepareViews()

        activity?.findViewById<ImageView>(R.id.drawer_icon)?.visibility = View.VISIBLE

        // mise à jour des dimensions du titre de la toolbar

        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT

        )
        val marginEnd = activity?.resources?.getDimensionPixelSize(R.dimen.up_button)
        // The margin comes from R.dimen.up_button, and the !! throws if the fragment has no
        // activity at this point.
        params.marginEnd = marginEnd!!
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = params
        requireView().findViewById<Button>(R.id.btnAnnuler).setOnClickListener {
            findNavController().navigateUp()
        }


        requireView().findViewById<Button>(R.id.btnValider).setOnClickListener {
            mTacheVm.validate(mTache)
        }
    }


    private fun prepareViews() {
        mTacheVm.prepareViews(mTache, object : IprepareView {

            override fun typeSaisieLibre() {
                requireView().findViewById<EditText>(R.id.etSaisiLibre).visibility = View.VISIBLE
                // The hint shows the task's action text, and a stored valeur, when present, is
                // written back into the field so an earlier entry reappears.
                requireView().findViewById<EditText>(R.id.etSaisiLibre).hint = mTache?.action
                requireView().findViewById<EditText>(R.id.etSaisiLibre).inputType = InputType.TYPE_CLASS_TEXT
                mTache?.let {
                    if (it.valeur != null) {
                        requireView().findViewById<EditText>(R.id.etSaisiLibre).setText(it.valeur)
                    }
                }

            }


            override fun typeAuto() {

            }

            override fun typeDate() {

            }

            override fun typeNumerique() {
                requireView().findViewById<EditText>(R.id.etSaisiLibre).visibility = View.VISIBLE
                requireView().findViewById<EditText>(R.id.etSaisiLibre).hint = mTache?.action
                requireView().findViewById<EditText>(R.id.etSaisiLibre).inputType = InputType.TYPE_CLASS_NUMBER
                mTache?.let {
                    if (it.valeur != null) {
                        requireView().findViewById<EditText>(R.id.etSaisiLibre).setText(it.valeur)
                    }
                }

            }

            override fun typeCheckbox() {
                requireView().findViewById<MaterialCheckBox>(R.id.cb).visibility = View.VISIBLE
                requireView().findViewById<MaterialCheckBox>(R.id.cb).text = mTache?.action
                requireView().findViewById<EditText>(R.id.etSaisiLibre).hint = mTache?.action
                mTache?.let {
                    // Only a valeur of true, in any letter case, ticks the box; null or anything
                    // else leaves isChecked as it is.
                    if (it.valeur != null && it.valeur.equals("true",true)) {
                        requireView().findViewById<MaterialCheckBox>(R.id.cb).isChecked = true

                    }
                }
            }
        })
    }


    companion object {
        @JvmStatic
        fun newInstance(tache: DetailTache) =
            DetailTacheFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("param_tache", tache)
                }
            }
    }

    /**
     * One callback per task type; prepareViews calls at most one of them per call.
     */
    interface IprepareView {
        fun typeNumerique()
        fun typeAuto()
        fun typeDate()
        fun typeCheckbox()
        fun typeSaisieLibre()
    }
}
