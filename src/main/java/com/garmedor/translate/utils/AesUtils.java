/*
 * Encrypts and decrypts strings with a 16-character key, falling back to a built-in default key
 * when none is given. Both directions build the key and cipher the same way, with the algorithm
 * and transformation names decoded from Base64 at run time. Ciphertext travels as Base64 without
 * line breaks, and plaintext as UTF-8 bytes. Every failure, from a bad key to a padding error, is
 * reported by returning null rather than by throwing.
 */
package com.garmedor.translate.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述 :
 * AES加密和解密类，
 * 提供使用AES算法对数据进行加解密处理的静态方法。
 */
public class AesUtils {

    /**
     * 解密函数
     * @param encryptStr 待解密的字符串
     * @param pkey 密钥
     */
    public static String decrypt(String encryptStr, String pkey) {
        String key = AesUtils.getDefaultKey();
        // An empty or null key means the default key is used, so the null check below only fires
        // if getDefaultKey returns null.
        if (TextUtils.isEmpty(pkey)) {
            pkey = key;
        }
        if (pkey == null) {
            System.out.print("Key为空null");
            return null;
        }
        // The check counts characters, while the key material is the UTF-8 bytes, so a
        // 16-character key with non-ASCII characters gives more than 16 bytes.
        if (pkey.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }

        try {
            Key aesKey = new SecretKeySpec(pkey.getBytes("utf-8"), new String(Base64.decode("QUVT", Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance(new String(Base64.decode("QUVTL0VDQi9QS0NTNVBhZGRpbmc=", Base64.DEFAULT)));// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, aesKey);// 初始化
            // Input must be the NO_WRAP Base64 text produced by encrypt; malformed Base64 throws
            // into the outer catch.
            byte[] bt = Base64.decode(encryptStr, Base64.NO_WRAP);
            String outPutValue;
            try {
                // A wrong key or corrupted input fails here and returns null.
                byte[] outPut = cipher.doFinal(bt);
                outPutValue = new String(outPut, "utf-8");
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }

            return outPutValue;
        } catch (Exception e1) {
            System.out.println(e1.toString());
            return null;
        }

    }

    /**
     * 加密函数
     * @param sSrc 待加密的字符串
     * @param pkey 密钥
     */
    public static String encrypt(String sSrc, String pkey) {
        try {
            String dKey = AesUtils.getDefaultKey();
            if (TextUtils.isEmpty(pkey)) {
                pkey = dKey;
            }
            if (pkey == null) {
                System.out.print("Key为空null");
                return null;
            }
            if (pkey.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            Key aesKey = new SecretKeySpec(pkey.getBytes("utf-8"), new String(Base64.decode("QUVT", Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance(new String(Base64.decode("QUVTL0VDQi9QS0NTNVBhZGRpbmc=", Base64.DEFAULT)));// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);// 初始化
            byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));// 加密
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e1) {
            // Unlike decrypt, failures here, including a null sSrc, return null without printing
            // anything.
            return null;
        }
    }

    /**
     * @return 返回默认密钥
     */
    public static String getDefaultKey() {
        return "AES_KEY_16_CHARS";
    }

}
