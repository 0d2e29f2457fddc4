/*
 * Holds the settings for a translation request, which Gson fills from the JSON keys named in each
 * @SerializedName. It has only getters and no defaults, so a key missing from the JSON leaves its
 * field null, or false for the boolean.
 */
package com.ralvozo.android.model.node;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class TranslationConfiguration {

    @SerializedName ("url") String mUrl;
    /**
     * Gson reads this from a JSON array of strings. The list stays null if the key is absent.
     */
    @SerializedName ("to_language_params") List<String> mToLanguageParams;
    @SerializedName ("text_param") String mTextParam;
    @SerializedName ("fallback") boolean mFallback;
    @SerializedName ("other_params") HashMap<String, String> mOtherParams;
    /**
     * The JSON key differs from the field name. Renaming the field is harmless, but changing the
     * annotation breaks parsing.
     */
    @SerializedName ("android_result_html_selector") String mTranslateSelector;
    @SerializedName ("result_json_key") String mTranslateJsonKey;

    public String getUrl() {
        return mUrl;
    }

    public List<String> getToLanguageParams() {
        return mToLanguageParams;
    }

    public String getTextParam() {
        return mTextParam;
    }

    public boolean isFallback() {
        return mFallback;
    }

    public HashMap<String, String> getOtherParams() {
        return mOtherParams;
    }

    public String getTranslateSelector() {
        return mTranslateSelector;
    }

    public String getTranslateJsonKey() {
        return mTranslateJsonKey;
    }
}
