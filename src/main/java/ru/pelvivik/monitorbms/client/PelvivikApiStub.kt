/*
 * Gives a PelvivikApi that never reaches a server. Each override throws
 * UnsupportedOperationException before any retrofit2.Call exists, so the failure appears where the
 * interface method is invoked, not later at execute() or enqueue(). Code that holds this object as
 * PelvivikApi cannot tell it from a working client until it calls a method. A subclass that
 * replaces one endpoint must return its own Call implementation, since nothing here builds one.
 * The exception carries no message, so only the stack frame names the endpoint that was hit.
 */
package ru.pelvivik.monitorbms.client

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import ru.pelvivik.android.retrofit.SerializeToJson

/**
 * Every endpoint throws, so a subclass overrides only the calls it uses. Any other call fails at
 * once instead of returning an invented response. The class is open and none of its overrides is
 * final, so any of them can be replaced. Because the class is not abstract, a new method added to
 * PelvivikApi needs a throwing override here too, or this class no longer compiles.
 */
open class PelvivikApiStub : PelvivikApi {
    override fun getNewIssues(): Call<GetNewIssuesResponse> {
        throw UnsupportedOperationException()
    }

    override fun authenticate(login: String, password: String): Call<String> {
        throw UnsupportedOperationException()
    }

    /**
     * version is nullable to match the interface, and Kotlin rejects an override whose parameter
     * types differ, so a subclass replacing this must also accept null.
     */
    override fun getNomenclature(version: String?): Call<GetNomenclatureResponse> {
        throw UnsupportedOperationException()
    }

    override fun getOperations(version: String?): Call<GetOperationsResponse> {
        throw UnsupportedOperationException()
    }

    override fun getCodeDatabase(): Call<List<RackCode>> {
        throw UnsupportedOperationException()
    }

    /**
     * hash may be null like version above; nmbr has no range check here because the body throws
     * before reading any argument.
     */
    override fun getTemplates(nmbr: Int, hash: String?): Call<Templates> {
        throw UnsupportedOperationException()
    }

    override fun getPoints(lat: Double, lon: Double, radius: Int): Call<GetPointsResponse> {
        throw UnsupportedOperationException()
    }

    override fun getAllPoints(): Call<GetPointsResponse> {
        throw UnsupportedOperationException()
    }

    override fun getEquipmentInfo(code: String): Call<GetEquipmentInfoResponse> {
        throw UnsupportedOperationException()
    }

    override fun getPointData(pointCode: String): Call<GetPointDataResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * endDate is nullable while startDate is not, so an override must handle an open range, unlike
     * getPointIssues and getCalls, which require both dates.
     */
    override fun getPhotoReports(pointCode: String, startDate: DateParam, endDate: DateParam?): Call<GetPhotoReportsResponse> {
        throw UnsupportedOperationException()
    }

    override fun getReportPhotos(pointCode: String, reportDate: DateParam): Call<GetReportPhotosResponse> {
        throw UnsupportedOperationException()
    }

    override fun getAudits(pointCode: String): Call<AuditReportListResponseData> {
        throw UnsupportedOperationException()
    }

    override fun getAuditPhotos(pointCode: String, auditDate: DateParam): Call<GetAuditPhotosResponse> {
        throw UnsupportedOperationException()
    }

    override fun getPointIssues(pointCode: String, startDate: DateParam, endDate: DateParam): Call<GetPointIssuesResponse> {
        throw UnsupportedOperationException()
    }

    override fun getIssueDetails(issueId: String): Call<IssueDetails> {
        throw UnsupportedOperationException()
    }

    /**
     * image is a non-null part here, whereas uploadAuditImage accepts a null part.
     */
    override fun uploadIssueImage(issueId: String, attachmentType: String, image: MultipartBody.Part): Call<SimpleResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * signCode may be null, and the update arrives inside SerializeToJson, so an override receives
     * the wrapper rather than a bare IssueUpdateDto.
     */
    override fun sendIssueUpdate(signCode: String?, issueUpdate: SerializeToJson<IssueUpdateDto>): Call<SimpleResponse> {
        throw UnsupportedOperationException()
    }

