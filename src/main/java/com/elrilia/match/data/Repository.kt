/*
 * Wraps the ApiService calls (auth, profiles, likes, favorites, chat, blocking, wallet, gifts,
 * live sessions) so that each one returns the bare payload or throws. Every API response passes
 * through unwrap, which turns the server envelope into its data or into an ApiException. Register
 * and login write the received token into tokenStore only after the envelope succeeds, while
 * logout and deleteAccount clear it. Calls that spend or grant coins emit AppEvent.EconomyChanged
 * on AppEvents after success, and sendGift also emits GiftSent.
 */
package com.elrilia.match.data

import com.elrilia.match.data.api.ApiEnvelope
import com.elrilia.match.data.api.ApiService
import com.elrilia.match.data.api.AuthRequest
import com.elrilia.match.data.api.AvatarData
import com.elrilia.match.data.api.BlockActionData
import com.elrilia.match.data.api.BlockUserRequest
import com.elrilia.match.data.api.BlockedUsersData
import com.elrilia.match.data.api.BoostData
import com.elrilia.match.data.api.ChatStatsData
import com.elrilia.match.data.api.DailyBonusData
import com.elrilia.match.data.api.DeleteAccountData
import com.elrilia.match.data.api.DevTopUpData
import com.elrilia.match.data.api.DevTopUpRequest
import com.elrilia.match.data.api.EmailVerificationRequestData
import com.elrilia.match.data.api.FavoriteDto
import com.elrilia.match.data.api.FavoriteRemoveData
import com.elrilia.match.data.api.FavoriteRequest
import com.elrilia.match.data.api.FavoritesData
import com.elrilia.match.data.api.GiftDto
import com.elrilia.match.data.api.LikeData
import com.elrilia.match.data.api.LikeRequest
import com.elrilia.match.data.api.LikesSummaryData
import com.elrilia.match.data.api.LiveActiveData
import com.elrilia.match.data.api.LiveChatData
import com.elrilia.match.data.api.LiveChatRequest
import com.elrilia.match.data.api.LiveDetailsData
import com.elrilia.match.data.api.LiveGiftData
import com.elrilia.match.data.api.LiveGiftRequest
import com.elrilia.match.data.api.LivePreviewData
import com.elrilia.match.data.api.LiveStartRequest
import com.elrilia.match.data.api.LiveTokenData
import com.elrilia.match.data.api.MarkReadData
import com.elrilia.match.data.api.MatchesData
import com.elrilia.match.data.api.MessageReportRequest
import com.elrilia.match.data.api.MessagesData
import com.elrilia.match.data.api.ProfilePhotoUploadData
import com.elrilia.match.data.api.ProfileViewsData
import com.elrilia.match.data.api.ReportRequest
import com.elrilia.match.data.api.ReportResultData
import com.elrilia.match.data.api.SendGiftData
import com.elrilia.match.data.api.SendGiftRequest
import com.elrilia.match.data.api.SendMessageData
import com.elrilia.match.data.api.SendMessageRequest
import com.elrilia.match.data.api.UnreadData
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.data.api.UserGiftsData
import com.elrilia.match.data.api.UsersPageData
import com.elrilia.match.data.api.ViewActionData
import com.elrilia.match.data.api.ViewProfileRequest
import com.elrilia.match.data.api.VipData
import com.elrilia.match.data.api.VipPurchaseRequest
import com.elrilia.match.data.api.WalletData
import com.elrilia.match.data.api.WalletHistoryData
import com.elrilia.match.events.AppEvent
import com.elrilia.match.events.AppEvents
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

/**
 * Holds no mutable state of its own; the only stored state it touches is the token kept by
 * tokenStore.
 */
