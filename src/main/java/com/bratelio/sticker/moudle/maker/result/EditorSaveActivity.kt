/*
 * Hosts the save step of the maker flow. The companion's start packs the data, tags, template ids,
 * classification, portal and process into an intent, and onCreate unpacks them into an
 * EditorSaveFragment that is kept in the container under the tag "EditorSaveResult". showTagEditor
 * places a TagEditorFragment over that result fragment on the back stack, so it may only be called
 * after onCreate has set resultFragment. When the activity is recreated, the tagged fragment is
 * picked up again instead of being built anew.
 */
package com.bratelio.sticker.moudle.maker.result

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import app.base.ResultActivity
import app.binding.ActivityEditorSaveBinding
import com.style.personal.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import core.AppContext
import logging.Logger2

class EditorSaveActivity : ResultActivity() {

    private lateinit var binding: ActivityEditorSaveBinding
    /**
     * Set in onCreate, either to the restored fragment or to a new one; showTagEditor dereferences
     * it with !!.
     */
    private var resultFragment: EditorSaveFragment? = null
    private var portal: String = "Unknown"

    companion object EditorSaveLauncher {

        fun start(
            context: Context,
            dataList: ArrayList<String>,
            tags: ArrayList<String>,
            templateIds: ArrayList<String?>,
            classification: String,
            portal: String,
            process: ToolsMakerProcess,
        ) {
            Logger2.debug(
                "EditSave", """ 
dataList       -> $dataList
tags           -> $tags
tempIds        -> $templateIds
classification -> $classification
portal         -> $portal
extraFlags     -> $process
"""
            )
            val targetIntent = Intent(context, EditorSaveActivity::class.java)
            targetIntent.putExtra("portal", portal)
            targetIntent.putExtra("data", dataList)
            // Tags, template ids and classification are put only when they are non-empty, so
            // onCreate treats them as optional. Data and portal are always put, and the !! reads
            // in onCreate rely on that.
            if (tags.isNotEmpty()) {
                targetIntent.putExtra("tags", tags)
            }
            if (templateIds.isNotEmpty()) {
                targetIntent.putExtra("templateIds", templateIds)
            }
            if (!TextUtils.isEmpty(classification)) {
                targetIntent.putExtra("classification", classification)
            }
            // A process that is not Parcelable is stored as a null extra, and the fragment then
            // receives null.
            targetIntent.putExtra(
                "process",
                process as? Parcelable
            )
            context.startActivity(targetIntent)
        }
    }

    fun showTagEditor(url: String, tags: ArrayList<String>) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The result fragment is hidden rather than removed. The back-stack entry lets a back
        // press reverse this transaction and show the result fragment again.
        fragmentTransaction.hide(resultFragment!!)
        val editorFragment =
            TagEditorFragment.newInstance(url, tags)
        fragmentTransaction.add(R.id.container, editorFragment)
        fragmentTransaction.show(editorFragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipLoading(true)
        super.onCreate(savedInstanceState)
        portal = intent.getStringExtra("portal") ?: "Unknown"
        binding = ActivityEditorSaveBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        setPageSource("EditorSave")
        Analytics.logEventWithParams(
            AppContext.getContext(), "EditorSave",
            Analytics.newParams()
                .put("portal", portal)
                .build(), "Open"
        )
        // Both lists start out empty, so a missing or empty extra gives an empty list instead of
        // null.
        val tags = ArrayList<String>()
        val tempIds = ArrayList<String>()
        if (intent.hasExtra("tags")) {
            val extraTags = intent.getStringArrayListExtra("tags")
            if (extraTags != null && extraTags.isNotEmpty()) {
                tags.addAll(extraTags)
            }
        }
        if (intent.hasExtra("templateIds")) {
            val extraTempIds = intent.getStringArrayListExtra("templateIds")
            if (extraTempIds != null && extraTempIds.isNotEmpty()) {
                tempIds.addAll(extraTempIds)
            }
        }
        // After recreation the fragment manager has already restored the fragment committed under
        // this tag. Returning early keeps that instance rather than replacing it with a fresh one
        // built from the intent.
        if (savedInstanceState != null) {
            val restored = supportFragmentManager.findFragmentByTag("EditorSaveResult") as? EditorSaveFragment
            if (restored != null) {
                resultFragment = restored
                return
            }
        }
        resultFragment = EditorSaveFragment.newInstance(
            intent.getStringArrayListExtra("data")!!,
            tags,
            tempIds,
            intent.getStringExtra("classification") ?: "",
            intent.getStringExtra("portal")!!,
            intent.getParcelableExtra("process")
        )
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The tag given here is what the lookup on recreation searches for, so the two strings
        // must stay the same.
        fragmentTransaction.replace(R.id.container, resultFragment!!, "EditorSaveResult")
        fragmentTransaction.commit()
    }

}
