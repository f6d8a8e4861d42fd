// Stand-in for the Baidu location SDK: the address parts of a fix (all null when the fix failed).
package com.baidu.location;

/**
 * The SDK's Address also carries a city code and an administrative area code; this stub keeps only
 * the parts named here.
 */
public final class Address {
    public final String country;
    public final String countryCode;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String streetNumber;
    public final String address;

    private Address(Builder b) {
        country = b.country;
        countryCode = b.countryCode;
        province = b.province;
        city = b.city;
        district = b.district;
        street = b.street;
        streetNumber = b.streetNumber;
        if (b.province == null && b.city == null && b.district == null && b.street == null) {
            address = null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (String s : new String[]{country, province, b.city != null && b.city.equals(province) ? null : b.city,
                    district, street, streetNumber}) {
                if (s != null) sb.append(s);
            }
            address = sb.toString();
        }
    }

    public static class Builder {
        private String country, countryCode, province, city, district, street, streetNumber;

        public Builder country(String v) {
            country = v;
            return this;
        }

        public Builder countryCode(String v) {
            countryCode = v;
            return this;
        }

        public Builder province(String v) {
            province = v;
            return this;
        }

        public Builder city(String v) {
            city = v;
            return this;
        }

        public Builder district(String v) {
            district = v;
            return this;
        }

        public Builder street(String v) {
            street = v;
            return this;
        }

        public Builder streetNumber(String v) {
            streetNumber = v;
            return this;
        }

        public Address build() {
            return new Address(this);
        }
    }
}
