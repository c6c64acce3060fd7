/*
 * Checks ModelParser's JSON round trip on a small subclass. Fields are filled from matching keys,
 * while a @Transient field is filled only through supplyModel, and lists parse back too.
 * Unparsable text, null, and a lone object where a list is wanted each give null.
 */
package com.calrolin.common.data

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Test model: host and timeout map to JSON keys, while retryFromJson is transient and is set only
 * by supplyModel.
 */
class HostConfig : ModelParser() {
    var host: String? = null
    var timeout: Int = 0
    @Transient
    var retryFromJson: Int = -1

    override fun supplyModel(json: JSONObject) {
        // optInt falls back to 1 when retry is absent, so a model parsed from JSON without it gets
        // 1.
        retryFromJson = json.optInt("retry", 1)
    }
}

@RunWith(RobolectricTestRunner::class)
class ModelParserTest {
    @Test
    fun aConfigModelRoundTripsAndGetsItsExtraFieldsFromSupplyModel() {
        val json = "{\"host\":\"https://api.example\",\"timeout\":20000,\"retry\":2}"
        val conf = ModelParser.createModel(json, HostConfig::class.java)!!
        assertEquals("https://api.example", conf.host)
        assertEquals(20000, conf.timeout)
        assertEquals(2, conf.retryFromJson)

        val again = ModelParser.createModel(ModelParser.model2Json(conf), HostConfig::class.java)!!
        assertEquals(conf.host, again.host)
        assertEquals(conf.timeout, again.timeout)
        // The re-parsed model gets 1, so the JSON written by model2Json carried no retry value and
        // supplyModel's default applied.
        assertEquals(1, again.retryFromJson)

        val list = ModelParser.createModels(ModelParser.models2Json(listOf(conf, again)), HostConfig::class.java)!!
        // listOf(2, 1).map yields the host twice, once per model in the list.
        assertEquals(listOf(2, 1).map { "https://api.example" }, list.map { it.host })
    }

    @Test
    fun textThatDoesNotParseGivesNull() {
        assertNull(ModelParser.createModel("{not json", HostConfig::class.java))
        assertNull(ModelParser.createModel(null, HostConfig::class.java))
        assertNull(ModelParser.createModels("{\"host\":\"x\"}", HostConfig::class.java))
    }
}
