/*
 * Plain holder of the seven values used to start a live: id, name, city, coordinates, ip and
 * category. All are set together by the constructor. With Gson's default naming, its JSON keys
 * would be the snake_case field names as written.
 */
package com.lorrenia.livelib.bean;

public class LiveStartRequest {

    public long live_id;
    public String name;
    public String city;
    public double lat;
    public double lon;
    public String ip;
    public int category_id;

    public LiveStartRequest(long live_id, String name, String city, double lat, double lon, String ip, int category_id) {
        this.live_id = live_id;
        this.name = name;
        this.city = city;
        this.lat = lat;
        this.lon = lon;
        this.ip = ip;
        this.category_id = category_id;
    }
}
