/*
 * Splits a flat reply text into a string map, building a fresh map on every parse call, and get
 * reads that map. get returns an empty string for unknown keys, and throws NullPointerException if
 * called before any parse, because parameters starts null.
 */
package app.device.parser;

import java.util.HashMap;
import java.util.Map;

public class CgiResponseParser {
    private Map<String, String> parameters = null;

    /**
     * Returns the value parsed for the given key, or an empty string if there is none.
     */
    public String get(String key) {
        String returnString = "";
        String value = parameters.get(key);
        if(value != null) {
            returnString = value;
        }
        return returnString;
    }

    /**
     * Must call this before you can get key-value pair.
     */
    public void parse(String keyValuePairs, String separator, String assigner) {
        parameters = new HashMap<String, String>();
        keyValuePairs = keyValuePairs.trim();
        // separator and assigner are regular expressions passed to String.split, so characters
        // such as '.' or '|' must be escaped by the caller.
        String[] braces = keyValuePairs.split(separator);
        for(int i = 0; i < braces.length; i++) {
            try {
                String strBrace = braces[i];
                strBrace.trim();

                // An entry with no assigner throws on brace[1] and is skipped by the catch; when
                // an entry has several assigners, only the second piece becomes the value.
                String[] brace = strBrace.split(assigner);
                String key = brace[0].trim();
                String value = brace[1].trim();

                value = value.replaceAll("'", "");

                boolean isKeyValid = (key != null) && key.length() > 0? true: false;
                boolean isValueValid = (value != null)? true: false;
                if(isKeyValid && isValueValid) {
                    // A key that repeats later in the text overwrites the earlier value.
                    parameters.put(key, value);
                }
            }
            catch(Exception e) {}
        }
    }
}
