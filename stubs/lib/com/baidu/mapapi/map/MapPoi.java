/*
 * Stand-in for the Baidu map SDK: a named place on the map base layer (this map has none).
 */
package com.baidu.mapapi.map;

public final class MapPoi {
}
