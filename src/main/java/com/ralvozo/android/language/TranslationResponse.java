/*
 * Pulls the translated text out of a translation response body after the base parsing. The
 * configuration picks the format. A non-blank translate selector means HTML: Jsoup parses the body
 * and the text of the first matching element is kept. Otherwise the body is read as a JSON object
 * and the string under the configured key is kept.
 */
package com.ralvozo.android.language;

import com.ralvozo.android.http.BaseResponse;
import com.ralvozo.android.model.node.TranslationConfiguration;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.util.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class TranslationResponse extends BaseResponse {

    private String mTranslatedText;

    public String getTranslatedText() {
        return mTranslatedText;
    }

    @Override
    protected void doAfterParsing(String responseBody) {
        super.doAfterParsing(responseBody);

        TranslationConfiguration configuration = BanjoConfigurationsProvider.get().getConfig()
                .getTranslationConfiguration();
        String htmlSelector = configuration.getTranslateSelector();

        // A blank or missing selector sends the body down the JSON branch.
        if (StringUtils.isNotBlank(htmlSelector)) {
            Document document = Jsoup.parse(responseBody);
            // Only the first match is used. If nothing matches, there is no translation.
            Element firstMatch = document.select(htmlSelector).first();
            mTranslatedText = firstMatch != null ? firstMatch.text() : null;
        } else {
            // we have JSON response
            JsonObject json = (JsonObject) new JsonParser().parse(responseBody);
            // The body must be a top-level JSON object for the cast, and the configured key is
            // read as a string.
            mTranslatedText = json.get(configuration.getTranslateJsonKey()).getAsString();
        }
    }
}
