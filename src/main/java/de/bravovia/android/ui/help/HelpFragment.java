package de.bravovia.android.ui.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.bravovia.android.R;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;

/**
 * The help screen: shows the Bravovia web pages inside the app.
 */
public class HelpFragment extends Fragment implements ScreenHost {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // Links open in this view instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.link_bravovia_homepage));
        return webView;
    }

    @Override
    public Screen getScreen() {
        return Screen.HELP;
    }
}
