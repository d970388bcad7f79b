/*
 * Describes the home and tutorial HTTP endpoints for Retrofit, which generates the implementation.
 * Each method issues a GET when its Observable is subscribed and parses the body into a
 * BaseResponse. Paths begin with a slash, so Retrofit resolves them from the host root of the base
 * URL and drops any path the base URL has.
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

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface HomeServiceApi {

    /**
     * id fills the {id} path segment, e.g. 7 gives /advertisement/v1/project/7/list; the other
     * parameters become query parameters.
     */
    @GET("/advertisement/v1/project/{id}/list")
    fun queryAdvertisement(
        @Path("id")  id:Int ,
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("language") language: String
    ): Observable<BaseResponse<AdvertisementResp>>

    @GET("/qoocamtemplate/v1/templates")
    fun queryTemplate(
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("language") language: String,
        @Query("app_version") appVersion: String,
        @Query("platform") platform: String,
        @Query("camera") camera: String
    ): Observable<BaseResponse<TemplateResp>>

    /**
     * Same parameters and response type as queryTemplate, under the sweepea path.
     */
    @GET("/sweepea/v1/templates")
    fun querySweepeaTemplate(
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("language") language: String,
        @Query("app_version") appVersion: String,
        @Query("platform") platform: String,
        @Query("camera") camera: String
    ): Observable<BaseResponse<TemplateResp>>

    /**
     * categoryId defaults to null, and Retrofit leaves out a null query parameter, so such a
     * request carries no category_id.
     */
    @GET("/qoocamtemplate/v1/tutorial_video")
    fun queryTutorialVideo(
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("language") language: String,
        @Query("platform") platform: String,
        @Query("camera") camera: String,
        @Query("category_id") categoryId:String? = null
    ): Observable<BaseResponse<TutorialVideoResp>>

    /**
     * Takes no category_id, unlike queryTutorialVideo.
     */
    @GET("/sweepea/v1/guides")
    fun querySweepeaTutorialVideo(
            @Query("limit") limit: Int,
            @Query("page") page: Int,
            @Query("language") language: String,
            @Query("platform") platform: String,
            @Query("camera") camera: String
    ): Observable<BaseResponse<TutorialVideoResp>>

    /**
     * Parameter order is page then limit, the reverse of the other list queries.
     */
    @GET("/qoocamtemplate/v1/sample/resources")
    fun querySample(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<BaseResponse<SampleResp>>


    /**
     * The response body holds a list of launch pages rather than a single object.
     */
    @GET("/qoocamtemplate/v1/launchpage")
    fun queryLaunchPage(
        @Query("os_name") osName: String,
        @Query("app_name") appName: String,
        @Query("app_version") appVersion: String,
        @Query("language") language: String,
        @Query("slug") slug: String,
        @Query("resolution") resolution: String
    ): Observable<BaseResponse<MutableList<LaunchPageResp>>>

    /**
     * 查询教程视频类别
     */
    @GET("/qoocamtemplate/v1/tutorial/categories")
    fun queryTutorialCategories(
        @Query("language") language: String,
        @Query("camera") camera: String,
    ): Observable<BaseResponse<TutorialCategoryResult>>
}
