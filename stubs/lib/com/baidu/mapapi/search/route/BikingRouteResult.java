/*
 * Stand-in for the Baidu route-search service: a kind of result this stand-in never searches for.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
