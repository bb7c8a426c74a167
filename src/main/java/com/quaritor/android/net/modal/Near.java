/*
 * A nearby search: where the device is and whom to look for.
 */
package com.quaritor.android.net.modal;

public class Near {

    public double lng;
    public double lat;
    public String type;

    /**
     * Each setter writes into one shared instance and returns the same Builder, so calls can be
     * chained in any order; a field never set keeps its default, 0.0 for lng and lat and null for
     * type.
     */
    public static class Builder {
        private final Near near = new Near();

        public Builder lng(double lng) {
            near.lng = lng;
            return this;
        }

        public Builder lat(double lat) {
            near.lat = lat;
            return this;
        }

        public Builder type(String type) {
            near.type = type;
            return this;
        }

        /**
         * Copies the three fields into a fresh Near, so setter calls made on this Builder after
         * build() do not change a Near it already returned.
         */
        public Near build() {
            Near result = new Near();
            result.lng = near.lng;
            result.lat = near.lat;
            result.type = near.type;
            return result;
        }
    }
}
