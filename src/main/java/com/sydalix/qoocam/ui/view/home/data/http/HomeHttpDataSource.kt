/*
 * Declares the home and tutorial network queries, each returning an RxJava Observable that wraps a
 * BaseResponse, so callers choose threading and subscription. HomeHttpDataSourceImpl fulfils it
 * over HomeServiceApi, and HomeRepository implements it by forwarding each call to another
 * instance.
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

interface HomeHttpDataSource {

    /**
     * page and limit select a slice of results; id picks the project whose advertisements are
     * listed.
     */
    fun queryAdvertisement(id: Int, limit: Int, page: Int, language: String): Observable<BaseResponse<AdvertisementResp>>

    fun queryTemplate(
        limit: Int,
        page: Int,
        language: String,
        appVersion: String,
        platform: String,
        camera: String
    ): Observable<BaseResponse<TemplateResp>>

    /**
     * categoryId may be null, in which case no category_id is sent.
     */
    fun queryTutorialVideo(
        limit: Int,
        page: Int,
        language: String,
        platform: String,
        camera: String,
        categoryId: String?
    ): Observable<BaseResponse<TutorialVideoResp>>

    fun querySample(page: Int, limit: Int): Observable<BaseResponse<SampleResp>>

    fun queryLaunchPage(
        osName: String,
        appName: String,
        appVersion: String,
        language: String,
        slug: String,
        resolution: String
    ): Observable<BaseResponse<MutableList<LaunchPageResp>>>

    /**
     * 查询教程视频类别
     */
    fun queryTutorialCategories(
        language: String,
        camera: String
    ): Observable<BaseResponse<TutorialCategoryResult>>
}
