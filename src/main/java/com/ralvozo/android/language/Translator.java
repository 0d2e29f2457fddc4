/*
 * Keeps the text to translate and, through BaseRequestModel, posts a TranslationRequest for it
 * with itself as the callback target. getTranslatedText reads from the last response and is null
 * until one exists.
 */
package com.ralvozo.android.language;

import com.ralvozo.android.model.BaseRequestModel;

public class Translator extends BaseRequestModel<TranslationRequest, TranslationResponse> {

    private final String mText;

    public Translator(String text) {
        mText = text;
    }

    @Override
    protected TranslationRequest makeRequest(int direction) {
        // The direction argument is ignored; each call posts a new request for the same text.
        return (TranslationRequest) new TranslationRequest(mText).post(this);
    }

    public String getOriginalText() {
        return mText;
    }

    public String getTranslatedText() {
        return getLastResponse() != null ? getLastResponse().getTranslatedText() : null;
    }

}
