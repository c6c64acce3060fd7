// Stand-in for Google's User Messaging Platform (com.google.android.ump, not on Maven Central): called members only.
package com.google.android.ump;

public class ConsentRequestParameters {
    final ConsentDebugSettings debugSettings;

    ConsentRequestParameters(ConsentDebugSettings debugSettings) {
        this.debugSettings = debugSettings;
    }

    public static class Builder {
        private ConsentDebugSettings debugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            this.debugSettings = settings;
            return this;
        }

        /**
         * Ignored here; UMP changes its consent flow for users so tagged.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) { return this; }

        public ConsentRequestParameters build() { return new ConsentRequestParameters(debugSettings); }
    }
}
