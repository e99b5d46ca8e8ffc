/*
 * Fetches monthly performance figures through a PerformanceRepository injected when the instance
 * is built. The performance field is null until getPerformance runs. Each call replaces it with a
 * new LiveData, so observers must attach after each request.
 */
package com.beldator.android.efficom.ui.performance

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.entities.PerformanceResult
import com.beldator.android.efficom.data.repositories.PerformanceRepository
import javax.inject.Inject

class PerformanceVM : ViewModel(){

    @Inject
    lateinit var performanceRepository: PerformanceRepository

    var performance: MutableLiveData<PerformanceResult>? = null

    init {
        // Injection runs in init, so the repository is set before any getPerformance call.
        App.appComponent.inject(this)
    }

    companion object{
         fun create(holder: Fragment) : PerformanceVM {
             return ViewModelProviders.of(holder).get(PerformanceVM::class.java)
         }
    }

    fun getPerformance(month: Int, year: Int) {
        // Month and year are passed on as decimal strings, for example 3 and 2024 become "3" and
        // "2024".
        performance = performanceRepository.getPerformance(month.toString(), year.toString())
    }

}
