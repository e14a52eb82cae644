package app.model;

import java.io.Serializable;

/**
 * Marker for every parsed server reply; replies travel as Serializable intent extras.
 */
public interface ApiResponse extends Serializable {
}
