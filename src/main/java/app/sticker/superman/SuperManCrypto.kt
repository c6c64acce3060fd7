/*
 * Makes a fresh RSA key pair, encrypts a raw resource with a public key, and decrypts with the
 * private key. Byte arrays move as single-line Base64.
 */
package app.sticker.superman

import android.util.Base64
import core.AppContext
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import javax.crypto.Cipher

/** RSA for the superman test-mode handshake: a fresh key pair, resource encryption, Base64 transport. */
object SuperManCrypto {
    private const val TRANSFORM = "RSA/ECB/PKCS1Padding"

    fun keyPair(): Pair<PrivateKey, PublicKey>? = runCatching {
        val kp = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        Pair(kp.private, kp.public)
    }.getOrNull()

    fun encryptResource(resId: Int, key: PublicKey): ByteArray {
        val data = AppContext.context.resources.openRawResource(resId).use { it.readBytes() }
        // One doFinal call, so the whole resource must fit in one RSA block, at most 245 bytes for
        // a 2048-bit key with PKCS#1 padding.
        return Cipher.getInstance(TRANSFORM).apply { init(Cipher.ENCRYPT_MODE, key) }.doFinal(data)
    }

    /**
     * A wrong key or damaged data gives null instead of an exception.
     */
    fun decrypt(key: PrivateKey, data: ByteArray): ByteArray? = runCatching {
        Cipher.getInstance(TRANSFORM).apply { init(Cipher.DECRYPT_MODE, key) }.doFinal(data)
    }.getOrNull()

    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

    fun decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)
}
