package com.zalvavel.services.common.analytics.tracking;

/**
 * Marker for an analytics tracking service that clients and their factories may hold.
 */
public interface ITrackingService {
}
