// Stand-in for React Native (com.facebook.react; the usable release needs its native JS engine, which
// cannot run here): no JavaScript runs, so the React screens stay empty while the app's own code around
// them runs.
package com.facebook.react;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class ReactFragment extends Fragment {

    public static class Builder {
        private String componentName;
        private Bundle launchOptions;

        public Builder setComponentName(String componentName) {
            this.componentName = componentName;
            return this;
        }

        public Builder setLaunchOptions(Bundle launchOptions) {
            this.launchOptions = launchOptions;
            return this;
        }

        public Builder setFabricEnabled(boolean fabricEnabled) {
            return this;
        }

        public ReactFragment build() {
            ReactFragment fragment = new ReactFragment();
            Bundle args = new Bundle();
            args.putString("arg_component_name", componentName);
            args.putBundle("arg_launch_options", launchOptions);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
