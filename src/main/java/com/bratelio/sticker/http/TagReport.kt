package com.bratelio.sticker.http

import android.content.Context
import com.calrolin.common.utils.IoUtils

/** Sends the tags that a user picked on a tag screen to the server's tag log, one entry a tag. */
object TagReport {
    @JvmStatic
    fun reportTags(context: Context, portal: String, tags: List<String>) {
        for (tag in tags) {
            val id = IoUtils.toHashId(tag.lowercase())
            HttpApiHelper.post("/r/t/tag/{id}/searchLog", null, mapOf("id" to id, "name" to tag, "portal" to portal),
                mapOf("id" to id), listener = object : HttpCallback<Result> {
                    override fun onSuccess(result: Result) {}
                    override fun onFailure(result: Result) {}
                })
        }
    }
}
