// Stand-in for Google Mobile Ads' AdView: a plain View that shows nothing and records the ad
// size, the ad unit id and every ad request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdView extends View {

    public AdSize adSize;
    public String adUnitId;
    public final List<AdRequest> requests = new ArrayList<AdRequest>();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void loadAd(AdRequest request) {
        requests.add(request);
    }
}
