// Stand-in for the Google Mobile Ads SDK, which no served package provides: a banner that shows no ad and
// keeps the names of the calls it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdView extends View {

    public final List<String> calls = new ArrayList<>();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only records the call; the SDK's AdView fetches and shows a banner here.
     */
    public void loadAd(AdRequest adRequest) {
        calls.add("loadAd");
    }

    public void resume() {
        calls.add("resume");
    }

    public void pause() {
        calls.add("pause");
    }

    public void destroy() {
        calls.add("destroy");
    }
}
