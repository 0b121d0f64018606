package com.almelor.pokecraft.database;

/**
 * Decrypts the panel address that R.string.url holds with the key in R.string.url_key.
 *
 * The address is hidden on purpose and this source carries neither it nor its cipher: url and
 * url_key are placeholders, and Decrypt decodes nothing and throws. Both splash screens catch
 * that and go on to MainActivity without a panel.
 */
public class CipherURL {
    private final String key;

    public CipherURL(String key) {
        this.key = key;
    }

    public String Decrypt(String encrypted) {
        throw new UnsupportedOperationException("The panel address cipher is not part of this source");
    }
}
