/*
 * Computes the MD5 digest of a string's bytes in the platform default charset. Returns it as 32
 * lowercase hex characters, or as an empty string if getting the digest fails.
 */
package com.prinofen.fyoung.util

import java.security.MessageDigest

object EncryptionUtil {

    /**
     * 32位MD5加密.
     *
     * @param plainText 普通文本.
     * @return 加密后的文本.
     */
    fun md5s(plainText: String): String {

        var encryptionText: String

        try {

            // 获得MD5摘要算法的MessageDigest对象.
            val instance = MessageDigest.getInstance("MD5")

            // 使用指定的字节更新摘要.
            instance.update(plainText.toByteArray())

            // 获得密文.
            val bytes = instance.digest()

            // 把密文转换成十六进制的字符串形式.
            val hexValue = StringBuffer("")

            for (i in bytes.indices) {

                // Bytes are signed, so adding 256 turns -1 into 255, which prints as "ff".
                var value = bytes[i].toInt()

                if (value < 0) {

                    value += 256
                }

                // Values under 16 get a leading zero so every byte gives two characters; for
                // example, 10 becomes "0a".
                if (value < 16) {

                    hexValue.append("0")
                }

                hexValue.append(Integer.toHexString(value))
            }

            encryptionText = hexValue.toString()

        } catch (exception: Exception) {

            exception.printStackTrace()

            encryptionText = ""
        }

        return encryptionText
    }

}
