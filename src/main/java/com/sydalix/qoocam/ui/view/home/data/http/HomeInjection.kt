/*
 * Wires a Retrofit HomeServiceApi into the data source and repository singletons; later calls
 * still return the first instance.
 */
package com.sydalix.qoocam.ui.view.home.data.http

import com.sydalix.network.RetrofitClient

object HomeInjection {

    fun provideHomeRepository(): HomeRepository = HomeRepository.getInstance(HomeHttpDataSourceImpl.getInstance(
        RetrofitClient.getInstance(headers = mapOf("Tenant-ID" to "")).create(HomeServiceApi::class.java)))
}
