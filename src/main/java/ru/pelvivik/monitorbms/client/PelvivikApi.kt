/*
 * Declares the server's HTTP endpoints as a Retrofit service interface and builds a working
 * instance of it. Callers get the service from create, which fixes the base URL, the converters
 * and an optional OkHttp client. Each method returns an unexecuted Call that the caller runs or
 * queues. A relative path resolves against the base URL and a path starting with a slash resolves
 * against its host root. A full URL in an annotation ignores the base URL entirely. Two nested
 * enums turn themselves into numeric codes so they can be passed directly as query values.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.GsonBuilder
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import ru.pelvivik.android.retrofit.SerializeToJson
import ru.pelvivik.monitorbms.client.typeadapters.LocalDateTimeAdapter

interface PelvivikApi {
    /**
     * Because the scalars converter is registered first, each String part is sent as plain text
     * rather than as a JSON-quoted string, and the response body comes back as raw text.
     */
    @POST("mc/Main/getAuth.php")
    @Multipart
    fun authenticate(
            @Part("login") login: String,
            @Part("password") password: String
    ): Call<String>

    /**
     * The leading slash makes this resolve at the host root, dropping any path segment in the base
     * URL. Only the fixed func query is sent.
     */
    @POST("/api_http_new.php?func=changelang")
    fun sendLanguageUpdate(

    ): Call<String>

    @GET("api_http_new.php?simpleres=1&func=GetEventsForBMS&datevariant=1")
    fun getEvents(
            @Query("device_code") deviceCode: String,
            @Query("fromdate") fromDate: DateParam,
            @Query("todate") toDate: DateParam,
            @Query("important") importance: Int
    ): Call<List<GetEventsResponseItem>>

    @GET("api_http_new.php?func=GetButtonsByKM")
    fun getButtons(
            @Query("device_code") deviceCode: String
    ): Call<List<GetButtonsResponseItem>>

    @GET("api_http_atlas.php?func=get_shelf_codes")
    fun getCodeDatabase(

    ): Call<List<RackCode>>

    /**
     * The mc/Device endpoints take the device code under km and the range under nach and kon. The
     * api_http_new endpoints use device_code and fromdate/todate instead.
     */
    @GET("mc/Device/getFlushingsInfo.php")
    fun getFlushingsInfo(
            @Query("km") deviceCode: String,
            @Query("nach") startDate: DateParam,
            @Query("kon") endDate: DateParam
    ): Call<GetFlushingInfoResponse>

    @GET("mc/Device/getCupsStatistic.php")
    fun getDrinksStatistics(
            @Query("km") deviceCode: String,
            @Query("nach") startDate: DateParam,
            @Query("kon") endDate: DateParam
    ): Call<GetDrinksStatisticsResponse>

    /**
     * A full URL here overrides the baseUrl passed to create, so this call keeps its own host even
     * when a different base URL is configured.
     */
    @GET("https://monitor.company.example/api_http_new.php?func=getcupsbytp")
    fun getPointTotalDrinkStatistics(
            @Query("tp") pointCode: String,
            @Query("fromdate") startDate: DateParam,
            @Query("todate") endDate: DateParam
    ): Call<GetDrinksStatisticsResponse>

    @GET("mc/Device/getOutage.php")
    fun getIdleDays(
            @Query("km") deviceCode: String,
            @Query("nach") startDate: DateParam,
            @Query("kon") endDate: DateParam
    ): Call<GetIdleTimeResponse>

    @GET("https://monitor.company.example/api_http_new.php?func=getoutagescreenshots")
    fun getIdleScreenshots(
            @Query("tp") pointCode: String,
            @Query("device_code") deviceCode: String,
            @Query("fromdate") from: DateTimeParam,
            @Query("todate") to: DateTimeParam
    ): Call<GetIdleScreenshotsResponse>

    @GET("mc/Device/getOutageTranscript.php")
    fun getIdleTranscript(
            @Query("km") deviceCode: String,
            @Query("date") date: String
    ): Call<GetIdleTranscriptResponse>

    /**
     * The lottery endpoints sit on a separate host over plain http and select the operation with
     * function= rather than func=. The prizeCategory goes through its toString, so Paid is sent as
     * "1".
     */
    @GET("http://services.company.example/api_lot_http.php?function=get_lottery_report")
    fun getTeamVortexReport(
            @Query("lottery_code") lotteryCode: String,
            @Query("tp_code") pointCode: String,
            @Query("datafrom") startTimestamp: DateParam,
            @Query("datato") endTimestamp: DateParam,
            @Query("paid_or_free") prizeCategory: TeamVortexPrizeCategory
    ): Call<GetTeamVortexReportResponse>

    /**
     * The periodicity value also goes through its toString, which is one-based, so Month is sent
     * as "3".
     */
    @GET("http://services.company.example/api_lot_http.php?function=get_dinamic_report")
    fun getTeamVortexDynamic(
            @Query("lottery_code") lotteryCode: String,
            @Query("tp_code") pointCode: String,
            @Query("datafrom") startTimestamp: DateParam,
            @Query("datato") endTimestamp: DateParam,
            @Query("paid_or_free") prizeCategory: TeamVortexPrizeCategory,
            @Query("periodicity") periodicity: TeamVortexDynamicPeriodicity // day(1)  week(2)  month(3) quater(4) year(5)
    ): Call<GetTeamVortexDynamicResponse>

    @GET("http://services.company.example/api_lot_http.php?function=get_lottery_info")
    fun getTeamVortexSummary(
            @Query("lottery_code") lotteryCode: String,
            @Query("tp_code") pointCode: String
    ): Call<GetTeamVortexSummaryResponse>

    @GET("us/Unit/getAZSdata.php")
    fun getPointData(
            @Query("azs") pointCode: String
    ): Call<GetPointDataResponse>

    @GET("us/Main/getAZSList.php")
    fun getPoints(
            @Query("lat") lat: Double,
            @Query("lon") lon: Double,
            @Query("radius") radius: Int
    ): Call<GetPointsResponse>

    /**
     * Uses the same path as getPoints but omits lat, lon and radius.
     */
    @GET("us/Main/getAZSList.php")
    fun getAllPoints(

    ): Call<GetPointsResponse>

    /**
     * A null endDate makes Retrofit leave the endDate parameter out of the URL entirely instead of
     * sending an empty value.
     */
    @GET("mc/Main/getPhotoReports.php")
    fun getPhotoReports(
            @Query("azsCode") pointCode: String,
            @Query("startDate") startDate: DateParam,
            @Query("endDate") endDate: DateParam?
    ): Call<GetPhotoReportsResponse>

    @GET("mc/Unit/getAzsCalls.php")
    fun getCalls(
            @Query("azsCode") pointCode: String,
            @Query("start_date") startDate: DateParam,
            @Query("end_date") endDate: DateParam
    ): Call<GetCallsResponse>

    @GET("mc/Main/getPhotoAudits.php")
    fun getAudits(
            @Query("azsCode") pointCode: String
    ): Call<AuditReportListResponseData>

    @GET("mc/Main/getPhotoAdded.php")
    fun getReportPhotos(
            @Query("azsCode") pointCode: String,
            @Query("reportDate") reportDate: DateParam
    ): Call<GetReportPhotosResponse>

    @GET("mc/Main/getPhotoAudit.php")
    fun getAuditPhotos(
            @Query("azsCode") pointCode: String,
            @Query("auditDate") auditDate: DateParam
    ): Call<GetAuditPhotosResponse>

    @GET("mc/Main/getTemperature.php")
    fun getGraph(
            @Query("termCode") deviceCode: String,
            @Query("dataStart") startDate: DateParam,
            @Query("dataEnd") endDate: DateParam,
            @Query("interval") interval: Int
    ): Call<GetGraphResponse>

    @Multipart
    @POST("mc/Main/throwACT.php")
    fun uploadIssueImage(
            @Part("code") issueId: String,
            @Part("attachmentType") attachmentType: String,
            @Part image: MultipartBody.Part
    ): Call<SimpleResponse>

    @Multipart
    @POST("mc/Main/throwIMG.php")
    fun uploadPhotoReportImage(
            @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
            @Part file: MultipartBody.Part
    ): Call<SimpleResponse>

    @Multipart
    @POST("mc/Main/throwVideo.php")
    fun uploadPhotoReportVideo(
            @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
            @Part file: MultipartBody.Part
    ): Call<SimpleResponse>

    /**
     * Only the map parts are sent; unlike the neighbouring uploads, there is no file part.
     */
    @Multipart
    @POST("mc/Main/throwVideoFtp.php")
    fun uploadPhotoReportVideoFtp(
            @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>
    ): Call<SimpleResponse>

    /**
     * When file is null Retrofit skips that part, so the form fields can be posted on their own.
     */
    @Multipart
    @POST("mc/Main/throwAudit.php/")
    fun uploadAuditImage(
            @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
            @Part file: MultipartBody.Part?
    ): Call<SimpleResponse>

    /**
     * Leading slash again resolves at the host root.
     */
    @GET("/api_http_new.php?func=GetComparison")
    fun getCashDeskComparisonReport(
            @Query("tp") pointCode: String,
            @Query("fromdate") fromDate: DateParam,
            @Query("todate") toDate: DateParam
    ): Call<GetCashDeskComparisonReport>

    /**
     * The JSON object's keys become the map keys, and each value is decoded by Gson into a
     * GetEquipmentTypesResponseItem.
     */
    @GET("/api_http_new.php?func=GetMBmSReports")
    fun getEquipmentTypes(

    ): Call<Map<String, GetEquipmentTypesResponseItem>>

    @GET("mc/Device/getServiceCounters.php")
    fun getServiceCounters(
            @Query("km") deviceCode: String
    ): Call<GetServiceCountersResponse>

    /**
     * The full URL bypasses the base URL, and the String result means the body is returned as raw
     * text by the scalars converter.
     */
    @GET("https://monitor.company.example/mbms/getHashImgEx.php?os=android")
    fun getServerImages(

    ): Call<String>

    /**
     * A null token leaves the token parameter out of the request.
     */
    @GET("mc/Main/sendTokenPush.php")
    fun sendPushToken(
            @Query("token") token: String?
    ): Call<SimpleResponse>

    @GET("mc/Main/getSubscriptions.php")
    fun getPushSubscriptions(

    ): Call<List<GetPushSubscriptionsResponseItem>>

    /**
     * This is a POST with its data in the query string and no body. The Boolean status is sent as
     * "true" or "false".
     */
    @POST("mc/Main/setSubscriptionStatus.php")
    fun setPushSubscriptionStatus(
            @Query("azsCode") pointCode: String,
            @Query("status") status: Boolean
    ): Call<SimpleResponse>

    /**
     * A null hash leaves tempHash out of the query.
     */
    @GET("us/Main/getActTemplate.php")
    fun getTemplates(
            @Query("tempNmbr") nmbr: Int,
            @Query("tempHash") hash: String?
    ): Call<Templates>

    @GET("us/Main/getActsHistory.php")
    fun getPointIssues(
            @Query("azsCode") pointCode: String,
            @Query("startDate") startDate: DateParam,
            @Query("endDate") endDate: DateParam
    ): Call<GetPointIssuesResponse>

    @GET("us/Main/getActsHistoryDetails.php")
    fun getIssueDetails(
            @Query("issueCode") issueId: String
    ): Call<IssueDetails>

    @GET("us/Main/setViewOrder.php")
    fun markIssueAsViewed(
            @Query("issueId") issueId: String
    ): Call<GetIssuesCountResponse>

    @POST("us/Main/viewAllIssues.php")
    fun markIssuesAsViewed(

    ): Call<GetIssuesCountResponse>

    @GET("us/Main/howManyIssues.php")
    fun getIssuesCount(

    ): Call<GetIssuesCountResponse>

    @GET("us/Main/getNewIssues.php")
    fun getNewIssues(

    ): Call<GetNewIssuesResponse>

    /**
     * A full URL again overrides the base URL, and the data travels in the query string of a POST.
     */
    @POST("https://monitor.company.example/api_http_new.php?func=movedevicetotp")
    fun moveDevices(
            @Query("device_code") deviceCodes: ListParam<String>,
            @Query("to_tp") destinationPoint: String
    ): Call<String>

    /**
     * Fields are form-encoded into the body, and a null signCode leaves that field out.
     */
    @FormUrlEncoded
    @POST("us/Main/setOrder.php")
    fun sendIssueUpdate(
            @Field("signCode") signCode: String?,
            @Field("orderData") issueUpdate: SerializeToJson<IssueUpdateDto>
    ): Call<SimpleResponse>

    @POST("us/Main/getActsMC.php")
    fun prepareFiles(
            @Query("fcode") files: FileCodesParam
    ): Call<SimpleResponse>

    @GET("/us/Main/getStock.php")
    fun getStock(

    ): Call<GetStockResponse>

    @GET("us/Main/getNomenclature.php")
    fun getNomenclature(
            @Query("version") version: String?
    ): Call<GetNomenclatureResponse>

    @GET("us/Main/getWorks.php")
    fun getOperations(
            @Query("version") version: String?
    ): Call<GetOperationsResponse>

    @GET("/us/Main/getRecommendedPartReasons.php")
    fun getRecommendedPartReasons(

    ): Call<GetRecommendedPartReasonsResponse>

    @GET("/us/Main/getIssueAttachmentTypes.php")
    fun getIssueAttachmentTypes(

    ): Call<GetIssueAttachmentTypesResponse>

    @POST("/api_http_new.php?func=resetpassword")
    fun resetPassword(
            @Query("param") loginOrEmail: String
    ): Call<SimpleResponse>

    @POST("/mc/Main/logUsage.php")
    fun logUsage(
            @Query("version") version: Int
    ): Call<SimpleResponse>

    @GET("mc/Device/getKMinfo.php")
    fun getEquipmentInfo(
            @Query("km") code: String
    ): Call<GetEquipmentInfoResponse>

    @GET("us/Main/getKindOfCheckLists.php")
    fun getCheckListKinds(
            @Query("azsCode") pointCode: String
    ): Call<GetCheckListKindsResponse>

    /**
     * The dates are sent as raw Long numbers, unlike the DateParam values used by the other range
     * queries.
     */
    @GET("us/Main/getCheckListsByTP.php")
    fun getCheckLists(
            @Query("tpcode") pointCode: String,
            @Query("DateFrom") fromDate: Long,
            @Query("DateTo") toDate: Long
    ): Call<GetCheckListsResponse>

    @POST("us/Main/getExistCheckList.php")
    fun getExistingChecklist(
        @Query("CheckListNumber") checklistNumber: String,
        @Query("CheckListDate") checklistDate: String
    ): Call<CheckListPoints>

    @POST("us/Main/getNewCheckList.php")
    fun getNewChecklist(
            @Query("CheckListCode") checklistCode: String
    ): Call<CheckListPoints>

    /**
     * No scalar converter handles NewCheckListPoints, so Gson writes that part as JSON. Any
     * nullable part passed as null is skipped.
     */
    @Multipart
    @POST("us/Main/setNewCheckList.php")
    fun setNewChecklist(
            @Part("CheckListCode") checklistCode: String,
            @Part("TPCode") pointCode: String,
            @Part("CheckListData") checklistData: NewCheckListPoints,
            @Part("CheckListNumber") checklistNumber: String?,
            @Part("signCode") signCode: String?,
            @Part("UnitCode") unitCode: String?
    ): Call<String>

    @GET("mc/Device/retrieveRecipes.php")
    fun retrieveRecipes(
            @Query("km") deviceCode: String
    ): Call<String>

    @POST("us/Main/closeFuelReport.php/")
    fun closeFuelReport(
            @Query("odometer") odometer: String,
            @Query("town") townKm: String,
            @Query("region") regionKm: String,
            @Query("fuel") fuel: String
    ): Call<String>

    companion object {
        // Has no trailing slash; create appends one.
        val BASE_URL = "https://monitor.company.example"

        // With both defaults, create targets BASE_URL and uses Retrofit's own client.
        fun create(okHttpClient: OkHttpClient? = null, baseUrl: String = BASE_URL): PelvivikApi {
            // Retrofit rejects a base URL that does not end in '/', hence the appended slash.
            // Converter factories are consulted in the order they are added, so the scalars
            // factory claims String and primitive types before Gson can parse them as JSON.
            val retrofitBuilder = Retrofit.Builder()
                    .baseUrl("$baseUrl/")
                    .addConverterFactory(ScalarsConverterFactory.create())

            // The builder must be fully configured before gsonBuilder.create() runs, because the
            // Gson instance it produces cannot change afterwards.
            val gsonBuilder = GsonBuilder()
            // Lenient mode makes Gson accept input that strict parsing rejects, such as unquoted
            // names or single-quoted strings.
            gsonBuilder.setLenient()
            // Registers the LocalDateTime adapter on the shared builder, using the pattern
            // constant given here, so every response type gets it.
            LocalDateTimeAdapter(LocalDateTimeAdapter.ISO8601_NO_MILLIS_PATTERN).apply { register(gsonBuilder) }

            // Gson is added last and so handles every type the scalars factory declines.
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))

            // With a null client nothing is set, and Retrofit builds a default OkHttpClient
            // without custom interceptors or timeouts.
            okHttpClient?.let { retrofitBuilder.client(it) }

            // Retrofit returns a dynamic proxy that turns each annotated method into a Call.
            return retrofitBuilder.build().create(PelvivikApi::class.java)
        }
    }

    /**
     * Sent to the server by position, so reordering or inserting constants changes the codes the
     * server receives.
     */
    enum class TeamVortexPrizeCategory {
        All, Paid, Free;

        /**
         * Renders the zero-based position as the query value: All gives "0", Paid gives "1" and
         * Free gives "2".
         */
        override fun toString(): String {
            return values().indexOf(this).toString()
        }
    }

    /**
     * Like the prize category, the order of these constants fixes the codes that are sent.
     */
    enum class TeamVortexDynamicPeriodicity {
        Day, Week, Month, Quarter, Year;

        /**
         * Renders the position as a one-based value: Day gives "1" and Quarter gives "4".
         */
        override fun toString(): String {
            return (values().indexOf(this) + 1).toString()
        }
    }
}
