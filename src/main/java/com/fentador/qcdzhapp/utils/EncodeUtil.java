/*
 * Turns data into transport strings for the app: DES and AES results travel as Base64, MD5 digests
 * as lowercase hex, and RSA ciphertext as Base64. DES encoding and decoding share one constant
 * that serves as both the CBC IV and, through getRawKey, the key material, so a round trip only
 * works while both sides use the same value. The RSA path parses a Base64 X.509 public key and
 * picks its provider by Android version; the password and number helpers read their keys from
 * shared settings through SystemUtil. Most failures inside the cipher calls are printed and
 * returned as null or an empty string.
 */
package com.fentador.qcdzhapp.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncodeUtil {
    /**
     * Used twice, as the 8-byte DES IV and as the key seed for getRawKey, so changing it changes
     * both at once and output made with the old value no longer decodes.
     */
    private static String ivparameterspec = "obrilio0";//初始化向量参数，AES 为16bytes. DES 为8bytes
    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    /**
     * PKCS#1 v1.5 padding encrypts one block, so the UTF-8 input must be at most the key size in
     * bytes minus 11.
     */
    public static final String RSA_TRANSFORMATION = "RSA/None/PKCS1Padding";//rsa加密算法

    /**
     * DES加密
     * @param data
     * @return
     */
    public static String desEncode(byte[] data)
    {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(ivparameterspec.getBytes("utf-8"));
            cipher.init(Cipher.ENCRYPT_MODE, getRawKey(ivparameterspec),iv);
            byte[] bytes = cipher.doFinal(data);
            // Base64.DEFAULT wraps lines at 76 characters and appends a newline, so callers that
            // compare or embed the result see those breaks.
            return Base64.encodeToString(bytes,Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * DES解密
     * @param input
     * @return
     */
    public static String desDecode(String input)
    {
        if (input == null) {
            return null;
        }
        // This decode runs outside the try, so malformed Base64 throws IllegalArgumentException to
        // the caller instead of yielding null.
        byte[] datas = Base64.decode(input,Base64.DEFAULT);
        String result = null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(ivparameterspec.getBytes("utf-8"));
            cipher.init(Cipher.DECRYPT_MODE, getRawKey(ivparameterspec),iv);
            byte[] bytes = cipher.doFinal(datas);
            result = new String(bytes,"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * DESKeySpec takes the first 8 bytes of the seed's UTF-8 form; a seed shorter than 8 bytes
     * makes it throw.
     */
    private static Key getRawKey(String seed) throws Exception
    {
        DESKeySpec dks = new DESKeySpec(seed.getBytes("utf-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        return keyFactory.generateSecret(dks);
    }

    /**
     * AES解密
     * @param seed
     * @param input
     * @return
     */
    public static String aesDecode(String seed, String input) {
        if (input == null || seed == null) {
            return null;
        }
        byte[] data = Base64.decode(input, Base64.DEFAULT);
        String decryptStr = null;
        try {
            // No mode or padding is named, so the BouncyCastle provider's defaults for "AES" apply
            // and no IV is supplied.
            Cipher cipher = Cipher.getInstance("AES", "BC");
            // The seed's UTF-8 bytes are used directly as the key, so they must be 16, 24 or 32
            // bytes long or init throws and null is returned.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(seed.getBytes(Charset.forName("utf-8")), "AES"));
            byte[] decryptData = cipher.doFinal(data);
            decryptStr = new String(decryptData, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptStr;
    }

    /**
     * md5加密
     * @param input
     * @return
     */
    public static String doMd5(String input) {
        if (input == null) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] plainTextBytes = input.getBytes(Charset.forName("UTF-8"));
            byte[] digests = messageDigest.digest(plainTextBytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digests) {
                // Masking makes the byte unsigned: -1 becomes 255 and gives "ff", and 10 gives
                // "a", which is padded to "0a", so the digest is always 32 hex characters.
                int num = b & 0xFF;
                String str = Integer.toHexString(num);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                sb.append(str);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * md5加密
     *
     * @param pwd
     * @return
     */
    public static String md5Encryption(String pwd) {
        // A null password is hashed as the literal text "null", whereas doMd5 returns "" for null.
        if (pwd == null) {
            pwd = "null";
        }
        String result = null;
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            md.update(pwd.getBytes("UTF-8"));
            byte[] bs = md.digest();
            StringBuffer str = new StringBuffer("");
            for (int i = 0; i < bs.length; i++) {
                // Same unsigned conversion as doMd5 done by hand: -16 plus 256 is 240, giving
                // "f0", and values under 16 get a leading zero.
                int t = bs[i];
                if (t < 0) {
                    t += 256;
                }
                if (t < 16)
                    str.append("0");
                str.append(Integer.toHexString(t));
            }
            result = str.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 对内容进行count次md5加密.
     * @param content
     * @param count
     * @return
     */
    public static String doMd5(String content,int count){
        // Any count of 1 or less still hashes once; a count of 3 yields md5(md5(md5(content))),
        // each round hashing the previous hex string.
        if(TextUtils.isEmpty(content)){
            return "";
        }
        content = doMd5(content);
        for (int i = 0; i < count - 1; i++) {
            content = doMd5(content);
        }
        return content;
    }

    public static String decodeUrl(String url) {

        try {
            // Turns "+" into a space and decodes %xx escapes; a malformed escape throws
            // IllegalArgumentException, which this catch does not handle.
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * RSA加密
     * @param input 加密内容
     * @param encryptPublicKey 公钥
     * @return 加密结果，没有公钥时为原内容，加密失败时为 null
     */
    public static String rsaEncode(String input,String encryptPublicKey){
        // An empty key means input is sent back unencrypted; a null input with a key fails inside
        // the try and yields null.
        if(TextUtils.isEmpty(encryptPublicKey)){
            return input;
        }
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(encryptPublicKey));
            byte[] bytes = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 密码加密
     * @param pwd
     * @return
     */
    public static String pwdRsaEncode(String pwd){
        // The password is Base64-encoded before RSA, and DEFAULT's trailing newline becomes part
        // of the encrypted plaintext; a null password throws before any catch.
        String encodeStr = Base64.encodeToString(pwd.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        return rsaEncode(encodeStr,SystemUtil.getSharedString("pwd_public_key"));
    }

    /**
     * 号码加密
     * @param pwd
     * @return
     */
    public static String numberRsaEncode(String pwd){
        return rsaEncode(pwd,SystemUtil.getSharedString("numberEncryptPublicKey"));
    }

    /**
     * 安卓9及以上使用系统rsa实现，低版本使用BC
     * @param publicKeyStr
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchProviderException
     */
    private static RSAPublicKey getPublicKey(String publicKeyStr) throws NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchProviderException {
        KeyFactory factory ;
        // VERSION_CODES.P is API 28; older releases are sent to the BouncyCastle provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            factory =  KeyFactory.getInstance("RSA");
        }else {
            factory = KeyFactory.getInstance("RSA", "BC");
        }
        // The key string must be Base64 of a DER X.509 SubjectPublicKeyInfo, as X509EncodedKeySpec
        // expects.
        byte[] bytes = Base64.decode(publicKeyStr,Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(bytes);
        return (RSAPublicKey) factory.generatePublic(x509KeySpec);
    }

}
