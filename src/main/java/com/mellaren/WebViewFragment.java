/*
 * Shows one page of the general settings. The title resource and the page ID come in through the
 * arguments, and the page with the matching ID is rendered as HTML in a WebView. With no settings
 * or no matching page the WebView stays blank.
 */
package com.mellaren;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellaren.domain.network.response.Page;
import com.mellaren.utils.DataStorage;

/**
 * One page of the general settings (info, contact us, advertise with us, about the developer):
 * a title and the page's HTML content in a WebView.
 */
public class WebViewFragment extends UAEFragment {

    public static WebViewFragment newInstance(int titleRes, int pageId, int index) {
        WebViewFragment f = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt("TITLE", titleRes);
        args.putInt("PAGE_ID", pageId);
        args.putInt("INDEX", index);
        f.setArguments(args);
        return f;
    }

    /** The tag and back stack name: one per page screen. */
    public String getBackStackId() {
        // The name is built from INDEX, not from the page ID, so screens created with different
        // indexes get separate back stack entries even when they show the same page.
        return "WebViewFragment" + getArguments().getInt("INDEX");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_page, container, false);
        ((TextView) rootView.findViewById(R.id.title)).setText(getArguments().getInt("TITLE"));
        WebView webView = (WebView) rootView.findViewById(R.id.wvContent);
        int pageId = getArguments().getInt("PAGE_ID");
        if (DataStorage.settings != null && DataStorage.settings.getGeneralSettings() != null
                && DataStorage.settings.getGeneralSettings().getPages() != null) {
            for (Page page : DataStorage.settings.getGeneralSettings().getPages()) {
                // Each matching page is loaded in turn, so with duplicate IDs the last match's
                // content is the one shown. The null base URL makes relative links resolve against
                // about:blank.
                if (page.getID() != null && page.getID() == pageId) {
                    webView.loadDataWithBaseURL(null, page.getContent(), "text/html", "UTF-8", null);
                }
            }
        }
        return rootView;
    }
}
