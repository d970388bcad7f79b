/*
 * Wraps a HomeHttpDataSource in a lazily created singleton that implements the same interface by
 * forwarding every query, with arguments unchanged. It adds no caching, mapping or error handling,
 * so each returned Observable is exactly the one the data source produced.
 */
package com.sydalix.qoocam.ui.view.home.data.http

import com.sydalix.network.entity.BaseResponse
import com.sydalix.qoocam.ui.view.home.data.resp.AdvertisementResp
import com.sydalix.qoocam.ui.view.home.data.resp.LaunchPageResp
import com.sydalix.qoocam.ui.view.home.data.resp.SampleResp
import com.sydalix.qoocam.ui.view.home.data.resp.TemplateResp
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialCategoryResult
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideoResp

import io.reactivex.Observable

/**
 * Public and mutable: assigning it redirects all later queries made through the shared instance.
 */
class HomeRepository constructor(var homeHttpDataSource: HomeHttpDataSource) : HomeHttpDataSource {

    companion object {
        /**
         * Volatile so that the instance written inside the lock is visible to threads that read it
         * outside the lock.
         */
        @Volatile
        private var INSTANCE: HomeRepository? = null

        /**
         * Double-checked: only the first call creates the repository, and every later call returns
         * it and ignores httpDataSource, so passing a different source has no effect.
         */
        fun getInstance(httpDataSource: HomeHttpDataSource): HomeRepository {
            if (INSTANCE == null) {
                synchronized(HomeRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = HomeRepository(httpDataSource)
                    }
                }
            }
            return INSTANCE!!
        }
    }

    override fun queryAdvertisement(
        id: Int,
        limit: Int,
        page: Int,
        language: String
    ): Observable<BaseResponse<AdvertisementResp>> {
        return homeHttpDataSource.queryAdvertisement(id, limit, page, language)
    }

    override fun queryTemplate(
        limit: Int,
        page: Int,
        language: String,
        appVersion: String,
        platform: String,
        camera: String
    ): Observable<BaseResponse<TemplateResp>> =
        homeHttpDataSource.queryTemplate(limit, page, language, appVersion, platform, camera)

    override fun queryTutorialVideo(
        limit: Int,
        page: Int,
        language: String,
        platform: String,
        camera: String,
        categoryId: String?
    ): Observable<BaseResponse<TutorialVideoResp>> =
        homeHttpDataSource.queryTutorialVideo(limit, page, language, platform, camera, categoryId)

    /**
     * The parameter is named pageIndex here but page in the interface, so Kotlin calls with named
     * arguments on a HomeRepository reference must use pageIndex.
     */
    override fun querySample(
        pageIndex: Int,
        limit: Int
    ): Observable<BaseResponse<SampleResp>> = homeHttpDataSource.querySample(pageIndex, limit)

    override fun queryLaunchPage(
        osName: String,
        appName: String,
        appVersion: String,
        language: String,
        slug: String,
        resolution: String
    ): Observable<BaseResponse<MutableList<LaunchPageResp>>> =
        homeHttpDataSource.queryLaunchPage(osName, appName, appVersion, language, slug, resolution)

    override fun queryTutorialCategories(
        language: String,
        camera: String
    ): Observable<BaseResponse<TutorialCategoryResult>> = homeHttpDataSource.queryTutorialCategories(language, camera)
}
