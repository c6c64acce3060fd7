package sticker.repair

import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONObject

/**
 * Util class to filter the exif chunk from WebPs
 */
object WebpExifStripper {
    class ExifChunk(val payload: ByteArray, val offset: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ExifChunk) return false
            // Arrays are compared by reference here, while hashCode uses their content.
            if (payload != other.payload) return false
            if (offset != other.offset) return false
            return true
        }

        override fun hashCode(): Int {
            var result = payload.contentHashCode()
            result = 31 * result + offset
            return result
        }

        override fun toString(): String {
            return "Exif(payload=${payload.contentToString()}, offset=$offset)"
        }
    }

    /**
     * Removes the EXIF chunk from the WebP file, unless it is a valid metadata chunk at the end of the file.
     *
     * @param webp The WebP file to remove the exif metadata from.
     *
     */
    @JvmStatic
    @Throws(IOException::class)
    fun stripExif(webp: File) {
        // hasExifChunk is true both when there is no EXIF chunk and when the EXIF chunk is the
        // accepted trailing metadata, so only other EXIF chunks are rewritten.
        if (!hasExifChunk(webp)) {
            rewriteWithoutExif(webp)
        }
    }

    @JvmStatic
    fun hasExifChunk(webp: File): Boolean {
        try {
            val chunk = readExifChunk(webp) ?: return true
            // check if the last chunk is the exif-chunk
            val remainingBytes = webp.length() - (chunk.offset + chunk.payload.size)
            // The EXIF chunk must end the file, with at most one padding byte after it.
            if (remainingBytes > 1) {
                return false
            }
            if (chunk.payload.size > 22) {
                // check if the chunk has our planned header
                val myHeader = byteArrayOf(73, 73, 42, 0, 8, 0, 0, 0, 1, 0, 65, 87, 7, 0, 0, 0, 0, 0, 22, 0, 0, 0)
                val bytes = ByteBuffer.wrap(myHeader)
                bytes.order(ByteOrder.LITTLE_ENDIAN)
                // The template's 4 bytes at offset 14 hold the JSON length, little-endian. A
                // 122-byte payload puts 100 there.
                bytes.putInt(14, chunk.payload.size - 22)
                if (myHeader.contentEquals(chunk.payload.copyOfRange(0, 22))) {
                    // check if the chunk has json
                    val json =
                        String(
                            chunk.payload.copyOfRange(22, chunk.payload.size),
                            Charsets.UTF_8
                        )
                    if (isValidJson(json)) {
                        // so if the chunks contains correct json,
                        // then this normally should be ok
                        return true
                    }
                }
            }
        } catch (ignored: java.lang.Exception) {
        }
        return false
    }

    @Throws(IOException::class)
    private fun rewriteWithoutExif(file: File) {
        val exifChunk = readExifChunk(file) ?: return
        val temp = File.createTempFile("temp", "tmp")
        try {
        java.io.FileInputStream(file).use { fis ->
            java.io.FileOutputStream(temp).use { fos ->
                ByteArrayOutputStream().use { bos ->
                    val RIFFChunkHeaderLength = 8
                    val RIFFHeaderLength = 4
                    val RIFFLength = RIFFChunkHeaderLength + RIFFHeaderLength

                    // Skip RIFF header and type "WEBP"
                    skipBytes(fis, RIFFLength)

                    // Skip VP8X type
                    skipBytes(fis, RIFFHeaderLength)
                    val headerChunkSize = readLittleEndianInt(fis)
                    // This assumes VP8X is the first chunk after "WEBP", at byte 12.
                    if (headerChunkSize <= 0 || headerChunkSize.toLong() > file.length() - RIFFLength - RIFFChunkHeaderLength) {
                        throw IOException("Encountered Webp file with invalid VP8X chunk size")
                    }

                    // Chunk data is padded to an even length, so an odd size reads one extra byte.
                    val rest = ByteArray(if (headerChunkSize % 2 == 1) headerChunkSize + 1 else headerChunkSize)
                    val vp8xContentOffset = headerChunkSize + RIFFChunkHeaderLength + RIFFLength
                    // This is the byte count between the end of VP8X and the EXIF chunk header
                    // (payload offset minus its 8-byte header). With a VP8X size of 10 and an EXIF
                    // offset of 200, 200 - 30 - 8 = 162 bytes are copied.
                    val vp8xContentStart = exifChunk.offset - vp8xContentOffset - RIFFHeaderLength - RIFFHeaderLength
                    fis.read(rest)
                    // clear the EXIF flag of the VP8X chunk
                    rest[0] = (rest[0].toInt() and 0x08.inv()).toByte()
                    bos.write(vp8xTag)
                    writeLittleEndianInt(bos, headerChunkSize)
                    bos.write(rest)
                    // copy the chunks up to the EXIF chunk
                    copyBytes(fis, bos, vp8xContentStart)
                    fos.write(riffTag)
                    // The RIFF size covers "WEBP" plus every chunk after it.
                    writeLittleEndianInt(fos, bos.size() + webpTag.size)
                    fos.write(webpTag)
                    bos.writeTo(fos)
                }
            }
        }
        // The output is built in a temp file so the original is replaced only after a complete
        // write.
        temp.copyTo(file, true)
        } finally {
            temp.delete()
        }
    }

    /**
     * Converts a given byte array to a hex string
     * @param bytes
     * @return hex-string
     */
    private fun toHex(bytes: ByteArray): String {
        val builder = StringBuilder(bytes.size * 2)
        for (i in bytes.indices) {
            builder.append(String.format("%02x", bytes[i]))
        }
        return builder.toString()
    }

    private val riffTag = "RIFF".toByteArray(charset = Charsets.UTF_8)
    private val webpTag = "WEBP".toByteArray(charset = Charsets.UTF_8)
    private val vp8xTag = "VP8X".toByteArray(charset = Charsets.UTF_8)
    private val exifTag = "EXIF".toByteArray(charset = Charsets.UTF_8)

    /**
     * Returns the "EXIF" from the EXIF chunk in a webp picture.
     *
     * @param webp The webp file
     * @return The complete EXIF chunk, or null if the file has none.
     * @throws IOException In the case that something is off with the EXIF data.
     */
    @Throws(IOException::class)
    private fun readExifChunk(webp: File): ExifChunk? {
        FileInputStream(webp).use { fis ->
            // Get size of whole chunk
            skipBytes(fis, riffTag.size)
            // Total file size as declared: the RIFF payload size plus the 8-byte "RIFF"+size
            // header.
            val webpsize = readLittleEndianInt(fis) + ChunkHeaderLength

            // Skip WEBP tags
            skipBytes(fis, webpTag.size)

            // Starts at 12, the bytes taken by "RIFF", the size and "WEBP". The returned offset is
            // where the EXIF payload starts in the file.
            var total_size = webpTag.size + ChunkHeaderLength
            val temp = ByteArray(4)
            try {
                while (true) {
                    if (fis.read(temp) != 4) {
                        throw IOException("Encountered invalid length while parsing Webp chunk type")
                    }
                    val subchunk_size = readLittleEndianInt(fis)
                    // add the 8 bytes, 4 for the read "temp" type and the 4 for the subchunk_size int
                    total_size += ChunkHeaderLength
                    if (subchunk_size < 0 || subchunk_size.toLong() > webp.length() - total_size) {
                        throw IOException("Encountered Webp file with invalid chunk size")
                    }
                    if (exifTag.contentEquals(temp)) {
                        val imbytes = ByteArray(subchunk_size)
                        val bytes_read = fis.read(imbytes)
                        if (bytes_read != subchunk_size) {
                            throw IOException("Failed to read given length for given Webp chunk type: " + toHex(temp))
                        }
                        return ExifChunk(imbytes, total_size)
                    } else {
                        var bytes_to_skip = subchunk_size
                        // the chunks must have an even length, so if it is not even, there is an additional padding byte
                        if (subchunk_size % 2 == 1) {
                            bytes_to_skip += 1
                        }
                        total_size += bytes_to_skip
                        // The walk must land exactly on the declared size. Landing there means the
                        // file has no EXIF chunk, and overshooting means it is corrupt.
                        if (total_size == webpsize) {
                            // end reached
                            break
                        } else if (total_size > webpsize) {
                            throw IOException("Encountered Webp file with invalid chunk size")
                        }
                        skipBytes(fis, bytes_to_skip)
                    }
                }
            } catch (e: EOFException) {
                throw IOException("Encountered corrupt Webp file.")
            }
            return null
        }
    }

    @Throws(IOException::class)
    private fun skipBytes(fis: InputStream, amount: Int): Long {
        return fis.skip(amount.toLong())
    }

    @Throws(IOException::class)
    private fun copyBytes(fis: InputStream, outStream: OutputStream, amount: Int) {
        var remaining = amount
        val buffer = ByteArray(8192)
        while (remaining > 0) {
            val bytesToRead = Math.min(remaining, buffer.size)
            val read = fis.read(buffer, 0, bytesToRead)
            // Each read must fill exactly the requested count, or the copy fails.
            if (read != bytesToRead) {
                // unable to read enough data.
                throw IOException("Failed to copy the given amount of bytes from the input stream to the output stream.")
            }
            remaining -= read
            outStream.write(buffer, 0, read)
        }
    }

    @Throws(IOException::class)
    private fun writeLittleEndianInt(bos: OutputStream, value: Int) {
        bos.write(value shr 0 and 0xff)
        bos.write(value shr 8 and 0xff)
        bos.write(value shr 16 and 0xff)
        bos.write(value shr 24 and 0xff)
    }

    @Throws(IOException::class)
    private fun readLittleEndianInt(fis: InputStream): Int {
        val b1 = fis.read()
        val b2 = fis.read()
        val b3 = fis.read()
        val b4 = fis.read()
        // A read of -1 at end of stream sets the sign bit of the OR, so any missing byte makes the
        // result negative.
        if (b1 or b2 or b3 or b4 < 0) {
            throw EOFException()
        }
        return (b4 shl 24) + (b3 shl 16) + (b2 shl 8) + (b1 shl 0)
    }

    /*** JSON Helper */
    private fun isValidJson(json: String?): Boolean {
        return runCatching { JSONObject(json) }.isSuccess
    }

    private const val ChunkHeaderLength = 8
}
