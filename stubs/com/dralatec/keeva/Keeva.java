// Stand-in for the Keeva key-value store library (outside this SDK's source, not rebuilt here): a small
// working store over the app's SharedPreferences, the database name being the preferences file. Only the
// non-encrypted entries are used, so the password is not applied. A query is an SQL LIKE pattern over the
// keys: '%' stands for any run of characters and '_' for any one character.
package com.dralatec.keeva;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Keeva {

    private final SharedPreferences preferences;

    public Keeva(Context context, String database, String password) {
        this.preferences = context.getSharedPreferences(database, Context.MODE_PRIVATE);
    }

    public int countForNonEncryptedQuery(String query) {
        return getForNonEncryptedQuery(query).size();
    }

    public HashMap<String, String> getForNonEncryptedQuery(String query) {
        return getForNonEncryptedQuery(query, Integer.MAX_VALUE);
    }

    public HashMap<String, String> getForNonEncryptedQuery(String query, int limit) {
        Pattern pattern = toPattern(query);
        HashMap<String, String> entries = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entries.size() >= limit) {
                break;
            }
            if (entry.getValue() instanceof String && pattern.matcher(entry.getKey()).matches()) {
                entries.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return entries;
    }

    public String getForNonEncryptedKey(String key) {
        return preferences.getString(key, null);
    }

    public void removeForNonEncryptedKey(String key) {
        preferences.edit().remove(key).commit();
    }

    public void putForNonEncryptedKey(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    // Turns an SQL LIKE pattern into a regular expression.
    private static Pattern toPattern(String query) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : query.toCharArray()) {
            if (c == '%' || c == '_') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '%' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }
}
