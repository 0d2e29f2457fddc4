/*
 * Builds the HTTP request that asks a remote service to translate a text, taking the URL, the
 * parameter names and any fixed extra parameters from the translation configuration returned by
 * BanjoConfigurationsProvider. The constructor adds the fixed parameters first, then one parameter
 * for each configured target-language name, then the text itself. Responses are parsed as
 * TranslationResponse, and each header map gets a random User-Agent and the configured URL as
 * Referer.
 */
package com.ralvozo.android.language;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.model.node.TranslationConfiguration;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.util.UserAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TranslationRequest extends BaseRequest<TranslationResponse> {

    public TranslationRequest(String text) {
        // The helper is static, so it can run inside the super(...) argument before the instance
        // exists.
        super(getTranslationConfiguration().getUrl());

        // Read again because no local variable can be declared before the super call.
        TranslationConfiguration configuration = getTranslationConfiguration();

        // other params
        HashMap<String, String> otherParams = configuration.getOtherParams();
        if (otherParams != null) {
            for (Map.Entry<String, String> entry : otherParams.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }

        // The device's default language code, for example "de" under a German locale, is the value
        // of every target-language parameter.
        String language = Locale.getDefault().getLanguage();

        // to languages
        List<String> toLanguageParams = configuration.getToLanguageParams();
        for (String toLanguageParam : toLanguageParams) {
            addParam(toLanguageParam, language);
        }

        // text to translate
        addParam(configuration.getTextParam(), text);
    }

    @Override
    protected Class<TranslationResponse> getResponseClass() {
        return TranslationResponse.class;
    }

    @Override
    protected HashMap<String, String> getHeaderMap() {
        HashMap<String, String> header = super.getHeaderMap();

        // UserAgent.random() runs on each call, so separate builds of the headers may carry
        // different agents.
        header.put("User-Agent", UserAgent.random());
        header.put("Referer", getTranslationConfiguration().getUrl());

        return header;
    }

    private static TranslationConfiguration getTranslationConfiguration() {
        return BanjoConfigurationsProvider.get().getConfig().getTranslationConfiguration();
    }
}
