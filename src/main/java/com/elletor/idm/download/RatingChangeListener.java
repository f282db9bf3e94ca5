/*
 * Star-change handler of the rating dialog: it schedules the dismissal, stores the rating through
 * Pref, and calls AppUtils.rateApp only for ratings above three stars.
 */
package com.elletor.idm.download;

import android.widget.RatingBar;

final class RatingChangeListener implements android.widget.RatingBar.OnRatingBarChangeListener
{

    RatingChangeListener()
    {
    }

    public final void onRatingChanged(RatingBar bar, float rating, boolean isUser)
    {
        MainDialogs.dismissDelayed();
        Pref.setMainApp(rating);
        if(rating > 3F)
        {
            AppUtils.rateApp();
        }
    }
}
