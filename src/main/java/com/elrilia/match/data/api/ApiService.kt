package com.elrilia.match.data.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so they resolve against the Retrofit base URL, which must end with
 * a slash.
 */
interface ApiService {
    @GET("health")
    suspend fun health(): ApiEnvelope<Map<String, Boolean>>

    @POST("auth/register")
    suspend fun register(@Body body: AuthRequest): ApiEnvelope<AuthData>

    @POST("auth/login")
    suspend fun login(@Body body: AuthRequest): ApiEnvelope<AuthData>

    @GET("profiles/me")
    suspend fun me(): ApiEnvelope<MeData>

    @GET("wallet")
    suspend fun wallet(): ApiEnvelope<WalletData>

    /**
     * Pages start at 1; per_page differs between endpoints, 30 here.
     */
    @GET("wallet/history")
    suspend fun walletHistory(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 30
    ): ApiEnvelope<WalletHistoryData>

    @POST("auth/email/verification/request")
    suspend fun requestEmailVerification(): ApiEnvelope<EmailVerificationRequestData>

    @GET("profiles")
    suspend fun profiles(
        @Query("gender") gender: String? = null,
        @Query("min_age") minAge: Int? = null,
        @Query("max_age") maxAge: Int? = null,
        @Query("limit") limit: Int? = null
    ): ApiEnvelope<ProfilesData>

