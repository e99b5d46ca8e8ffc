/*
 * Shows a dossier's dates from its management report (feuilleG) and its steering report (pilotage)
 * on a screen of paired label and value views. newInstance stores the DetailDossier in the
 * arguments under "param_dossier", onCreate reads it back, onCreateView inflates the layout and
 * caches the views, and onViewCreated fills them. Date values lose their last three characters,
 * and "- -" marks a missing value. A missing report hides its views with INVISIBLE. The fragment
 * also changes the host activity's filter button and toolbar title.
 */
package com.beldator.android.efficom.ui.dossiers.information

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.DetailDossier

class InformationFragment : Fragment() {

    /**
     * Null when no arguments were set or the stored dossier was null; every read below uses safe
     * calls, so a null dossier shows placeholders and hidden views instead of failing.
     */
    private var mDossier: DetailDossier? = null
    /**
     * Value views; they are null until onCreateView assigns them.
     */
    private var dateCmd: TextView? = null
    private var dateSouhaitIsis: TextView? = null
    private var dateSouhaitDist: TextView? = null
    private var dateMadaPrevi: TextView? = null
    private var dateMadaEngag: TextView? = null
    private var dateMadc: TextView? = null
    private var dateLivraisonReelle: TextView? = null
    private var dateFacturationC: TextView? = null

