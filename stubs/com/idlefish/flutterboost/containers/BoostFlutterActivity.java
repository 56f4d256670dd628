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
        private BackgroundMode backgroundMode = BackgroundMode.opaque;

        public NewEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineIntentBuilder params(Map params) {
            this.params = params;
            return this;
        }

        public NewEngineIntentBuilder backgroundMode(BackgroundMode mode) {
            this.backgroundMode = mode;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, BoostFlutterActivity.class)
                    .putExtras(FlutterFragment.pageArguments(url, params))
                    .putExtra("background_mode", backgroundMode.name());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FlutterFragment.pageView(this, getIntent().getExtras()));
    }
}