    /**
     * JvmSuppressWildcards keeps the type Map<String, Any> instead of a wildcard type, so Retrofit
     * can find a converter for the body.
     */
    @PUT("profiles/me")
    suspend fun updateMe(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope<MeData>

    /**
     * The part has no annotation name, so the MultipartBody.Part must carry its own form-data name
     * and filename.
     */
    @Multipart
    @POST("profiles/avatar")
    suspend fun uploadAvatar(
        @Part file: MultipartBody.Part
    ): ApiEnvelope<AvatarData>

    /**
     * slot_index is sent as a separate text part, so the number must be wrapped in a RequestBody.
     */
    @Multipart
    @POST("profiles/photos")
    suspend fun uploadProfilePhoto(
        @Part file: MultipartBody.Part,
        @Part("slot_index") slotIndex: RequestBody
    ): ApiEnvelope<ProfilePhotoUploadData>

    /**
     * Returns the whole profile, so the caller can refresh its state without a second request.
     */
    @DELETE("profiles/photos/{photoId}")
    suspend fun deleteProfilePhoto(
        @Path("photoId") photoId: Int
    ): ApiEnvelope<MeData>

    /**
     * Like delete, this returns MeData with the photo list after the change.
     */
    @POST("profiles/photos/{photoId}/main")
    suspend fun setMainProfilePhoto(
        @Path("photoId") photoId: Int
    ): ApiEnvelope<MeData>

    @POST("like")
    suspend fun like(@Body body: LikeRequest): ApiEnvelope<LikeData>

    @POST("pass")
    suspend fun pass(@Body body: LikeRequest): ApiEnvelope<LikeData>

    @POST("send_message")
    suspend fun sendMessage(@Body body: SendMessageRequest): ApiEnvelope<SendMessageData>

    /**
     * Defaults to 50 messages per page, more than the 20 used for matches.
     */
    @GET("messages/{userId}")
    suspend fun messages(
        @Path("userId") userId: Int,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 50
    ): ApiEnvelope<MessagesData>

    @POST("messages/{userId}/read")
    suspend fun markMessagesRead(
        @Path("userId") userId: Int
    ): ApiEnvelope<MarkReadData>
    @GET("unread")
    suspend fun unread(): ApiEnvelope<UnreadData>

    @GET("chat/stats")
    suspend fun chatStats(): ApiEnvelope<ChatStatsData>

    @POST("messages/{id}/report")
    suspend fun reportMessage(
        @Path("id") id: Int,
        @Body body: MessageReportRequest
    ): ApiEnvelope<Unit>

    @DELETE("messages/{id}")
    suspend fun deleteMessage(@Path("id") id: Int): ApiEnvelope<Unit>
    @GET("matches")
    suspend fun matches(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20
    ): ApiEnvelope<MatchesData>

    @GET("who_liked_me")
    suspend fun whoLikedMe(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20
    ): ApiEnvelope<UsersPageData>

    @GET("who_liked_me/summary")
    suspend fun whoLikedMeSummary(): ApiEnvelope<LikesSummaryData>

    @GET("favorites")
    suspend fun favorites(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20
    ): ApiEnvelope<FavoritesData>

    @POST("favorites")
    suspend fun addFavorite(@Body body: FavoriteRequest): ApiEnvelope<FavoriteDto>

    @DELETE("favorites/{userId}")
    suspend fun removeFavorite(@Path("userId") userId: Int): ApiEnvelope<FavoriteRemoveData>

    @POST("block_user")
    suspend fun blockUser(@Body body: BlockUserRequest): ApiEnvelope<BlockActionData>

    @POST("unblock_user")
    suspend fun unblockUser(@Body body: BlockUserRequest): ApiEnvelope<BlockActionData>

    @GET("blocked_users")
    suspend fun blockedUsers(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 50
    ): ApiEnvelope<BlockedUsersData>

    @POST("report_user")
    suspend fun reportUser(@Body body: ReportRequest): ApiEnvelope<ReportResultData>

    @POST("delete_account")
    suspend fun deleteAccount(): ApiEnvelope<DeleteAccountData>

    @GET("profile_views")
    suspend fun profileViews(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 30
    ): ApiEnvelope<ProfileViewsData>

    @POST("view_profile")
    suspend fun viewProfile(@Body body: ViewProfileRequest): ApiEnvelope<ViewActionData>

    @GET("gifts")
    suspend fun gifts(): ApiEnvelope<GiftsData>

    @POST("send_gift")
    suspend fun sendGift(@Body body: SendGiftRequest): ApiEnvelope<SendGiftData>

    @GET("users/{userId}/gifts")
    suspend fun userGifts(
        @Path("userId") userId: Int,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 30
    ): ApiEnvelope<UserGiftsData>

    /**
     * The default body lets callers write buyVip() and still send a JSON object.
     */
    @POST("buy_vip")
    suspend fun buyVip(@Body body: VipPurchaseRequest = VipPurchaseRequest()): ApiEnvelope<VipData>

    @POST("buy_boost")
    suspend fun buyBoost(): ApiEnvelope<BoostData>

    /**
     * Takes an explicit request body; the other purchase calls here take none.
     */
    @POST("dev/add_coins")
    suspend fun devAddCoins(@Body body: DevTopUpRequest): ApiEnvelope<DevTopUpData>

    @POST("daily_bonus")
    suspend fun dailyBonus(): ApiEnvelope<DailyBonusData>

    // ---------- Live Streaming ----------
    @GET("live/active")
    suspend fun activeLiveSessions(): ApiEnvelope<LiveActiveData>

    /**
     * As with buyVip, the default request lets the call take no arguments.
     */
    @POST("live/start")
    suspend fun startLive(@Body body: LiveStartRequest = LiveStartRequest()): ApiEnvelope<LiveTokenData>

    @POST("live/{sessionId}/join")
    suspend fun joinLive(@Path("sessionId") sessionId: Int): ApiEnvelope<LiveTokenData>

    @GET("live/{sessionId}")
    suspend fun liveDetails(@Path("sessionId") sessionId: Int): ApiEnvelope<LiveDetailsData>

    /**
     * Reply data is an untyped map; values keep the JSON types the converter chose.
     */
    @POST("live/{sessionId}/stop")
    suspend fun stopLive(@Path("sessionId") sessionId: Int): ApiEnvelope<Map<String, @JvmSuppressWildcards Any>>

    @POST("live/{sessionId}/chat")
    suspend fun sendLiveChat(
        @Path("sessionId") sessionId: Int,
        @Body body: LiveChatRequest
    ): ApiEnvelope<LiveChatData>

    @POST("live/{sessionId}/gift")
    suspend fun sendLiveGift(
        @Path("sessionId") sessionId: Int,
        @Body body: LiveGiftRequest
    ): ApiEnvelope<LiveGiftData>

    /**
     * The session id goes in the path and the image as the only part.
     */
    @Multipart
    @POST("live/{sessionId}/preview")
    suspend fun uploadLivePreview(
        @Path("sessionId") sessionId: Int,
        @Part file: MultipartBody.Part
    ): ApiEnvelope<LivePreviewData>
}