    /**
     * Label views; onViewCreated may replace their layout text with each date's libelle.
     */
    private var tvDateSouhaitIsis: TextView? = null
    private var tvDateSouhaitDist: TextView? = null
    private var tvDateMadaPrevi: TextView? = null
    private var tvDateMadaEngag: TextView? = null
    private var tvDateMadc: TextView? = null
    private var tvDateCmd: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key yields null through the nullable cast, but a value of another type
            // would throw ClassCastException.
            mDossier = it.getSerializable("param_dossier") as DetailDossier?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_information, container, false)
        dateCmd = view.findViewById(R.id.date_cmd)
        dateSouhaitIsis = view.findViewById(R.id.date_souhait_isis)
        dateSouhaitDist = view.findViewById(R.id.date_souhait_dist)
        dateMadaPrevi = view.findViewById(R.id.date_mada_previ)
        dateMadaEngag = view.findViewById(R.id.date_mada_engag)
        dateMadc = view.findViewById(R.id.date_madc)
        dateLivraisonReelle = view.findViewById(R.id.date_livPhysique)
        dateFacturationC = view.findViewById(R.id.date_factC)

        tvDateSouhaitIsis = view.findViewById(R.id.tv_date_souhait_isis)
        tvDateSouhaitDist = view.findViewById(R.id.tv_date_souhait_dist)
        tvDateMadaPrevi = view.findViewById(R.id.tv_date_mada_previ)
        tvDateMadaEngag = view.findViewById(R.id.tv_date_mada_engag)
        tvDateMadc = view.findViewById(R.id.tv_date_madc)
        tvDateCmd = view.findViewById(R.id.tv_date_cmd)
        return view
    }

    /**
     * Runs after onCreateView, so the cached views are set here. The real delivery date and the
     * manufacturer billing date are shown as given, without trimming.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The filter button belongs to the host activity's layout, not to this fragment's view,
        // and is made visible each time this view is created.
        val imageFilter = activity?.findViewById<ImageView>(R.id.btn_filter)
        imageFilter?.visibility = View.VISIBLE

        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        // The title fills its parent with an end margin equal to the up_button dimension; !!
        // throws NullPointerException if the fragment has no activity at this point.
        params.marginEnd = activity?.resources?.getDimensionPixelSize(R.dimen.up_button)!!
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = params


        /***
         * les dates pour le rapport de gestion
         */
        if (mDossier?.feuilleG == null) {
            // Without a management report the order date shows the placeholder, and the Isis wish
            // date is hidden along with its label.
            dateCmd?.text = "- -"

            dateSouhaitIsis?.visibility = View.INVISIBLE
            tvDateSouhaitIsis?.visibility = View.INVISIBLE
        } else {
            // The literal text "null" is treated as missing, just like a real null.
            if (mDossier?.feuilleG?.szDateVente == null || mDossier?.feuilleG?.szDateVente == "null") {
                dateCmd?.text = "- -"
            } else {
                // Drops the last three characters, so "2021-03-12 10:45:00" becomes "2021-03-12
                // 10:45"; a value shorter than three characters makes substring throw.
                dateCmd?.text =
                    mDossier?.feuilleG?.szDateVente.toString().substring(
                        0,
                        mDossier?.feuilleG?.szDateVente.toString().length - 3
                    )
            }

            //date de souhait isis
            if (mDossier?.feuilleG?.szDateLivraison == null) {
                // A missing Isis wish date hides the field rather than showing the placeholder.
                dateSouhaitIsis?.visibility = View.INVISIBLE
                tvDateSouhaitIsis?.visibility = View.INVISIBLE
            } else {
                //date de souhait isis champs
                tvDateSouhaitIsis?.text = (mDossier?.feuilleG?.szDateLivraison?.libelle).toString()
                //date de souhait isis valeur
                dateSouhaitIsis?.text = "- -"
                // If the value is null, the placeholder set just above stays.
                mDossier?.feuilleG?.szDateLivraison?.value?.let { dateValue ->
                    dateSouhaitIsis?.text = dateValue.substring(0, dateValue.length - 3)
                }



            }

        }

        /***
         * les dates pour le rapport de pilotage
         */
        if (mDossier?.pilotage == null) {
            // INVISIBLE keeps each view's space, so the layout does not shift. The facturation
            // field is not touched in this branch.
            dateSouhaitDist?.visibility = View.INVISIBLE
            dateMadaEngag?.visibility = View.INVISIBLE
            dateMadaPrevi?.visibility = View.INVISIBLE
            dateMadc?.visibility = View.INVISIBLE

            tvDateSouhaitDist?.visibility = View.INVISIBLE
            tvDateMadaPrevi?.visibility = View.INVISIBLE
            tvDateMadaEngag?.visibility = View.INVISIBLE
            tvDateMadc?.visibility = View.INVISIBLE
        } else {
            // A missing libelle keeps the layout's label.
            mDossier?.pilotage?.dateLivCltConv?.libelle?.let { tvDateSouhaitDist?.text = it }
            mDossier?.pilotage?.dateMadaPrevi?.libelle?.let { tvDateMadaPrevi?.text = it }
            mDossier?.pilotage?.dateMadaEng?.libelle?.let { tvDateMadaEngag?.text = it }
            mDossier?.pilotage?.dateMadC?.libelle?.let { tvDateMadc?.text = it }
            //date Souhait Distributeur
            if (mDossier?.pilotage?.dateLivCltConv?.value == null) {
                // Each steering date below follows the same pattern: the placeholder when the
                // value is null, otherwise the value trimmed of its last three characters as for
                // the order date.
                dateSouhaitDist?.text = "- -"
            } else {
                mDossier?.pilotage?.dateLivCltConv?.value?.let { stringDate ->
                    dateSouhaitDist?.text = stringDate.substring(0, stringDate.length - 3)
                }
            }

            //date Mad Engagee
            if (mDossier?.pilotage?.dateMadaEng?.value == null) {
                dateMadaEngag?.text = "- -"
            } else {
                mDossier?.pilotage?.dateMadaEng?.value?.let { stringDate ->
                    dateMadaEngag?.text = stringDate.substring(0, stringDate.length - 3)
                }
            }

            //date Mad Previ
            if (mDossier?.pilotage?.dateMadaPrevi?.value == null) {
                dateMadaPrevi?.text = "- -"
            } else {
                mDossier?.pilotage?.dateMadaPrevi?.value?.let { stringDate ->
                    dateMadaPrevi?.text = stringDate.substring(0, stringDate.length - 3)
                }
            }

            //date MadC
            if (mDossier?.pilotage?.dateMadC?.value == null) {
                dateMadc?.text = "- -"
            } else {
                mDossier?.pilotage?.dateMadC?.value?.let { stringDate ->
                    dateMadc?.text = stringDate.substring(0, stringDate.length - 3)
                }
            }

            //date Facturation Constructeur
            dateFacturationC?.text = mDossier?.pilotage?.dateFacturationConstructeur
        }

        //date de livraison reelle
        dateLivraisonReelle?.text = mDossier?.dateLivraisonReelle

    }


    /**
     * Building the fragment through newInstance puts the dossier in the arguments, which the
     * framework keeps when it recreates the fragment, so onCreate can read it again.
     */
    companion object {
        @JvmStatic
        fun newInstance(dossier: DetailDossier?): InformationFragment {
            val fragment = InformationFragment()
            val args = Bundle()
            // DetailDossier must be Serializable here. A null dossier is stored as null, which
            // leaves mDossier null.
            args.putSerializable("param_dossier", dossier)
            fragment.arguments = args
            return fragment
        }
    }
}
