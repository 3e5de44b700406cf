/*
 * Encrypts a string with an embedded RSA public key using PKCS#1 padding. It splits the UTF-8
 * bytes into 64-byte chunks, encrypts each chunk separately and returns the joined ciphertext as
 * Base64. Any exception during key parsing or encryption is logged and caught, and the method then
 * returns an empty string instead, so it never returns null.
 */
package com.android.basiclib.uitls

import android.util.Base64
import com.android.basiclib.uitls.Log.YYLogUtils
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.interfaces.RSAPublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object RSAUtils {

    /**
     * rsa 公钥分段加密方法，失败时返回空字符串
     * */
    @JvmStatic
    fun rsaEncode(str: String): String? {
        val result = ""
        try {
            val srcBytes = str.toByteArray(Charset.forName("UTF-8"))
            //通过 X509 编码的 Key 指令获得公钥对象
            val x509KeySpec = X509EncodedKeySpec(
                Base64.decode(
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSekMVMaO4eo0XpWTJpNlacErWiS7JqZ3AMO2i+BtuIaA+fRRwZljeiCmysIr7B7u9UnJIswATTlM7PFVaxN3gk0k06MgjuP0SIaHtDH8WaAKYstvoujbYidtaDagq1LeY39OmJUxcKp5ofPuSknBJ+K94MRoIS1MKe3IWJBhc3QIDAQAB",
                    Base64.DEFAULT
                )
            )
            // The Base64 text is an X.509 public-key encoding, so KeyFactory parses it into a
            // public key; a malformed value throws InvalidKeySpecException, which is handled
            // below.
            val publicKey = KeyFactory.getInstance("RSA").generatePublic(x509KeySpec) as RSAPublicKey
            // 使用默认RSA
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // 每次加密的最大字节长度
            val splitLength = 64
            val sourceDataLength = srcBytes.size
            val baos = ByteArrayOutputStream()
            var offset = 0
            var i = 0
            var cache: ByteArray
            // Chunks are encrypted in order and their ciphertexts appended; for 150 input bytes
            // the loop encrypts 64, 64 and 22 bytes at offsets 0, 64 and 128, then offset 192 ends
            // it. Empty input skips the loop and yields empty ciphertext.
            while (sourceDataLength - offset > 0) {
                cache = if (sourceDataLength - offset > splitLength) {
                    cipher.doFinal(srcBytes, offset, splitLength)
                } else {
                    cipher.doFinal(srcBytes, offset, sourceDataLength - offset)
                }
                baos.write(cache, 0, cache.size)
                i++
                offset = i * splitLength
            }
            val encryptBytes = baos.toByteArray()
            baos.close()
            // Base64.DEFAULT inserts line breaks in the output, so callers get wrapped text.
            return Base64.encodeToString(encryptBytes, Base64.DEFAULT)
        } catch (e: NoSuchAlgorithmException) {
            YYLogUtils.e("无此算法");
            e.printStackTrace();
        } catch (e: InvalidKeySpecException) {
            YYLogUtils.e("公钥非法");
            e.printStackTrace();
        } catch (e: NullPointerException) {
            YYLogUtils.e("公钥数据为空");
            e.printStackTrace();
        } catch (e: NoSuchPaddingException) {
            YYLogUtils.e("明文数据已损坏");
            e.printStackTrace();
        } catch (e: IllegalBlockSizeException) {
            YYLogUtils.e("明文长度非法");
            e.printStackTrace();
        } catch (e: InvalidKeyException) {
            YYLogUtils.e("加密公钥非法,请检查");
            e.printStackTrace();
        } catch (e: BadPaddingException) {
            e.printStackTrace();
        } catch (e: Exception) {
            e.printStackTrace();
        }
        // Reached only after an exception; result is still the empty string here, so the caller
        // sees an empty value rather than null.
        YYLogUtils.w("rsaToken 加密失败的值:$result")
        return result;
    }

}
