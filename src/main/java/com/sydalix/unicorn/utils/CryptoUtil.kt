/*
 * Signs and verifies UTF-8 text with RSA over SHA-256, and makes random nonces. Keys arrive as
 * Base64 strings; the private loaders decode them into PKCS#8 private keys or X.509 public keys
 * before use. Both sign and verify catch every exception, log it, and report failure as null or
 * false instead of throwing.
 */
package com.sydalix.unicorn.utils

import android.util.Base64
import com.sydalix.common.util.LogU
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays
import kotlin.random.asKotlinRandom

object CryptoUtil {
    const val KEY =
        "YOUR_PRIVATE_KEY_BASE64"

    /**
     * 用私钥签名
     * @param text 原始字符串
     * @param privateKey Base64 编码的私钥
     * @return 签名后的字符串（Base64 编码）
     */
    fun sign(text: String, privateKey: String): String? {
        return try {
            val data = text.toByteArray(Charsets.UTF_8)
            val privateKeyObj = loadPrivateKey(privateKey)

            val signature = Signature.getInstance("SHA256WithRSA")
            signature.initSign(privateKeyObj)
            signature.update(data)

            val signedBytes = signature.sign()
            // NO_WRAP keeps the signature on one line with no trailing newline.
            val sign = Base64.encodeToString(signedBytes, Base64.NO_WRAP)
            sign
        } catch (e: Exception) {
            LogU.e("Sign error: " + e.message)
            null
        }
    }

    /**
     * 使用公钥验签
     * @param text 原始字符串
     * @param signature 签名字符串（Base64）
     * @param publicKey Base64 编码的公钥
     * @return 是否验签通过
     */
    fun verify(text: String, signature: String, publicKey: String): Boolean {
        try {
            val data = text.toByteArray(Charsets.UTF_8)
            val signBytes = Base64.decode(signature, Base64.DEFAULT)
            val publicKeyObj = loadPublicKey(publicKey)

            val sig = Signature.getInstance("SHA256WithRSA")
            sig.initVerify(publicKeyObj)
            sig.update(data)

            // Returns false for a well-formed signature that does not match this text and key.
            return sig.verify(signBytes)
        } catch (e: Exception) {
            LogU.e("Sign error: " + e.message)
            return false
        }
    }

    // 生成nonce
    fun generateNonce(length: Int = 32): String {
        // Draws from 62 letters and digits, and a SecureRandom source picks each character
        // independently.
        val chars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        val random = SecureRandom().asKotlinRandom()
        // A length of 0 or less gives an empty string, because the range is then empty.
        return (1..length).map { chars.random(random) }.joinToString("")
    }


    /** 从 Base64 格式字符串加载私钥 */
    @Throws(GeneralSecurityException::class)
    private fun loadPrivateKey(key64: String): PrivateKey {
        val keyBytes = Base64.decode(key64, Base64.DEFAULT)
        val spec = PKCS8EncodedKeySpec(keyBytes)
        // KeyFactory throws if the bytes are not a valid RSA private key, and sign then returns
        // null.
        val privateKeyObj = KeyFactory.getInstance("RSA").generatePrivate(spec)
        // 清零私钥
        Arrays.fill(keyBytes, 0.toByte())
        return privateKeyObj
    }

    /** 从 Base64 格式字符串加载公钥 */
    @Throws(GeneralSecurityException::class)
    private fun loadPublicKey(key64: String): PublicKey {
        val keyBytes = Base64.decode(key64, Base64.DEFAULT)
        val spec = X509EncodedKeySpec(keyBytes)
        return KeyFactory.getInstance("RSA").generatePublic(spec)
    }

}
