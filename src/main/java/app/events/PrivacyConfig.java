package app.events;

import lib.util.text.format.StringUtils;

/**
 * Privacy flags: CCPA, COPPA, GDPR and do-not-track location.
 */
public final class PrivacyConfig {
    /**
     * All four arguments are booleans, so swapping two of them still compiles.
     */
    public PrivacyConfig(boolean enableCcpa, boolean enableCoppa, boolean enableGdpr,
                         boolean dntLocation) {
        this.enableCcpa = enableCcpa;
        this.enableCoppa = enableCoppa;
        this.enableGdpr = enableGdpr;
        this.dntLocation = dntLocation;
    }

    @Override public String toString() {
        return StringUtils.builder("PrivacyConfig(enableCcpa=").append(this.enableCcpa)
                .append(", enableCoppa=").append(this.enableCoppa).append(", enableGdpr=")
                .append(this.enableGdpr).append(", dntLocation=").append(this.dntLocation)
                .append(")").toString();
    }

    /**
     * Equal only when all four flags match, consistent with hashCode.
     */
    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o instanceof PrivacyConfig) {
                PrivacyConfig other = (PrivacyConfig) o;
                if (this.enableCcpa == other.enableCcpa && this.enableCoppa == other.enableCoppa
                        && this.enableGdpr == other.enableGdpr
                        && this.dntLocation == other.dntLocation) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override public int hashCode() {
        // Each flag adds 0 or 1 in base 31, so all four true gives 29791 + 961 + 31 + 1 = 30784.
        int result = this.enableCcpa ? 1 : 0;
        result *= 31;
        result += this.enableCoppa ? 1 : 0;
        result *= 31;
        result += this.enableGdpr ? 1 : 0;
        result *= 31;
        result += this.dntLocation ? 1 : 0;
        return result;
    }

    public final boolean enableCcpa;
    public final boolean enableCoppa;
    public final boolean enableGdpr;
    public final boolean dntLocation;
}
