/*
 * Marks Google Fit as connected in the profile's settings, then opens the Google Fit connect
 * screen from the profile fragment. The setting is written before the screen starts.
 */
package de.bravovia.android.ui.profile;

import android.content.Intent;
import android.view.View;

import de.bravovia.android.core.googlefit.ActivityConnectGoogleFit;

class GoogleFitClickListener implements View.OnClickListener {

    final ProfileFragment profile;

    GoogleFitClickListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        // set the Google Fit setting and open the connect screen
        profile.settings.setGoogleFitConnected(true);
        Intent myIntent = new Intent(profile.getActivity(), ActivityConnectGoogleFit.class);
        profile.startActivity(myIntent);
    }
}