    override fun getCalls(pointCode: String, startDate: DateParam, endDate: DateParam): Call<GetCallsResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * All four readings arrive as String, not numbers, so any parsing or validation falls to an
     * override.
     */
    override fun closeFuelReport(odometer: String, townKm: String, regionKm: String, fuel: String): Call<String> {
        throw UnsupportedOperationException()
    }

    override fun sendPushToken(token: String?): Call<SimpleResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * partMap holds the named text parts and file the binary part; both are required, and an empty
     * map is not rejected here.
     */
    override fun uploadPhotoReportImage(partMap: Map<String, RequestBody>,
                                        file: MultipartBody.Part): Call<SimpleResponse> {
        throw UnsupportedOperationException()
    }

    override fun uploadPhotoReportVideo(partMap: Map<String, RequestBody>,
                                        file: MultipartBody.Part): Call<SimpleResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * Unlike the two upload methods above, this one takes no MultipartBody.Part, only the partMap
     * entries.
     */
    override fun uploadPhotoReportVideoFtp(partMap: Map<String, RequestBody>): Call<SimpleResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * file is nullable, so an override must cope with an audit upload that carries only the map's
     * parts.
     */
    override fun uploadAuditImage(partMap: Map<String, RequestBody>, file: MultipartBody.Part?): Call<SimpleResponse> {
        throw UnsupportedOperationException()
    }

    override fun retrieveRecipes(deviceCode: String): Call<String> {
        throw UnsupportedOperationException()
    }

    override fun getIdleDays(deviceCode: String, startDate: DateParam, endDate: DateParam): Call<GetIdleTimeResponse> {
        throw UnsupportedOperationException()
    }

    override fun getIdleTranscript(deviceCode: String, date: String): Call<GetIdleTranscriptResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * This is the only endpoint here whose bounds are DateTimeParam rather than DateParam, so an
     * override must not treat them as DateParam.
     */
    override fun getIdleScreenshots(pointCode: String, deviceCode: String, from: DateTimeParam, to: DateTimeParam): Call<GetIdleScreenshotsResponse> {
        throw UnsupportedOperationException()
    }

    override fun getDrinksStatistics(deviceCode: String, startDate: DateParam, endDate: DateParam): Call<GetDrinksStatisticsResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * Returns the same GetDrinksStatisticsResponse type as getDrinksStatistics, selected by
     * pointCode instead of deviceCode, so one response builder can serve both overrides.
     */
    override fun getPointTotalDrinkStatistics(pointCode: String,
                                              startDate: DateParam, endDate: DateParam): Call<GetDrinksStatisticsResponse> {
        throw UnsupportedOperationException()
    }

    override fun getFlushingsInfo(deviceCode: String, startDate: DateParam, endDate: DateParam): Call<GetFlushingInfoResponse> {
        throw UnsupportedOperationException()
    }

    override fun getServiceCounters(deviceCode: String): Call<GetServiceCountersResponse> {
        throw UnsupportedOperationException()
    }
    
    override fun getIssuesCount(): Call<GetIssuesCountResponse> {
        throw UnsupportedOperationException()
    }

    override fun getExistingChecklist(checklistNumber: String, checklistDate: String): Call<CheckListPoints> {
        throw UnsupportedOperationException()
    }

    override fun getNewChecklist(checklistCode: String): Call<CheckListPoints> {
        throw UnsupportedOperationException()
    }

    /**
     * The last three parameters are nullable; only checklistCode, pointCode and checklistData must
     * always be supplied.
     */
    override fun setNewChecklist(checklistCode: String, pointCode: String, checklistData: NewCheckListPoints,
                                 checklistNumber: String?, signCode: String?, unitCode: String?): Call<String> {
        throw UnsupportedOperationException()
    }

    /**
     * Both mark-as-viewed calls return GetIssuesCountResponse, the same type as getIssuesCount, so
     * an override can reuse one counter response for all three.
     */
    override fun markIssueAsViewed(issueId: String): Call<GetIssuesCountResponse> {
        throw UnsupportedOperationException()
    }

    override fun markIssuesAsViewed(): Call<GetIssuesCountResponse> {
        throw UnsupportedOperationException()
    }

    override fun getServerImages(): Call<String> {
        throw UnsupportedOperationException()
    }

