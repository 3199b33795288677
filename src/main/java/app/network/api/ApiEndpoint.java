/*
 * Marker type that extends Endpoint and adds no members.
 */
package app.network.api;

import endpoints.Endpoint;

public interface ApiEndpoint extends Endpoint {}
