/*
 * Describes one sticker analytics event that Moshi can turn into JSON and that Android can pass
 * between components as a Parcelable. Most identity fields are filled from app-wide providers when
 * an instance is built. The pseudo-id comes from a companion value that is loaded asynchronously
 * from Firebase Analytics when the class loads. Because that load may finish after items are
 * created, ensurePseudoId lets an existing item pick the value up later.
 */
package com.bratelio.serverAnalysis

import android.os.Parcel
import android.os.Parcelable
import core.AppContext
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.calrolin.uc.UserCenter
import com.squareup.moshi.JsonClass
import app.network.NetworkHost
import log.Logger
import locator.ServiceLocator
import session.SessionIdProvider
import app.ui.UuidUtils

/**
 * Default arguments are evaluated on each construction, so userPseudoId takes whatever the
 * companion holds at that moment, which is an empty string until the Firebase lookup completes.
 */
@JsonClass(generateAdapter = true)
data class Item(
    val uuid: String = UuidUtils.randomUuidNoDash(),
    var timestamp: Long = System.currentTimeMillis(),
    val app: String = ServiceLocator.create(NetworkHost::class.java).superApiVersion,
    val userId: String = UserCenter.getInstance().getUserId() ?: "fake_id",
    var userPseudoId: String = firebaseUserPseudoId,
    val sessionId: String = SessionIdProvider.getSessionId(),
    val type: String = "sticker",
    val portal: String,
    val itemPosition: String,
    val itemId: String,
    val strategy: String,
    var openDetail: String? = null,
    var time: String? = null
) : Parcelable {

    /**
     * Fills in the pseudo-id only while it is still empty, for example on an item built before the
     * lookup finished; a non-empty value is never overwritten.
     */
    fun ensurePseudoId() {
        if (userPseudoId.isEmpty()) {
            userPseudoId = firebaseUserPseudoId
        }
    }

    /**
     * Passes only the first eleven fields by position, so openDetail and time are null in the
     * result, while uuid and timestamp are kept from this item.
     */
    fun copy(): Item {
        return Item(
            uuid, timestamp, app, userId, userPseudoId,
            sessionId, type, portal, itemPosition, itemId, strategy)
    }

    fun refreshTimestamp() {
        timestamp = System.currentTimeMillis()
    }

    override fun describeContents(): Int = 0

    /**
     * This write order is the parcel layout, and createFromParcel must read fields in exactly the
     * same order; only openDetail and time may be written as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(uuid)
        out.writeLong(timestamp)
        out.writeString(app)
        out.writeString(userId)
        out.writeString(userPseudoId)
        out.writeString(sessionId)
        out.writeString(type)
        out.writeString(portal)
        out.writeString(itemPosition)
        out.writeString(itemId)
        out.writeString(strategy)
        out.writeString(openDetail)
        out.writeString(time)
    }

    class ItemCreator : Parcelable.Creator<Item> {
        /**
         * Every field except the last two is asserted non-null, so a parcel holding null in any of
         * those slots throws NullPointerException here.
         */
        override fun createFromParcel(`in`: Parcel): Item {
            return Item(
                `in`.readString()!!, // uuid
                `in`.readLong(), // timestamp
                `in`.readString()!!, // app
                `in`.readString()!!, // userId
                `in`.readString()!!, // userPseudoId
                `in`.readString()!!, // sessionId
                `in`.readString()!!, // type
                `in`.readString()!!, // portal
                `in`.readString()!!, // itemPosition
                `in`.readString()!!, // itemId
                `in`.readString()!!, // strategy
                `in`.readString(), // openDetail
                `in`.readString() // time
            )
        }

        override fun newArray(size: Int): Array<Item?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Shared by every Item and set only inside this companion; it stays empty until the
         * Firebase app instance id arrives.
         */
        var firebaseUserPseudoId: String = ""
            private set

        @JvmField
        val CREATOR: Parcelable.Creator<Item> = ItemCreator()

        // Fetched once when the class is loaded; a failure triggers another fetch.
        init {
            fetchUserPseudoId()
        }

        /**
         * Requests the Firebase app instance id asynchronously; the result is stored by
         * onUserPseudoIdLoaded, and a failure calls this method again.
         */
        fun fetchUserPseudoId() {
            FirebaseAnalytics.getInstance(AppContext.getContext()).appInstanceId
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) onUserPseudoIdLoaded(task)
                }
                .addOnFailureListener { e: Exception ->
                    onUserPseudoIdFailed(e)
                }
        }

        private fun onUserPseudoIdLoaded(task: Task<String>) {
            // A null result is stored as an empty string, so ensurePseudoId still treats the id as
            // missing.
            firebaseUserPseudoId = task.result ?: ""
            Logger.log("FirebaseUPId", "View firebaseUserPseudoId : $firebaseUserPseudoId")
        }

        private fun onUserPseudoIdFailed(e: Exception) {
            Logger.log("FirebaseUPId", " onFail need retry")
            // Retries immediately, with no delay and no limit on attempts.
            fetchUserPseudoId()
        }
    }
}
