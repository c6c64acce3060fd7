/*
 * Finds a sticker folder through Storage Access Framework tree permissions and lists and caches
 * its sticker files. requestFolderAccess opens the system folder picker. onActivityResult then
 * persists read/write access to the chosen tree and releases the other read/write grants. Later
 * calls walk from the persisted tree URI to the folder named by a fixed string. loadStickerUris
 * keeps the matching child document URIs in memory and stores their shortened names in the
 * key-value store. Most failures are swallowed and come back as null or an empty list.
 */
package app.ui

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import core.AppContext
import cache.CacheHelper
import com.calrolin.common.utils.IoUtils
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import log.Logger
import storage.KeyValueStore

/**
 * Storage Access Framework helpers for WhatsApp's sticker folder.
 */
object SafHelper {

    /**
     * Filled only by a successful loadStickerUris and returned as this same list instance. No
     * locking is used.
     */
    private val cachedUris = ArrayList<Uri>()

    @JvmStatic
    fun onActivityResult(resultCode: Int, data: Intent?) {
        // Only a successful result that carries a non-null URI gets persisted; every other result
        // is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                persistUriPermission(uri)
            }
        }
    }

    @JvmStatic
    fun cacheStickerFile(uri: Uri): File? {
        try {
            val cachePath = getStickerCacheDir()
            if (!cachePath.exists())
                cachePath.mkdirs()

            // The whole document is read into memory. A null stream makes bytes null, so the
            // method returns null.
            val bytes = AppContext.getContext().contentResolver.openInputStream(uri)?.use {
                it.readBytes()
            }

            if (bytes != null) {
                val messageDigest = MessageDigest.getInstance("MD5")
                val theMD5digest = messageDigest.digest(bytes)
                // BigInteger drops leading zero digits, and padStart restores the full 32 hex
                // characters; for example, a digest starting with byte 0x0a would otherwise lose
                // its leading 0.
                val md5 = BigInteger(1, theMD5digest).toString(16).padStart(32, '0')
                val filename = "sticker_wa_$md5.webp"
                val file = File(cachePath, filename)

                if (!file.exists()) {
                    file.writeBytes(bytes)
                } else {
                    // An existing file of the same length is kept as it is; a different length
                    // means it gets rewritten with the new bytes.
                    if (file.length() != bytes.size.toLong()) {
                        file.delete()
                        file.writeBytes(bytes)
                    }
                }

                return file
            }
        } catch (t: Throwable) {
            // any failure yields null
        }
        return null
    }

    @JvmStatic
    fun getStickerFolder(): DocumentFile? {
        // Searches depth-first from the root tree for the first document with this exact display
        // name.
        return getWaRootFolder()?.findFileByName("WhatsApp Stickers")
    }

    @JvmStatic
    fun getWhatsAppUris(): List<Uri>? {
        // Keeps persisted URIs whose string contains either fixed marker. The result is null, not
        // empty, when nothing is persisted.
        return getPersistedUris()?.filter {
            it.toString().let { str -> str.contains("WhatsApp") || str.contains("Android") }
        }
    }

    private fun isWritableFlags(flags: Long): Boolean {
        var f = flags.toInt()
        // Either capability counts; for example, flags with only the delete bit set still return
        // true.
        return (f and DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0 ||
                (f and DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0
    }


    @JvmStatic
    fun getWaRootFolder(): DocumentFile? {
        val waUris = getWhatsAppUris()
        // Only the first matching URI is used as the tree root.
        return if (waUris.isNullOrEmpty())
            null
        else
            DocumentFile.fromTreeUri(
                AppContext.getContext(),
                waUris.first()
            )
    }

    @JvmStatic
    fun getStickerCacheDir(): File {
        // Prefers external cache storage and falls back to internal cache when that is
        // unavailable.
        val cacheFolder = AppContext.getContext().externalCacheDir
            ?: AppContext.getContext().cacheDir
        return File("$cacheFolder/wa_stickers/")
    }

    @JvmStatic
    fun isScopedStorageApi(): Boolean {
        // True only from the API level after Q onward.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
    }

    @JvmStatic
    fun loadStickerUris(refresh: Boolean): List<Uri> {
        // An earlier empty result is never served from memory, so it always triggers a new query.
        val memoryCache = !refresh && cachedUris.isNotEmpty()
        if (memoryCache)
            return cachedUris

        val stickerUris = kotlin.runCatching {
            // A missing folder throws here; runCatching turns that into an empty list and leaves
            // cachedUris unchanged.
            val stickerFolder = getStickerFolder()!!
            val res = stickerFolder.uri.listChildDocUris(StickerNameFilter).toList()


            // keep only the part of each uri after the sticker folder's document prefix
            val cacheNameList = res.map {
                // Removes the fixed folder prefix wherever it occurs; a URI without it keeps its
                // full string.
                it.toString().replace(
                    "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia/document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp%20Stickers%2F",
                    ""
                )
            }

            val store = KeyValueStore.getInstance()
            // Stores at most the first 900 names.
            CacheHelper.put(
                store,
                "wasticker_doc_cache_names",
                cacheNameList.subList(0, cacheNameList.size.coerceAtMost(900))
            )
            cachedUris.clear()
            cachedUris.addAll(res)

            cachedUris
        }.getOrElse {
            ArrayList()
        }
        return stickerUris
    }

    private object StickerNameFilter : (String) -> Boolean {
        override fun invoke(name: String): Boolean {
            // Example: "STK-1.WEBP" passes because the suffix check ignores case, while
            // "IMG-1.webp" fails the prefix.
            return name.startsWith("STK") && name.endsWith("webp", true)
        }
    }

    @JvmStatic
    fun requestFolderAccess(activity: Activity) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        // The intent asks only for read access here, while persistUriPermission later takes read
        // and write.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // An initial location is suggested only on API 26 and later. If building it fails, the
        // picker still opens, just without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            runCatching {
                var waPermissionUri =
                    Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia")
                waPermissionUri =
                    DocumentFile.fromTreeUri(AppContext.getContext(), waPermissionUri)?.uri
                if (waPermissionUri != null) {
                    intent.putExtra(
                        DocumentsContract.EXTRA_INITIAL_URI,
                        waPermissionUri
                    )
                }
            }
        }
        activity.startActivityForResult(intent, 2333)
    }

    @JvmStatic
    fun getPersistedUris(): List<Uri>? {
        Logger.v("SAFHelper", "permissionUri: ${AppContext.getContext().contentResolver.persistedUriPermissions}")
        // takeWhile keeps only the leading run of read-and-write grants and stops at the first
        // grant lacking either.
        val perms = AppContext.getContext().contentResolver.persistedUriPermissions.takeWhile {
            it.isReadPermission && it.isWritePermission
        }
        return if (perms.isNotEmpty()) {
            perms.map { it.uri }
        } else {
            null
        }
    }

    private fun persistUriPermission(treeUri: Uri) {
        val contentResolver = AppContext.getContext().contentResolver
        val takeFlags: Int =
            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        // The new grant is taken before the loop, so it is never among those released.
        contentResolver.takePersistableUriPermission(treeUri, takeFlags)

        for (perms in contentResolver.persistedUriPermissions) {
            // Release old permissions, if any.
            if (perms.isReadPermission && perms.isWritePermission && perms.uri != treeUri) {
                // Afterwards, the chosen tree is the only persisted grant with both read and
                // write.
                contentResolver.releasePersistableUriPermission(perms.uri, takeFlags)
            }
        }
    }

    fun DocumentFile.findFileByName(target: String): DocumentFile? {
        if (this.name == target)
            return this
        // Each child's name is checked before the search descends into it, so a match at a
        // shallower level inside an earlier child is found first.
        val files = listFiles()
        for (file in files) {
            if (file.name == target)
                return file
            val document = file.findFileByName(target)
            if (document != null)
                return document
        }
        return null
    }


    fun Uri.listChildDocUris(
        condition: (name: String) -> Boolean
    ): List<Uri> {
        var cursor: Cursor? = null
        val res = ArrayList<Uri>()
        try {
            val contentResolver: ContentResolver = AppContext.getContext().contentResolver
            // Lists only the direct children of this document; the search does not recurse.
            val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                this,
                DocumentsContract.getDocumentId(this)
            )

            cursor = contentResolver.query(
                childrenUri, arrayOf(
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_FLAGS
                ),
                null,
                null,
                null
            )
            // A null cursor throws here; the catch below swallows it and leaves an empty result.
            while (cursor!!.moveToNext()) {
                val name = cursor.getString(1)
                // Column indexes follow the projection above: 0 is the document id, 1 the display
                // name, 2 the flags.
                if (condition(name) && isWritableFlags(cursor.getLong(2))) {
                    val docUri =
                        DocumentsContract.buildDocumentUriUsingTree(this, cursor.getString(0))
                    res.add(docUri)
                }
            }
        } catch (t: Throwable) {
        }
        // Runs whether or not the query failed. If an error came midway, the URIs collected before
        // it are still returned.
        IoUtils.closeQuietly(cursor)
        Logger.v("SAFHelper", "listChildDocUris: $res")
        return res
    }
}
