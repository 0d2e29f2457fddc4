/*
 * Content for an alert dialog that shows text translated by a web page. show wraps a new instance
 * in a dialog. The constructor inflates the layout, then loads a URL built from the translation
 * configuration, the device language and the text, sending headers for that URL.
 */
package com.ralvozo.android.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.TranslationConfiguration;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.provider.HeaderProvider;
import com.ralvozo.android.util.ResourceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TranslateWebView extends FrameLayout {

    @InjectView(R.id.web_view) BanjoWebView mWebView;

    private final String mText;

    /**
     * The OK button has no listener, so pressing it just dismisses the dialog.
     */
    public static void show(Context context, String text) {
        new AlertDialog.Builder(context)
                .setView(new TranslateWebView(context, text))
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    public TranslateWebView(Context context, String text) {
        super(context);
        mText = text;
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.view_translate_webview, this);
        ButterKnife.inject(this);

        // Keeps the content at least 200 dp tall, converted to pixels for the screen density.
        setMinimumHeight((int) ResourceUtils.dpToPixels(200));
        String url = getWebTranslateUrl(mText);
        mWebView.loadUrl(url, new HeaderProvider().getHeaders(url));
    }

    /**
     * The query order is the configured extra params, then each to-language key set to the device
     * language, then the text param last. For example, with one to-language key on an English
     * device, that key gets the value en. appendQueryParameter encodes each key and value.
     */
    private static String getWebTranslateUrl(String text){
        TranslationConfiguration translationConfig = BanjoConfigurationsProvider.get().getConfig().getTranslationConfiguration();
        final Uri baseUri = Uri.parse(translationConfig.getUrl());
        Uri.Builder builder = baseUri.buildUpon();

        HashMap<String, String> params = translationConfig.getOtherParams();
        if(params != null){
            for(Map.Entry<String, String> entry : params.entrySet()){
                String key = entry.getKey();
                String value = entry.getValue();
                builder.appendQueryParameter(key, value);
            }
        }

        String language = Locale.getDefault().getLanguage();

        List<String> to = translationConfig.getToLanguageParams();
        for (String toValue : to) {
            builder.appendQueryParameter(toValue, language);
        }

        builder.appendQueryParameter(translationConfig.getTextParam(), text);
        return builder.build().toString();
    }
}
