/*
 * Shows the same terms-and-privacy layout as TermsAndPrivacyActivity, but sets up only the
 * top-left back control and no title. It is opened from sign-up for one package name, and a tap on
 * the top-left area finishes it.
 */
package com.branoro.ai.aircondition.activities;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.mirage.ac.R;

/**
 * 用户协议
 */
public class TermsAndPrivacyOlimpiaActivity extends BaseActivity  {




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_privacy);
        initTopLeft(true);



    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_top_left:
                finish();
                break;
        }
    }


    public void loadComplete(int i) {

    }


    public void onPageChanged(int i, int i1) {

    }


    public void onLayerDrawn(Canvas canvas, float v, float v1, int i) {

    }
}