class Repository(
    private val api: ApiService,
    private val tokenStore: TokenStore,
) {
    /**
     * The password confirmation and every other field are forwarded as given, with no local
     * comparison or validation.
     */
    suspend fun register(
        username: String,
        email: String,
        password: String,
        passwordConfirm: String,
        firstName: String,
        lastName: String?,
        birthDate: String,
        gender: String,
    ): UserDto {
        val data = unwrap(
            api.register(
                AuthRequest(
                    username = username,
                    email = email,
                    password = password,
                    password_confirm = passwordConfirm,
                    first_name = firstName,
                    last_name = lastName,
                    birth_date = birthDate,
                    gender = gender,
                )
            )
        )
        // Runs only when unwrap returned, so a failed registration leaves any previously stored
        // token untouched.
        tokenStore.save(data.token)
        return data.user
    }

    suspend fun login(loginInput: String, password: String): UserDto {
        val req = if ("@" in loginInput) {
            AuthRequest(email = loginInput, password = password)
        } else {
            AuthRequest(username = loginInput, password = password)
        }

        val data = unwrap(api.login(req))
        // Same ordering as register: the token is stored only after a successful envelope.
        tokenStore.save(data.token)
        return data.user
    }

    /**
     * Only forgets the local token; no request is sent to the API.
     */
    suspend fun logout() {
        tokenStore.clear()
    }

    suspend fun me(): UserDto {
        // Unwraps the envelope and then takes its user field, so the caller never sees the
        // wrapper.
        return unwrap(api.me()).user
    }

    suspend fun requestEmailVerification(): EmailVerificationRequestData =
        unwrap(api.requestEmailVerification())

    /**
     * The map goes to the API without checks, and the user in the response is returned rather than
     * a locally merged copy.
     */
    suspend fun updateMe(fields: Map<String, Any?>): UserDto {
        return unwrap(api.updateMe(fields)).user
    }

    /**
     * Any filter left null is passed to ApiService.profiles as null; only the profiles list of the
     * response is returned.
     */
    suspend fun profiles(
        gender: String? = null,
        minAge: Int? = null,
        maxAge: Int? = null,
        limit: Int? = null,
    ): List<UserDto> {
        return unwrap(api.profiles(gender, minAge, maxAge, limit)).profiles
    }

    suspend fun like(toUserId: Int): LikeData {
        return unwrap(api.like(LikeRequest(toUserId)))
    }

    /**
     * Every paged call starts at page 1, but default sizes differ: 20 here and for favorites, 50
     * for matches, messages and blocked users, 30 for profile views, wallet history and user
     * gifts.
     */
    suspend fun whoLikedMe(page: Int = 1, perPage: Int = 20): UsersPageData {
        return unwrap(api.whoLikedMe(page = page, perPage = perPage))
    }

    suspend fun whoLikedMeSummary(): LikesSummaryData {
        return unwrap(api.whoLikedMeSummary())
    }

    suspend fun favorites(page: Int = 1, perPage: Int = 20): FavoritesData =
        unwrap(api.favorites(page = page, perPage = perPage))

    suspend fun addFavorite(userId: Int): FavoriteDto =
        unwrap(api.addFavorite(FavoriteRequest(user_id = userId)))

    suspend fun removeFavorite(userId: Int): FavoriteRemoveData =
        unwrap(api.removeFavorite(userId))

    suspend fun matches(page: Int = 1, perPage: Int = 50): MatchesData {
        return unwrap(api.matches(page = page, perPage = perPage))
    }

    suspend fun messages(userId: Int, page: Int = 1, perPage: Int = 50): MessagesData {
        return unwrap(api.messages(userId, page = page, perPage = perPage))
    }

    /**
     * clientMsgId is optional and forwarded unchanged; this method neither generates nor checks
     * it.
     */
    suspend fun sendMessage(
        toUserId: Int,
        text: String,
        clientMsgId: String? = null,
    ): SendMessageData {
        return unwrap(
            api.sendMessage(
                SendMessageRequest(
                    toUserId = toUserId,
                    text = text,
                    clientMsgId = clientMsgId,
                )
            )
        )
    }

    suspend fun unread(): UnreadData {
        return unwrap(api.unread())
    }

    suspend fun chatStats(): ChatStatsData =
        unwrap(api.chatStats())

    suspend fun markMessagesRead(peerUserId: Int): MarkReadData =
        unwrap(api.markMessagesRead(peerUserId))

    /**
     * Unlike the other calls, failures come back inside Result instead of being thrown: an
     * HttpException is rewritten by parseHttpError into an ApiException, while an ApiException
     * from unwrap is captured as it is.
     */
    suspend fun deleteMessage(messageId: Int): Result<Unit> = runCatching {
        try {
            unwrap(api.deleteMessage(messageId))
        } catch (e: HttpException) {
            throw parseHttpError(e)
        }
        // The unwrapped payload is discarded; success is reported as Unit.
        Unit
    }

    /**
     * Same Result-based error handling as deleteMessage, with the reason sent in the request body.
     */
    suspend fun reportMessage(messageId: Int, reason: String): Result<Unit> = runCatching {
        try {
            unwrap(api.reportMessage(messageId, MessageReportRequest(reason)))
        } catch (e: HttpException) {
            throw parseHttpError(e)
        }
        Unit
    }

    // Reads error_code and message from the JSON error body, falling back to the HTTP status.
    private fun parseHttpError(e: HttpException): ApiException {
        // A missing or unreadable error body becomes an empty string, so both regexes simply find
        // nothing.
        val body = runCatching { e.response()?.errorBody()?.string() }.getOrNull().orEmpty()
        // Each regex takes the first quoted value for its key, e.g. a body
        // {"error_code":"MSG_NOT_FOUND","message":"Not found"} yields MSG_NOT_FOUND and Not found.
        val code = Regex("\"error_code\"\\s*:\\s*\"([^\"]+)\"").find(body)?.groupValues?.getOrNull(1)
        val msg = Regex("\"message\"\\s*:\\s*\"([^\"]+)\"").find(body)?.groupValues?.getOrNull(1)
        // With no error_code in the body a 404 becomes HTTP_404, and the message falls back to the
        // exception's own status message.
        val finalCode = code ?: "HTTP_${e.code()}"
        val finalMsg = msg ?: e.message()
        return ApiException(errorCode = finalCode, errorMessage = finalMsg)
    }

    /**
     * The event fires inside also, so it runs only after unwrap succeeds; a failed purchase throws
     * before any event. The plan length defaults to 7 days.
     */
    suspend fun buyVip(planDays: Int = 7): VipData =
        unwrap(api.buyVip(VipPurchaseRequest(planDays))).also {
            AppEvents.tryEmit(
                AppEvent.EconomyChanged,
            )
        }

    /**
     * Same success-only EconomyChanged emission as buyVip.
     */
    suspend fun buyBoost(): BoostData =
        unwrap(api.buyBoost()).also {
            AppEvents.tryEmit(
                AppEvent.EconomyChanged,
            )
        }

    suspend fun uploadAvatar(file: File): AvatarData {
        // Content type is chosen from the lower-cased extension: photo.PNG gives image/png, while
        // .jpg, .heic or a file with no extension all fall back to image/jpeg.
        val contentType = when (file.extension.lowercase()) {
            "png" -> "image/png"
            "webp" -> "image/webp"
            "gif" -> "image/gif"
            else -> "image/jpeg"
        }

        val requestBody = file.asRequestBody(contentType.toMediaTypeOrNull())
        // The part is sent under the field name file and keeps the file's own name.
        val part = MultipartBody.Part.createFormData(
            name = "file",
            filename = file.name,
            body = requestBody,
        )

        return unwrap(api.uploadAvatar(part))
    }

    suspend fun uploadProfilePhoto(
        slotIndex: Int,
        file: File,
    ): ProfilePhotoUploadData {
        // Same extension mapping as uploadAvatar.
        val contentType = when (file.extension.lowercase()) {
            "png" -> "image/png"
            "webp" -> "image/webp"
            "gif" -> "image/gif"
            else -> "image/jpeg"
        }

        val requestBody = file.asRequestBody(contentType.toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData(
            name = "file",
            filename = file.name,
            body = requestBody,
        )
        // The slot index travels as a separate text/plain part, e.g. slot 2 is sent as the text 2.
        val slotIndexBody = slotIndex.toString().toRequestBody(
            "text/plain".toMediaTypeOrNull(),
        )
        return unwrap(api.uploadProfilePhoto(part, slotIndexBody))
    }

    /**
     * Both photo edits return the user from the response, so callers get the profile as it is
     * after the change.
     */
    suspend fun deleteProfilePhoto(photoId: Int): UserDto =
        unwrap(api.deleteProfilePhoto(photoId)).user

    suspend fun setMainProfilePhoto(photoId: Int): UserDto =
        unwrap(api.setMainProfilePhoto(photoId)).user

    /**
     * Returns the token saved by register or login, read from tokenStore; the result is nullable.
     */
    suspend fun currentToken(): String? = tokenStore.get()

    suspend fun blockUser(userId: Int): BlockActionData =
        unwrap(api.blockUser(BlockUserRequest(user_id = userId)))

    suspend fun unblockUser(userId: Int): BlockActionData =
        unwrap(api.unblockUser(BlockUserRequest(user_id = userId)))

    suspend fun blockedUsers(page: Int = 1, perPage: Int = 50): BlockedUsersData =
        unwrap(api.blockedUsers(page, perPage))

    suspend fun reportUser(userId: Int, reason: String): ReportResultData =
        unwrap(
            api.reportUser(
                ReportRequest(user_id = userId, reason = reason),
            ),
        )

    suspend fun viewProfile(userId: Int): ViewActionData =
        unwrap(api.viewProfile(ViewProfileRequest(user_id = userId)))

    suspend fun profileViews(page: Int = 1, perPage: Int = 30): ProfileViewsData =
        unwrap(api.profileViews(page, perPage))

    /**
     * The token is cleared only after the envelope confirms deletion; if unwrap throws, the local
     * token stays in place.
     */
    suspend fun deleteAccount(): DeleteAccountData =
        unwrap(api.deleteAccount()).also { tokenStore.clear() }

    suspend fun wallet(): WalletData =
        unwrap(api.wallet())

    suspend fun walletHistory(page: Int = 1, perPage: Int = 30): WalletHistoryData =
        unwrap(api.walletHistory(page, perPage))

    /**
     * Same success-only EconomyChanged emission as buyVip.
     */
    suspend fun claimDailyBonus(): DailyBonusData =
        unwrap(api.dailyBonus()).also {
            AppEvents.tryEmit(
                AppEvent.EconomyChanged,
            )
        }

    suspend fun gifts(): List<GiftDto> =
        unwrap(api.gifts()).gifts

    /**
     * Emits two events in order, EconomyChanged and then GiftSent with the receiver id, both only
     * after success.
     */
    suspend fun sendGift(receiverId: Int, giftId: Int): SendGiftData =
        unwrap(api.sendGift(SendGiftRequest(receiverId = receiverId, giftId = giftId))).also {
            AppEvents.tryEmit(
                AppEvent.EconomyChanged,
            )
            AppEvents.tryEmit(
                AppEvent.GiftSent(receiverId),
            )
        }

    suspend fun activeLiveSessions(): LiveActiveData =
        unwrap(api.activeLiveSessions())

    suspend fun startLive(title: String? = null): LiveTokenData =
        unwrap(api.startLive(LiveStartRequest(title = title)))

    suspend fun liveDetails(sessionId: Int): LiveDetailsData =
        unwrap(api.liveDetails(sessionId))

    suspend fun joinLive(sessionId: Int): LiveTokenData =
        unwrap(api.joinLive(sessionId))

    /**
     * The payload is discarded, but unwrap still throws when the envelope fails or carries no
     * data.
     */
    suspend fun stopLive(sessionId: Int) {
        unwrap(api.stopLive(sessionId))
    }

    suspend fun uploadLivePreview(sessionId: Int, file: File): LivePreviewData {
        // Unlike the profile uploads, the preview is always labelled image/jpeg whatever the
        // file's extension.
        val requestBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData(
            name = "file",
            filename = file.name,
            body = requestBody,
        )
        return unwrap(api.uploadLivePreview(sessionId, part))
    }

    suspend fun sendLiveChat(sessionId: Int, text: String): LiveChatData =
        unwrap(api.sendLiveChat(sessionId, LiveChatRequest(text)))

    /**
     * Emits EconomyChanged after success but, unlike sendGift, no GiftSent event.
     */
    suspend fun sendLiveGift(sessionId: Int, giftId: Int): LiveGiftData =
        unwrap(api.sendLiveGift(sessionId, LiveGiftRequest(giftId)))
            .also {
                AppEvents.tryEmit(
                    AppEvent.EconomyChanged,
                )
            }

    suspend fun userGifts(userId: Int, page: Int = 1, perPage: Int = 30): UserGiftsData =
        unwrap(api.userGifts(userId, page, perPage))

    /**
     * The amount defaults to 100 and, like the purchases, EconomyChanged is emitted only after
     * success.
     */
    suspend fun devAddCoins(amount: Int = 100): DevTopUpData =
        unwrap(api.devAddCoins(DevTopUpRequest(amount))).also {
            AppEvents.tryEmit(
                AppEvent.EconomyChanged,
            )
        }

    /**
     * Returns nothing; the call only throws when the envelope fails or carries no data.
     */
    suspend fun health() {
        unwrap(api.health())
    }
}

/**
 * Returns data only when success is true and data is non-null, so a success with null data throws
 * just as a failure does. The ApiException carries error_code and the server message, or a fixed
 * fallback text when message is null.
 */
internal fun <T> unwrap(envelope: ApiEnvelope<T>): T =
    envelope.data
        ?.takeIf { envelope.success }
        ?: throw ApiException(envelope.error_code, envelope.message ?: "Ошибка запроса")
