// Stand-in for FlutterBoost's BoostFlutterActivity: a page that shows the Flutter route and params it was opened with.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public class BoostFlutterActivity extends Activity {

    public enum BackgroundMode {opaque, transparent}

    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder();
    }

    public static class NewEngineIntentBuilder {
        private String url = "";
        private Map params;

        public NewEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineIntentBuilder params(Map params) {
            this.params = params;
            return this;
        }

        /** The stand-in page draws no Flutter surface, so there is no background to set. */
        public NewEngineIntentBuilder backgroundMode(BackgroundMode mode) {
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, BoostFlutterActivity.class).putExtras(FlutterFragment.pageArguments(url, params));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FlutterFragment.pageView(this, getIntent().getExtras()));
    }
}
