/*
 * Base popup that, on each show, takes its content view from the subclass, sizes itself to the
 * whole default display and, unless the subclass opts out, dismisses when that content is tapped.
 */
package com.ralvozo.android.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralvozo.android.BanjoApplication;

public abstract class BanjoPopupWindow extends PopupWindow {

    protected Context mContext;

    protected View mView;

    public BanjoPopupWindow(Context context) {
        super(context, null/* AttributeSet */, 0/* defStyle */);
        mContext = context;
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
    }

    protected abstract View getToastView(View view);

    protected boolean shouldTouchToDismiss() {
        return true;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // The previous content view is passed back so subclasses can reuse it instead of inflating
        // again.
        mView = getToastView(mView);
        setContentView(mView);

        if (shouldTouchToDismiss()) {
            this.getContentView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Width and height come from the default display through the application context, so the
        // popup covers the whole screen.
        WindowManager wm = (WindowManager) BanjoApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        this.setHeight(display.getHeight());
        this.setWidth(display.getWidth());

        super.showAtLocation(parent, gravity, x, y);
    }

}
