package com.branoro.ai.aircondition.tools;

import android.content.Context;
import android.view.View;

import com.mirage.ac.R;

/**
 * A tip with an optional picture above the message (the app icon) and two buttons.
 */
public class CommontTipsDialog extends CustomDialog {

    public CommontTipsDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {
        private boolean mTopImageVisible = true;

        public Builder(Context context) {
            super(context);
        }

        public Builder setTopImageVisiable(boolean visible) {
            mTopImageVisible = visible;
            return this;
        }

        @Override
        public CommontTipsDialog create() {
            CommontTipsDialog dialog = apply(new CommontTipsDialog(mContext));
            dialog.mRoot.findViewById(R.id.dlg_top_image).setVisibility(mTopImageVisible ? View.VISIBLE : View.GONE);
            return dialog;
        }
    }
}
