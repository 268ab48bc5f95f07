/*
 * Gates decryption of a per-user stored secret behind a fingerprint check. Each user has an
 * AES/CBC/PKCS7 key in AndroidKeyStore whose alias is a fixed prefix plus the user ID.
 * authenticateFingerprint loads that user's Base64 ciphertext and IV from CertStore and
 * initialises a decrypting cipher. It then hands the cipher to BiometricPrompt on API 28 and
 * above, or to FingerprintManager with a custom dialog below that. On success the cipher returned
 * by the authentication result decrypts the ciphertext and the plaintext goes to
 * FingerCallback.onSuccess. Lockout maps to onUnavailable, other authentication errors to
 * onCancel, and setup or decryption exceptions to onError.
 */
package cn.org.bjca.signet.component.core.platform;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.widget.Toast;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import cn.org.bjca.signet.component.core.callback.FingerCallback;
import cn.org.bjca.signet.component.core.store.CertStore;
import cn.org.bjca.signet.component.core.ui.FingerprintDialog;

public class FingerprintAuth {
    /**
     * Returns the existing key for the user if one is stored, otherwise generates and stores a new
     * one under the same alias. Because user authentication is not required, the key can be used
     * for encryption without any prompt.
     */
    public static SecretKey getOrCreateSecretKey(String user) throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        String keyName = "mytestkey" + user;
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded, with a null parameter, before entries can be
        // read.
        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
        if (key == null) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            builder.setUserAuthenticationRequired(false);
            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyGenerator.init(builder.build());
            return keyGenerator.generateKey();
        } else {
            return key;
        }
    }

    public static void authenticateFingerprint(final Context context, String userId, final FingerCallback callback) {
        FingerprintManager mFingerprintManager = (FingerprintManager) context.
                getSystemService(Context.FINGERPRINT_SERVICE);
        // Stops early only when the manager exists and no fingerprints are enrolled; a null
        // manager falls through to the cipher setup.
        if (mFingerprintManager != null && !mFingerprintManager.hasEnrolledFingerprints()) {//手机未开启指纹功能
            callback.onUnavailable();
            return;
        }
        CertStore certStore = CertStore.getInstance(context);
        // The ciphertext is stored per user as Base64 without line wrapping.
        byte[] encryptResult = Base64.decode(certStore.getUserValue(userId, "_FINGER_ENC_RESULT"), Base64.NO_WRAP);
       //加密相关
        Cipher cipher;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // The alias must match the one built in getOrCreateSecretKey. If no key exists, the
            // key is null and cipher.init below throws, which ends up in onError.
            SecretKey key = (SecretKey) keyStore.getKey("mytestkey" + userId, null);
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // This must be the IV used when the secret was encrypted; with CBC a wrong IV garbles
            // the first decrypted block.
            byte[] ivBytes = Base64.decode(certStore.getUserValue(userId, "_FINGER_IV"), Base64.NO_WRAP);
            IvParameterSpec ivp = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, key,ivp);

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
            return;
        }
        // P is API 28, the level BiometricPrompt requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//判断安卓版本不低于28
            authenticateWithBiometricPrompt(context, encryptResult, cipher, callback);
        } else {
            authenticateWithFingerprintManager(context, encryptResult, cipher, callback);
        }
    }

    public static void authenticateWithBiometricPrompt(final Context context, final byte[] encryptResult,
                                                        Cipher cipher, final FingerCallback callback) {
        // Prompt callbacks and the negative button run on the main thread through this executor.
        Executor executor = context.getMainExecutor();
        BiometricPrompt.Builder biometricBuilder = new BiometricPrompt.Builder(context).setTitle("")
                .setDescription("使用指纹来验证身份")
                .setNegativeButton("", executor, (dialog, which) -> onPromptCancelled(callback, dialog, which));

        BiometricPrompt mBiometricPrompt = biometricBuilder.build();
        try {
            // The CancellationSignal is not kept, so nothing here can cancel the prompt from code.
            mBiometricPrompt.authenticate(new BiometricPrompt.CryptoObject(cipher),
                    new CancellationSignal(), executor, new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            try {
                                // Decrypts the whole stored ciphertext with the authenticated
                                // cipher; the bytes become a String using the platform default
                                // charset.
                                byte[] decryptBytes = result.getCryptoObject().getCipher().doFinal(encryptResult);
                                String decryptResult = new String(decryptBytes);
                                callback.onSuccess(decryptResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(e.getMessage());
                            }
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            // Lockout reports onUnavailable; every other error code, a user cancel
                            // included, reports onCancel.
                            if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT) {
                                callback.onUnavailable();
                            } else {
                                callback.onCancel();
                            }
                        }

                        // A single failed match is ignored, so the prompt stays open for another
                        // try.
                        @Override
                        public void onAuthenticationFailed() {
                        }

                        @Override
                        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            Toast.makeText(context,helpString, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }

    }

    /**
     * Runs when the fingerprint dialog is dismissed, stopping the FingerprintManager scan so it
     * does not outlive the dialog.
     */
    private static void cancelSignal(CancellationSignal cancellationSignal, DialogInterface dia) {
        cancellationSignal.cancel();
    }

    private static void onPromptCancelled(FingerCallback callback, DialogInterface dialog, int which) {
        callback.onCancel();
    }

    /**
     * Pre-API-28 path: shows FingerprintDialog and runs the scan through FingerprintManager with
     * the same success and error mapping as the BiometricPrompt path.
     */
    public static void authenticateWithFingerprintManager(final Context context, final byte[] encryptResult,
                                                          Cipher cipher, final FingerCallback callback) {
        FingerprintDialog promptDialog = new FingerprintDialog(context);
        try {
            CancellationSignal cancellationSignal = new CancellationSignal();
            // The listener is set before show, so every dismissal, including those in the
            // callbacks below, cancels the scan.
            promptDialog.setOnDismissListener(dia -> cancelSignal(cancellationSignal, dia));
            promptDialog.show();
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            manager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0,
                    new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationFailed() {

                            // A failed match keeps the dialog open and switches it to its failure
                            // display.
                            promptDialog.setTitleText("");
                            promptDialog.setTipText("");
                            promptDialog.showFailure();
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            // Dismissing also cancels the signal through the dismiss listener.
                            if (promptDialog.isShowing()) {
                                promptDialog.dismiss();
                            }
                            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                                callback.onUnavailable();
                            } else {
                                callback.onCancel();
                            }

                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            Toast.makeText(context,helpString, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

                            if (promptDialog.isShowing()) {
                                promptDialog.dismiss();
                            }
                            try {
                                byte[] decryptBytes = result.getCryptoObject().getCipher().doFinal(encryptResult);
                                String decryptResult = new String(decryptBytes);
                                callback.onSuccess(decryptResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(e.getMessage());
                            }
                        }
                    },
                    null);
        } catch (Exception e) {
            // Any exception while showing the dialog or starting the scan closes the dialog and
            // reports onError.
            e.printStackTrace();
            if (promptDialog.isShowing())
                promptDialog.dismiss();
            callback.onError(e.getMessage());
        }

    }

    /**
     * Deletes the user's key. Ciphertext stored for that user can no longer be decrypted unless
     * the same key material is recreated.
     */
    public static void deleteSecretKey(String user) throws IOException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException {
        String keyName = "mytestkey" + user;
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        keyStore.deleteEntry(keyName);
    }
}
