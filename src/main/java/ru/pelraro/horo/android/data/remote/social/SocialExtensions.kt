package ru.pelraro.horo.android.data.remote.social

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun md5(s: String): String {
    try {

        //Create MessageDigest object for MD5
        val digest = MessageDigest.getInstance("MD5")

        //Update input string in message digest
        digest.update(s.toByteArray(Charsets.UTF_8))
        val messageDigest = digest.digest()

        //Converts message digest value in base 16 (hex)
        val hexString = StringBuffer()
        for (byte in messageDigest) {
            // Masking with 0xff turns the signed byte into 0..255, so byte -1 gives "ff" rather
            // than "ffffffff".
            var hex = Integer.toHexString(byte.toInt() and 0xff)
            //Add preceding 0s to make each byte two hex digits
            while (hex.length < 2) {
                hex = "0$hex"
            }
            hexString.append(hex)
        }
        return hexString.toString()

    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }

    // Reached only if no MD5 provider exists.
    return ""
}
