/*
 * View model for AccueilFragment whose App field is injected by the app component while it is
 * constructed; create scopes one instance to the given fragment.
 */
package com.beldator.android.efficom.ui.accueil

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.beldator.android.efficom.App
import javax.inject.Inject

class AccueilVM: ViewModel() {

    @Inject
    lateinit var app: App
    init {
        App.appComponent.inject(this)
    }

    companion object {
        fun create(accueilFragment: AccueilFragment): AccueilVM{
            return ViewModelProviders.of(accueilFragment).get(AccueilVM::class.java)
        }
    }
}
