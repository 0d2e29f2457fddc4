/*
 * A button that translates the text of a separate TextView in place and can switch it back.
 * setTranslateTextView copies that view's current text into a new Translator and registers a
 * listener on it. Clicks move through DEFAULT, TRANSLATING and TRANSLATED, and each state sets the
 * button label. Results arrive through TranslationListener and are written only if the view still
 * holds the text that was sent. When the configuration marks translation as fallback, a click
 * opens the web translation dialog instead.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.language.Translator;
import com.ralvozo.android.model.SimpleModelUpdateListener;
import com.ralvozo.android.model.node.TranslationConfiguration;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.devspark.robototextview.widget.RobotoTextView;

public class TranslateButton extends FrameLayout implements View.OnClickListener {

    public static final String TRANSLATE_BUTTON = "Translate Button";

    @InjectView(R.id.translate_text) RobotoTextView mTranslateButton;

    /**
     * The screen name passed with each analytics tag; it stays null until setTagName is called.
     */
    private String mTagName;

    private TextView mTranslateTextView;
    private Translator mTranslator;
    private State mState;

    /**
     * A single instance, so the same object can be unregistered from the old Translator when the
     * text view is replaced.
     */
    private TranslationListener mModelListener = new TranslationListener();

    private enum State {
        DEFAULT,
        TRANSLATING,
        TRANSLATED
    }

    public TranslateButton(Context context) {
        this(context, null);
    }

    public TranslateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_translate_button, this);
        ButterKnife.inject(this);
        // This must follow the inject call, because updateState writes the label through
        // mTranslateButton, which is null until then.
        updateState(State.DEFAULT);
        setOnClickListener(this);
    }

    public void setTranslateTextView(TextView translateTextView) {
        // The old translator is detached first, so a late response for the previous text does not
        // reach this button.
        if (mTranslator != null) {
            mTranslator.unregisterListener(mModelListener);
        }
        mTranslateTextView = translateTextView;

        if (mTranslateTextView != null) {
            // The translator is given the text as it is at this moment; onResponse later compares
            // the view's text against this copy.
            mTranslator = new Translator(mTranslateTextView.getText().toString());
            mTranslator.registerListener(mModelListener);
        }

        updateState(State.DEFAULT);
    }

    @Override
    public void onClick(View view) {
        TranslationConfiguration translationConfig = BanjoConfigurationsProvider.get().getConfig().getTranslationConfiguration();
        // With no translation configuration, a click does nothing.
        if (translationConfig != null) {
            if (!translationConfig.isFallback()) {
                // A click while TRANSLATING matches neither branch and is ignored.
                if (mState == State.DEFAULT) {
                    BanjoAnalytics.tag(mTagName, TRANSLATE_BUTTON, "Translate");
                    startTranslation();
                } else if (mState == State.TRANSLATED) {
                    BanjoAnalytics.tag(mTagName, TRANSLATE_BUTTON, "Show Original");
                    revertTranslation();
                }
            } else {
                BanjoAnalytics.tag(mTagName, TRANSLATE_BUTTON, "Translate Fallback");
                //use fallback
                TranslateWebView.show(getContext(), mTranslateTextView.getText().toString());
            }
        }
    }

    private void startTranslation() {
        String cachedText = mTranslator.getTranslatedText();
        // A cached translation is shown at once. Otherwise refresh starts a load, and the listener
        // callbacks move the state from there.
        if (StringUtils.isEmpty(cachedText)) {
            mTranslator.refresh();
        } else {
            updateState(State.TRANSLATED);
            setTranslatedTextViewText(cachedText);
        }
    }

    private void revertTranslation() {
        // Restores the text captured when the view was set, taken from the translator rather than
        // from the view.
        updateState(State.DEFAULT);
        setTranslatedTextViewText(mTranslator.getOriginalText());
    }

    private void setTranslatedTextViewText(String updatedText) {
        if (mTranslateTextView != null) {
            mTranslateTextView.setText(updatedText);
        }
    }

    private void updateState(State state) {
        mState = state;
        switch (mState) {
            case DEFAULT:
                mTranslateButton.setText(R.string.translate);
                break;
            case TRANSLATING:
                mTranslateButton.setText(R.string.translating);
                break;
            case TRANSLATED:
                mTranslateButton.setText(R.string.translate_original);
                break;
        }
    }

    /**
     * Maps translator load events onto button state: the start of a load shows the translating
     * label, and both success and failure end in onResponse.
     */
    private class TranslationListener extends SimpleModelUpdateListener<Translator> {

        @Override
        public void onModelBeginLoading(Translator model) {
            super.onModelBeginLoading(model);
            updateState(State.TRANSLATING);
        }

        @Override
        public void onModelSuccess(Translator model) {
            super.onModelSuccess(model);
            onResponse(model);
        }

        @Override
        public void onModelFailure(Translator model) {
            super.onModelFailure(model);
            onResponse(model);
        }

        private void onResponse(Translator translator) {
            //only change state if this isn't a stale request
            if (mTranslateTextView != null && StringUtils.equals(translator.getOriginalText(), mTranslateTextView.getText().toString())) {
                // Failure also ends in TRANSLATED, so the label offers the original, and a second
                // click puts the original text back over the error message.
                updateState(State.TRANSLATED);
                String updatedText = translator.getTranslatedText();
                if (StringUtils.isNotEmpty(updatedText)) {
                    mTranslateTextView.setText(updatedText);
                } else {
                    // An empty result, as after a failure, shows the translate error string in the
                    // watched view.
                    mTranslateTextView.setText(R.string.translate_error);
                }
            }
        }
    }

    public void setTagName(String tagName) {
        mTagName = tagName;
    }
}
