// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: settings of the CDN publisher.
package com.bribetix.wstechapi.model;

public class PublisherConfiguration {
    private String country;

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }
}
