/*
 * Base view model holding two LiveData flags, one for general loading and one for connection
 * loading, for subclasses and their views to observe.
 */
package com.sydalix.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    var loadingState: MutableLiveData<Boolean> = MutableLiveData()
    var connectLoadingState: MutableLiveData<Boolean> = MutableLiveData()
}
