/* Stand-in for the phone's Android Keystore, which Robolectric lacks: the provider "AndroidKeyStore"
 * whose AES keys are made and kept in memory under their alias, for this phone (Driver) only. */
package com.mirage.ac;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class PhoneKeyStore extends Provider {
    /**
     * Generator and Store share this static map, so a key made through KeyGenerator is found
     * through KeyStore under the same alias; it outlives provider instances, which is why install
     * clears it.
     */
    private static final Map<String, SecretKey> KEYS = new HashMap<>();

    private PhoneKeyStore() {
        super("AndroidKeyStore", "1.0", "the phone's keystore");
        // The services are registered by class name and created by reflection, so both nested
        // classes stay public with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** A new phone: an empty keystore in place of any earlier one. */
    static void install() {
        KEYS.clear();
        // The old provider is removed first, because Security.addProvider does nothing when a
        // provider with the same name is already installed.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new PhoneKeyStore());
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;
        private final SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom r) {
            // Any other spec type fails on this cast; only the alias is read, and the size,
            // purposes and modes in the spec are ignored.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom r) {
            throw new UnsupportedOperationException("the Android Keystore needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom r) {
            // A size-only init is refused as well, so the only way in is a KeyGenParameterSpec.
            engineInit(r);
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // 32 random bytes give a 256-bit AES key whatever the spec asked for; put replaces any
            // earlier key under the same alias.
            byte[] bytes = new byte[32];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored; an unknown alias gives null.
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry is a secret key entry, so this is the same test as engineContainsAlias.
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        /**
         * load(null, null) does nothing, since the keys already live in memory.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        /**
         * Keys enter only through Generator; storing and importing are refused.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        /**
         * There are no certificates, so every certificate query answers null or false.
         */
        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }
    }
}
