/*
 * Holds four permission-status strings (gps, location, camera, storage) built with the nested
 * PermissionBuilder. Its chained setters fill the builder, and build() copies the current values
 * into a new instance; anything not set stays null.
 */
package com.dalmenia.kibana.model;

public class KibanaAppPermission {


    private String camera;

    private String storage;

    private String location;

    private String gps;

    /**
     * Reachable only through build(). Because the builder can be reused, each build() call
     * snapshots the builder's fields as they are at that moment.
     */
    private KibanaAppPermission(PermissionBuilder builder) {

        gps = builder.gps;
        location = builder.location;
        camera = builder.camera;
        storage = builder.storage;
    }

    public static class PermissionBuilder {


        private String gps;

        private String location;

        private String camera;

        private String storage;

        public PermissionBuilder gps(String gps) {
            this.gps = gps;
            return this;
        }


        public PermissionBuilder location(String location) {
            this.location = location;
            return this;
        }


        public PermissionBuilder camera(String camera) {
            this.camera = camera;
            return this;
        }


        public PermissionBuilder storage(String storage) {
            this.storage = storage;
            return this;
        }


        public KibanaAppPermission build() {
            return new KibanaAppPermission(this);
        }


    }
}
