// Stand-in for GreedyGame SDKX's AdErrors (not served here): why a load failed; the stand-in always answers NO_FILL.
package com.greedygame.core.models.general;

public enum AdErrors {
    NOT_INITIALIZED, NO_FILL, INVALID_REQUEST, INTERNAL_ERROR
}