    /**
     * interval is a plain Int with no bounds enforced here; zero or negative values matter only to
     * an override.
     */
    override fun getGraph(deviceCode: String, startDate: DateParam, endDate: DateParam, interval: Int): Call<GetGraphResponse> {
        throw UnsupportedOperationException()
    }

    override fun getButtons(deviceCode: String): Call<List<GetButtonsResponseItem>> {
        throw UnsupportedOperationException()
    }

    override fun getTeamVortexSummary(
            lotteryCode: String, pointCode: String): Call<GetTeamVortexSummaryResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * Parameter names should stay as PelvivikApi declares them. Kotlin warns when an override
     * renames a parameter, and a call through a PelvivikApiStub-typed reference binds named
     * arguments by the names written here.
     */
    override fun getTeamVortexReport(
            lotteryCode: String,
            pointCode: String,
            startTimestamp: DateParam,
            endTimestamp: DateParam,
            prizeCategory: PelvivikApi.TeamVortexPrizeCategory)
            : Call<GetTeamVortexReportResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * Takes the same five arguments as getTeamVortexReport plus periodicity, and both enum types
     * are nested in PelvivikApi.
     */
    override fun getTeamVortexDynamic(
            lotteryCode: String,
            pointCode: String,
            startTimestamp: DateParam,
            endTimestamp: DateParam,
            prizeCategory: PelvivikApi.TeamVortexPrizeCategory,
            periodicity: PelvivikApi.TeamVortexDynamicPeriodicity)
            : Call<GetTeamVortexDynamicResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * deviceCodes comes wrapped in ListParam rather than as a bare List, and the override must
     * keep that wrapper type.
     */
    override fun moveDevices(deviceCodes: ListParam<String>, destinationPoint: String): Call<String> {
        throw UnsupportedOperationException()
    }

    override fun prepareFiles(files: FileCodesParam): Call<SimpleResponse> {
        throw UnsupportedOperationException()
    }

    override fun getCheckListKinds(pointCode: String): Call<GetCheckListKindsResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * fromDate and toDate are Long values, while most other date ranges in this class use
     * DateParam.
     */
    override fun getCheckLists(pointCode: String, fromDate: Long, toDate: Long): Call<GetCheckListsResponse> {
        throw UnsupportedOperationException()
    }

    override fun getPushSubscriptions(): Call<List<GetPushSubscriptionsResponseItem>> {
        throw UnsupportedOperationException()
    }

    override fun setPushSubscriptionStatus(pointCode: String, status: Boolean): Call<SimpleResponse> {
        throw UnsupportedOperationException()
    }

    override fun getStock(): Call<GetStockResponse> {
        throw UnsupportedOperationException()
    }

    override fun getRecommendedPartReasons(): Call<GetRecommendedPartReasonsResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * version is an Int here, unlike the nullable String version taken by getNomenclature and
     * getOperations.
     */
    override fun logUsage(version: Int): Call<SimpleResponse> {
        throw UnsupportedOperationException()
    }

    override fun getIssueAttachmentTypes(): Call<GetIssueAttachmentTypesResponse> {
        throw UnsupportedOperationException()
    }

    override fun sendLanguageUpdate(): Call<String> {
        throw UnsupportedOperationException()
    }

    override fun resetPassword(loginOrEmail: String): Call<SimpleResponse> {
        throw UnsupportedOperationException()
    }

    /**
     * The result is a map from String keys to items, not a wrapper object, so an override builds
     * the map directly.
     */
    override fun getEquipmentTypes(): Call<Map<String, GetEquipmentTypesResponseItem>> {
        throw UnsupportedOperationException()
    }

    override fun getCashDeskComparisonReport(pointCode: String, fromDate: DateParam, toDate: DateParam): Call<GetCashDeskComparisonReport> {
        throw UnsupportedOperationException()
    }

    /**
     * importance is an Int with no range checked here, so its meaning is left entirely to an
     * override.
     */
    override fun getEvents(deviceCode: String, fromDate: DateParam, toDate: DateParam, importance: Int): Call<List<GetEventsResponseItem>> {
        throw UnsupportedOperationException()
    }
}
