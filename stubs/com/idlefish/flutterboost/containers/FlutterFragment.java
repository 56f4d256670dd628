// Stand-in for FlutterBoost's FlutterFragment: shows the Flutter page's route and params in place of the page.
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FlutterFragment extends Fragment {
    static final String EXTRA_URL = "url";
    static final String EXTRA_PARAMS = "params";

    public static class NewEngineFragmentBuilder {
        private String url = "";
        private Map params;

        public NewEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineFragmentBuilder params(Map params) {
            this.params = params;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            FlutterFragment fragment = new FlutterFragment();
            fragment.setArguments(pageArguments(url, params));
            return (T) fragment;
        }
    }

    @SuppressWarnings("unchecked")
    static Bundle pageArguments(String url, Map params) {
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        if (params != null) {
            args.putSerializable(EXTRA_PARAMS, new HashMap<>(params));
        }
        return args;
    }

    static TextView pageView(android.content.Context context, Bundle args) {
        TextView view = new TextView(context);
        view.setPadding(32, 32, 32, 32);
        if (args != null) {
            Serializable params = args.getSerializable(EXTRA_PARAMS);
            view.setText(args.getString(EXTRA_URL) + (params == null ? "" : "\n" + params));
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return pageView(inflater.getContext(), getArguments());
    }
}
