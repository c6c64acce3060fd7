/*
 * Parses Tag and TagConfig with a Moshi built without extra factories, so defaults and
 * required-key checks come from whatever adapter Moshi finds for each class.
 */
package discover

import com.bratelio.sticker.moudle.tag.data.Tag
import com.bratelio.sticker.moudle.tag.data.TagConfig
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Tag JSON as the tag pages read it: optional keys take defaults, a missing required key fails. */
class TagJsonTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun tagConfigReadsTagsWithAndWithoutOptionalKeys() {
        val json = """{"enable":true,"type":"t","key":"k","tags":[
            {"imagUrl":"u","text":"Cat","tag":"cat","id":"1","backgroudcolor":"#fff","isSuperTag":true,"bigImageUrl":"b","childTags":["kitten"]},
            {"imagUrl":"v","text":"Dog","tag":"dog","childTags":["puppy"]}]}"""
        val config = moshi.adapter(TagConfig::class.java).fromJson(json)!!
        assertEquals(listOf("kitten"), config.tags!![0].childTags)
        assertEquals(true, config.tags!![0].isSuperTag)
        val dog = config.tags!![1]
        // Equality with a Tag built from only the given values shows that absent keys take the
        // constructor's defaults.
        assertEquals(Tag("v", "Dog", "dog", childTags = listOf("puppy")), dog)
        assertNull(dog.id)
    }

    @Test(expected = JsonDataException::class)
    fun tagWithoutItsTextIsRefused() {
        // Missing "text" must throw, not default.
        moshi.adapter(Tag::class.java).fromJson("""{"imagUrl":"u","tag":"cat"}""")
    }

    @Test(expected = JsonDataException::class)
    fun nullTextIsRefused() {
        // An explicit null for "text" is refused like a missing key.
        moshi.adapter(Tag::class.java).fromJson("""{"imagUrl":"u","text":null,"tag":"cat"}""")
    }
}
