/*
 * Implements the data source over the Retrofit HomeServiceApi, with one process-wide instance
 * created lazily through getInstance. Most calls forward their arguments unchanged. The template
 * and tutorial-video queries instead check KdBaseApp.isSweepea and call the Sweepea endpoints when
 * it is set.
 */
package com.sydalix.qoocam.ui.view.home.data.http

import com.sydalix.base.KdBaseApp
import com.sydalix.network.entity.BaseResponse
import com.sydalix.qoocam.ui.view.home.data.resp.AdvertisementResp
import com.sydalix.qoocam.ui.view.home.data.resp.LaunchPageResp
import com.sydalix.qoocam.ui.view.home.data.resp.SampleResp
import com.sydalix.qoocam.ui.view.home.data.resp.TemplateResp
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialCategoryResult
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideoResp

import io.reactivex.Observable

class HomeHttpDataSourceImpl constructor(var apiServiceApi: HomeServiceApi) : HomeHttpDataSource {

    companion object {
        /**
         * Volatile so that a thread skipping the lock still sees a fully published instance.
         */
        @Volatile
        private var INSTANCE: HomeHttpDataSourceImpl? = null

        /**
         * Double-checked locking: the outer null check avoids the lock once the instance exists,
         * and the inner check stops two threads that both passed it from creating two instances.
         * Only the first call's apiService is used; later arguments are ignored.
         */
        fun getInstance(apiService: HomeServiceApi): HomeHttpDataSourceImpl {
            if (INSTANCE == null) {
                synchronized(HomeHttpDataSourceImpl::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = HomeHttpDataSourceImpl(apiService)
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
    ): Observable<BaseResponse<AdvertisementResp>> = apiServiceApi.queryAdvertisement(id, limit, page, language)

    /**
     * The flag is read on every call, so changing it switches endpoints for later queries; both
     * endpoints take the same arguments and decode to TemplateResp.
     */
    override fun queryTemplate(
        limit: Int,
        page: Int,
        language: String,
        appVersion: String,
        platform: String,
        camera: String
    ): Observable<BaseResponse<TemplateResp>> = if (KdBaseApp.isSweepea) apiServiceApi.querySweepeaTemplate(
        limit,
        page,
        language,
        appVersion,
        platform,
        camera
    ) else apiServiceApi.queryTemplate(limit, page, language, appVersion, platform, camera)

    /**
     * On the Sweepea branch, categoryId is not passed, because that endpoint has no category
     * parameter.
     */
    override fun queryTutorialVideo(
        limit: Int,
        page: Int,
        language: String,
        platform: String,
        camera: String,
        categoryId: String?
    ): Observable<BaseResponse<TutorialVideoResp>> =
        if (KdBaseApp.isSweepea) apiServiceApi.querySweepeaTutorialVideo(limit, page, language, platform, camera)
        else apiServiceApi.queryTutorialVideo(limit, page, language, platform, camera, categoryId)

    override fun querySample(
        page: Int,
        limit: Int
    ): Observable<BaseResponse<SampleResp>> = apiServiceApi.querySample(page, limit)

    override fun queryLaunchPage(
        osName: String,
        appName: String,
        appVersion: String,
        language: String,
        slug: String,
        resolution: String
    ): Observable<BaseResponse<MutableList<LaunchPageResp>>> =
        apiServiceApi.queryLaunchPage(osName, appName, appVersion, language, slug, resolution)

    override fun queryTutorialCategories(
        language: String,
        camera: String
    ): Observable<BaseResponse<TutorialCategoryResult>> = apiServiceApi.queryTutorialCategories(language, camera)
}
