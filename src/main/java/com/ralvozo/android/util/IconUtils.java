/*
 * Builds a TextView's text as a row of provider icons followed by the update body. Each account
 * with a built-in provider icon gets an ImageSpan laid over a placeholder string. Accounts with
 * only an icon URL get a one-character placeholder whose ImageSpan is attached once ImageCache
 * delivers the bitmap. Sponsored updates without accounts show the user's name, replaced by the
 * user's icon when it loads. Loaded bitmaps are sized to the built-in small icon so that remote
 * icons match it.
 */
package com.ralvozo.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageLoadListener;
import com.ralvozo.android.network.imagecache.ImageOperation;

import java.util.ArrayList;

public class IconUtils {

    public static void setTextBodyWithIcons(final TextView textView, SocialUpdate update, CharSequence body) {
        if (textView != null) {

            // Clears the text so that repeated binds start from an empty buffer and offsets begin
            // at 0.
            textView.setText("");
            final Context context = textView.getContext();

            ArrayList<SocialAccount> accounts = update.getAccounts();
            if (CollectionUtils.isNotEmpty(accounts)) {

                for (final SocialAccount account : accounts) {
                    Provider provider = Provider.from(account.getProvider());
                    String providerIconUrl = account.getProviderIconUrl();

                    // A getSmallIconId of 0 means no built-in icon, so such providers fall through
                    // to the URL branch.
                    if (provider != null && provider.getSmallIconId() != 0) {
                        // setup icon for provider
                        String providerText = getProviderString(provider);
                        final SpannableString mediaString = new SpannableString(providerText);
                        Drawable iconDrawable = context.getResources().getDrawable(provider.getSmallIconId());
                        if (iconDrawable != null) {
                            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
                            ImageSpan icon = new ImageSpan(iconDrawable, ImageSpan.ALIGN_BOTTOM);
                            mediaString.setSpan(icon, 0, providerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.append(mediaString);
                            textView.append(" ");
                        }
                    } else if (!TextUtils.isEmpty(providerIconUrl)) {
                        // generic provider, load its icon from the url
                        final SpannableString mediaString = new SpannableString(" ");
                        // The offset is captured before appending so the async callback can place
                        // its span on exactly this placeholder. The body is appended only after
                        // it, so the offset stays valid.
                        final int start = textView.getText().length();
                        textView.append(mediaString);
                        textView.append(" ");
                        // append switches the TextView to an editable buffer, which is why this
                        // cast to Spannable holds. The callback changes this same buffer in place.
                        final Spannable shown = (Spannable) textView.getText();

                        ImageCache.loadUrl(providerIconUrl).into(new ImageLoadListener() {
                            @Override
                            public void onImageLoaded(ImageOperation imageOperation, Bitmap bitmap) {
                                if (bitmap != null) {
                                    Drawable defaultDrawable = context.getResources().getDrawable(Provider.BANJO.getSmallIconId());
                                    final BitmapDrawable iconDrawable = new BitmapDrawable(textView.getContext().getResources(), bitmap);
                                    // The remote bitmap takes the built-in small icon's intrinsic
                                    // size, so all icons in a row are the same height.
                                    iconDrawable.setBounds(0, 0, defaultDrawable.getIntrinsicWidth(), defaultDrawable.getIntrinsicHeight());
                                    ImageSpan icon = new ImageSpan(iconDrawable, ImageSpan.ALIGN_BOTTOM);
                                    shown.setSpan(icon, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        });
                    }
                }
            } else if (update.isSponsoredUpdate()) {

                // Shows the user's name at once, so text is visible even if the icon never loads.
                SocialUser user = update.getUser();
                final String username = user.getName();
                final SpannableString mediaString = new SpannableString(username);
                final int start = textView.getText().length();
                textView.append(mediaString);
                textView.append(" ");
                final Spannable shown = (Spannable) textView.getText();

                String imgUrl = user.getIconUrl();
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageCache.loadUrl(imgUrl).into(new ImageLoadListener() {
                        @Override
                        public void onImageLoaded(ImageOperation imageOperation, Bitmap bitmap) {
                            if (bitmap != null) {
                                Drawable defaultDrawable = context.getResources().getDrawable(Provider.BANJO.getSmallIconId());
                                final BitmapDrawable iconDrawable = new BitmapDrawable(textView.getContext().getResources(), bitmap);
                                iconDrawable.setBounds(0, 0, defaultDrawable.getIntrinsicWidth(), defaultDrawable.getIntrinsicHeight());
                                ImageSpan icon = new ImageSpan(iconDrawable, ImageSpan.ALIGN_BOTTOM);
                                // The span covers the whole name. For example, a 7-character name
                                // is replaced by one icon spanning offsets start to start + 7.
                                shown.setSpan(icon, start, start + username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    });
                }
            }
            textView.append(body);
        }
    }

    private static String getProviderString(Provider provider) {

        String providerName = org.apache.commons.lang3.StringUtils.upperCase(provider.toString());
        providerName = providerName.replace('A', '4').replace('E', '3').replace('I', '1').replace('O', '0');

        return providerName;
    }

}
